/*
 * Rebuilds the toolbar's contributed menu items. It removes the items recorded in toolbar.H from
 * the menu returned by p(), and snapshots what remains. Then each MenuContributor in toolbar.G.b
 * adds items through onCreateMenu with a new ToolbarMenuInflater, and the newly added items are
 * stored back in H. H must hold only contributor items so the next run can remove them before
 * contributors add items again.
 */
package talnolor;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.Iterator;

public final class ToolbarMenuRefresher implements Runnable {
    public final Toolbar toolbar;

    public ToolbarMenuRefresher(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public final void run() {
        ArrayList<MenuItem> providedItems = this.toolbar.H;
        int i = 0;
        // Items are removed by their id, looked up in the current menu.
        for (MenuItem removeItem : providedItems) {
            this.toolbar.p().removeItem(removeItem.getItemId());
        }
        androidx.appcompat.view.menu.f menuBuilder = this.toolbar.p();
        // This snapshot is taken before contributors run, so removeAll can isolate what they add;
        // items are compared with MenuItem equals.
        ArrayList<MenuItem> previousItems = new ArrayList<>();
        Menu menu = this.toolbar.p();
        int i2 = 0;
        while (true) {
            int i3 = i2;
            if (i3 >= menu.size()) {
                break;
            }
            previousItems.add(menu.getItem(i3));
            i2 = i3 + 1;
        }
        ToolbarMenuInflater inflater = new ToolbarMenuInflater(this.toolbar.getContext());
        Iterator it = this.toolbar.G.b.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            ((MenuContributor) it.next()).onCreateMenu(menuBuilder, inflater);
        }
        ArrayList<MenuItem> currentItems = new ArrayList<>();
        Menu updatedMenu = this.toolbar.p();
        while (true) {
            int i4 = i;
            if (i4 >= updatedMenu.size()) {
                break;
            }
            currentItems.add(updatedMenu.getItem(i4));
            i = i4 + 1;
        }
        // Keep only the items added by the menu contributors
        currentItems.removeAll(previousItems);
        // The stored list becomes the removal set for the next run.
        this.toolbar.H = currentItems;
    }
}

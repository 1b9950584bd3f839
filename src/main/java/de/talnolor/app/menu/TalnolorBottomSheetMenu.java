/*
 * Bottom sheet dialog fragment that shows a NavigationView inflated from the menu resource id
 * stored in its arguments. Tapping an item dismisses the sheet and forwards the item to the
 * supplied listener.
 */
package de.talnolor.app.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.navigation.NavigationView;

import de.talnolor.android.R;
import de.talnolor.utils.MemoryLeakFragmentCounter;

/**
 * Bottom sheet menu.
 *
 * @see BottomSheetDialogFragment
 */
public class TalnolorBottomSheetMenu extends BottomSheetDialogFragment {
    private static final String MENU_RES_ID = "menuResId";
    public final int menuResId;
    public final NavigationView.OnNavigationItemSelectedListener itemSelectedListener;

    /**
     * The fragment manager's constructor when it recreates the sheet: the menu comes back from the
     * arguments, the listener does not.
     */
    public TalnolorBottomSheetMenu() {
        this(0, null);
    }

    public TalnolorBottomSheetMenu(int menuResId, NavigationView.OnNavigationItemSelectedListener itemSelectedListener) {
        this.menuResId = menuResId;
        this.itemSelectedListener = itemSelectedListener;
        // The id goes into the arguments because onCreateView reads it from there rather than from
        // the field.
        Bundle arguments = new Bundle();
        arguments.putInt(MENU_RES_ID, menuResId);
        setArguments(arguments);
        // Registers every instance with MemoryLeakFragmentCounter.
        MemoryLeakFragmentCounter.getInstance().add(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.haf_bottom_sheet_menu, container);

        NavigationView navigationView = rootView.findViewById(R.id.navigation_view);
        if (navigationView != null) {
            // A null tint list keeps the menu icons in their own colours.
            navigationView.setItemIconTintList(null);
            navigationView.inflateMenu(requireArguments().getInt(MENU_RES_ID));
            navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem item) {
                    // The sheet closes before the listener runs; without a listener, as after
                    // recreation, the tap reports false.
                    dismiss();
                    return itemSelectedListener != null && itemSelectedListener.onNavigationItemSelected(item);
                }
            });
        }

        return rootView;
    }
}

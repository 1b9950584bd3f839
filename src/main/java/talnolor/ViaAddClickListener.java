/*
 * Click handler that adds a via entry. It finds the first null slot in the current via locations,
 * inserts a new Location of type UNKNOWN and a zero duration at that index, and sends the copied
 * request parameters to the view model. Nothing is updated when the state is null or there is no
 * null slot, but the click event is tracked in every case.
 */
package talnolor;

import android.view.View;

import de.talnolor.model.Location;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.planner.screen.ViaEditScreen;

import java.util.ArrayList;
import java.util.Iterator;


public final class ViaAddClickListener implements View.OnClickListener {
    public final ViaEditScreen viewScreen;

    public ViaAddClickListener(ViaEditScreen viaEditScreen) {
        this.viewScreen = viaEditScreen;
    }

    @Override
    public final void onClick(View view) {
        ViaEditViewModel viewModel = this.viewScreen.getViewModel();
        ConnectionRequestParams params = viewModel.state.getValue();
        if (params != null) {
            ArrayList<Location> arrayList = params.viaLocations;
            Iterator<Location> it = arrayList.iterator();
            int emptyIndex = 0;
            boolean found = false;
            // index of the first empty via slot, or -1
            while (true) {
                if (it.hasNext()) {
                    if (it.next() == null) {
                        found = true;
                        break;
                    }
                    emptyIndex++;
                } else {
                    break;
                }
            }
            if (!found) {
                emptyIndex = -1;
            }
            // add(index, …) inserts rather than replaces, so the list grows by one: with
            // emptyIndex 1, [A, null, null] becomes [A, new, null, null].
            if (emptyIndex >= 0) {
                ArrayList mutableList = CollectionUtils.toMutableList(arrayList);
                mutableList.add(emptyIndex, new Location(null, de.talnolor.model.LocationType.UNKNOWN, null, null, null, null, null, false, null, null, null, null, null,
                        null, null, null, null, false, null, null, null, null, null, null, false, false, null, null, null,
                        null, -1));
                ArrayList mutableList2 = CollectionUtils.toMutableList(params.viaDurations);
                // The same index is used for viaDurations, which must hold at least emptyIndex
                // entries or add throws IndexOutOfBoundsException.
                mutableList2.add(emptyIndex, 0);
                // The edited location and duration lists are passed in here, and the result
                // replaces params before it is sent to the view model.
                params = ConnectionRequestParams.copyDefault(params, null, null, null, false, null, mutableList, mutableList2, null, null, 0, 0, null, false, 33554047);
            } else {
                params = null;
            }
        } else {
            params = null;
        }
        if (params != null) {
            viewModel.update(params);
        }
        Webbug.trackEvent("via-add-via-pressed");
    }
}

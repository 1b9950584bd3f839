package talnolor;

import android.view.View;

import de.talnolor.model.Location;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.planner.screen.ViaEditScreen;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Unit;

public final class ViaAddClickListener implements View.OnClickListener {
    public final ViaEditScreen viewScreen;

    public ViaAddClickListener(ViaEditScreen viaEditScreen) {
        this.viewScreen = viaEditScreen;
    }

    @Override
    public final void onClick(View view) {
        ViaEditViewModel viewModel = this.viewScreen.getViewModel();
        ConnectionRequestParams value = viewModel.state.getValue();
        ConnectionRequestParams params = value;
        // With no current state, nothing is updated, but the tracking event below still fires.
        if (params != null) {
            ArrayList<Location> arrayList = value.viaLocations;
            Iterator<Location> it = arrayList.iterator();
            int i = 0;
            boolean z = false;
            // index of the first empty via slot, or -1
            while (true) {
                if (it.hasNext()) {
                    if (it.next() == null) {
                        z = true;
                        break;
                    }
                    i++;
                } else {
                    break;
                }
            }
            if (!z) {
                i = -1;
            }
            if (i >= 0) {
                ArrayList mutableList = CollectionUtils.toMutableList(arrayList);
                // Inserts a blank location at the found index. Example: [A, null] becomes [A, blank,
                // null].
                mutableList.add(i, new Location(null, de.talnolor.model.LocationType.UNKNOWN, null, null, null, null, null, false, null, null, null, null, null,
                        null, null, null, null, false, null, null, null, null, null, null, false, false, null, null, null,
                        null, -1));
                Unit unit = Unit.INSTANCE;
                ArrayList mutableList2 = CollectionUtils.toMutableList(params.viaDurations);
                // Durations get a matching 0 at the same index, so both lists stay aligned by
                // position.
                mutableList2.add(i, 0);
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
        // Sent on every click, whether or not the parameters changed.
        Webbug.trackEvent("via-add-via-pressed");
    }
}

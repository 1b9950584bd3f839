/*
 * Opens a location search when the station board's view is clicked. The search allows one
 * selection unless multi-departure is enabled, which also switches the hint text. It is configured
 * under the key "stationBoardLocation" and then navigated to from the board's screen.
 */
package talnolor;

import android.view.View;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.model.Location;
import de.talnolor.model.LocationType;

public final class StationBoardClickListener implements View.OnClickListener {

    public final StationBoardScreen fragment;

    public StationBoardClickListener(StationBoardScreen fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        StationBoardScreen screen = fragment;
        LocationSearchScreen searchScreen = new LocationSearchScreen();
        LocationSearchParams params = new LocationSearchParams();
        params.setSingleSelection(!MainConfig.instance.isMultiDepartureEnabled());
        params.hint = screen.getString(MainConfig.instance.isMultiDepartureEnabled() ? R.string.haf_hint_station_multi_departure : R.string.haf_hint_station);
        Location location = ((StationBoardParams) screen.requestHolder.params).location;
        // A missing location, or one of type CURRENT_POS, leaves the search field empty instead of
        // showing that location's name.
        params.initialText = ((location == null || location.getType() == LocationType.CURRENT_POS) ? null : location.getName());
        LocationSearchHelper.configure(searchScreen, params, "stationBoardLocation", 600);
        searchScreen.setTitle(screen.getString(R.string.haf_hint_station));
        ScreenNavigation.of(screen).navigate(searchScreen, 7);
    }
}

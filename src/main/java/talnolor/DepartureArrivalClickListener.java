/*
 * On a click, opens a DepartureMenu for the station board's current location and its departure or
 * arrival mode, with a BoardCallback on the same screen. The menu's departure and arrival flags
 * come from the "DEPARTURE" and "ARRIVAL" options of MainConfig.
 */
package talnolor;

import android.content.Context;
import android.view.View;

import de.talnolor.app.MainConfig;
import de.talnolor.model.Location;

public final class DepartureArrivalClickListener implements View.OnClickListener {
    public final StationBoardScreen fragment;
    public final MainConfig mainConfig;

    public DepartureArrivalClickListener(StationBoardScreen fragment, MainConfig mainConfig) {
        this.fragment = fragment;
        this.mainConfig = mainConfig;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        StationBoardScreen fragment = this.fragment;
        Context requireContext = fragment.requireContext();
        TalnolorRequestParams params = fragment.requestHolder.params;
        // Both casts require the screen's request params to be StationBoardParams; any other type
        // throws ClassCastException on click.
        Location location = ((StationBoardParams) params).location;
        boolean boardFlag = ((StationBoardParams) params).getDeparture();
        DepartureMenu departureMenu = new DepartureMenu(requireContext, location, boardFlag, new BoardCallback(fragment));
        MainConfig mainConfig = this.mainConfig;
        // Each option drives one flag on its own, so both may be on, one of them, or neither.
        boolean hasOption = mainConfig.hasOption("DEPARTURE");
        boolean hasOption2 = mainConfig.hasOption("ARRIVAL");
        departureMenu.showDepartures = hasOption;
        departureMenu.showArrivals = hasOption2;
        departureMenu.init();
        departureMenu.show();
    }
}

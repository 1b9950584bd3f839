/*
 * Rebuilds a location list adapter's contents each time the observed search result changes. Each
 * change swaps in a new result list, clears and rebuilds the adapter's default shortcut items,
 * copies in the new results, and then notifies the adapter. The adapter's fields are shared state
 * that this observer writes directly.
 */
package talnolor;

import androidx.lifecycle.Observer;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;

/**
 * This observer updates the list of locations.
 */
public final class LocationListUpdater implements Observer {
    public final LocationListAdapter adapter;

    public LocationListUpdater(LocationListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChanged(Object val) {
        final LocationResultList searchResult = (LocationResultList) val;

        // A new list is assigned rather than clearing the old one, so any holder of the previous
        // results keeps its copy unchanged.
        adapter.results = new LocationResultList();

        adapter.defaultItems.clear();

        // Shortcut items appear only while the query is null or empty; typing any text hides all
        // of them.
        boolean showDefaultItems = adapter.query == null || adapter.query.isEmpty();

        if (showDefaultItems) {
            if (adapter.options.showCurrentPosition) {
                adapter.defaultItems.add(new SpecialLocationItem(SpecialLocationItem.Type.CURRENT_POS, adapter.context.getString(R.string.haf_current_position), R.drawable.haf_ic_currpos));
            }
            // Nearby needs both the adapter option and SLV_NEARBY_IN_LIST, which defaults to on,
            // while the POI and camera entries default to off; the order added here is the order
            // shown.
            if (adapter.options.showNearby && MainConfig.instance.getBoolean("SLV_NEARBY_IN_LIST", true)) {
                adapter.defaultItems.add(new SpecialLocationItem(SpecialLocationItem.Type.SEARCH_NEARBY, adapter.context.getString(R.string.haf_locationadapter_nearby_location), R.drawable.haf_ic_nearby));
            }
            if (adapter.options.showPoiNearby && MainConfig.instance.getBoolean("LOCATION_SEARCH_POI_NEARBY", false)) {
                adapter.defaultItems.add(new SpecialLocationItem(SpecialLocationItem.Type.POI_NEARBY, adapter.context.getString(R.string.haf_location_poi_nearby), R.drawable.haf_loc_poi));
            }
            if (MainConfig.instance.getBoolean("LOCATION_SEARCH_VIA_CAMERA", false)) {
                adapter.defaultItems.add(new SpecialLocationItem(SpecialLocationItem.Type.CAMERA, adapter.context.getString(R.string.haf_locationadapter_camera_location), R.drawable.haf_ic_camera));
            }
        }

        adapter.results.addAll(searchResult);
        adapter.notifyDataSetChanged();
    }
}

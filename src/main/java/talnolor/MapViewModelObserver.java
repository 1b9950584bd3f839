/*
 * Each time the observed LiveData emits, calls the map view model's onMapDataChanged, without
 * passing the new value.
 */
package talnolor;

import androidx.lifecycle.Observer;
import de.talnolor.map.viewmodel.MapViewModel;

import java.util.List;

public final class MapViewModelObserver implements Observer {
    public final MapViewModel viewModel;

    public MapViewModelObserver(MapViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void onChanged( Object obj ) {
        List list = (List)obj;
        viewModel.onMapDataChanged();
    }
}

/*
 * Saves the Compose saveable registry into an Android Bundle when the saved-state registry asks
 * for it. Each key returned by performSave becomes a parcelable array list entry.
 */
package talnolor;

import android.os.Bundle;

import androidx.compose.runtime.saveable.SaveableStateRegistry;
import androidx.savedstate.SavedStateRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class BundleConverter implements SavedStateRegistry.SavedStateProvider {

    public final SaveableStateRegistry data;

    public BundleConverter(final SaveableStateRegistry data) {
        this.data = data;
    }

    @Override
    public final Bundle saveState() {
        final Map<String, List<Object>> map = data.performSave();
        final Bundle bundle = new Bundle();
        for (final Map.Entry<String, List<Object>> entry : map.entrySet()) {
            final String key = entry.getKey();
            final List value = entry.getValue();
            // putParcelableArrayList requires an ArrayList, so any other List implementation is
            // copied into a new one. An ArrayList is passed as it is.
            bundle.putParcelableArrayList(key, (value instanceof ArrayList)
                    ? (ArrayList) value
                    : new ArrayList((Collection<? extends Object>) value));
        }
        return bundle;
    }
}

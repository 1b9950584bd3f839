/*
 * Observer that casts each emitted value to Throwable and logs its text under the tag
 * "LocationFragment"; a null value throws NullPointerException.
 */
package talnolor;

import androidx.lifecycle.Observer;

public final class LocationErrorObserver implements Observer {
    @Override
    public final void onChanged(Object obj) {
        Throwable th = (Throwable) obj;
        String str = LocationSearchScreen.TAG;
        ErrorLogger.log("LocationFragment", th.toString());
    }
}

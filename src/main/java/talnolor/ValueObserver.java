package talnolor;

import androidx.lifecycle.Observer;

/**
 * Observes a {@link ValueLiveData} of any value type.
 */
public interface ValueObserver extends Observer<Object> {
}

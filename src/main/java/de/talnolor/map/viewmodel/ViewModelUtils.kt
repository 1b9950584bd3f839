/*
 * Writes LiveData values from any thread: on the main thread the value is set at once, elsewhere
 * it is posted, and update skips writes that would not change it.
 */
package de.talnolor.map.viewmodel

import android.os.Looper
import androidx.lifecycle.MutableLiveData

object ViewModelUtils {
    /** Sets the value at once on the main thread, else posts it there. */
    @JvmStatic
    fun <T> setValue(data: MutableLiveData<T>, value: T) {
        if (Looper.myLooper() == Looper.getMainLooper()) data.value = value else data.postValue(value)
    }

    /** Sets the value only when it differs from the one held. */
    @JvmStatic
    fun <T> update(data: MutableLiveData<T>, value: T) {
        // The check uses equals on the held value; off the main thread an earlier post may not
        // have landed yet, so the same value can be posted twice.
        if (data.value != value) setValue(data, value)
    }
}

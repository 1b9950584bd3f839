/*
 * Makes MutableLiveData constructible here, either empty or with a first value.
 */
package talnolor;

import androidx.lifecycle.MutableLiveData;

/**
 * Live data that anyone may set or post.
 */
public class ValueLiveData<T> extends MutableLiveData<T> {
    public ValueLiveData() {
    }

    public ValueLiveData(T value) {
        super(value);
    }
}

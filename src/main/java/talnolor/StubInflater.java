/*
 * Abstract callback that receives a ViewStub; subclasses decide how to inflate it.
 */
package talnolor;

import android.view.ViewStub;

public abstract class StubInflater {
    public abstract void inflate(ViewStub stub);
}

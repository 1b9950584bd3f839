package talnolor;

import java.util.concurrent.CancellationException;

@InternalApi
public interface CancellableFlow extends JobElement {
    CancellationException getCancellationException();
}

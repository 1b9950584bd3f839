/*
 * A coroutine Job that can also report the CancellationException describing why it was cancelled.
 */
package talnolor;

import java.util.concurrent.CancellationException;

import kotlinx.coroutines.InternalCoroutinesApi;
import kotlinx.coroutines.Job;

@InternalCoroutinesApi
public interface CancellableFlow extends Job {
    CancellationException getCancellationException();
}

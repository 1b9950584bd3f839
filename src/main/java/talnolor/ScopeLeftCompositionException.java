/*
 * A Compose cancellation exception that always carries the same fixed message about the scope
 * leaving the composition.
 */
package talnolor;

import androidx.compose.runtime.internal.PlatformOptimizedCancellationException;

public final class ScopeLeftCompositionException extends PlatformOptimizedCancellationException {

    public ScopeLeftCompositionException() {
        super("The coroutine scope left the composition");
    }
}

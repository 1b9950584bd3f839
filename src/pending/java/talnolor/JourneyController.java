/*
 * Suspend-style journey loading operations: initial, at a given instant, earlier and later, each
 * completed through a continuation.
 */
package talnolor;

import java.time.Instant;

public interface JourneyController extends DataController {
    Object loadInitial(Continuation2 continuation);
    Object loadAt(Instant arrDateTime, Continuation<? super Unit> continuation);
    Object loadEarlier(Continuation2 continuation);
    Object loadLater(Continuation2 continuation);
}

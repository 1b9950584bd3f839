/*
 * Watches each pointer gesture on the Initial pass, before child handlers, and records its total
 * drag offset. At the first down it resets pagerState.c to zero. It then reads events until every
 * change in one event passes kgc.b, and stores that event's first position minus the down
 * position. It only reads events and consumes none, so pager and child handling still runs.
 */
package talnolor

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.pager.PagerState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.coroutineScope

class DragDirectionDetector(val pagerState: PagerState) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        coroutineScope {
            awaitEachGesture {
                // Without requireUnconsumed = false, a down already consumed elsewhere would not
                // start tracking.
                val downChange = awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
                var lastChange: PointerInputChange? = null
                pagerState.c.value = Offset.Zero
                // the gesture ends once every pointer of an event passes the check
                while (lastChange == null) {
                    val event = awaitPointerEvent(pass = PointerEventPass.Initial)
                    if (event.changes.all { kgc.b(it) }) {
                        // Example: a down at (10, 20) and a final position of (70, 25) store an
                        // offset of (60, 5).
                        lastChange = event.changes[0]
                    }
                }
                // offset from the first down to the final pointer position
                pagerState.c.value = lastChange.position - downChange.position
            }
        }
    }
}

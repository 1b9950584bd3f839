/*
 * Shows a counter whose value is produced by its CounterTiming in a coroutine and turned into text
 * by the CounterModel. rememberCounterTiming owns the long state and restarts the counter
 * coroutine when the timing changes, and Counter derives its displayed text from that state.
 */
package talnolor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import kotlinx.coroutines.CoroutineScope

@Composable
fun Counter(
    counter: CounterModel,
    modifier: Modifier
) {
    val counterValue = rememberCounterTiming(counter.timing)
    // The text is recomputed only when the counter value or the counter model changes.
    val text = remember(counter) { derivedStateOf { counter.formatText(counterValue.longValue) } }
    CounterText(
        text.value,
        counter.style,
        modifier
    )
}

fun formatTwoDigits(value: Long): String {
    // Pads single digits with a leading zero, e.g. 7 gives 07, while 12 stays 12.
    return if (value <= 9) {
        "0$value"
    } else {
        "$value"
    }
}

@Composable
fun rememberCounterTiming(counterTiming: CounterTiming): MutableLongState {
    // The state is not keyed, so a new timing continues from the last value instead of zero.
    val counterValue = remember { mutableLongStateOf(0L) }
    // Keying on counterTiming means LaunchedEffect cancels the old runCounter and starts a new one
    // only when the timing changes.
    val effect = remember<suspend CoroutineScope.() -> Unit>(counterTiming) {
        { counterTiming.runCounter(counterValue) }
    }
    LaunchedEffect(counterTiming, effect)
    return counterValue
}

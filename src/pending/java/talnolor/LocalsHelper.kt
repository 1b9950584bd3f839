/*
 * Reads the factory from a computed local and remembers its Formatter, creating a new one only
 * when the factory changes; with no factory it returns null.
 */
package talnolor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

val localProvider = ComputedLocal(DefaultLocalFactory)

@Composable
fun getLocalValue(): Formatter? {
    return (localProvider.current as FormatterFactory?)?.run {
        remember(this) {
            create()
        }
    }
}

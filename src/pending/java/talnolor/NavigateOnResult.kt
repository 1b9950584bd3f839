/*
 * On each entry, marks the shared flag true and adds that entry with the stored destination,
 * arguments and an empty list.
 */
package talnolor

import android.os.Bundle
import androidx.navigation.NavDestination
import kotlin.jvm.internal.Ref

class NavigateOnResult(
    val flag: Ref.BooleanRef,
    val stateHolder: NavStateHolder,
    val navController: NavDestination,
    val args: Bundle
) : (NavEntry) -> Unit {
    override fun invoke(input: NavEntry) {
        flag.element = true
        stateHolder.addEntry(navController, args, input, emptyList())
    }
}

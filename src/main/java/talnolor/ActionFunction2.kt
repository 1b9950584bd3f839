/*
 * Acts as one single-argument callback whose branch is chosen by kind; each branch casts target
 * and the argument to the types it needs, so a mismatched pairing throws a ClassCastException.
 */
package talnolor

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.app.MainConfig
import de.talnolor.model.Connection
import de.talnolor.model.LocationTypeEnum

// One function object for several callbacks; kind selects the behaviour.
class ActionFunction2(
    val kind: Int,
    val target: Any?
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                (target as ActionEventHandler).handle(p1 as ActionEvent?)
                Unit
            }
            1 -> {
                LiveDataBuilder.build(5000L, TariffDetailsViewModel.TariffLoader(p1 as Connection?, target as TariffDetailsViewModel?, null))
            }
            2 -> {
                (target as LocationTitleHelper).let {
                    (p1 as StationBoardParams?)?.location?.run {
                        // Yields null for non-station locations unless all location names are
                        // shown, and also when the params or their location are null.
                        if (type != LocationTypeEnum.STATION && !MainConfig.instance.showAllLocationNames()) null else name
                    }
                }
            }
            else -> {
                (target as SwipeRefreshLayout).isRefreshing = (p1 as Boolean)
                Unit
            }
        }
    }
}

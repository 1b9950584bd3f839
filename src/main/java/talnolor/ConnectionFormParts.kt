/*
 * Small parts of the connection form. The mode selector stores the chosen mode in the app's on/off
 * store, then makes the screen redraw its mode buttons and rerun its search. The via editor's view
 * model pads its params to one slot per allowed via and writes a chosen location into the slot it
 * is given. It always navigates back afterwards, and it keeps the durations list as long as the
 * vias list.
 */
package talnolor

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import de.talnolor.app.AppPreferences
import de.talnolor.model.Location
import kotlinx.coroutines.CoroutineScope

/** A function that takes one value and gives one back. */
typealias ValueConsumer<A, R> = (A) -> R

object CollectionUtils {
    /** A new list with the elements. */
    @JvmStatic
    fun <T> toMutableList(elements: Collection<T>): ArrayList<T> = ArrayList(elements)
}

/** What the connection search asks: online data, or the offline timetable only. */
enum class ModeOption { ONLINE, OFFLINE_ONLY }

/** Chooses the search's mode (kept as the app's on/off mode) and runs the search again in it. */
class ModeSelector(private val screen: ConnectionScreen) {
    val selected: ModeOption
        get() = if (AppPreferences.getInstance().isOfflineMode) ModeOption.OFFLINE_ONLY else ModeOption.ONLINE

    fun select(option: ModeOption) {
        // Stored before showMode and reload run, so both run after the new choice is written.
        AppPreferences.getInstance().onOffStore.put("rmsonoffmode", if (option == ModeOption.OFFLINE_ONLY) "1" else "0")
        screen.showMode()
        screen.reload()
    }
}

/** The owner of a coroutine scope: a lifecycle. */
typealias ScopeOwner = LifecycleOwner

/**
 * A lifecycle's scope is cancelled when the lifecycle is destroyed, so work launched in it ends
 * with its owner.
 */
fun scopeOf(owner: ScopeOwner): CoroutineScope = owner.lifecycleScope

/** Goes back from a screen. */
fun interface ScreenNavigator {
    fun back()
}

/** Takes a via: into the slot (null: none free) when it may be one, then leaves through the navigator. */
interface ViaListener {
    suspend fun addVia(valid: Boolean, navigator: ScreenNavigator, location: Location, index: Int?)
}

/** What a list of locations does to its entries. */
sealed class LocationListAction {
    /** Empties the entry at the index. */
    class Clear(val index: Int) : LocationListAction()
}

/** The state that an editor ends with. */
class StoredState(val params: ConnectionRequestParams)

/** Keeps a stored state. */
interface StateHolder {
    var state: StoredState?
}

/** The via editor's result: the params that it ended with. */
class ViaResult : StateHolder {
    override var state: StoredState? = null
}

/**
 * The via editor's params (state) and result; a via chosen goes into its slot. It lives in the
 * activity, so the connection search reads the vias that the editor ends with.
 */
class ViaEditViewModel : ViewModel(), ViaListener {
    @JvmField
    val state = ValueHolder<ConnectionRequestParams?>(null)
    val result = ViaResult()

    /**
     * Takes the params with a slot for each via the search may take (MAX_VIAS): null where none is
     * shown, so that the add button fills the first of them; emptied slots beyond it are dropped.
     */
    fun update(params: ConnectionRequestParams) {
        val vias = ArrayList(params.viaLocations)
        val durations = ArrayList(params.viaDurations)
        // Pads with empty slots: with MAX_VIAS 2, vias [A] become [A, null].
        while (vias.size < params.maxVias) vias.add(null)
        // Only trailing empty slots beyond the limit go: [A, null, null] becomes [A, null], while
        // [A, B, C] stays at three.
        while (vias.size > params.maxVias && vias.last() == null) vias.removeAt(vias.size - 1)
        // Durations are then cut, or padded with 0, to the vias' length, so index i of both lists
        // belongs to the same via.
        while (durations.size < vias.size) durations.add(0)
        while (durations.size > vias.size) durations.removeAt(durations.size - 1)
        state.update(params.copy(viaLocations = vias, viaDurations = durations))
    }

    override suspend fun addVia(valid: Boolean, navigator: ScreenNavigator, location: Location, index: Int?) {
        // Before any update there is no state, and the editor is neither changed nor left.
        val params = state.value ?: return
        // An invalid via or a null index is dropped, but the navigator still goes back. The index
        // must lie within the padded list.
        if (valid && index != null) {
            val vias = ArrayList(params.viaLocations)
            vias[index] = location
            // Goes through update so the new list is padded again and its durations stay aligned.
            update(params.copy(viaLocations = vias))
        }
        navigator.back()
    }
}

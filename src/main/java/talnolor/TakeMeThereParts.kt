/*
 * Supplies the take-me-there tiles of the drag-and-drop fragment. The view model reads the history
 * once into up to six locations and keeps the last resolved current position. Observers copy both
 * into the fragment's adapter and location source, and a tapped tile starts a connection search
 * from the current position. Dragging reorders tiles in the adapter's own list only.
 */
package talnolor

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.model.Location
import de.talnolor.tracking.Webbug
import de.talnolor.ui.draganddrop.DragAndDropLayoutManager
import de.talnolor.utils.CurrentPositionResolver

/**
 * The take-me-there tiles of the connection search: the locations used most (the location
 * history), each a tile that searches from the current position to it.
 */
class DragAndDropViewModel : ViewModel(), CurrentPositionResolver.Callback {
    /**
     * Read once when the view model is created, with true passed as the config's default.
     */
    val showTakeMeThere: Boolean = MainConfig.instance.getBoolean("TAKE_ME_THERE_ENABLED", true)
    /**
     * Built once as well: history items sorted by descending use count, at most six, so later
     * history changes don't reach this LiveData; every item's data must be a SmartLocation, or the
     * cast throws.
     */
    val tripsLiveData = MutableLiveData<List<Location>>(HistoryItems.all().sortedByDescending { it.useCount }.map {
        (it.getData() as de.talnolor.data.history.SmartLocation).getLocation()
    }.take(6))
    val currentPosition = MutableLiveData<Location>()

    override fun onPositionResolved(resultId: Int, location: Location) {
        // Setting value directly requires this callback to run on the main thread.
        currentPosition.value = location
    }

    /**
     * A failed lookup keeps the last position, which stays null if none ever arrived.
     */
    override fun onPositionFailed(resultId: Int) {}
}

/** Where the tiles search from. */
class LocationSource(val location: Location)

/** The tiles; a tap takes the user to its location, a long press moves it. */
class DragAndDropAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), DragAndDropLayoutManager.Movable {
    var positionCallback: DragAndDropFragment.PositionCallback? = null
    var items: MutableList<Location> = ArrayList()
    var onChosen: ((Location) -> Unit)? = null

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.haf_view_take_me_there_tile, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val location = items[position]
        (holder.itemView as Button).apply {
            text = location.name
            setOnClickListener { onChosen?.invoke(location) }
        }
    }

    override fun move(from: Int, to: Int) {
        // Negative positions, such as RecyclerView's NO_POSITION of -1, are ignored.
        if (from < 0 || to < 0) return
        // Removing first and then inserting moves the item: [A, B, C] with move(0, 2) becomes [B,
        // C, A].
        items.add(to, items.removeAt(from))
        notifyItemMoved(from, to)
    }
}

/** Searches from the current position to the tile's location. */
class TakeMeThereCallback(private val fragment: DragAndDropFragment) {
    fun takeMeThere(destination: Location) {
        // Null until a position is resolved, and then passed on as a null start.
        val start = fragment.viewModel.currentPosition.value
        ConnectionScreen.linkSearch.value = Connection(ConnectionRequestParams(start, destination, null))
    }
}

/** Tracks the tiles chosen. */
class TakeMeThereTracking(private val context: Context) {
    fun track(origin: String?, destination: Location) {
        Webbug.trackEvent("takemethere-pressed", Webbug.Parameter("origin", origin.orEmpty()))
    }
}

/** The tiles follow the history's locations. */
class TakeMeThereObserver(private val fragment: DragAndDropFragment) : Observer<List<Location>> {
    override fun onChanged(value: List<Location>) {
        // A copy, so drags that reorder the adapter's list never change the LiveData's list.
        fragment.adapter.items = value.toMutableList()
        // A present takeMeThereView handles the tile; otherwise a new callback sets the search
        // directly.
        fragment.adapter.onChosen = { fragment.takeMeThereView?.onTileChosen(it) ?: TakeMeThereCallback(fragment).takeMeThere(it) }
        fragment.adapter.notifyDataSetChanged()
    }
}

/** The tiles' start follows the current position. */
class CurrentPositionObserver(private val fragment: DragAndDropFragment) : Observer<Location> {
    override fun onChanged(value: Location) {
        fragment.locationSource = LocationSource(value)
        fragment.takeMeThereView?.setStart(value)
    }
}

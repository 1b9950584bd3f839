/*
 * Scores, stores and lists the location search's suggestions. setQuery scores history locations
 * against the text at once and fetches server matches after a typing delay; show turns each
 * source's locations into a scored SuggestionList on that source's LiveData. compact and
 * SuggestionComparator serve merging the sources, onListUpdated turns the merged state into a
 * status line, and LocationListAdapter shows special entries before results.
 */
package talnolor

import android.app.Application
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.data.history.SmartLocation
import de.talnolor.model.Location
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** A location that the search suggests, from one of its sources, with how well its name matches. */
class Suggestion(val location: Location, val source: Source, val score: Int) {
    /** Where suggestions come from, in the order that they show when they match alike. */
    enum class Source { HISTORY, CONTACTS, KERNEL, ONLINE }

    companion object {
        /** 0 for a name that starts with the query, 1 for one that holds it, 2 otherwise. */
        fun score(location: Location, query: String?): Int {
            // The query is trimmed and both sides lowercased: "Berlin Hbf" scores 0 for " berlin
            // ", 1 for "hbf" and 2 for "munich"; a null or blank query scores every location 0,
            // since every name starts with the empty text.
            val name = location.name.orEmpty().lowercase()
            val text = query.orEmpty().trim().lowercase()
            return when {
                name.startsWith(text) -> 0
                name.contains(text) -> 1
                else -> 2
            }
        }
    }
}

/** The results of a location search as its list shows them. */
open class LocationResultList : ArrayList<Suggestion>()

/** Suggestions of one source, or merged from several. */
class SuggestionList : LocationResultList() {
    /** Keeps the first of the suggestions of one location (by id, else by name). */
    fun compact() {
        val seen = HashSet<String>()
        // HashSet.add returns false for a key already seen, so removeAll drops every later
        // duplicate while keeping the list's order.
        removeAll { !seen.add(it.location.id ?: it.location.name.orEmpty()) }
    }
}

/** Best matches first; of equal ones, the source that comes first. */
class SuggestionComparator : Comparator<Suggestion> {
    /**
     * A HISTORY hit scoring 1 sorts after an ONLINE hit scoring 0; at equal scores HISTORY
     * (ordinal 0) precedes ONLINE (ordinal 3).
     */
    override fun compare(a: Suggestion, b: Suggestion): Int = compareValuesBy(a, b, { it.score }, { it.source.ordinal })
}

/**
 * The location search's suggestions for the query: the history's locations that match and the
 * server's matches (LocMatch), each source in its own state, merged into one list by their
 * observers (CategoryObserver); a source that is not active is left out.
 */
class SuggestionsViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * appendSource reads list, not data, so a source adds to a merge only once its list is set;
     * data is what the screen observes.
     */
    class SourceState(val active: Boolean) {
        @JvmField
        var list: SuggestionList? = null
        val data = MutableLiveData<SuggestionList>()
    }

    /**
     * The map is fixed: CONTACTS and KERNEL never become active, and setQuery fills only HISTORY
     * and ONLINE.
     */
    @JvmField
    val sourceStates: Map<Suggestion.Source, SourceState> = mapOf(
        Suggestion.Source.HISTORY to SourceState(true),
        Suggestion.Source.CONTACTS to SourceState(false),
        Suggestion.Source.KERNEL to SourceState(false),
        Suggestion.Source.ONLINE to SourceState(true),
    )

    @JvmField
    val mergedList = MutableLiveData<LocationResultList>()
    @JvmField
    val resolvingPosition = MutableLiveData(false)
    val status = MutableLiveData<String?>()

    /** The server's errors, which the screen logs (LocationErrorObserver). */
    val error = MutableLiveData<Throwable>()
    var query: String? = null
        private set
    /**
     * online stays set while a server search is pending; onListUpdated uses it to hold back the
     * nothing-found text until the server has answered.
     */
    private var onlineError: String? = null
    private var online: Job? = null

    fun isSourceActive(source: Suggestion.Source): Boolean = sourceStates[source]?.active == true

    fun appendSource(merged: SuggestionList, source: Suggestion.Source) {
        sourceStates[source]?.list?.let { merged.addAll(it) }
    }

    /** Tells why the list is empty for a query: the server's error, or that nothing matches. */
    fun onListUpdated() {
        // Example: query "xyz" with no history hits and the server still pending gives null; once
        // the server returns nothing without error, the none-found text shows; after a failure,
        // its message shows instead.
        val empty = mergedList.value.isNullOrEmpty()
        status.value = when {
            query.isNullOrBlank() || !empty -> null
            onlineError != null -> onlineError
            online != null -> null
            else -> getApplication<Application>().getString(R.string.haf_location_search_none)
        }
    }

    /** Searches the sources for the query; the server only for a query that is not blank. */
    fun setQuery(text: String?) {
        query = text
        // Cancelling the earlier job keeps a late answer for old text from replacing the current
        // one; cancelled during the delay, it sends no request.
        online?.cancel()
        onlineError = null
        online = if (text.isNullOrBlank()) null else viewModelScope.launch {
            delay(TYPING_DELAY_MS)
            val found = try {
                HciLocationService(ParserContext.create(getApplication())).match(Location(text.trim()))
            } catch (e: java.io.IOException) {
                // The failure's message is kept for the status line; the source still gets an
                // empty list, so older matches disappear.
                onlineError = e.message
                error.value = e
                emptyList()
            }
            online = null
            show(Suggestion.Source.ONLINE, found)
        }
        // A blank query lists the whole history; otherwise only locations whose names start with
        // or contain the text (score 0 or 1) stay.
        show(Suggestion.Source.HISTORY, HistoryItems.all().map { (it.getData() as SmartLocation).getLocation() }
            .filter { text.isNullOrBlank() || Suggestion.score(it, text) < 2 })
        if (text.isNullOrBlank()) show(Suggestion.Source.ONLINE, emptyList())
    }

    /** Shows the locations as the source's suggestions, such as the stations near the position. */
    fun show(source: Suggestion.Source, locations: List<Location>) {
        // Scores use the query at the moment of showing, and the new list replaces the source's
        // previous one.
        sourceStates[source]?.data?.value = SuggestionList().apply { locations.mapTo(this) { Suggestion(it, source, Suggestion.score(it, query)) } }
    }

    companion object {
        const val TYPING_DELAY_MS = 300L
    }
}

/** An entry of the location list that is no location: the position, the stations near it, ... */
class SpecialLocationItem(val type: Type, val text: String, val iconResId: Int) {
    enum class Type { CURRENT_POS, SEARCH_NEARBY, POI_NEARBY, CAMERA }
}

/**
 * The location search's list: the special entries (for an empty query), then the results; a tap
 * hands the entry to the listener.
 */
class LocationListAdapter(@JvmField val context: Context, private val listener: Listener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    interface Listener {
        fun onLocationChosen(location: Location)

        fun onSpecialItemChosen(type: SpecialLocationItem.Type)
    }

    /** Which special entries the list offers. */
    class Options(
        @JvmField val showCurrentPosition: Boolean,
        @JvmField val showNearby: Boolean,
        @JvmField val showPoiNearby: Boolean,
    )

    @JvmField
    var results = LocationResultList()

    @JvmField
    val defaultItems = ArrayList<SpecialLocationItem>()

    @JvmField
    var query: String? = null

    @JvmField
    var options = Options(showCurrentPosition = true, showNearby = true, showPoiNearby = false)

    /**
     * Special entries and results share one position range: with 2 special entries and 5 results,
     * positions 0 and 1 are special and 2 to 6 map to results 0 to 4.
     */
    override fun getItemCount(): Int = defaultItems.size + results.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.haf_view_location_item, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        val icon = view.findViewById<ImageView>(R.id.location_item_icon)
        val name = view.findViewById<TextView>(R.id.location_item_name)
        if (position < defaultItems.size) {
            val item = defaultItems[position]
            icon.setImageResource(item.iconResId)
            name.text = item.text
            // Listeners are reset on every bind, because a recycled row may stand for a different
            // entry.
            view.setOnClickListener { listener.onSpecialItemChosen(item.type) }
        } else {
            val location = results[position - defaultItems.size].location
            icon.setImageResource(if (location.type == de.talnolor.model.LocationType.STATION) R.drawable.haf_loc_station else R.drawable.haf_loc_poi)
            name.text = location.name
            view.setOnClickListener { listener.onLocationChosen(location) }
        }
    }
}


/*
 * Holds the shared state of one station table overview, which its tabs read through LiveData.
 * create scopes it to the overview fragment and runs init once, from the arguments bundle. init
 * fills the request-derived values at once and starts two coroutines: one fetches travel classes
 * for the filter description, the other resolves the station on the server. Setting rootLocation
 * or selectedProducts makes the result tabs reload, while setOptions changes only display state.
 */
package talnolor

import android.app.Application
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import de.talnolor.app.MainConfig
import de.talnolor.model.Journey
import de.talnolor.model.Location
import de.talnolor.model.ProductMask
import kotlinx.coroutines.launch

/**
 * The state of a station table overview: its request, the station that the server knows for it
 * (or why there is none), the products that it can be filtered by and the filter chosen, and the
 * display options (countdown, grouped). Its result tabs share it.
 */
class StationTableViewModel(application: Application) : AndroidViewModel(application) {
    lateinit var requestParams: StationBoardParams
        private set
    var embedded = false
        private set

    val rootLocation = MutableLiveData<Location?>()
    val error = MutableLiveData<Exception?>()
    val stationTitle = MutableLiveData<CharSequence?>()
    val familyTitle = MutableLiveData<CharSequence?>()
    val productName = MutableLiveData<String?>()
    val journeyDetails = MutableLiveData<Journey?>()
    val locationHeadVisible = MutableLiveData(true)
    val possibleProducts = MutableLiveData<ProductMask?>()
    val selectedProducts = MutableLiveData<ProductMask?>()
    val productFilterVisible = MutableLiveData(false)
    val optionsDescription = MutableLiveData<String?>()
    val optionsDescriptionVisible = MutableLiveData(false)
    /**
     * The initial display options come from the app configuration; setOptions replaces them.
     */
    val countdownMode = MutableLiveData(MainConfig.instance.getBoolean("STATIONTABLE_COUNTDOWN", false))
    val groupedDepartures = MutableLiveData(MainConfig.instance.getBoolean("GROUPED_DEPARTURES", false))

    val journey: Journey?
        get() = requestParams.journey

    /** The station: the one that the server knows once found, else the one asked for. */
    val location: Location?
        get() = rootLocation.value ?: requestParams.location

    val client: ParserContext
        get() = ParserContext.create(getApplication())

    private fun init(arguments: Bundle) {
        // Read first, because every other value set below derives from the request.
        requestParams = StationTableOverviewFactory.readParams(arguments)
        embedded = arguments.getBoolean(StationTableOverviewFactory.ARG_EMBEDDED)
        locationHeadVisible.value = !embedded
        selectedProducts.value = requestParams.requestFilter
        journeyDetails.value = requestParams.journey
        productName.value = requestParams.journey?.product?.name
        familyTitle.value = productName.value
        // The asked station's name until the server's is there.
        stationTitle.value = ActionFunction2(2, this).invoke(requestParams) as CharSequence?
        updateDescription()
        viewModelScope.launch {
            ProductFilterConfig.travelClasses.value = runCatching {
                ConnectionResultParser(client).parseConnectionResponse(RequestParams())?.data?.travelClasses?.firstOrNull()
            }.getOrNull()
            // Runs again because the description depends on the travel classes, which only arrive
            // here; a failed fetch leaves them null and the description empty.
            updateDescription()
        }
        viewModelScope.launch {
            try {
                val station = StationBoardService(client).resolve(requireNotNull(requestParams.location) { "No station" })
                stationTitle.value = station.name
                possibleProducts.value = station.productMask
                // The filter shows unless the configured filter type is OVERLAY.
                productFilterVisible.value = "OVERLAY" != MainConfig.instance.getString("STATION_TABLE_PRODUCT_FILTER_TYPE")
                // Set last, because the tabs start loading on it, and by then the title, products
                // and filter visibility are in place.
                rootLocation.value = station
            } catch (e: Exception) {
                // Any failure, including a request without a station, lands in error, and
                // rootLocation stays unset so no tab loads.
                error.value = e
            }
        }
    }

    fun setOptions(grouped: Boolean, countdown: Boolean) {
        groupedDepartures.value = grouped
        countdownMode.value = countdown
        updateDescription()
    }

    /** Filters the boards by the products of the mask; all or none selected filter nothing. */
    fun setSelectedProductMask(mask: ProductMask?) {
        // With possible products 0b0110, choosing 0b0110 or 0 gives null, meaning no filter, while
        // choosing 0b0010 keeps that mask.
        val filter = mask?.takeIf { it.bits != 0 && it != possibleProducts.value }
        // Only a real change is published, so the tabs don't reload for the same filter.
        if (filter != selectedProducts.value) {
            selectedProducts.value = filter
            updateDescription()
        }
    }

    private fun updateDescription() {
        // Titles of the travel-class options whose mask matches the selection. It is null while
        // there are no travel classes or no filter, and an empty match list also ends as null.
        val names = ProductFilterConfig.travelClasses.value?.options?.filter { option -> selectedProducts.value?.let { option.productMask.matches(it) } == true }?.map { it.title }
        optionsDescription.value = names?.takeIf { it.isNotEmpty() }?.joinToString()
        optionsDescriptionVisible.value = optionsDescription.value != null
    }

    companion object {
        /** The overview's state, kept by the fragment across its views. */
        @JvmStatic
        fun create(activity: FragmentActivity, fragment: Fragment, arguments: Bundle): StationTableViewModel =
            ViewModelProvider(fragment)[StationTableViewModel::class.java].apply {
                // A view model kept from an earlier view already holds its request, so init and
                // its server calls run only once per fragment.
                if (!this::requestParams.isInitialized) init(arguments)
            }
    }
}

/** The view model that titles a station board after its location. */
typealias LocationTitleHelper = StationTableViewModel

/*
 * Runs a tariff search and routes its outcome: the task blocks its thread on the request, converts
 * the result and posts onResult or onError to the UI thread, where the callback picks or pushes
 * the list screen.
 */
package talnolor

import android.app.Activity
import android.widget.Toast
import de.talnolor.model.TariffDataModel
import de.talnolor.tariff.tariffsearch.TariffListScreen
import de.talnolor.utils.AppUtils
import kotlinx.coroutines.runBlocking

/**
 * Runs a tariff search (off the UI thread) and hands its tariffs, or its failure, to the callback on
 * the UI thread.
 */
class TariffSearchTask(
    private val request: TariffSearchRequest,
    private val filter: TariffSearchFilter,
    private val callback: TariffSearchCallback,
) : Runnable {
    override fun run() {
        try {
            // Makes sure the default traveller has been read before searching.
            FareFilterDefaults.prepare()
            val client = ParserContext.create(callback.activity)
            // runBlocking blocks the running thread; a result of another type fails the cast and
            // goes to onError like any other exception.
            val result = runBlocking { ResponseParser(client).request(request, ServiceMethod.TARIFF_SEARCH).result as TariffSearchResult }
            val tariffs = buildResult(result.trfRes, null, null, result.common)
            AppUtils.runOnUiThread { callback.onResult(filter, tariffs) }
        } catch (e: Exception) {
            // Every Exception, including parse and cast failures, ends up in onError on the UI
            // thread.
            AppUtils.runOnUiThread { callback.onError(e) }
        }
    }
}

/**
 * Shows a tariff search's result: in the list screen given, else in a new one that the screen stack
 * shows; a failure shows in that screen or, with showErrors, as a message.
 */
class TariffSearchCallback(
    val activity: Activity,
    private val fc: FragmentController,
    private val showInfo: Boolean,
    private val target: TariffListScreen?,
    private val showErrors: Boolean,
) {
    fun onResult(filter: TariffSearchFilter, tariffs: TariffDataModel) {
        // Without a target, a new list screen is created and pushed before it receives the
        // tariffs.
        val screen = target ?: TariffListScreen.newInstance(filter).also { fc.push(it) }
        screen.showTariffs(tariffs, showInfo)
    }

    fun onError(error: Exception) {
        // An error goes to the target when there is one; otherwise it shows as a long toast only
        // with showErrors, and is dropped without.
        if (target != null) {
            target.showError(error.message)
        } else if (showErrors) {
            Toast.makeText(activity, error.message, Toast.LENGTH_LONG).show()
        }
    }
}

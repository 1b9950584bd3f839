/*
 * Checks the journey planner's home-screen widgets under Robolectric. A shadow AppWidgetManager
 * hosts the widgets, and each test stores a widget's request with WidgetIds, triggers
 * LegacyWidgetWorker and reads the drawn views back as rows. WorkManager is set up before each
 * test with a synchronous executor, and drawn waits until every job tagged with the worker's class
 * name has finished. Expected rows are fetched from the same HciStandIn server through the station
 * board and trip search services. The assertions therefore follow whatever data the server gives
 * at that moment.
 */
package talnolor

import android.appwidget.AppWidgetManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import de.talnolor.android.R
import de.talnolor.model.Location
import de.talnolor.utils.DateTimeUtils
import de.talnolor.widget.ConnectionWidgetProvider
import de.talnolor.widget.StationTableWidgetProvider
import de.talnolor.widget.TalnolorWidgetProvider
import de.talnolor.widget.services.LegacyWidgetWorker
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class JourneyWidgetsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Declared as a getter, so each use wraps the current AppWidgetManager instance again.
     */
    private val host get() = shadowOf(AppWidgetManager.getInstance(app))
    /**
     * Created anew in start and closed in stop, so no test sees another test's server.
     */
    private lateinit var hci: HciStandIn

    @Before
    fun start() {
        hci = HciStandIn()
        // The test WorkManager must be initialized before any worker is enqueued. With
        // SynchronousExecutor, its internal tasks run at once on the calling thread.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
    }

    @After
    fun stop() = hci.close()

    private val main = Location(name = "Main Station")

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The widget's view, once the widget worker's runs have ended. */
    private fun drawn(widgetId: Int): View {
        // get() blocks until the infos are ready. isFinished also covers failed and cancelled
        // runs, so a failing worker ends the wait too.
        HciStandIn.idleUntil { WorkManager.getInstance(app).getWorkInfosByTag(LegacyWidgetWorker::class.java.name).get().all { it.state.isFinished } }
        return host.getViewFor(widgetId)
    }

    private fun rows(widgetId: Int): List<View> {
        // The rows are the member layout's children, in display order.
        val rows = drawn(widgetId).findViewById<ViewGroup>(R.id.widget_member_layout)
        return (0 until rows.childCount).map { rows.getChildAt(it) }
    }

    /** The departures that the journey planner's station board gives now, as the widget's rows show them. */
    private fun board(count: Int) = runBlocking {
        // Built on the app's parser context, so it asks the same server as the worker. Only the
        // product name and direction are kept, joined by a space.
        val service = StationBoardService(ParserContext.create(app))
        service.load(StationBoardParams(main), service.resolve(main)).take(count).map { it.journey.product?.name + " " + it.journey.direction }
    }

    @Test
    fun theDeparturesWidgetShowsTheStationBoard() {
        val widgetId = host.createWidget(StationTableWidgetProvider::class.java, R.layout.haf_widget_station_table)
        WidgetIds.setRequest(app, widgetId, StationBoardParams(main))
        // Calls onUpdate on the provider directly, as the system would for a widget update.
        host.getAppWidgetProviderFor(widgetId).onUpdate(app, AppWidgetManager.getInstance(app), intArrayOf(widgetId))

        val rows = rows(widgetId)
        assertEquals("Main Station", host.getViewFor(widgetId).text(R.id.widget_top_location))
        // Three of the board's next departures in order (the one leaving this minute may be gone).
        val shown = rows.map { it.text(R.id.widget_name) + it.text(R.id.widget_direction) }
        // windowed(3) over four departures gives the runs starting at the first and at the second
        // departure, so the rows may begin at either. For example, A,B,C,D yields [A,B,C] and
        // [B,C,D].
        assertTrue(shown.toString(), board(4).windowed(3).contains(shown))
        // After drawing, the provider's WORKAROUND unique work is left ENQUEUED, scheduled but not
        // run.
        assertEquals(WorkInfo.State.ENQUEUED, WorkManager.getInstance(app).getWorkInfosForUniqueWork(TalnolorWidgetProvider.WORKAROUND).get()[0].state)
    }

    @Test
    fun withinFiveMinutesTheDeparturesWidgetDrawsFromItsCache() {
        // The host rebuilds the views on every update, so the second draw cannot pass by leaving
        // the first draw's views in place.
        host.setAlwaysRecreateViewsDuringUpdate(true)
        val widgetId = host.createWidget(StationTableWidgetProvider::class.java, R.layout.haf_widget_station_table)
        WidgetIds.setRequest(app, widgetId, StationBoardParams(main))
        LegacyWidgetWorker.enqueue(app, widgetId, false)
        val first = rows(widgetId).map { it.text(R.id.widget_name) + it.text(R.id.widget_direction) }

        // With the server stopped, the second run can show the same rows only by drawing them from
        // what the first run cached. An empty default text shows that no error replaced them.
        hci.server.stop()
        LegacyWidgetWorker.enqueue(app, widgetId, false)
        assertEquals(first, rows(widgetId).map { it.text(R.id.widget_name) + it.text(R.id.widget_direction) })
        assertEquals("", host.getViewFor(widgetId).text(R.id.widget_default_text))
    }

    @Test
    fun theWorkerDrawsEveryWidgetWithTheNextConnections() {
        val connectionsId = host.createWidget(ConnectionWidgetProvider::class.java, R.layout.haf_widget_connection)
        val boardId = host.createWidget(StationTableWidgetProvider::class.java, R.layout.haf_widget_station_table)
        val params = ConnectionRequestParams(Location(name = "Airport"), Location(name = "Stadium"), null)
        WidgetIds.setRequest(app, connectionsId, params)
        WidgetIds.setRequest(app, boardId, StationBoardParams(main))
        // A null widget id makes the worker draw every widget that has a request.
        LegacyWidgetWorker.enqueue(app, null, false)

        val expected = runBlocking {
            // The expected times come from a new search for the same request at the current time,
            // and the first two connections are compared with the widget's rows.
            TripSearchService(ParserContext.create(app)).search(Connection(params.copy(requestTime = DateTimeUtils.nowAsSystemDateTime())), "").data!!
                .connections.take(2).map { it.getSection(0).departure.departureTime.toString() }
        }
        assertEquals(expected, rows(connectionsId).map { it.text(R.id.widget_start_time) })
        assertEquals(3, rows(boardId).size)
    }

    @Test
    fun aFailedLoadShowsTheServersError() {
        val widgetId = host.createWidget(StationTableWidgetProvider::class.java, R.layout.haf_widget_station_table)
        // The server cannot resolve this name, so the worker writes the server's error into the
        // default text instead of rows.
        WidgetIds.setRequest(app, widgetId, StationBoardParams(Location(name = "Nowhere")))
        LegacyWidgetWorker.enqueue(app, widgetId, false)

        val text = drawn(widgetId).text(R.id.widget_default_text)
        assertTrue(text, text.contains("No location matches nowhere"))
    }
}

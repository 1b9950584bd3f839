/*
 * Robolectric tests for the shop's home-screen widgets: a products list built from the synced
 * catalogue's top sellers, and a tickets list built from stored tickets. Each test creates a
 * widget on the shadow AppWidgetManager. Instead of waiting for JobScheduler, it runs the update
 * service's onHandleWork directly and idles the main looper. Rows are read by making the widget's
 * ListView reload and lay out, and taps by clicking a row and taking the next started activity.
 * Login state lives in the shop's preferences, so logIn has to run before anything that decides
 * whether updates are shown or scheduled.
 */
package de.rendavia.mticket.services.widget

import android.app.job.JobScheduler
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.core.app.JobIntentService
import de.rendavia.mticket.ShopBackend
import de.rendavia.mticket.TickeosIntentBuilder
import de.rendavia.mticket.database.DatabaseProvider
import de.rendavia.mticket.device.DeviceIdProvider
import de.rendavia.mticket.services.sync.manifest.ManifestSyncService
import de.rendavia.mticket.services.sync.tickets.TicketDownloadWorker
import de.rendavia.mticket.services.sync.tickets.TicketSyncWorker
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import de.rendavia.mticket.sharedprefs.PrefsUtil
import de.rendavia.mticket.storage.ticket.TicketMetaColumns
import de.tickeos.mobile.android.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.util.ReflectionHelpers
import talnolor.LogoutListeners
import talnolor.Ticket

@RunWith(RobolectricTestRunner::class)
class ShopWidgetsTest {
    /**
     * Rule whose server holds the orders that the ticket tests place and fetch through the sync
     * workers.
     */
    @get:Rule
    val shop = ShopBackend()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * These are getters, not stored values: each access looks up the shadow of the current
     * application's AppWidgetManager or JobScheduler.
     */
    private val host get() = shadowOf(AppWidgetManager.getInstance(app))
    private val jobs get() = shadowOf(app.getSystemService(JobScheduler::class.java))

    @Before
    fun newProcess() {
        // the service's peers and the job queues of the work library live as long as the app's process
        ProductsWidgetUpdateService.mItemPeer = null
        // JobIntentService caches one work enqueuer per component in this static map. Clearing it
        // makes the next enqueue build a new one for this test's application instead of reusing an
        // earlier test's.
        ReflectionHelpers.getStaticField<MutableMap<*, *>>(JobIntentService::class.java, "sClassWorkEnqueuer").clear()
        // AsyncTask work then runs at once on the calling thread, so its results are in place when
        // the call that started it returns.
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
    }

    /**
     * Stores a session id, username and login time in the shop's preferences. Removing the session
     * id alone counts as logged out, as the empty-rows test shows.
     */
    private fun logIn() {
        PrefsUtil.put(app, MobileShopPrefKey.SESSION_ID, "session-1")
        PrefsUtil.put(app, MobileShopPrefKey.CUSTOMER_USERNAME, "anna@example.org")
        PrefsUtil.put(app, MobileShopPrefKey.CUSTOMER_LOGIN_TIMESTAMP, System.currentTimeMillis())
    }

    /**
     * Runs the catalogue sync's work on the test thread without going through the job queue; the
     * products widget takes its top sellers from this catalogue.
     */
    private fun syncCatalogue() = Robolectric.buildService(ManifestSyncService::class.java).create().get().onHandleWork(Intent())

    /** Runs the products widget's update as its job would. */
    private fun runProductsUpdate() {
        Robolectric.buildService(ProductsWidgetUpdateService::class.java).create().get().onHandleWork(Intent())
        // Idles the main looper so that work the service queued on the main thread has run before
        // the views are read.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun list(widgetId: Int) = host.getViewFor(widgetId).findViewById<ListView>(R.id.tickeos_listview)

    /** The rows of the widget's list, loaded anew as the home screen does when told that they changed. */
    private fun rows(widgetId: Int): List<View> {
        (list(widgetId).adapter as BaseAdapter).notifyDataSetChanged()
        // Builds a MeasureSpec of exactly the given size, used for both width and height.
        val spec = { size: Int -> View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY) }
        // Measures and lays out the whole widget at 480 by 960 pixels. A ListView creates its row
        // views only during layout, so without this step childCount stays 0.
        host.getViewFor(widgetId).run { measure(spec(480), spec(960)); layout(0, 0, 480, 960) }
        // Only rows that fit into the 960-pixel height become children, which covers the short
        // lists these tests use.
        return list(widgetId).let { list -> (0 until list.childCount).map { list.getChildAt(it) } }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Taps the row: the home screen sends the list's click template, filled in by the row. */
    private fun tap(widgetId: Int, position: Int): Intent {
        // Clicks the row view at that position, so the list's click template is combined with that
        // row's fill-in intent.
        list(widgetId).performItemClick(rows(widgetId)[position], position, 0)
        shadowOf(Looper.getMainLooper()).idle()
        // Takes the activity that the click started from the shadow application; this is null if
        // none was started.
        return shadowOf(app).nextStartedActivity
    }

    /**
     * Returns the shop's extras bundle; !! fails the test at once if the intent carries none.
     */
    private fun Intent.shop() = getBundleExtra(TickeosIntentBuilder.EXTRA_DATA)!!

    @Test
    fun theProductsWidgetShowsTheTopSellersAndATapOpensTheProduct() {
        syncCatalogue()
        logIn()

        val widgetId = host.createWidget(ProductsAppWidgetProvider::class.java, R.layout.eos_ms_tickeos_widget_empty)
        // Creating a widget while logged in has to schedule the update job; the test then runs
        // that job's work itself.
        assertNotNull(jobs.getPendingJob(ProductsWidgetUpdateService.JOB_ID))
        runProductsUpdate()

        // the catalogue's top sellers that a guest sees (the weekly ticket is the customers')
        assertEquals(listOf("Day ticket", "Single ticket"), rows(widgetId).map { it.text(R.id.tv_title) })
        // Position 1 is the second row, "Single ticket", whose product identifier below carries id
        // 1.
        val open = tap(widgetId, 1)
        assertEquals(TickeosIntentBuilder.ACTIVITY, open.component!!.className)
        assertEquals("product", open.shop().getString(TickeosIntentBuilder.KEY_SHOW))
        assertEquals("""{"namespace":"TICKeos","category":"tickeos","id":"1"}""", open.shop().getString(TickeosIntentBuilder.KEY_PRODUCT_IDENTIFIER))
    }

    @Test
    fun aSecondUpdateBySameServiceDoesNotRepeatTheRows() {
        syncCatalogue()
        logIn()
        val widgetId = host.createWidget(ProductsAppWidgetProvider::class.java, R.layout.eos_ms_tickeos_widget_empty)
        val service = Robolectric.buildService(ProductsWidgetUpdateService::class.java).create().get()
        repeat(2) {
            // The same service instance runs twice. Its rows have to be replaced, so two runs
            // still give two rows, not four.
            service.onHandleWork(Intent())
            shadowOf(Looper.getMainLooper()).idle()
        }

        assertEquals(listOf("Day ticket", "Single ticket"), rows(widgetId).map { it.text(R.id.tv_title) })
    }

    @Test
    fun withoutTopSellersOrWithoutALoginTheProductsWidgetHasNoRows() {
        // The user is logged in but no catalogue is synced, so only the missing top sellers can
        // leave the list empty.
        logIn()
        val widgetId = host.createWidget(ProductsAppWidgetProvider::class.java, R.layout.eos_ms_tickeos_widget_empty)
        runProductsUpdate() // no catalogue synced yet: no top sellers

        assertEquals(0, rows(widgetId).size)
        // An empty list shows the products' empty text in its place.
        assertEquals(app.getString(R.string.tickeos_widget_empty_products), host.getViewFor(widgetId).text(R.id.tickeos_tv_empty))

        syncCatalogue()
        runProductsUpdate()
        PrefsUtil.remove(app, MobileShopPrefKey.SESSION_ID) // logged out: the stored rows are not shown
        assertEquals(0, rows(widgetId).size)
        // updateProducts returns false once the session id is gone.
        assertEquals(false, ProductsAppWidgetProvider.updateProducts(app))
    }

    @Test
    fun theTicketsWidgetShowsTheTicketsAndALoginHintAndATapOpensTheTicket() = runBlocking {
        // Places one paid order for this device's anonymous customer, with a single line for
        // product 2, which the rows below show as "Day ticket". The two workers then fetch it into
        // the database.
        shop.server.orders.markPaid(shop.server.orders.place("anonymous:" + DeviceIdProvider.getDeviceId(app), listOf(intArrayOf(2, 1))))
        TicketSyncWorker.sync(app)
        TicketDownloadWorker.download(app)

        val widgetId = host.createWidget(TicketsAppWidgetProvider::class.java, R.layout.eos_ms_tickeos_widget_empty)

        val rows = rows(widgetId)
        // Without a login, row 0 is the login hint and the tickets follow it, so ticket positions
        // start at 1.
        assertEquals(app.getString(R.string.tickeos_widget_notloggedin_hint), rows[0].text(R.id.tv_content))
        assertEquals(listOf("Day ticket"), rows.drop(1).map { it.text(R.id.tv_title) })
        val ticket = tap(widgetId, 1)
        assertEquals("de.rendavia.mticket.ticket.TickeosTicketActivity", ticket.component!!.className)
        // The ticket activity receives the purchase id in the extra named "ticket".
        assertEquals("O1001-1", ticket.getStringExtra("ticket"))
        // Tapping the hint row opens the shop on its login page.
        assertEquals("login", tap(widgetId, 0).shop().getString(TickeosIntentBuilder.KEY_SHOW))
    }

    @Test
    fun theTicketsWidgetListsTicketsThatStartWithinADayAndNoHintWithALogin() {
        // Both validity windows are set relative to this instant, which is taken before the widget
        // renders.
        val now = System.currentTimeMillis()
        fun ticket(id: String, startsIn: Long) = Ticket().apply {
            purchaseId = id
            title = "Ticket $id"
            setValidityBegin(now + startsIn)
            setValidityEnd(now + startsIn + 3_600_000)
        }
        // Ticket A starts in 23 h 30 s and ticket B in 25 h, so only A starts within a day. The
        // extra 30 s keeps A's countdown at "23 h 0 min" while the test runs; without it, any
        // elapsed millisecond would show "22 h 59 min".
        TicketMetaColumns(DatabaseProvider.getInstance(app)).replaceTickets(listOf(ticket("A", 23 * 3_600_000L + 30_000), ticket("B", 25 * 3_600_000L)))
        logIn()

        val widgetId = host.createWidget(TicketsAppWidgetProvider::class.java, R.layout.eos_ms_tickeos_widget_empty)

        val rows = rows(widgetId)
        // The user is logged in, so there is no hint row and row 0 is the ticket.
        assertEquals(listOf("Ticket A"), rows.map { it.text(R.id.tv_title) })
        assertEquals("Valid in 23 h 0 min", rows[0].text(R.id.tv_status))
    }

    @Test
    fun theWidgetsFollowResizesARestartAndALogin() {
        val widgetId = host.createWidget(ProductsAppWidgetProvider::class.java, R.layout.eos_ms_tickeos_widget_empty)
        // Sends the options-changed broadcast that a home screen sends on a resize, with the given
        // maximum width and a fixed maximum height of 300.
        fun resize(width: Int) = host.getAppWidgetProviderFor(widgetId).onReceive(app, Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, Bundle().apply {
                putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, width)
                putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 300)
            }))

        resize(200)
        // At width 200 the reload label is empty; at width 300 it shows its text.
        assertEquals("", host.getViewFor(widgetId).text(R.id.tickeos_tv_reload))
        // The new width is also stored per widget id and can be read back through AppWidgetPeer.
        assertEquals(200, AppWidgetPeer(app).queryById(widgetId).width)
        resize(300)
        assertEquals(app.getString(R.string.eos_ms_tickeos_widget_reload), host.getViewFor(widgetId).text(R.id.tickeos_tv_reload))

        assertNull(jobs.getPendingJob(ProductsWidgetUpdateService.JOB_ID)) // no login: no update
        logIn()
        LogoutListeners.listeners.forEach { it.onUserLoggedIn() } // as the shop's login tells its listeners
        assertNotNull(jobs.getPendingJob(ProductsWidgetUpdateService.JOB_ID))
        // Clears the job, so the next assertion can pass only if the boot broadcast schedules it
        // again.
        app.getSystemService(JobScheduler::class.java).cancelAll()
        host.getAppWidgetProviderFor(widgetId).onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        assertNotNull(jobs.getPendingJob(ProductsWidgetUpdateService.JOB_ID))
    }
}

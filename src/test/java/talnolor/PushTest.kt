/*
 * Exercises push subscriptions end to end in Robolectric. The repository and parser context talk
 * to the server opened by the HciStandIn field, which is closed after each test, so every test
 * instance starts from its own server. Tests cover saving, listing and deleting subscriptions and
 * their status checks, the local Room store of connection subscriptions with their messages, and
 * the status text of the message list. They also cover the pause action handled by a WorkManager
 * worker, registration checks, the news channels of the more screen and disruption matching by
 * line.
 */
package talnolor

import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.os.Looper
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import androidx.work.workDataOf
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.IntentConstants
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.PushAbo
import de.talnolor.data.PushSubscription
import de.talnolor.data.push.PushDatabase
import de.talnolor.android.R
import de.talnolor.ui.notification.viewmodel.PushMessageListViewModel
import de.talnolor.data.rss.RssEntry
import de.talnolor.data.rss.RssRepository
import de.talnolor.model.Location
import de.talnolor.model.LocationType
import de.talnolor.net.TalnolorSubscriptionRequest
import de.talnolor.notification.registration.PushRegistrationHandler
import de.talnolor.notification.service.PushNotificationReceiver
import de.talnolor.utils.DateTimeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.minus
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import push.PushDelivery
import java.util.UUID
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val standIn = HciStandIn()
    private val app = RuntimeEnvironment.getApplication()
    private val client = ParserContext.create(app)
    private val repository = SubscriptionRepository(client, OptionsHandlersProvider.DEFAULT)
    /**
     * Taken once per test instance. The expired case subtracts a day from it, and the interval
     * cases start at 08:00 on it.
     */
    private val today = DateTimeUtils.nowAsSystemDateTime().date

    @After
    fun stop() = standIn.close()

    /**
     * Builds a connection subscription for the given day from a reconstruction context holding
     * that day, with request parameters at 05:00 and delay monitoring. It is suspend because the
     * reconstruction is.
     */
    private suspend fun connectionAbo(date: LocalDate) = ConnectionPushAbo(
        TripSearchService(client).reconstruct("${DateValue(date).toHci()};S1|0|300/0/1"),
        ConnectionRequestParams(null, null, LocalDateTime(date, LocalTime(5, 0))),
    ).apply { monitorFlags = listOf("delay") }

    private fun station(name: String, id: String) = Location(name, LocationType.STATION, id = id)

    @Test
    fun aConnectionIsSubscribedListedAndDeleted() = runBlocking {
        // Registering a token yields a user whose details hold exactly one channel, which single()
        // enforces.
        val user = PushRegistrationHandler.getInstance().register(app, "token-1")
        val channel = repository.loadUserDetails(user).single()

        val id = repository.saveSubscription(user, connectionAbo(today), arrayListOf(channel))

        assertEquals(listOf(id), repository.loadSubscriptionIds(user))
        val loaded = repository.loadSubscriptions(user, listOf(id), channel.id).subscriptions.single() as ConnectionPushAbo
        assertEquals(PushAbo.Status.ACTIVE, loaded.status)
        // The flag saved as "delay" is read back upper-cased.
        assertEquals(listOf("DELAY"), loaded.monitorFlags)
        assertEquals(listOf(channel.id), loaded.subscribedChannelIds)
        repository.deleteSubscriptions(user, listOf(id))
        assertEquals(emptyList<String>(), repository.loadSubscriptionIds(user))
    }

    @Test
    fun theServerValidatesSubscriptionsAndRefusesUnknownOnes() = runBlocking {
        // Here the user and channel are made directly, without a token registration.
        val user = repository.createUser()
        val channel = repository.createChannel(user, "device", arrayListOf(PushChannel.Feature.NOTIFY), "Phone", null)

        // Yesterday's connection comes back EXPIRED, and the interval from Nowhere to Harbour
        // comes back INVALID. Statuses are listed in the order of the requested ids.
        val expired = repository.saveSubscription(user, connectionAbo(today.minus(1, DateTimeUnit.DAY)), arrayListOf(channel))
        val invalid = repository.saveSubscription(user, IntervalPushAbo(
            ConnectionRequestParams(station("Nowhere", "NOWH"), station("Harbour", "HARB"), LocalDateTime(today, LocalTime(8, 0))),
        ), arrayListOf(channel))

        val states = repository.loadSubscriptions(user, listOf(expired, invalid), channel.id).subscriptions.map { it.status }
        assertEquals(listOf(PushAbo.Status.EXPIRED, PushAbo.Status.INVALID), states)
        // Each call is paired with the error code the server must give, for example loading id
        // "999" must throw with code -2. fail() throws an AssertionError, which the
        // ServiceException catch lets through, so a call that returns normally fails the test.
        for ((call, code) in listOf<Pair<suspend () -> Any, Int>>(
            suspend { repository.loadSubscriptions(user, listOf("999"), channel.id) } to -2,
            suspend { repository.loadSubscriptionIds("nobody") } to -9,
        )) {
            try {
                call()
                fail()
            } catch (e: ServiceException) {
                assertEquals(code, e.code)
            }
        }
    }

    @Test
    fun connectionSubscriptionsAreStoredWithTheirPushMessages() = runBlocking {
        // An in-memory database keeps these rows apart from the app's own push database and goes
        // away with the test.
        val abos = androidx.room.Room.inMemoryDatabaseBuilder(app, PushDatabase::class.java).build().aboRepository()
        val abo = connectionAbo(today).apply { id = "7"; checksum = "c1"; checksumAnyDay = "a1" }
        abos.insertConnectionAbo(abo)
        // Abo "8" gets no event, and single() below shows it is not returned alongside abo "7".
        abos.insertConnectionAbo(connectionAbo(today).apply { id = "8" })
        abos.insertPushEvent("7", "S1 is 5 minutes late", 1)

        val stored = abos.getConnectionAbosWithEvents().single()
        assertEquals("7" to listOf("S1 is 5 minutes late"), stored.abo.id to stored.events.map { it.message })
        assertEquals(abo.connection.reconstructionContext, stored.abo.connection.reconstructionContext)
        // The lookup with checksum "c1" finds abo 7 although its any-day checksum "a2" differs
        // from the stored "a1". With "c2" and "a2" neither checksum matches, so nothing is found.
        assertEquals("7", abos.getConnectionAboByChecksum("c1", "a2", "%")?.id)
        assertEquals(null, abos.getConnectionAboByChecksum("c2", "a2", "%"))
    }

    @Test
    fun theStatusMessageTellsWhatStopsASubscription() {
        val model = PushMessageListViewModel(app)
        val shown = ArrayList<String?>()
        // The observer records every value the status message takes, including nulls.
        model.statusMessage.observeForever { shown.add(it) }

        // Each status is set in turn. The three blocking ones map to their strings, ACTIVE gives
        // null, and clearing the subscription gives another null, so five values are expected in
        // order.
        for (status in listOf(PushAbo.Status.EXPIRED, PushAbo.Status.SNOOZED_TODAY, PushAbo.Status.NOT_MATCHING, PushAbo.Status.ACTIVE)) {
            model.subscription.value = PushSubscription { status }
        }
        model.subscription.value = null

        val messages = listOf(R.string.haf_push_expired, R.string.haf_push_snoozed_today, R.string.haf_push_not_matching).map { app.getString(it) }
        assertEquals(messages + listOf(null, null), shown)
    }

    /** The pause worker of the SID, as WorkManager makes it. */
    private fun pauseWorker(sid: String) = PushNotificationReceiver.PauseSubscriptionWorker(app, WorkerParameters(
        UUID.randomUUID(), workDataOf(IntentConstants.INTENT_EXTRA_SID to sid), emptyList(), WorkerParameters.RuntimeExtras(),
        0, 0, { it.run() }, Dispatchers.Default, WorkManagerTaskExecutor { it.run() },
        object : WorkerFactory() {
            // The worker is built directly by pauseWorker, so this factory creates nothing. The
            // progress and foreground updaters after it throw on any use.
            override fun createWorker(context: Context, name: String, parameters: WorkerParameters) = null
        },
        { _, _, _ -> throw UnsupportedOperationException() }, { _, _, _ -> throw UnsupportedOperationException() },
    ))

    @Test
    fun aPausePushSnoozesTheSubscriptionOfItsSid() = runBlocking {
        // Clearing the delegate drops any WorkManager left from an earlier test, since initialize
        // throws when an instance already exists.
        WorkManagerImpl.setDelegate(null)
        WorkManager.initialize(app, Configuration.Builder().build())
        val user = PushRegistrationHandler.getInstance().register(app, "token-1")
        val channel = repository.loadUserDetails(user).single()
        val sid = repository.saveSubscription(user, IntervalPushAbo(
            ConnectionRequestParams(station("Main Station", "MAIN"), station("Harbour", "HARB"), LocalDateTime(today, LocalTime(8, 0))),
        ), arrayListOf(channel))

        // Delivering the pause action for the SID enqueues a worker tagged with its class name.
        // The idle lets the receiver's work reach the main looper.
        PushDelivery.deliver(app, PushNotificationReceiver.ACTION_PAUSE, sid)
        shadowOf(Looper.getMainLooper()).idle()
        val work = WorkManager.getInstance(app).getWorkInfosByTag(PushNotificationReceiver.PauseSubscriptionWorker::class.java.name).get()
        assertEquals(WorkInfo.State.ENQUEUED, work.single().state)
        // The enqueued work is not awaited; a worker for the same SID is run directly and must
        // succeed.
        assertTrue(pauseWorker(sid).doWork() is ListenableWorker.Result.Success)

        val paused = repository.loadSubscriptions(user, listOf(sid), channel.id).subscriptions.single()
        assertEquals(PushAbo.Status.SNOOZED_TODAY, paused.status)
        // An unknown SID makes the worker fail.
        assertTrue(pauseWorker("999").doWork() is ListenableWorker.Result.Failure)
    }

    @Test
    fun theRegistrationHoldsWhileTheServerKnowsTheTokenAndKeepsItsChannelsOnOffState() = runBlocking {
        // Calls checkRegistration with this coroutine's continuation passed explicitly. Its return
        // value, either the Boolean result or the suspension marker, is returned by the block as
        // the intrinsic requires, and a suspended call resumes through that continuation.
        suspend fun check(token: String, registered: Boolean) = suspendCoroutineUninterceptedOrReturn<Boolean> {
            TalnolorSubscriptionRequest.INSTANCE.checkRegistration(app, it, token, registered)
        }
        // Before registration the token is unknown, so the check fails.
        assertFalse(check("token-1", true))
        val user = PushRegistrationHandler.getInstance().register(app, "token-1")

        // The check holds only when both the token and the registered flag match the server; a
        // false flag or another token both fail.
        assertTrue(check("token-1", true))
        assertFalse(check("token-1", false))
        assertFalse(check("token-2", true))
        KeyValueStores.init(app)
        assertFalse(PushUsers.find(user)!!.isDisabled())
        // Disabling the only channel on the server and then registering again copies its off state
        // to the locally stored user.
        repository.updateChannel(user, repository.loadUserDetails(user).single().copy(enabled = false))
        PushRegistrationHandler.getInstance().register(app, "token-1")
        assertTrue(PushUsers.find(user)!!.isDisabled())
    }

    @Test
    fun theNewsOfTheMoreScreenListTheItemsOfTheServersChannelsAndSubscribeOne() {
        val activity = standIn.launch(Intent(Intent.ACTION_MAIN))
        // Row 4 of the more list opens the news screen, and the idle lets the screen change take
        // place.
        activity.findViewById<ViewGroup>(R.id.haf_more_list).getChildAt(4).performClick() // News
        shadowOf(Looper.getMainLooper()).idle()
        val shown = ((activity.fragmentController.currentScreen as RssScreen).requireView() as ViewGroup).getChildAt(0) as ViewGroup
        // Rows arrive after the feed loads, so the test waits for the first child.
        HciStandIn.idleUntil { shown.childCount > 0 }

        val row = shown.getChildAt(0)
        // Rows after the channel row are entries. Only the first line of each text is compared.
        val texts = (1 until shown.childCount).map { (shown.getChildAt(it) as TextView).text.toString().substringBefore("\n") }
        assertEquals("Service news", row.findViewById<TextView>(R.id.haf_rss_channel_name).text)
        assertEquals(listOf("New night buses", "Works at Market Square"), texts.take(2))
        assertEquals(RssRepository.instance.entries.size, shown.childCount)
        assertTrue(row.findViewById<ImageView>(R.id.haf_rss_channel_icon).drawable != null)

        val subscribe = row.findViewById<Button>(R.id.haf_rss_channel_subscribe)
        assertTrue(subscribe.isShown)
        subscribe.performClick()
        // The database check is suspend, so it runs in runBlocking and is polled until the channel
        // is stored.
        val subscribed = { runBlocking { PushDatabase.getInstance(app).isChannelSubscribed("1") } }
        HciStandIn.idleUntil(subscribed)
        // Once subscribed, the channel's subscribe button is hidden.
        assertTrue(subscribed() && !subscribe.isShown)
    }

    @Test
    fun disruptionMessagesAreMatchedByLine() = runBlocking {
        val search = ResponseParser(client)
        // Builds a match request with one filter group that includes a single line.
        fun byLine(line: String) = HimMatchRequest(listOf(FilterGroup(listOf(JourneyFilter(JourneyFilterType.LINE, JourneyFilterMode.INC, line)))))

        val result = search.request(byLine("S1"), ServiceMethod.HIM_MATCH).result as HimMatchResult

        // The result is encoded back to JSON so its fields can be compared by their serialized
        // names.
        val json = ParserContext.json.encodeToJsonElement(HimMatchResult.serializer(), result).jsonObject
        assertEquals("1", json["numOfRes"]!!.jsonPrimitive.content)
        assertEquals("[{\"name\":\"S1\"}]", json["lineL"].toString())
        // executeRequest reports the outcome as a status, and a line without messages gives
        // NO_MATCH.
        assertEquals(ResultStatus.NO_MATCH, search.executeRequest(byLine("X9"), ServiceMethod.HIM_MATCH).status)
    }
}

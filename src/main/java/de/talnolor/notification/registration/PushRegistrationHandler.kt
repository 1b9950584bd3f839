/*
 * Registers this device for pushes through a SubscriptionRepository and keeps the resulting user
 * id, channel id and disabled flag in private preferences, from which the getters read. A later
 * register call reuses both stored ids and, when the server still has that channel, only puts the
 * new token on it.
 */
package de.talnolor.notification.registration

import android.content.Context
import android.os.Build
import talnolor.OptionsHandlersProvider
import talnolor.ParserContext
import talnolor.PushChannel
import talnolor.SubscriptionRepository
import java.util.UUID

/**
 * This device's registration with the push service: its push user, its channel (where pushes go)
 * and the push token that the channel carries, kept in the app's preferences.
 */
class PushRegistrationHandler private constructor() {

    fun getUserId(context: Context): String? = preferences(context).getString(USER_ID, null)

    fun getChannelId(context: Context): String? = preferences(context).getString(CHANNEL_ID, null)

    /**
     * Registers the push token: makes the push user and this device's channel on the first call,
     * then puts the token on the channel. Gives the user's id.
     */
    suspend fun register(context: Context, token: String): String {
        val repository = SubscriptionRepository(ParserContext.create(context), OptionsHandlersProvider.DEFAULT)
        val userId = getUserId(context) ?: repository.createUser()
        // A new channel id is made locally as "android-" plus a random UUID and reaches the server
        // only through createChannel.
        val channelId = getChannelId(context) ?: "android-" + UUID.randomUUID()
        // When the server lacks the channel, it is created with the NOTIFY feature and the device
        // model as its name, or "Android" when the model is null.
        val channel = repository.loadUserDetails(userId).firstOrNull { it.id == channelId }
            ?: repository.createChannel(userId, channelId, arrayListOf(PushChannel.Feature.NOTIFY), Build.MODEL ?: "Android", null)
        val registered = repository.updateChannel(userId, channel.copy(token = token))
        // Nothing is stored until every server call has returned, so one that throws leaves the
        // stored ids unchanged; DISABLED gets "true" when the updated channel is not enabled.
        preferences(context).edit().putString(USER_ID, userId).putString(CHANNEL_ID, channelId).putString(DISABLED, (!registered.enabled).toString()).apply()
        return userId
    }

    private fun preferences(context: Context) = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    companion object {
        const val PREFERENCES = "push_registration"

        /** "true" while the push server has this device's channel switched off. */
        const val DISABLED = "disabled"
        private const val USER_ID = "userId"
        private const val CHANNEL_ID = "channelId"
        private val instance = PushRegistrationHandler()

        @JvmStatic
        fun getInstance() = instance
    }
}

package de.talnolor.notification.registration

import android.content.Context
import talnolor.KeyValueStores

/** The app's registration for push messages: the user id that the push server knows it by, once registered. */
class PushRegistrationHandler private constructor() {
    fun getUserId(context: Context): String? = KeyValueStores.open("push").get("userId")

    companion object {
        private val instance = PushRegistrationHandler()

        @JvmStatic
        fun getInstance(): PushRegistrationHandler = instance
    }
}

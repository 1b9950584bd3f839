package de.talnolor.data

/** Keys of the app's intents and work data. */
object IntentConstants {
    /** The push subscription's id (SID) that a push message or action is about. */
    const val INTENT_EXTRA_SID = "de.talnolor.push.SID"
}

/*
 * Holds the subscription that a screen shows and derives its status text through
 * PushStatusMessageMapper. Like any mapped LiveData, statusMessage follows each new subscription
 * value only while it is observed.
 */
package de.talnolor.ui.notification.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import de.talnolor.data.PushSubscription
import talnolor.PushStatusMessageMapper

/** The model of a subscription's push messages: the subscription and the message of its status (null when all is well). */
class PushMessageListViewModel(application: Application) : AndroidViewModel(application) {
    val subscription = MutableLiveData<PushSubscription?>()

    /**
     * A new mapper is built for each value, and a null result passes through the cast.
     */
    val statusMessage: LiveData<String?> = subscription.map { PushStatusMessageMapper(this).invoke(it) as String? }
}

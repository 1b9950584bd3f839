/*
 * Copies each incoming alert into the view model's state holders and resets the flag to false, but
 * only while no alert is already set.
 */
package talnolor

import androidx.lifecycle.Observer

class AlertChangeObserver(private val viewModel: AlertViewModel) : Observer<Alert> {
    override fun onChanged(value: Alert) {
        val alert: Alert = value
        viewModel.getState().let {
            // A newer alert is dropped until the current one is cleared.
            if (it.getAlert() == null) {
                val copy = Alert(alert.title, alert.message, alert.actions)
                it.getAlertState().value = copy
                it.getFlagState().value = false
                it.getTitleState().value = alert.displayTitle
                it.getMessageState().value = alert.displayMessage
                it.getActionsState().value = alert.displayActions
                it.getIconState().value = alert.icon
            }
        }
    }
}

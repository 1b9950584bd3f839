/*
 * create stores the connection in a plain field, and onCreate moves it into ReminderViewModel only
 * when the model has none, so a model kept across recreation keeps its own. The view is one button
 * that opens a list of leave-minute choices from a resource array. A choice goes to
 * ReminderTimeClickListener, and then the view model's reminder is scheduled again through
 * ReminderStore.
 */
package talnolor

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import de.talnolor.android.R
import de.talnolor.model.Connection

/** The reminder of a connection that the settings screen changes, and its chosen leave minutes. */
class ReminderViewModel : ViewModel() {
    /**
     * A plain public field for Java callers, without a getter.
     */
    @JvmField
    val leaveMinutes = MutableLiveData<Int>()
    var connection: Connection? = null
    var store: ReminderStore? = null

    fun getReminder(): PushReminder? = connection?.let { store?.getReminder(it) }
}

/** The settings of a connection's reminder: the leave-time choice (ReminderTimeClickListener), which sets its alarm again. */
class ReminderSettingsScreen : BaseScreen() {
    lateinit var viewModel: ReminderViewModel
    /**
     * Lives only in this instance and is not saved, so a screen that the system recreates has it
     * null.
     */
    private var handedConnection: Connection? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this)[ReminderViewModel::class.java]
        if (viewModel.connection == null) viewModel.connection = handedConnection
        // Looked up on every creation, so getReminder has a store from here on.
        viewModel.store = ReminderStore.getInstance(requireContext())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        Button(requireContext()).apply {
            setText(R.string.haf_push_reminder_time_leave)
            setOnClickListener { showLeaveTimeChoice() }
        }

    private fun showLeaveTimeChoice() {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.haf_push_reminder_time_leave)
            .setItems(resources.getIntArray(R.array.haf_push_reminder_time_leave_minutes).map { "$it min" }.toTypedArray<CharSequence>()) { dialog, which ->
                ReminderTimeClickListener(this).onClick(dialog, which)
                (viewModel.getReminder() as Reminder?)?.let { viewModel.store?.schedule(it, false, false) }
            }
            .show()
    }

    companion object {
        /** The settings screen of the connection's reminder. */
        @JvmStatic
        fun create(connection: Connection): ReminderSettingsScreen = ReminderSettingsScreen().apply { handedConnection = connection }
    }
}

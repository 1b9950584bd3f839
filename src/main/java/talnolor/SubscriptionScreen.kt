package talnolor

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.R
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.push.PushDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The stored subscription that the settings screen changes. */
class SubscriptionViewModel : ViewModel() {
    var subscription: ConnectionPushAbo? = null
}

/**
 * The settings of a stored push subscription: its push types, chosen in the push-type choice
 * (answering under PushTypeChoiceScreen's key) and saved at the push server and here.
 */
class SubscriptionScreen : BaseScreen() {
    private var flagsView: TextView? = null
    private var handedSubscription: ConnectionPushAbo? = null

    fun viewModel(): SubscriptionViewModel = ViewModelProvider(this)[SubscriptionViewModel::class.java]

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A screen that the system made anew finds its subscription by the connection in its
        // arguments, in the push database, which its activity may not have opened yet.
        viewModel().run {
            if (subscription == null) subscription = handedSubscription
                ?: ConnectionMapper().connectionFromString(arguments?.getString(ARG_CONNECTION))
                    ?.let { PushDatabase.getInstance(requireContext()); PushDatabase.find(it) }
        }
        val listener = FlagsResultListener(this)
        parentFragmentManager.setFragmentResultListener(CHOICE_KEY, this) { key, result -> listener(key, result) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            flagsView = TextView(context).also { addView(it) }
            addView(Button(context).apply {
                setText(R.string.haf_push_types)
                setOnClickListener { showPushTypeChoice() }
            })
            showFlags()
        }

    /** The push-type choice: the types that the subscription watches, its answer under CHOICE_KEY. */
    private fun showPushTypeChoice() {
        val flags = MonitorFlag.entries.map { it.value }
        val active = viewModel().subscription?.monitorFlags.orEmpty().map { it.uppercase() }
        val checked = BooleanArray(flags.size) { flags[it] in active }
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.haf_push_types)
            .setMultiChoiceItems(flags.toTypedArray<CharSequence>(), checked) { _, which, isChecked -> checked[which] = isChecked }
            .setPositiveButton(R.string.haf_ok) { _, _ ->
                val chosen = ArrayList(flags.filterIndexed { i, _ -> checked[i] })
                parentFragmentManager.setFragmentResult(CHOICE_KEY, Bundle().apply { putStringArrayList("$CHOICE_KEY.activeFlags", chosen) })
            }
            .show()
    }

    private fun showFlags() {
        flagsView?.text = viewModel().subscription?.monitorFlags.orEmpty().joinToString(", ")
    }

    /** Shows the chosen push types and saves the subscription with them. */
    fun refreshFlags() {
        showFlags()
        val abo = viewModel().subscription ?: return
        lifecycleScope.launch(Dispatchers.IO) { PushDatabase.subscribe(abo) }
    }

    companion object {
        const val CHOICE_KEY = "PushTypeChoiceScreen"
        private const val ARG_CONNECTION = "de.talnolor.arguments.subscription.connection"

        /** The settings screen of the stored subscription. */
        @JvmStatic
        fun create(subscription: ConnectionPushAbo): SubscriptionScreen =
            SubscriptionScreen().apply {
                handedSubscription = subscription
                arguments = Bundle().apply { putString(ARG_CONNECTION, ConnectionMapper().connectionToString(subscription.connection)) }
            }
    }
}

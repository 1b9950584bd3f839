/*
 * Lists and deletes the signed-in customer's ticket users at the backend and shows them in a
 * RecyclerView. The repository posts to two Ktor resource paths. The view model runs each call in
 * its scope, puts the list in one StateFlow and any failure's message in another. The fragment
 * collects both flows while its view lives, loads when the view is created, marks a tapped user as
 * selected and asks before a long press deletes one.
 */
package talnolor

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.rendavia.mticket.BaseTicketFragment
import de.tickeos.mobile.android.R
import io.ktor.client.call.body
import io.ktor.client.plugins.resources.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.resources.Resource
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/** One of the customer's ticket users: a person that the customer's tickets may be for. */
@Serializable
data class TicketUser(
    val id: Long,
    @SerialName("first_name") val firstName: String = "",
    @SerialName("last_name") val lastName: String = "",
    @Transient val avatar: Bitmap? = null,
) {
    /**
     * The names are joined by one space and trimmed, so an empty first or last name leaves no
     * stray space, e.g. "A" and "" give "A".
     */
    val fullName: String
        get() = "$firstName $lastName".trim()
}

@Serializable
data class TicketUsersResponse(@SerialName("ticket_users") val ticketUsers: List<TicketUser>)

@Serializable
data class DeleteTicketUserRequest(val id: Long)

/** The backend's list of the signed-in customer's ticket users. */
@Serializable
@Resource("/index.php/mobileService/ticketUsers")
class TicketUsersResource

/** The backend's deletion of one of them. */
@Serializable
@Resource("/index.php/mobileService/deleteTicketUser")
class DeleteTicketUserResource

/** The signed-in customer's ticket users at the backend; a refused request throws with the backend's answer. */
class TicketUserRepository(private val client: HttpClientProvider) {
    /**
     * Posts with no body and reads the ticket_users array; a non-200 answer throws before the body
     * is parsed.
     */
    suspend fun list(): List<TicketUser> = accepted(client.getClient().post(TicketUsersResource())).body<TicketUsersResponse>().ticketUsers

    suspend fun delete(user: TicketUser) {
        accepted(client.getClient().post(DeleteTicketUserResource()) {
            contentType(ContentType.Application.Json)
            setBody(DeleteTicketUserRequest(user.id))
        })
    }

    private suspend fun accepted(response: HttpResponse): HttpResponse {
        // check throws an IllegalStateException whose message is the response text, which the view
        // model then shows.
        check(response.status.value == 200) { response.bodyAsText() }
        return response
    }
}

/** The ticket-user list's taps: a tap and a long press on a user. */
interface TicketUserCallback {
    fun onClick(user: TicketUser)

    fun onLongClick(user: TicketUser): Boolean
}

class TicketUserDiffCallback : DiffUtil.ItemCallback<TicketUser>() {
    override fun areItemsTheSame(oldItem: TicketUser, newItem: TicketUser) = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: TicketUser, newItem: TicketUser) = oldItem == newItem
}

/** The customer's ticket users as the backend lists them, and what went wrong last. */
class TicketUserListViewModel(val repository: TicketUserRepository) : ViewModel() {
    val users = MutableStateFlow<List<TicketUser>>(emptyList())
    /**
     * Holds the last failure's message and is never reset; because a StateFlow skips equal values,
     * a repeat of the same message doesn't emit again.
     */
    val failure = MutableStateFlow<String?>(null)

    fun load() = launchCatching { users.value = repository.list() }

    fun delete(user: TicketUser) = launchCatching {
        // After deleting, the list is fetched again, so the screen shows the backend's list rather
        // than dropping the row locally; a failure in either step leaves the old list.
        DeleteUserCoroutine(this, user)()
        users.value = repository.list()
    }

    private fun launchCatching(block: suspend () -> Unit) = viewModelScope.launch {
        try {
            block()
        } catch (e: Exception) {
            // Cancellation is rethrown so the scope's cancel still stops the coroutine; any other
            // exception is kept only as its message, which may be null.
            if (e is CancellationException) throw e
            failure.value = e.message
        }
    }
}

/** The customer's ticket users: a tap selects one, a long press deletes it once confirmed. */
class TicketUserListFragment : BaseTicketFragment(), TicketUserCallback {
    /**
     * The factory runs only when this fragment has no view model yet, so the repository is fetched
     * once and kept across configuration changes.
     */
    private val viewModel: TicketUserListViewModel by viewModels {
        viewModelFactory { initializer { TicketUserListViewModel(ServiceAccess.getService(requireContext()).getTicketUserRepository()) } }
    }
    val adapter = TicketUserAdapter(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(requireContext()).apply {
            id = R.id.tickeos_ticket_user_list
            layoutManager = LinearLayoutManager(context)
            adapter = this@TicketUserListFragment.adapter
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The collectors stop with the view, and a StateFlow hands its current value to each new
        // collector, so a recreated view gets the list at once.
        viewLifecycleOwner.lifecycleScope.launch { viewModel.users.collect { adapter.submitList(it) } }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.failure.filterNotNull().collect { Toast.makeText(requireContext(), it, Toast.LENGTH_LONG).show() }
        }
        // Every view creation loads again, e.g. when the fragment comes back from the back stack.
        viewModel.load()
    }

    override fun onClick(user: TicketUser) {
        adapter.selectedId = user.id
        // All rows are rebound so that both the old and the new selection redraw.
        adapter.notifyItemRangeChanged(0, adapter.itemCount)
    }

    override fun onLongClick(user: TicketUser): Boolean {
        AlertDialog.Builder(requireContext())
            .setMessage(getString(R.string.eos_ms_text_ticket_user_delete, user.fullName))
            .setPositiveButton(R.string.eos_ms_button_delete) { _, _ -> viewModel.delete(user) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
        // Returning true consumes the long press.
        return true
    }
}

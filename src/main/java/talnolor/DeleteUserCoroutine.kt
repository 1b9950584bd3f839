/*
 * Deletes one user through the view model's repository when invoked.
 */
package talnolor

internal class DeleteUserCoroutine(
    private val viewModel: TicketUserListViewModel,
    private val user: TicketUser
) {
    suspend operator fun invoke() {
        viewModel.repository.delete(user)
    }
}

/*
 * load starts its work in viewModelScope, so the work ends when the model is cleared, and runs
 * ExecuteReceiptRequestLambda with the model, ticket and request id. isLoading, receiptData and
 * error are the state that the screen observes; they start as not loading, no receipt and no
 * error. ReceiptRepository makes the backend call for a ReceiptRequest.
 */
package talnolor

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** A request for the receipt of purchases (each a ticket's purchase and customer). */
data class ReceiptRequest(val version: Int, val type: Int, val requestId: String?, val items: List<ReceiptItem>)

data class ReceiptItem(val purchaseId: String?, val customerCode: String?)

/** What went wrong. */
data class ErrorResult(val throwable: Throwable)

/** The receipts at the backend: a purchase's receipt is that of its order. */
class ReceiptRepository(private val api: ReceiptApi) {
    /**
     * Only the first item's purchase id is sent; an empty item list makes first() throw, and an
     * answer other than ApiResponse.Success fails the cast.
     */
    suspend fun execute(request: ReceiptRequest): Resource.Success<ReceiptResponseDto> =
        Resource.Success((api.fetchReceipt(ReceiptRequestDto(request.items.first().purchaseId.orEmpty())) as ApiResponse.Success).body)
}

/** A ticket's receipt as it loads, and what went wrong. */
class ReceiptViewModel(val receiptRepository: ReceiptRepository) : ViewModel() {
    enum class RequestType(val id: Int) { PURCHASE(0), REQUEST(1) }

    enum class RequestMode(val type: RequestType) { DEFAULT(RequestType.PURCHASE), WITH_REQUEST_ID(RequestType.REQUEST) }

    val isLoading = MutableStateFlow(false)
    val receiptData = MutableStateFlow<ReceiptResponseDto?>(null)
    val error = MutableStateFlow<ErrorResult?>(null)

    fun load(ticket: Ticket?, requestId: String?) = viewModelScope.launch { ExecuteReceiptRequestLambda(this@ReceiptViewModel, ticket, requestId)() }
}

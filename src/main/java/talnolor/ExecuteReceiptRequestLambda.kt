/*
 * Sends one receipt request for the view model. It raises isLoading, builds a single-item request
 * from the possibly null ticket, and stores the response data or wraps any thrown error in
 * ErrorResult. It then lowers isLoading in either case.
 */
package talnolor

internal class ExecuteReceiptRequestLambda(
    private val viewModel: ReceiptViewModel,
    private val receipt: Ticket?,
    private val requestId: String?
) {

    suspend operator fun invoke() {
        viewModel.isLoading.value = true

        runCatching {
            val items = listOf(
                ReceiptItem(
                    purchaseId = receipt?.getPurchaseId(),
                    customerCode = receipt?.getCustomerCode()
                )
            )

            // An empty or null request id selects DEFAULT, and any other value selects
            // WITH_REQUEST_ID.
            val requestType = (if (requestId.isNullOrEmpty()) {
                ReceiptViewModel.RequestMode.DEFAULT
            } else {
                ReceiptViewModel.RequestMode.WITH_REQUEST_ID
            }).type.id

            val request =
                ReceiptRequest(4, requestType, requestId, items)

            val response = viewModel.receiptRepository.execute(request)

            viewModel.receiptData.value = response.data
        }.onFailure { throwable ->
            viewModel.error.value = ErrorResult(throwable)
        }

        viewModel.isLoading.value = false
    }
}

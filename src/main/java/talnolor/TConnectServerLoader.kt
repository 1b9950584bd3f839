package talnolor

import com.google.gson.reflect.TypeToken
import kotlinx.serialization.encodeToString

class TConnectServerLoader(private val viewModel: TConnectClientListViewModel) {
    suspend fun load() {
        // Set loading flag
        viewModel.isLoading.value = true
        try {
            // Any response other than ApiResponse.Success makes this cast throw; the catch below
            // turns that into an error event instead of crashing.
            val response = viewModel.repository.loadServer() as ApiResponse.Success<TConnectListResponseDto>
            // Successful response, deserialize data
            val jsonResponse = JsonProvider.json.encodeToString<TConnectListResponseDto>(response.body)
            // The list DTO is encoded with kotlinx and re-read by Gson as a layout DTO.
            val dto = GsonProvider.gson.fromJson(jsonResponse, object : TypeToken<TConnectLayoutDto>() {})
            // Update state with the new layout blocks
            viewModel.layoutBlocks.value = dto.layoutBlocks
        } catch (e: Throwable) {
            // If there is an exception, set the error
            viewModel.errors.value = Event(e)
        }
        // Reset loading flag after processing
        viewModel.isLoading.value = false
    }
}

package talnolor

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Makes the shop's view models with their services; a view model gets the screen's saved state
 * (its arguments first).
 */
object InjectingViewModelFactory {
    class Factory(private val create: (SavedStateHandle) -> ViewModel) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
            modelClass.cast(create(extras.createSavedStateHandle()))!!
    }
}

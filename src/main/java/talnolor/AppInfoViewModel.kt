/*
 * Three StateFlows start null and are filled by coroutines launched in viewModelScope, which are
 * cancelled when the model is cleared. Both loads get the provider through the companion function,
 * which asks the setup's source for secured entitlement data under the setup's key, so each load
 * makes that call again. The factory producer builds the model from the service's ticketSecurity,
 * and the click listener runs the certificate load again.
 */
package talnolor

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * The app info's ticket security: the provider of the shop's Motics organisation, the certificate
 * of its device key and the device id (SCE ID) in it.
 */
class AppInfoViewModel(private val setup: SetupTicketSecurityProviderUseCase) : ViewModel() {
    val providerName = MutableStateFlow<String?>(null)
    val deviceId = MutableStateFlow<String?>(null)
    val certificate = MutableStateFlow<TicketSecurityCertificateInfo?>(null)

    fun loadProviderInfo() {
        viewModelScope.launch { providerName.value = getTicketSecurityProvider(this@AppInfoViewModel)::class.simpleName }
    }

    /** The device's certificate once the provider has registered and certified it; none while that fails. */
    fun loadCertificateInfo() {
        viewModelScope.launch {
            // runCatching turns any failure in getting the provider or loading into null; then, as
            // with a null parse, both flows keep their values.
            val journey = runCatching { getTicketSecurityProvider(this@AppInfoViewModel).loadJourney() }.getOrNull()
            val info = journey?.let { parseCertificate(it) } ?: return@launch
            deviceId.value = info.deviceId
            certificate.value = info
        }
    }

    companion object {
        @JvmStatic
        suspend fun getTicketSecurityProvider(viewModel: AppInfoViewModel): TicketSecurityProvider =
            viewModel.setup.source.getSecuredEntitlementData(viewModel.setup.key)
    }
}

/** Makes the app info's view model with the shop's ticket security. */
class AppInfoViewModelFactoryProducer(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke() = viewModelFactory {
        // requireContext throws if the fragment is not attached when the factory first runs.
        initializer { AppInfoViewModel(ServiceAccess.getService(fragment.requireContext()).ticketSecurity) }
    }
}

/** A tap on the ticket security's provider loads its certificate anew. */
class ProviderClickListener(private val fragment: AppInfoFragment) : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View) = fragment.viewModel.loadCertificateInfo()
}

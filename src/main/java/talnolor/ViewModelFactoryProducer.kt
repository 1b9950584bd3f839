/*
 * Builds a view model factory on demand. Its single initializer picks the view model by kind and
 * takes the context and services from the fragment at the moment the view model is first created.
 */
package talnolor

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

/**
 * Makes the factory of a shop screen's view model, from the app's object graph: kind 1 is the
 * voucher redemption's.
 */
class ViewModelFactoryProducer(private val kind: Int, private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = viewModelFactory {
        initializer {
            // requireContext throws if the fragment is not attached when the view model is made.
            val context = fragment.requireContext()
            val services = ServiceAccess.getService(context)
            when (kind) {
                1 -> ProductVoucherViewModel(context, services.getCartPrice(), services.getProductRepository())
                else -> throw IllegalArgumentException("no view model of kind $kind")
            }
        }
    }
}

/*
 * Exposes the screen from a FragmentProvider as a ViewModelStoreOwner, asking the provider again
 * on each call.
 */
package talnolor

import androidx.lifecycle.ViewModelStoreOwner

internal class StoreOwnerProvider(private val fragmentProvider: FragmentProvider) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = fragmentProvider()
}

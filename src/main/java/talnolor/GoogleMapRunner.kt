/*
 * Holds blocks that need a GoogleMap until this runner's own lifecycle reaches STARTED, then runs
 * them on the main thread. The lifecycle begins at CREATED, so callers must move lifecycleRegistry
 * forward and set googleMap themselves. A block is skipped if googleMap is still null when it
 * runs.
 */
package talnolor

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStateAtLeast
import com.google.android.gms.maps.GoogleMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GoogleMapRunner : LifecycleOwner {
    val lifecycleRegistry = LifecycleRegistry(this).apply {
        currentState = Lifecycle.State.CREATED
    }
    var googleMap: GoogleMap? = null

    fun post(block: (GoogleMap) -> Unit) {
        lifecycleScope.launch {
            withContext(Dispatchers.Main.immediate) {
                // Runs the block once the runner has been started
                lifecycleRegistry.withStateAtLeast(Lifecycle.State.STARTED) {
                    googleMap?.let { block(it) }
                }
            }
        }
    }

    override val lifecycle: Lifecycle get() = lifecycleRegistry
}

/*
 * Hands out one coroutine scope per application context, created on first request. The scope uses
 * a SupervisorJob, so one failing child doesn't cancel its siblings.
 */
package talnolor

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import java.util.WeakHashMap

/**
 * The app-wide coroutine scope, one per application, which outlives every screen.
 */
object CoroutineScopes {
    private val scopes = WeakHashMap<Context, CoroutineScope>()

    @Synchronized
    fun of(context: Context): CoroutineScope =
        scopes.getOrPut(context.applicationContext) { CoroutineScope(SupervisorJob()) }
}

/*
 * Start-up work runs as suspend tasks in one coroutine launched on the app's scope, and each task
 * gets a StartupContext that wraps the application context.
 */
package talnolor

import android.content.Context
import android.content.ContextWrapper
import kotlinx.coroutines.launch

/** The application context as the start-up tasks get it. */
class StartupContext(base: Context) : ContextWrapper(base)

/**
 * Work that the app does once at its start, off the screen's way.
 */
abstract class StartupTask(val context: StartupContext) {
    abstract suspend fun run()

    companion object {
        /** Runs the app's start-up tasks one after the other in the app's scope. */
        @JvmStatic
        fun runAll(context: Context) {
            // Wrapping the application context keeps any activity passed in out of the long-lived
            // tasks.
            val startup = StartupContext(context.applicationContext)
            CoroutineScopes.of(startup).launch {
                // Tasks run in list order; one that throws ends the loop, and the tasks after it
                // don't run.
                listOf(NetworkMapManagerTask(startup)).forEach { it.run() }
            }
        }
    }
}

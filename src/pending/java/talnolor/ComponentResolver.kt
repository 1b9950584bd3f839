/*
 * Fetches the Injector entry point for a context and returns its component provider.
 */
package talnolor

import android.content.Context

class ComponentResolver : OneArgLambda<Context, Any?> {
    override fun invoke(ctx: Context): Any? =
        (EntryPointLookup.get(ctx, Injector::class.java) as Injector).componentProvider()
}

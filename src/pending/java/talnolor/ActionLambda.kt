/*
 * A callable whose kind selects an action: kind 0 applies a format pattern to a date-time builder,
 * and any other kind registers a send interceptor on a Ktor client plugin.
 */
package talnolor

import io.ktor.client.plugins.api.ClientPluginBuilder
import io.ktor.client.plugins.api.Send

class ActionLambda(
    @JvmField val kind: Int,
    @JvmField val params: Any?
) : (Any?) -> Any? {
    /**
     * Both branches cast their inputs, so a mismatched type throws ClassCastException. Otherwise
     * they return Unit.
     */
    override fun invoke(request: Any?): Any? = when (kind) {
        0 -> {
            applyFormatPattern(request as DateTimeFormats.Builder, params as String)
            Unit
        }
        else -> {
            val interceptor = params as SendInterceptor
            (request as ClientPluginBuilder<*>).on(Send) { builder -> interceptor.intercept(this, builder) }
            Unit
        }
    }
}

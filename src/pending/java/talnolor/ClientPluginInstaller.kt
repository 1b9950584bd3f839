/*
 * Registers a RequestHook handler built from config, so it runs for each request made through a
 * client that installs this plugin.
 */
package talnolor

import io.ktor.client.plugins.api.ClientPluginBuilder
import io.ktor.client.plugins.api.RequestHook

class ClientPluginInstaller(val config: PluginConfig) : ValueConsumer<ClientPluginBuilder<Unit>, Unit> {
    override operator fun invoke(builder: ClientPluginBuilder<Unit>) {
        builder.on(RequestHook, RequestHookBlock(config, null))
    }
}

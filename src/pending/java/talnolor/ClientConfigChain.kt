/*
 * Applies two OkHttp builder configurers to the same builder in order, so the second can overwrite
 * settings made by the first.
 */
package talnolor

import okhttp3.OkHttpClient

class ClientConfigChain(
    val         firstConfigurer: OneArgLambda<OkHttpClient.Builder, Unit>,
    val         secondConfigurer: HttpClientSetup
) : OneArgLambda<OkHttpClient.Builder, Unit> {
    override fun invoke(clientConfigurer: OkHttpClient.Builder) {
        firstConfigurer(clientConfigurer)
        secondConfigurer.invoke(clientConfigurer)
    }
}

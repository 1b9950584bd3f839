/*
 * Lets a request opt into extra headers by storing a set of options under one attribute key, which
 * the HTTP client's plugin reads when sending.
 */
package talnolor

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.util.AttributeKey

/**
 * Asks the shop's HTTP client (HttpClientProvider) for a header on one request.
 */
enum class HeaderOption {
    /** The device's anonymous customer: the tickets bought on this device without an account. */
    UseAnonymousHeader;

    companion object {
        val key = AttributeKey<Set<HeaderOption>>("HeaderOptions")
    }
}

fun HttpRequestBuilder.useHeaderOption(option: HeaderOption) {
    // Adds to any options already set instead of replacing them; adding the same option twice
    // changes nothing.
    attributes.put(HeaderOption.key, attributes.getOrNull(HeaderOption.key).orEmpty() + option)
}

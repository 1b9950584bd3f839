/*
 * Hands back the same MapScreen it was built with on each call.
 */
package talnolor

internal class FragmentProvider(private val screen: MapScreen) : () -> MapScreen {
    override fun invoke(): MapScreen = screen
}

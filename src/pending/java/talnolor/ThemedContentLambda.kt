/*
 * Captures every argument of one themedContent call so it can be called again as a two-argument
 * function that takes a composer.
 */
package talnolor

import kotlin.jvm.internal.Lambda

class ThemedContentLambda(
    val themeStyle: ThemeStyle,
    val modifier: androidx.compose.ui.d,
    val colors: ThemeColors,
    val primaryContainer: Long,
    val onPrimaryContainer: Long,
    val surfaceContainerLowest: Long,
    val surfaceContainerLow: Long,
    val surface: Long,
    val changed: Int,
) : Lambda<Unit>(2), ValueBiConsumer<UiComposer, Int, Unit> {
    // Re-runs the content with the captured arguments when its scope is recomposed
    override fun invoke(composer: UiComposer, changedFlags: Int) {
        // The captured changed value goes in with its lowest bit set: 6 becomes 7, and 7 stays 7.
        themedContent(
            themeStyle,
            modifier,
            colors,
            primaryContainer,
            onPrimaryContainer,
            surfaceContainerLowest,
            surfaceContainerLow,
            surface,
            composer,
            ChangedFlags.update(changed or 1)
        )
    }
}

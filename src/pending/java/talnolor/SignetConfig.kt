/*
 * Immutable display settings for a signet: a required icon resource plus optional labels,
 * direction, description, colours, time and variant. The defaults let callers set only what they
 * need, and the default endIconRessource of 0 makes endIconPainter return null.
 */
package talnolor

import androidx.compose.runtime.Composable

data class SignetConfig(
    val iconRessource: Int,
    val iconContentDescription: String?,
    val mainLabel: String? = null,
    val additionalLabels: List<String> = emptyList(),
    val direction: String? = null,
    val description: String? = null,
    val endMessageIcon: TextSpec? = null,
    val endIconRessource: Int = 0,
    val meansOfTransportColor: Color? = null,
    val additionalColors: List<Color> = emptyList(),
    val disabled: Boolean = false,
    val time: TimeConfig? = null,
    val variant: Variant = Variant.DEFAULT,
) {
    // Only positive resource ids are loaded as end icon
    @Composable
    fun endIconPainter(): IconPainter? =
        endIconRessource.takeIf { it > 0 }?.let { iconPainter(it) }
}

/*
 * Renders the given section as a SectionSurface at position 0 with new SectionSurfaceContent.
 */
package talnolor

import androidx.compose.runtime.Composable

class SectionContent2 :
    ComposeLambda3 {
    @Composable
    override fun invoke(section: SectionScope) {
        SectionSurface(section = section, position = 0L, content = SectionSurfaceContent())
    }
}

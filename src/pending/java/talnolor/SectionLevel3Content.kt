/*
 * Renders SectionBody inside a SectionSurface, passing 0L as its first argument.
 */
package talnolor

@Composable
fun SectionScope.SectionLevel3Content() =
    SectionSurface(0L) {
        SectionBody()
    }

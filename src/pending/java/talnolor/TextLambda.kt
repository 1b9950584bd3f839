/*
 * Captures every argument of one text render call and, when invoked with a composer, passes them
 * all to TextComposable2.render with that composer. The second argument is only cast to Number.
 */
package talnolor

import kotlin.jvm.internal.Lambda

class TextLambda(
    @JvmField val text: String,
    @JvmField val modifier: androidx.compose.ui.d,
    @JvmField val color: Long,
    @JvmField val background: Long,
    @JvmField val textStyle: TextStyleHolder,
    @JvmField val letterSpacing: Long,
    @JvmField val fontFamily: FontFamilyHolder,
    @JvmField val lineHeight: Long,
    @JvmField val maxLines: Int,
    @JvmField val softWrap: Boolean,
    @JvmField val overflow: Int,
    @JvmField val minLines: Int,
    @JvmField val onTextLayout: TextLayoutCallback,
    @JvmField val selectionColors: SelectionColors,
    @JvmField val changedFlags: Int,
    @JvmField val changedFlags1: Int,
    @JvmField val changedFlags2: Int,
) : Lambda<Any>(2), BinaryFunction {

    override fun invoke(obj: Any?, obj2: Any?): Any {
        val composer = obj as ComposeScope
        (obj2 as Number).toInt()
        // The first flag word gets bit 0 set before RecomposeFlags.update, the second goes through
        // update unchanged, and the third is passed raw.
        TextComposable2.render(text, modifier, color, background, textStyle, letterSpacing, fontFamily, lineHeight, maxLines, softWrap, overflow, minLines, onTextLayout, selectionColors, composer, RecomposeFlags.update(changedFlags or 1), RecomposeFlags.update(changedFlags1), changedFlags2)
        return Unit
    }
}

/*
 * `mergeDefaults` returns a copy of a SelectionColors in which every unspecified span and
 * paragraph attribute is replaced by a default. Values that depend on direction are resolved
 * against the given layout direction. `parse` reads a ProtoStoreData from a DataSource stream and
 * turns protobuf format errors into CorruptedDataException. The two share no state:
 * `mergeDefaults` is static, while `parse` needs an instance and a coroutine.
 */
package talnolor

import com.google.protobuf.InvalidProtocolBufferException

class ProtoDecoder {

    companion object {
        @JvmStatic
        fun mergeDefaults(style: SelectionColors, direction: TextLayoutDirection): SelectionColors {
            val span = style.spanAttributes
            val foreground = span.foreground.orElse { SpanDefaults.foreground }
            // A unit without type bits is unspecified
            val fontSize =
                if ((span.fontSize and 0xff00000000L) == 0L) SpanDefaults.fontSize else span.fontSize
            val fontWeight = span.fontWeight ?: Weight.NORMAL
            val fontSlant = Slant(span.fontSlant?.value ?: 0)
            // A null slant or synthesis is wrapped from a fixed raw value rather than a named
            // constant.
            val fontSynthesis = Synthesis(span.fontSynthesis?.value ?: 65535)
            val fontFamily = span.fontFamily ?: TypefaceFamily.DEFAULT
            val featureSettings = span.featureSettings ?: ""
            val letterSpacing =
                if ((span.letterSpacing and 0xff00000000L) == 0L) SpanDefaults.letterSpacing else span.letterSpacing
            val baselineShift = Shift(span.baselineShift?.value ?: 0.0f)
            val geometricTransform = span.geometricTransform ?: GeometricTransform.NONE
            // The locales are read from `LocaleListProvider` on each call where the span has none.
            val locales = span.locales ?: LocaleListProvider.instance.current()
            // 16 marks an unspecified color
            val background = if (span.background == 16L) SpanDefaults.background else span.background
            val decoration = span.decoration ?: Decoration.NONE
            val shadow = span.shadow ?: TextShadow.NONE
            val drawStyle = span.drawStyle ?: FillStyle.INSTANCE
            val resolvedSpan = SpanAttributes(
                foreground,
                fontSize,
                fontWeight,
                fontSlant,
                fontSynthesis,
                fontFamily,
                featureSettings,
                letterSpacing,
                baselineShift,
                geometricTransform,
                locales,
                background,
                decoration,
                shadow,
                span.platformStyle,
                drawStyle,
            )

            val paragraph = style.paragraphAttributes
            var textAlign = paragraph.textAlign
            // Int.MIN_VALUE is the unspecified sentinel for alignment. It is replaced by 5.
            if (textAlign == Int.MIN_VALUE) {
                textAlign = 5
            }
            // Content and unspecified directions are resolved against the layout direction
            val textDirection = when (paragraph.textDirection) {
                // With LTR, 3 becomes 4 and Int.MIN_VALUE becomes 1. With RTL they become 5 and 2.
                // Every other value is kept as it is.
                3 -> when (direction) {
                    TextLayoutDirection.LTR -> 4
                    TextLayoutDirection.RTL -> 5
                }
                Int.MIN_VALUE -> when (direction) {
                    TextLayoutDirection.LTR -> 1
                    TextLayoutDirection.RTL -> 2
                }
                else -> paragraph.textDirection
            }
            val lineHeight =
                if ((paragraph.lineHeight and 0xff00000000L) == 0L) ParagraphDefaults.lineHeight else paragraph.lineHeight
            val indent = paragraph.indent ?: Indent.NONE
            // For line break the sentinel is 0, not Int.MIN_VALUE as for alignment and hyphens.
            val lineBreak = if (paragraph.lineBreak == 0) LineBreakStyle.DEFAULT else paragraph.lineBreak
            val hyphens = if (paragraph.hyphens == Int.MIN_VALUE) 1 else paragraph.hyphens
            val motion = paragraph.motion ?: Motion.STATIC
            val resolvedParagraph = ParagraphAttributes(
                textAlign,
                textDirection,
                lineHeight,
                indent,
                paragraph.platformStyle,
                paragraph.lineHeightStyle,
                lineBreak,
                hyphens,
                motion,
            )

            // The top-level `platformStyle` is carried over unchanged beside the two resolved
            // parts.
            return SelectionColors(resolvedSpan, resolvedParagraph, style.platformStyle)
        }
    }

    suspend fun parse(source: DataSource): Any {
        val input = DataSource.SourceInputStream(source)
        // Only InvalidProtocolBufferException is wrapped here. Any other exception from the stream
        // propagates unchanged. The result is typed Any, so callers must cast it.
        return try {
            ProtoStoreData.parseFrom(input)
        } catch (e: InvalidProtocolBufferException) {
            throw CorruptedDataException("Cannot read proto.", e)
        }
    }
}

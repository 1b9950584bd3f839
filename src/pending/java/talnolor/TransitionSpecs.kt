package talnolor

object TransitionSpecs {

    /**
     * Per-converter thresholds: whole units for integer types, finer fractions for float, Dp and
     * geometry types.
     */
    val specs = mapOf(
        intConverter to 1f,
        intSizeConverter to 1f,
        intOffsetConverter to 1f,
        floatConverter to .01f,
        rectConverter to .5f,
        sizeConverter to .5f,
        offsetConverter to .5f,
        dpConverter to .1f,
        dpOffsetConverter to .1f,
    )
}

package de.talnolor.model

/** A colour of the journey planner's data, as an ARGB int. */
class ColorValue(val color: Int)

/** The colours that a text shows in. */
class StyleInfo(val backgroundColor: ColorValue?, val textColor: ColorValue?)

/** A share, such as a line's punctuality, with the colours that it shows in. */
class LineStatusPercentage(val value: Int, val backgroundColor: ColorValue?, val textColor: ColorValue?)

/** How a line runs: its percentage and its notice with the style of the notice. */
class LineStatus(val percentage: LineStatusPercentage?, val percentageText: String?, val text: String?, val style: StyleInfo?)

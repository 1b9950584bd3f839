package de.talnolor.model

/** What a route line shows: its product, colour and drawing order. */
class PolylineDescription(val product: Product?, val color: ColorValue?, val zIndex: Float)

package de.talnolor.model

/** An attribute of a journey or product, shown by the icon that it names. */
class Attribute(val iconName: String?)

package de.talnolor.model

/** An icon of the journey planner's data, by the name of its drawable. */
data class Icon(val name: String)

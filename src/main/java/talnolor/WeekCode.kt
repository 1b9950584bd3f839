package talnolor

/** A ticket's code of a calendar week (the week of the year, Monday first). */
data class WeekCode(val year: Int, val week: Int, val code: String)

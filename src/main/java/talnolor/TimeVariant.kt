/*
 * Lists the text styles of a planned time; there is one.
 */
package talnolor

/**
 * The text style of a planned time.
 */
enum class TimeVariant {
    BODY3_DEFAULT
}

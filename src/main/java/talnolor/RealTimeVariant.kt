/*
 * Has only BODY3, so every real-time time uses that one style.
 */
package talnolor

/**
 * The text style of a real-time time.
 */
enum class RealTimeVariant {
    BODY3
}

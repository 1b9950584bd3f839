/*
 * Has only UNKNOWN, so every real-time type holds that one value.
 */
package talnolor

/**
 * How a time relates to its real-time data.
 */
enum class RealTimeType {
    UNKNOWN
}

/*
 * Carries the display data for one time label: planned text, accessibility text, and optional
 * real-time text, type, styles and colour.
 */
package talnolor

import androidx.compose.ui.graphics.Color

data class TimeConfig(
    val timeText: String,
    val contentDescription: String,
    val realtimeText: String? = null,
    val realTimeType: RealTimeType = RealTimeType.UNKNOWN,
    val timeVariant: TimeVariant = TimeVariant.BODY3_DEFAULT,
    val realTimeVariant: RealTimeVariant = RealTimeVariant.BODY3,
    val plannedTimeTextColor: Color? = null
)

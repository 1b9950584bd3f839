/*
 * Immutable value holding a rotary scroll's vertical and horizontal pixel deltas, its uptime
 * timestamp and the source device id. It provides field-by-field equality, a matching hash and a
 * readable string form.
 */
package talnolor;

public final class RotaryScrollEvent {
    public final float verticalScrollPixels;
    public final float horizontalScrollPixels;
    public final long uptimeMillis;
    public final int deviceId;

    /**
     * The parameter order puts deviceId before uptimeMillis, which differs from the field order.
     */
    public RotaryScrollEvent(float verticalScrollPixels, float horizontalScrollPixels, int deviceId, long uptimeMillis) {
        this.verticalScrollPixels = verticalScrollPixels;
        this.horizontalScrollPixels = horizontalScrollPixels;
        this.uptimeMillis = uptimeMillis;
        this.deviceId = deviceId;
    }

    public final boolean equals(Object obj) {
        if (!(obj instanceof RotaryScrollEvent)) {
            return false;
        }
        RotaryScrollEvent event = (RotaryScrollEvent) obj;
        // All four fields must match exactly for two events to be equal.
        return event.verticalScrollPixels == verticalScrollPixels
                && event.horizontalScrollPixels == horizontalScrollPixels
                && event.uptimeMillis == uptimeMillis
                && event.deviceId == deviceId;
    }

    public final int hashCode() {
        // Folds the fields with multiplier 31 in the order vertical, horizontal, uptime, deviceId.
        // For example, with both float hashes 0, an uptime hash of 2 and deviceId 5, the result is
        // 2*31+5 = 67.
        return Integer.hashCode(deviceId) + (Long.hashCode(uptimeMillis) + (Float.hashCode(horizontalScrollPixels) + Float.hashCode(verticalScrollPixels) * 31) * 31) * 31;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("RotaryScrollEvent(verticalScrollPixels=");
        sb.append(verticalScrollPixels);
        sb.append(",horizontalScrollPixels=");
        sb.append(horizontalScrollPixels);
        sb.append(",uptimeMillis=");
        sb.append(uptimeMillis);
        sb.append(",deviceId=");
        sb.append(deviceId);
        sb.append(')');
        return sb.toString();
    }
}

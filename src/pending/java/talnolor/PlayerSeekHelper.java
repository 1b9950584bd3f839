/*
 * Prepares the controls' player, then seeks to the given time in milliseconds.
 */
package talnolor;

public final class PlayerSeekHelper {
    public static void seekTo(Player.Controls controls, long timeMillis) {
        controls.getPlayer().prepare();
        controls.seekTo(timeMillis);
    }
}

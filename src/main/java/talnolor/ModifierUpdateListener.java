/*
 * Compose Modifier.Element that adds a single no-argument refresh method.
 */
package talnolor;

@Serializable3
public interface ModifierUpdateListener extends androidx.compose.ui.Modifier.Element {
	void refresh();
}

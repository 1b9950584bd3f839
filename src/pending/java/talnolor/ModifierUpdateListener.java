package talnolor;

@Serializable3
public interface ModifierUpdateListener extends androidx.compose.ui.d.b {
	/**
	 * Single callback asking the implementer to refresh.
	 */
	void refresh();
}

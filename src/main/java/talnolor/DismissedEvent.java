/*
 * React Native event named "topDismissed" whose payload is always dismissCount 1; both constructor
 * ints go straight to the Event base class.
 */
package talnolor;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;

public final class DismissedEvent extends Event<DismissedEvent> {
	public DismissedEvent(int rootTag, int toRootTag) {
		super(rootTag, toRootTag);
	}

	@Override
	public final short getCoalescingKey() {
		// Every instance returns the same key, 0.
		return 0;
	}

	@Override
	public final String getEventName() {
		return "topDismissed";
	}

	@Override
	public final WritableMap getEventData() {
		WritableMap map = Arguments.createMap();
		map.putInt("dismissCount", 1);
		return map;
	}
}

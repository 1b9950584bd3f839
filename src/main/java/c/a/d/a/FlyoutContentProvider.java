/*
 * Base class for what a flyout displays. Subclasses must supply the header and tracking type and
 * may override the content, footer, overlays and lifecycle hooks. Those defaults do nothing or
 * return nothing.
 */
package c.a.d.a;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import de.talnolor.maps.flyout.Flyout;

import java.util.Collections;
import java.util.List;

/**
 * The content of a map flyout: its static header, an expandable content (a fragment or a view), an
 * optional footer and overlays, and the flyout's events. A provider without content is not
 * expandable.
 */
public abstract class FlyoutContentProvider {
    /** The flyout that shows this provider, set while it does. */
    public Flyout flyout;

    public abstract View getStaticHeader();

    /** The name of the flyout's kind for tracking, e.g. STOP_INFO. */
    public abstract String getTrackingFlyoutType();

    /** Binds the content to the host's lifecycle while shown. */
    public void bindLifecycle(LifecycleOwner owner) {
    }

    public Fragment getContentFragment() {
        return null;
    }

    public View getContentView() {
        return null;
    }

    public View getFooter() {
        return null;
    }

    public List<View> provideOverlays(ViewGroup container) {
        // Collections.emptyList is immutable, so callers must not add to the default result.
        return Collections.emptyList();
    }

    public boolean isExpandable() {
        // Calls both content getters, so a getter that builds its view or fragment also builds it
        // here.
        return getContentFragment() != null || getContentView() != null;
    }

    public boolean isHandleVisible() {
        // Follows isExpandable unless overridden, so a provider without content shows no handle.
        return isExpandable();
    }

    public void onExpand() {
    }

    public void onCollapse() {
    }

    /** The flyout closed; replaced tells whether another provider follows. */
    public void onClose(boolean replaced) {
    }

    /** Closes the flyout that shows this provider. */
    public void close() {
        // With no flyout attached, close does nothing.
        if (flyout != null) {
            flyout.hide();
        }
    }

    /** Called while the flyout stays open, each time its timer runs out. */
    public void onRefresh() {
    }
}

/*
 * Observer that stores each Boolean update as the map content's overlay flag, then shows the
 * overlay view when that flag or overlayForced is true. A null update fails at unboxing before
 * anything is stored.
 */
package talnolor;

import androidx.lifecycle.Observer;
import de.talnolor.maps.view.DefaultMapContent;
import de.talnolor.utils.ViewUtils;

public final class MapVisibilityListener implements Observer {
  public final DefaultMapContent mapContent;

  public MapVisibilityListener(DefaultMapContent defaultMapContent) {
    this.mapContent = defaultMapContent;
  }

  @Override
  public final void onChanged(Object obj) {
    Boolean bool = (Boolean) obj;
    boolean visible = this.mapContent.overlayVisible = bool;
    ViewUtils.setVisible(this.mapContent.overlayView, visible || this.mapContent.overlayForced);
  }
}

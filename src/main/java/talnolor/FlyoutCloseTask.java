/*
 * While the flyout's panel state orders after CLOSED, the task posts a fresh copy of itself after
 * Flyout.CLOSE_DELAY and closes the active content provider. It keeps repeating until the state
 * reaches CLOSED.
 */
package talnolor;

import de.talnolor.maps.flyout.Flyout;
import c.a.d.a.FlyoutContentProvider;

public final class FlyoutCloseTask implements Runnable {
   public final Flyout flyout;

   public FlyoutCloseTask(Flyout flyout) {
      this.flyout = flyout;
   }

   @Override
   public final void run() {
      Flyout flyout = this.flyout;
      // Enum compareTo compares ordinals, so CLOSED or any state declared before it ends the loop
      // without reposting.
      if (flyout.getPanelState().compareTo(Flyout.PanelState.CLOSED) > 0) {
         flyout.postDelayed(new FlyoutCloseTask(flyout), Flyout.CLOSE_DELAY);
         FlyoutContentProvider content = flyout.getActiveProvider();
         if (content != null) {
            content.close();
         }
      }
   }
}

package talnolor;

import de.talnolor.maps.flyout.Flyout;
import de.talnolor.maps.flyout.FlyoutContent;

public final class FlyoutCloseTask implements Runnable {
   public final Flyout flyout;

   public FlyoutCloseTask(Flyout flyout) {
      this.flyout = flyout;
   }

   @Override
   public final void run() {
      int unused = Flyout.UNUSED;
      Flyout flyout = this.flyout;
      // While the state is above CLOSED, the task reposts itself after CLOSE_DELAY, so closing
      // repeats until CLOSED is reached.
      if (flyout.getState().compareTo(Flyout.State.CLOSED) > 0) {
         flyout.view.postDelayed(new FlyoutCloseTask(flyout), Flyout.CLOSE_DELAY);
         FlyoutContent content = flyout.getContent();
         if (content != null) {
            content.close();
         }
      }
   }
}

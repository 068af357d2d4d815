package unnamed;

import hdclib.controller.AppController;

import java.util.TimerTask;

/**
 * Timer task that fires at regular intervals
 * Counts until tickInterval is reached, then notifies the controller's tick handler
 */
public final class TickTimerTask extends TimerTask {
  /** Controller to receive tick callbacks */
  private AppController callback = null;
  /** Current tick count since last callback */
  public static int tickCount;
  /** Number of ticks between callbacks (0 = disabled) */
  public static int tickInterval = 0;

  /**
   * Set the controller to receive tick callbacks
   * @param controller The controller to call back
   */
  public final void setCallback(AppController controller) {
    this.callback = controller;
  }

  /**
   * Timer task run method - increments tick count and fires callback
   * when the configured interval is reached
   */
  public final void run() {
    // The callback fires on every tickInterval-th run: with an interval of 5, it fires on runs 5,
    // 10 and so on. The counter is static, so all instances share it.
    AppController target;
    if ((target = this.callback) != null) {
      ++tickCount;
      if (tickCount == tickInterval && tickInterval != 0) {
        tickCount = 0;
        target.onTick();
      }
    }
  }
}

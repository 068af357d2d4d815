package hdclib.controller;

import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.BaseScreen;
import unnamed.TickTimerTask;

/**
 * Owns the display and the canvas, and drives the current screen with a timer tick.
 */
public final class AppController {

	/** Milliseconds between two timer runs. */
	private static final int TIMER_PERIOD = 50;

	public static AppController instance;

	private MIDlet midlet;
	private Display display;
	private MainCanvas canvas;
	private Timer timer = new Timer();
	private long lastTick;

	AppController(MIDlet midlet) {
		// This is set first, so any code run from here on can reach the controller through
		// instance.
		instance = this;
		this.midlet = midlet;
		display = Display.getDisplay(midlet);
		canvas = new MainCanvas();
		// The canvas went full screen in its constructor, so these sizes cover the whole display.
		Controller.screenWidth = canvas.getWidth();
		Controller.screenHeight = canvas.getHeight();
		display.setCurrent(canvas);
	}

	public final Display getDisplay() {
		return display;
	}

	public final MainCanvas getScreenManager() {
		return canvas;
	}

	public final MIDlet getMidlet() {
		return midlet;
	}

	/**
	 * Runs the loader, which shows the first screen, then starts the tick.
	 */
	public final void start(Runnable loader) {
		loader.run();
		TickTimerTask task = new TickTimerTask();
		task.setCallback(this);
		TickTimerTask.tickInterval = 1;
		// lastTick is set just before scheduling, so the first elapsed value is about
		// TIMER_PERIOD.
		lastTick = System.currentTimeMillis();
		timer.schedule(task, TIMER_PERIOD, TIMER_PERIOD);
	}

	/**
	 * Hands the time since the last tick to the current screen and repaints it.
	 */
	public final void onTick() {
		long now = System.currentTimeMillis();
		// Elapsed time is measured, not assumed. A timer run that comes late passes a larger
		// value, e.g. 120 after a 120 ms gap.
		int elapsed = (int) (now - lastTick);
		lastTick = now;
		BaseScreen screen = canvas.getCurrentScreen();
		if (screen != null) {
			screen.onScroll(elapsed);
			canvas.repaint();
		}
	}

	public final void exit() {
		timer.cancel();
		midlet.notifyDestroyed();
	}
}

package hdclib.controller;

import javax.microedition.midlet.MIDlet;

/**
 * MIDlet base: the first startApp makes the controller with its display and full-screen canvas,
 * then hands over to the program's startup.
 */
public abstract class IMainMIDlet extends MIDlet {

	protected AppController controller;

	protected void startApp() {
		// startApp runs again after each pause, so the null check limits setup to the first call.
		if (controller == null) {
			controller = new AppController(this);
			startup();
		}
	}

	/**
	 * Loads what the program needs and starts the controller.
	 */
	protected abstract void startup();

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}

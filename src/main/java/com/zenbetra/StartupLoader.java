package com.zenbetra;

import hdclib.controller.AppController;
import unnamed.Resources;

/**
 * Reads the JAD properties and stored settings, loads the images, then shows the categories.
 */
public final class StartupLoader implements Runnable {

	public final void run() {
		// AppController.start calls run directly, so this all happens before the tick starts.
		AppConfig.loadAppProperties(AppController.instance.getMidlet());
		Resources.loadImages();
		AppState.instance.openCategory(new MainMenuScreen(),
				AppState.firstCategory(AppState.instance.categories));
	}
}

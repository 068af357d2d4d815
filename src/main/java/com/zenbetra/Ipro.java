/*
 * Entry point whose startup stores the saved "xm_user" record in AppConfig.appCode, reloads the
 * category config, and then starts the controller with a StartupLoader.
 */
package com.zenbetra;

import hdclib.controller.IMainMIDlet;
import unnamed.RecordStorage;

public class Ipro extends IMainMIDlet {
	
	private StartupLoader loader = new StartupLoader();
	
	protected final void startup() {
		RecordStorage.getInstance();
		try {
			byte[] userCode = RecordStorage.readRecord("xm_user", "");
			System.out.println("--------------"+userCode);
			if (userCode != null) {
				AppConfig.appCode = new String(userCode);
			}
		} catch (Exception e) {
		}
		AppState.instance.reload();
		controller.start(loader);
	}

}

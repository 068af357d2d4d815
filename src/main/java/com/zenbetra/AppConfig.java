/*
 * Holds application-wide settings as static fields with built-in defaults, which loadAppProperties
 * overwrites first from the MIDlet descriptor properties and then from a JSON config string read
 * through RecordStorage. Other classes read these fields directly, so anything read before
 * loadAppProperties runs sees the defaults.
 */
package com.zenbetra;

import javax.microedition.midlet.MIDlet;

import unnamed.JsonObject;
import unnamed.RecordStorage;

public final class AppConfig {
	public static String updateUrl = "http://app.example/";
	public static String dataBaseUrl = "http://app.example/data_app/";
	public static String socketHost = "socket.app.example";
	public static String socketPort = "6600";
	public static String appCode = "";
	public static int atvMode = 0;
	/**
	 * numberOfItems and numberOfMedia are indexes into PageSizes.textSizes and
	 * PageSizes.mediaSizes in AppState.buildQuery, not page sizes themselves.
	 */
	public static int numberOfItems = 5;
	public static int numberOfMedia = 0;
	public static int showMode = 0;
	public static int thumbMode = 1;
	private static String appVersion;
	
	public static boolean updateAvailable = false;
	/**
	 * Set by AppState.buildQuery from the size table that matches the selected category's type.
	 */
	public static int pageSize;
	
	public static void loadAppProperties(MIDlet app) {
		try {
			
			String host = app.getAppProperty("host");
			if (host != null) {
				socketHost = host;
			}
			String urlService = app.getAppProperty("baseurl");
			if (urlService != null) {
				dataBaseUrl = urlService;
			}
			appVersion = app.getAppProperty("MIDlet-Version");  
			if(appVersion==null || appVersion.equals(""))
				appVersion = "1.0";
			// LINK_UPDATE and SOCKET_PORT replace their defaults only when present and non-empty,
			// while host and baseurl replace theirs whenever they are present, even if empty.
			if (app.getAppProperty("LINK_UPDATE") != null && !app.getAppProperty("LINK_UPDATE").equals("")) {
				updateUrl = app.getAppProperty("LINK_UPDATE");
				
			}
			if (app.getAppProperty("SOCKET_PORT") != null && !app.getAppProperty("SOCKET_PORT").equals("")) {
				socketPort = app.getAppProperty("SOCKET_PORT");
			}
			
			// Resets four display fields before parsing, so a key missing from the stored config
			// leaves the default rather than a value from an earlier call; atvMode is not reset
			// and keeps whatever value it had.
			numberOfItems = 5;
			numberOfMedia = 0;
			showMode = 0;
			thumbMode = 1;
			
			parseSettings();
			
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Returns true only when a non-empty config string parses through to the end. Any exception,
	 * such as a non-numeric value, returns false, and fields assigned before the failure keep
	 * their new values: for {"number":"3","show":"x"}, numberOfItems becomes 3 and showMode stays
	 * 0.
	 */
	private static boolean parseSettings() {
		RecordStorage rs = RecordStorage.getInstance();
			String text = null;
			if ((text = rs.getConfig()) != null && !text.equals("")) {
				try {
					JsonObject jo = new JsonObject(text);
					
					int type = 1;
					if (jo.has("type")) {
						type = Integer.parseInt(jo.getString("type"));
					}
					
					if (jo.has("number")) {
						numberOfItems = Integer.parseInt(jo.getString("number"));
					}
					
					if (jo.has("number_media")) {
						numberOfMedia = Integer.parseInt(jo.getString("number_media"));
					}
					
					if (jo.has("show")) {
						showMode = Integer.parseInt(jo.getString("show"));
					}
					
					if (jo.has("atv")) {
						atvMode = Integer.parseInt(jo.getString("atv"));
					}
					
					int viewMode = 2;
					if (jo.has("viewMode")) {
						viewMode = Integer.parseInt(jo.getString("viewMode"));
					}
					
					String defaultFilePath;
					if (jo.has("defaultFilePath")) {
						defaultFilePath = jo.getString("defaultFilePath");
					}
					
					if (jo.has("thumbMedia")) {
						thumbMode = Integer.parseInt(jo.getString("thumbMedia"));
					}
					
					return true;
				} catch (Exception ex) {
					
					return false;
				}
			}
		return false;
	}
	
	
	
}

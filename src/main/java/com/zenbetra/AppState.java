/*
 * Shared runtime state: the category list parsed from the bundled "config.xm" JSON resource, the
 * currently selected category, and a map of extra text by url that MenuAction fills. reload parses
 * the resource into categories, and openCategory records a selection and shows a screen.
 * buildQuery reads that selection to set AppConfig.pageSize and build a query suffix, so it
 * depends on an earlier openCategory.
 */
package com.zenbetra;

import java.util.Hashtable;

import hdclib.controller.AppController;
import unnamed.BaseScreen;
import unnamed.Credentials;
import unnamed.JsonArray;
import unnamed.JsonException;
import unnamed.JsonObject;
import unnamed.MessageScreen;
import unnamed.PageSizes;
import unnamed.Resources;

public final class AppState {

    /**
     * The instance that every caller in this code uses.
     */
    public static AppState instance = new AppState();
    /**
     * Keyed by an aSMS action's url, holding the extra text given to that action; filled in
     * MenuAction.execute.
     */
    public Hashtable extraByUrl = new Hashtable();
    private String buffer = "";
	public MessageScreen currentAlert = null;
	public Credentials[] categories;
	public Credentials selected;
	public int pageIndex = 0;
	public boolean loading = false;

	/**
	 * Types TXT, KP and CHK use the text size table indexed by AppConfig.numberOfItems, and every
	 * other type uses the media table indexed by numberOfMedia. With the default numberOfItems of
	 * 5, the size is textSizes[5] parsed as an int. The returned suffix reads selected.refCode, so
	 * selected must already be set.
	 */
	public static String buildQuery() {
		boolean isTxt = (instance.selected != null && (instance.selected.type
				.equals("TXT") || instance.selected.type.equals("KP") || instance.selected.type
							.equals("CHK")));
		if (isTxt) {
			AppConfig.pageSize = Integer.parseInt(PageSizes.textSizes[AppConfig.numberOfItems]);
		} else {
			AppConfig.pageSize = Integer.parseInt(PageSizes.mediaSizes[AppConfig.numberOfMedia]);
		}
		
		return "&app=" + AppConfig.appCode + "&refCode=" + instance.selected.refCode;
	}

	/**
	 * On a JsonException, categories keeps its previous value, and the raw resource text is
	 * returned either way.
	 */
	private String loadConfig() {
		String text = Resources.readResourceText("config.xm");
		
		JsonObject jo;
		try {
			jo = new JsonObject(text);
			String ver = jo.getString("vconfig");
			categories = parseCategories(jo, true);
		} catch (JsonException ex) {
			ex.printStackTrace();
		}
		return text;
	}
	
	/**
	 * Builds one Credentials per element of the "item" array, in array order, with active true
	 * only when "active" equals 1. If "item" cannot be read, null is returned; if an element fails
	 * partway, the array comes back with null in that slot and in every slot after it.
	 */
	private static Credentials[] parseCategories(JsonObject jo, 
	        boolean main) {
	    Credentials[] list = null;
		try {
			JsonArray ar = jo.getArray("item");
			list = new Credentials[ar.length()];
			for (int i = 0; i < list.length; i++) {
				JsonObject next = ar.getJsonObject(i);
				String refCode = next.getString("refcode"); 
				String linkUpdate = next.getString("link_update"); 
				int id = next.getInt("id"); 
				String version = next.getString("version"); 
				String title = next.getString("title"); 
				String url = next.getString("url"); 
				String icon = next.getString("icon");
				String iconUrl = next.getString("iconUrl");
				String iconSmall = next.getString("iconSmall");
				String iconSmallUrl = next.getString("iconSmallUrl");
				String type = next.getString("type");
				boolean active = next.getInt("active") == 1; 
				String banner = next.getString("featureUrl");
				String forceColor = next.getString("forceColor");
				String backColor = next.getString("backColor");
				list[i] = new Credentials(refCode, linkUpdate, title, url, id,
						type, iconUrl, iconSmallUrl, version, active, "Chuyên mục", banner,
						backColor, forceColor);
			}
		} catch (JsonException ex) {
			ex.printStackTrace();
		}
		return list;
	}

	public final void reload() {
		loadConfig();
	}

	/**
	 * Sets the selection before it is used. The caller's base URL is the category's url.
	 */
	public final void openCategory(BaseScreen caller,
			Credentials item) {
		selected = item;
		caller.setBaseUrl(selected.url);
		// The selection and the screen's base URL are both set before the screen is shown, so
		// anything the screen does on display already sees the new category.
		AppController.instance.getScreenManager().show(caller);
	}

	public final void prependText(String text) {
		   // Each call puts the new text in front: prepending "b" and then "a" leaves "ab".
		   buffer = text + buffer;
	}

	/**
	 * Reads element 0 with no length check, so an empty array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static Credentials firstCategory(Credentials[] categories) {
		return categories[0];
	}
}

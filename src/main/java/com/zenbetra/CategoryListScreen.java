/*
 * A list section that fills a ResponseDispatcher from a MusicResponse's JSON items, then queues
 * the icons of items not yet loaded on a PageLoader. The loader calls onPageLoaded for each
 * fetched page, and that page is passed to the list's dispatch. Choosing an item through
 * "list_select" opens a RingtoneMenuScreen for that item's id.
 */
package com.zenbetra;

import java.util.Vector;

import unnamed.BaseScreen;
import unnamed.ImageTextItem;
import unnamed.JsonArray;
import unnamed.JsonObject;
import unnamed.KeyValue;
import unnamed.ListControl;
import unnamed.MusicResponse;
import unnamed.PageListener;
import unnamed.PageLoader;
import unnamed.Resources;
import unnamed.ResponseDispatcher;
import unnamed.ScrollingItem;
import unnamed.Section;
import unnamed.UiWidget;

/**
 * Danh sách chuyên mục. Sau khi điền danh sách, ảnh của các mục chưa được tải
 * sẽ được tải ở luồng nền.
 */
public final class CategoryListScreen extends Section implements PageListener {
	
	private PageLoader loader;
	private Vector items = new Vector();

	private BaseScreen owner;

	private int loadedCount = 0;
	
	/**
	 * The list height is the screen height minus the top offset and the tab height, so it fills
	 * the space between them.
	 */
	public CategoryListScreen(int topOffset, BaseScreen owner) {
		ListControl list = new ResponseDispatcher(topOffset,
				hdclib.controller.Controller.screenHeight - topOffset - Resources.tabHeight, owner);
		list.activate();
		list.layout();
		list.press();
		listControl = list;
		this.owner = owner;
	}
	
	/**
	 * The list is reset on each call, but loadedCount keeps growing, so item indexes continue
	 * across batches: a first batch of 5 gets 0 to 4 and the next starts at 5. If an element
	 * throws, the remaining elements are skipped and loadedCount is not advanced.
	 */
	public final void onResult(MusicResponse response) {
		ResponseDispatcher list = (ResponseDispatcher) listControl;
		list.reset();
		JsonArray categories = response.items;
		int count = categories.length();
		try {
			for (int i = 0; i < count; i++) {
				JsonObject jo = categories.getJsonObject(i);
				ImageTextItem item = new ImageTextItem(jo.getString("name"),
				jo.getString("icon_url"), jo.getString("id"), loadedCount + i, AppConfig.thumbMode == 1);
				item.setUserData(jo);
				list.add(item);
			}
			loadedCount += count;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		list.activate();
		list.layout();
		owner.selectSection(0);
		System.gc();
		// Because && binds tighter than ||, image loading is skipped for TXT categories when
		// showMode is 0 and for all other categories when thumbMode is 0.
		if (AppConfig.showMode == 0 && AppState.instance.selected.type.equals("TXT") 
    		|| AppConfig.thumbMode == 0 && !AppState.instance.selected.type.equals("TXT")) {
    		return;
    	}
    	
    	// The queue is rebuilt on each result, and only entries that are not loaded and have a
    	// non-empty url are added; a ScrollingItem uses its url as both key and value.
    	items.removeAllElements();
    	for (UiWidget item = list.items.getFirst(); item != null; item = item.getPrevSibling()) {
    		if (item instanceof ScrollingItem) {
    			ScrollingItem si = (ScrollingItem) item;
    			if (!si.isLoaded()) {
    				if (!si.url.equals("")) {
    					items.addElement(new KeyValue(si.url, si.url));
    				}
    			}
    		} else if (item instanceof ImageTextItem) {
    			ImageTextItem iti = (ImageTextItem) item;
    			if (!iti.isLoaded() && !iti.getUrl().equals("")) {
    				// The key is the id, so onPageLoaded dispatches by id and not by
    				// url.
    				items.addElement(new KeyValue(iti.id, iti.getUrl()));
    			}
    		}
    	}
    	// A new PageLoader is created and started only when at least one entry is queued.
    	if (items.size() > 0) {
    		loader = new PageLoader(this);
    		loader.setQueue(items);
    		loader.start();
    	}
	}

	public final void onPageLoaded(String url, byte[] page) {
		((ResponseDispatcher) listControl).dispatch(url, page, null);
	}

	/**
	 * Only "list_select" is handled. The list selection supplies only the id; the category passed
	 * to openCategory is the first one in AppState.categories, and the new screen starts at page
	 * 1.
	 */
	public final void handleCommand(String message) {
		try {
			if ("list_select".equals(message)) {
				String id = getSelectedItem().id;
			    AppState.instance.openCategory(new RingtoneMenuScreen(id, 1), 
			    		AppState.firstCategory(AppState.instance.categories));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wakes any thread waiting on this screen's monitor when loading is cancelled.
	 */
	public final void onCancelled() {
		synchronized (this) {
			notifyAll();
		}
	}

	public final void setPosition(int page) {
		listControl.onScrollKey(page);
	}


	public final ImageTextItem getSelectedItem() {
		return (ImageTextItem) listControl.getCurrent();
	}
	
}

/*
 * Main screen, with a CategoryListScreen as its only section, a menu of select, search and an
 * optional update item, and an exit header. On first show it requests the category list from
 * baseUrl. onError acts as the message handler: on "download_completed" it passes the overlay's
 * result to onResult. A MusicResponse result sets totalPages and refills the list, and menu
 * choices open a RingtoneMenuScreen, a SearchScreen or the update link.
 */
package com.zenbetra;

import hdclib.controller.AppController;
import unnamed.BaseScreen;
import unnamed.DownloadScreen;
import unnamed.Encoder;
import unnamed.ImageTextItem;
import unnamed.MenuHeader;
import unnamed.MenuItem;
import unnamed.ResultListener;
import unnamed.MenuPage;
import unnamed.MusicResponse;
import unnamed.Resources;
import unnamed.Section;
import unnamed.ValueHolder;

/**
 * Màn hình chính: hiển thị danh sách chuyên mục cùng menu Chọn, Tra cứu,
 * Cập nhật và lệnh Thoát.
 */

public final class MainMenuScreen extends BaseScreen implements ResultListener {

	private Section listView;
	/**
	 * Cleared only after loadPage returns without an exception, so the request runs once per
	 * instance but is tried again on the next show if it failed.
	 */
	private boolean needsLoad = true;

		public MainMenuScreen() {
		listView = new CategoryListScreen(Resources.rowHeight, this);
		setSections(new Section[] { listView });
		MenuPage rootMenu = new MenuPage();
		// updateAvailable is read only here, so setting it later does not add the item to a screen
		// that already exists.
		if(AppConfig.updateAvailable){
			// Id 4 is shown only when an update is flagged, and it opens the selected category's
			// linkUpdate.
			rootMenu.addItem(new MenuItem(4, "Cập nhật"));
		}
		
		rootMenu.addItem(new MenuItem(1, "Chọn"));
		rootMenu.addItem(new MenuItem(3, "Tra cứu"));
		addListener(rootMenu);
		this.addListener(new MenuHeader(0, "Thoát"));
		super.addListener(this);
	}

	public final void onShow() {
		if (needsLoad) {
			try {
				String s = baseUrl + Encoder.encode("type=get_categories&token=API_TOKEN".getBytes("UTF-8"));
				// The "load_catalog" tag is what onError checks on completion to clear the overlay
				// before the result is delivered.
				loadPage(s, "GET", null, false, "load_catalog");
				needsLoad = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Header id 0 opens a confirm dialog whose buttons send "exit" or "close" back to onError.
	 */
	public final void onResult(ValueHolder result) {
		if (result.getValue() instanceof MenuHeader) {
			MenuHeader menu = (MenuHeader) result.getValue();
			if (menu.getId() == 0) {
				overlay = hdclib.controller.Controller.createDialog(
						"Bạn có muốn thoát khỏi ứng dụng không?", this, 
						"Có", "exit", "Không", "close", 1);
			}
		} else if (result.getValue() instanceof MenuItem) {
			MenuItem item = (MenuItem) result.getValue();
			switch (item.getId()) {
			case 1:
			    // getSelectedItem can return null when nothing is selected, and then category.id
			    // throws.
			    ImageTextItem category = ((CategoryListScreen) listView).getSelectedItem();
				// The current page number is passed as the page of RingtoneMenuScreen.
				AppState.instance.openCategory(new RingtoneMenuScreen(category.id
						, currentPage), AppState.
						firstCategory(AppState.instance.categories));
				break;
			case 3:
				// The search screen opens with empty strings and a ScreenRequest that points back
				// to this screen.
				SearchScreen page = new SearchScreen("", "", new ScreenRequest(this, 0, "", "", 0, 0, null), null);
				hdclib.controller.AppController.instance.getScreenManager().show(page);
                
                
                break;	
            case 4:
    			try {
    				AppController.instance.getMidlet().platformRequest(AppState.instance.selected.linkUpdate);
    			} catch (Exception ex) {
    				ex.printStackTrace();
    			}
    			break;	
			default:
			}
		}
	}

	public final boolean handleKey(int keyCode) {
		if (super.handleKey(keyCode)) {
			return true;
		}
		return false;
	}

	/**
	 * "list_select" goes to the list section, "download_completed" delivers the result held by the
	 * DownloadScreen overlay, "cancel", "close" and "download_canceled" only reset, and "exit"
	 * quits the application.
	 */
	public final void onError(String s) {
		if (s.equals("list_select")) {
			listView.handleCommand(s);
		} else if (s.equals("download_completed")) {
			System.out.println("msg completed.......");
			// The result lives on the overlay, so a completion message with no overlay has nothing
			// to deliver.
			if (overlay == null) {
				return;
			}
			loading = false;
			DownloadScreen d = (DownloadScreen) overlay;
			reset();
			if ("load_catalog".equals(d.getStatus())) {
				clearOverlay(d.getResult());
				this.onResult(d.getResult());
			} else {
				this.onResult(d.getResult());
			}
		} else if ("cancel".equals(s) || "close".equals(s)
				|| "download_canceled".equals(s)) {
			reset();
		} else if ("exit".equals(s)) {
			AppController.instance.exit();
		}
	}

	public final void onScroll(int off) {
		super.onScroll(off);
		// Passes the same offset to the list so that it scrolls in step with the screen.
		listView.setPosition(off);
	}

	public final void onResult(MusicResponse response) {
		// totalPages is stored before the list is refilled.
		totalPages = response.totalPage;
		listView.onResult(response);
	}

}

/*
 * Lists search results for a keyword and singer, five per page, and routes menu and key actions
 * for the selected song. onShow sends one search request; onError("download_completed") hands the
 * response to onDataLoaded, which updates the page counters, fills the SongListController and
 * records whether the page had items. Menu ids map to action strings handled by onError: opening
 * the focused song in SongMenuScreen, sending SMS commands through the list controller, or
 * returning to SearchScreen with the current keyword and singer. The gift action waits for a phone
 * number from phoneBox, checked in commandAction.
 */
package com.zenbetra;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import hdclib.controller.AppController;
import hdclib.controller.Controller;
import hdclib.controller.MainCanvas;
import unnamed.BaseScreen;
import unnamed.DownloadItem;
import unnamed.DownloadScreen;
import unnamed.Encoder;
import unnamed.MenuHeader;
import unnamed.MenuItem;
import unnamed.MenuPage;
import unnamed.MusicResponse;
import unnamed.Resources;
import unnamed.ResultListener;
import unnamed.Section;
import unnamed.Strings;
import unnamed.ValueHolder;

/**
 * Search results screen.
 * Song list with SMS actions.
 */
public final class SongSearchScreen extends BaseScreen implements CommandListener, ResultListener {
    /**
     * Held as a Section; cast to SongListController to read the focused song and to set the phone
     * number.
     */
    private Section resultList;
    private boolean requestPending;
    /**
     * Starts true, so the gift box can open before any data has loaded.
     */
    private boolean hasResults;
    /**
     * Handed back to SearchScreen as its last argument; null when SongMenuScreen's back action
     * rebuilds this screen.
     */
    private ScreenRequest request;
    /**
     * Captured at construction; commandAction casts it to MainCanvas, so the current displayable
     * must be one when this screen is built.
     */
    private Displayable previousScreen;

    public SongSearchScreen(String keyword, String singer, int page, ScreenRequest req) {
        super();
        hasResults = true;
        requestPending = true;
        defaultKeyword = keyword;
        singerName = singer;
        currentPage = page;

        // The list sits one row below the top of the screen.
        resultList = new SongListController(Resources.rowHeight, this, 0);

        setSections(new Section[]{resultList});

        MenuPage menu = new MenuPage();
        // Ids select the action in onResult: 1 opens the song, 3, 4 and 6 send SMS commands, 5
        // edits the search and 2 opens the main menu.
        menu.addItem(new MenuItem(1, "Nghe th\u1eed"));
        menu.addItem(new MenuItem(3, "C\u00e0i nh\u1ea1c"));
        menu.addItem(new MenuItem(4, "T\u1ea3i nh\u1ea1c"));
        menu.addItem(new MenuItem(6, "T\u1eb7ng Nh\u1ea1c"));
        menu.addItem(new MenuItem(5, "Tra c\u1ee9u"));
        menu.addItem(new MenuItem(2, "Danh m\u1ee5c"));
        addListener(menu);

        // Header id 0 is the back action.
        addListener(new MenuHeader(0, "Quay l\u1ea1i"));
        super.addListener(this);

        phoneBox.addCommand(cancelCommand);
        phoneBox.addCommand(selectCommand);
        phoneBox.setCommandListener(this);

        // Taken before request is stored; the display at construction time is what commandAction
        // returns to.
        previousScreen = AppController.instance.getDisplay().getCurrent();

        request = req;
    }

    public final void onShow() {
        try {
            if (!requestPending) {
                return;
            }
            // record=5 asks for five items per page and p carries currentPage; keyword and singer
            // go in as given before the whole query is encoded.
            String queryData = "type=search&token=YOUR_API_TOKEN&song_name=" + defaultKeyword + "&singer_name=" + singerName + "&record=5&p=" + currentPage;
            String encoded = Encoder.encode(queryData.getBytes("UTF-8"));
            loadPage(baseUrl + encoded, "GET", null, false, "search_song_result");
            // Cleared only after loadPage returns, so a failure lets the next onShow retry.
            requestPending = false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void onResult(ValueHolder value) {
        if (value.getValue() instanceof MenuHeader) {
            if (((MenuHeader) value.getValue()).getId() == 0) {
                // Back and menu item 5 both rebuild SearchScreen with the current keyword and
                // singer; back goes through openCategory and returns, item 5 through the screen
                // manager.
                ScreenRequest modifyRequest = new ScreenRequest(this, 0, defaultKeyword, singerName, 0, 0, null);
                AppState.instance.openCategory(
                        new SearchScreen(defaultKeyword, singerName, modifyRequest, request),
                        AppState.firstCategory(AppState.instance.categories));
                return;
            }
        } else if (value.getValue() instanceof MenuItem) {
            switch (((MenuItem) value.getValue()).getId()) {
                case 1:
                    onError("list_select");
                    break;
                case 2:
                    AppState.instance.openCategory(
                            new MainMenuScreen(),
                            AppState.firstCategory(AppState.instance.categories));
                    break;
                case 3:
                    onError("install nc");
                    break;
                case 4:
                    onError("download nc");
                    break;
                case 5:
                    ScreenRequest modifyRequest = new ScreenRequest(this, 0, defaultKeyword, singerName, 0, 0, null);
                    AppController.instance.getScreenManager().show(new SearchScreen(defaultKeyword, singerName, modifyRequest, request));
                    break;
                case 6:
                    onError("tang nc");
                    break;
            }
        }
    }

    public final boolean handleKey(int keyCode) {
        try {
            // Key codes -4 and -3 page forward and back before the base class sees them, so they
            // never reach super.handleKey.
            if (keyCode == -4) {
                pageForward();
                return true;
            }
            if (keyCode == -3) {
                pageBack();
                return true;
            }
            // Any exception from paging or the base handler is printed and the key reported as
            // unhandled.
            boolean handled = super.handleKey(keyCode);
            if (handled) {
                return true;
            }
            return false;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public final void onError(String action) {
        if (action.equals("list_select")) {
            // The focused song's url field is passed as SongMenuScreen's songId, and the request
            // carries keyword, singer and currentPage for that screen's back action.
            DownloadItem selectedSong = ((SongListController) resultList).getCurrentSong();
            ScreenRequest modifyRequest = new ScreenRequest(this, 0, defaultKeyword, singerName, currentPage, 0, null);
            AppState.instance.openCategory(
                    new SongMenuScreen(selectedSong.url, modifyRequest),
                    AppState.firstCategory(AppState.instance.categories));
        } else if (action.equals("tang nc")) {
            // With no results there is no song to gift, so the number box is not opened.
            if (hasResults) {
                AppController.instance.getDisplay().setCurrent(phoneBox);
            }
        } else if (action.equals("install nc")) {
            resultList.handleCommand(action);
        } else if (action.equals("download nc")) {
            resultList.handleCommand(action);
        } else if (action.equals("download_completed")) {
            // Ignored unless a download overlay is showing; dl holds it so its result survives
            // reset.
            if (overlay == null) {
                return;
            }
            loading = false;
            DownloadScreen dl = (DownloadScreen) overlay;
            reset();
            // For a load_catalog download, clearOverlay receives the result first; both paths end
            // in onDataLoaded.
            if ("load_catalog".equals(dl.getStatus())) {
                clearOverlay(dl.getResult());
                onDataLoaded(dl.getResult());
            } else {
                onDataLoaded(dl.getResult());
            }
        } else if (action.equals("SUCCESS")) {
            setOverlay(Controller.createDialog("G\u1eedi tin th\u00e0nh c\u00f4ng.", this, "", "", Strings.get("COMMON_CLOSE"), "close", 0));
        } else if (action.equals("cancel") || action.equals("close") || action.equals("download_canceled")) {
            // Dialog closes and cancelled downloads only reset the screen.
            reset();
        } else if ("exit".equals(action)) {
            AppController.instance.exit();
        }
    }

    public final void onScroll(int direction) {
        super.onScroll(direction);
        resultList.setPosition(direction);
    }

    public final void onDataLoaded(MusicResponse response) {
        try {
            // Counters change before the list is filled, so they reflect this response even if
            // reading the item array throws below.
            currentPage = response.currentPage;
            totalPages = response.totalPage;
            resultList.onResult(response);
            // An empty item array sets hasResults to false; a page with items sets it back to true.
            if (response.json.getObject("data").getArray("item").length() == 0) {
                hasResults = false;
                setOverlay(Controller.createDialog("Kh\u00f4ng t\u00ecm th\u1ea5y k\u1ebft qu\u1ea3 tra c\u1ee9u", this, "", "", Strings.get("COMMON_CLOSE"), "close", 0));
            } else {
                hasResults = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void commandAction(Command cmd, Displayable displayable) {
        // Whatever command fired, the display first returns to the captured canvas in full-screen
        // mode.
        AppController.instance.getDisplay().setCurrent(previousScreen);
        ((MainCanvas) previousScreen).setFullScreenMode(true);

        // Cancel stops here; select validates the number, clears the box and stores it on the list
        // controller before the gift command.
        if (cmd == selectCommand) {
            String number = phoneBox.getString().trim();
            if (!isValidPhoneNumber(number)) {
                setOverlay(Controller.createDialog("S\u1ed1 \u0111i\u1ec7n tho\u1ea1i kh\u00f4ng h\u1ee3p l\u1ec7", this, "", "", Strings.get("COMMON_CLOSE"), "close", 2));
                return;
            }
            phoneBox.setString("");
            ((SongListController) resultList).phoneNumber = number;
            resultList.handleCommand("tang nc");
        }
    }

    private static boolean isValidPhoneNumber(String number) {
        // Same rule as SongMenuScreen: 1 to 11 characters, each parsing alone as an int, so
        // "0912345678" passes and "+84912" fails at '+'.
        boolean valid = true;
        try {
            for (int i = 0; i < number.length(); i++) {
                Integer.parseInt(String.valueOf(number.charAt(i)));
            }
        } catch (Exception ex) {
            valid = false;
        }
        if (number.length() == 0 || number.length() > 11) {
            valid = false;
        }
        return valid;
    }
}

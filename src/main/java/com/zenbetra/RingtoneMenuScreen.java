/*
 * Shows one page of songs for a category and turns menu picks into navigation or SMS actions. The
 * first onShow builds an encoded get_song query for the category and current page and loads it.
 * The reply reaches onResult(MusicResponse), which copies the page counts and hands the rows to a
 * SongListController. Menu ids are routed in onResult(ValueHolder), partly through onError event
 * strings, so the preview, install, download and gift actions end in that controller or in the
 * phone box. The gift flow needs the phone box, whose commandAction restores the canvas captured
 * at construction before it acts.
 */
package com.zenbetra;

import hdclib.controller.AppController;
import hdclib.controller.Controller;
import hdclib.controller.MainCanvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import unnamed.BaseScreen;
import unnamed.Encoder;
import unnamed.DownloadScreen;
import unnamed.DownloadItem;
import unnamed.MenuHeader;
import unnamed.MenuItem;
import unnamed.MenuPage;
import unnamed.MusicResponse;
import unnamed.ResultListener;
import unnamed.Resources;
import unnamed.Section;
import unnamed.Strings;
import unnamed.ValueHolder;

/**
 * Song list for one category, with paging and SMS actions for gift, install and download.
 */
public final class RingtoneMenuScreen extends BaseScreen implements CommandListener, ResultListener {
    /**
     * Concatenated into the query as is, and later parsed with Integer.parseInt when building the
     * origin for the search and song screens.
     */
    public String categoryId = "";
    private Section songList;
    private Displayable display;
    /**
     * Cleared only after loadPage returns, so a request that throws is tried again on the next
     * onShow.
     */
    private boolean needsFetch = true;

    public RingtoneMenuScreen(String categoryId, int page) {
        this.categoryId = categoryId;
        this.currentPage = page;
        this.songList = new SongListController(Resources.rowHeight, this, 0);
        this.setSections(new Section[]{this.songList});
        MenuPage menu = new MenuPage();
        // Item ids, not menu order, choose the branch in onResult(ValueHolder); the header with id
        // 0 is handled there as well.
        menu.addItem(new MenuItem(1, "Nghe Th\u1eed"));
        menu.addItem(new MenuItem(6, "T\u1eb7ng Nh\u1ea1c"));
        menu.addItem(new MenuItem(3, "C\u00e0i nh\u1ea1c"));
        menu.addItem(new MenuItem(4, "T\u1ea3i nh\u1ea1c"));
        menu.addItem(new MenuItem(5, "Tra c\u1ee9u"));
        menu.addItem(new MenuItem(2, "Danh m\u1ee5c"));
        this.addListener(menu);
        this.addListener(new MenuHeader(0, "Quay l\u1ea1i"));
        super.addListener(this);
        this.phoneBox.addCommand(cancelCommand);
        this.phoneBox.addCommand(selectCommand);
        this.phoneBox.setCommandListener(this);
        // Captured here so commandAction can go back from the phone box to the screen showing when
        // this one was built; it is later cast to MainCanvas.
        this.display = AppController.instance.getDisplay().getCurrent();
    }

    public final void onShow() {
        try {
            if (!this.needsFetch) {
                return;
            }

            // The page number comes from currentPage, which the constructor sets and
            // onResult(MusicResponse) later overwrites with the server's value.
            String query = "type=get_song&token=API_TOKEN_PLACEHOLDER&id=" + this.categoryId + "&record=5&p=" + this.currentPage;
            byte[] queryBytes = query.getBytes("UTF-8");
            // The query is UTF-8 encoded and passed through Encoder before being appended to
            // baseUrl; load_song tags the request.
            String url = this.baseUrl + Encoder.encode(queryBytes);
            super.loadPage(url, "GET", null, false, "load_song");
            this.needsFetch = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Header id 0 and item 2 both rebuild the main menu; items 1, 3, 4 and 6 are forwarded as
     * onError event strings, and other ids do nothing.
     */
    public final void onResult(ValueHolder event) {
        if (event.getValue() instanceof MenuHeader) {
            if (((MenuHeader)event.getValue()).getId() == 0) {
                AppState.instance.openCategory(new MainMenuScreen(), AppState.firstCategory(AppState.instance.categories));
            }
        } else if (event.getValue() instanceof MenuItem) {
            switch(((MenuItem)event.getValue()).getId()) {
            case 1:
                this.onError("list_select");
                return;
            case 2:
                AppState.instance.openCategory(new MainMenuScreen(), AppState.firstCategory(AppState.instance.categories));
                return;
            case 3:
                this.onError("install nc");
                return;
            case 4:
                this.onError("download nc");
                return;
            case 5: {
                // Assumes categoryId parses as an int; the search back key returns here on the same
                // page.
                ScreenRequest searchOrigin = new ScreenRequest(this, Integer.parseInt(this.categoryId), "", "", this.currentPage, 0, null);
                AppController.instance.getScreenManager().show(new SearchScreen("", "", searchOrigin, null));
                return;
            }
            case 6:
                this.onError("tang nc");
                return;
            default:
            }
        }

    }

    /**
     * -4 and -3 step the page and always consume the key. Other keys go to the base screen, and an
     * exception from paging or from the base makes the key count as unhandled.
     */
    public final boolean handleKey(int key) {
        try {
            if (key == -4) {
                this.pageForward();
                return true;
            } else if (key == -3) {
                this.pageBack();
                return true;
            } else if (!super.handleKey(key)) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public final void onError(String event) {
        if (event.equals("list_select")) {
            // Opens the song menu for the highlighted row with an origin holding this screen, its
            // category and page, from which SearchScreen.navigateTo can rebuild this screen.
            DownloadItem song = ((SongListController) this.songList).getCurrentSong();
            ScreenRequest origin = new ScreenRequest(this, Integer.parseInt(this.categoryId), "", "", this.currentPage, 0, null);
            AppState.instance.openCategory(new SongMenuScreen(song.url, origin), AppState.firstCategory(AppState.instance.categories));
        } else if (event.equals("tang nc")) {
            // Gift first asks for a phone number; the SMS is built in commandAction once a valid
            // number is entered.
            AppController.instance.getDisplay().setCurrent(this.phoneBox);
        } else if (event.equals("install nc")) {
            this.songList.handleCommand(event);
        } else if (event.equals("download nc")) {
            this.songList.handleCommand(event);
        } else if (event.equals("download_completed")) {
            // A completion event with no overlay shown is ignored.
            if (super.overlay == null) {
                return;
            }

            super.loading = false;
            DownloadScreen download = (DownloadScreen)super.overlay;
            super.reset();
            // For load_catalog the overlay is cleared with the result first; in both branches the
            // result then goes to onResult.
            if ("load_catalog".equals(download.getStatus())) {
                super.clearOverlay(download.getResult());
                this.onResult(download.getResult());
            } else {
                this.onResult(download.getResult());
            }
        } else if (event.equals("SUCCESS")) {
            super.setOverlay(Controller.createDialog("G\u1eedi tin th\u00e0nh c\u00f4ng.", this, "", "", Strings.get("COMMON_CLOSE"), "close", 0));
        } else if (!"cancel".equals(event) && !"close".equals(event) && !"download_canceled".equals(event)) {
            if ("exit".equals(event)) {
                AppController.instance.exit();
            }
        } else {
            // cancel, close and download_canceled all reset the screen.
            super.reset();
        }

    }

    public final void onScroll(int position) {
        super.onScroll(position);
        // The list is moved to the same position the base screen was given.
        this.songList.setPosition(position);
    }

    public final void onResult(MusicResponse response) {
        // The server's page and total replace the local ones before the rows are shown, so later
        // -4 and -3 paging starts from the page the server reports.
        this.currentPage = response.currentPage;
        this.totalPages = response.totalPage;
        this.songList.onResult(response);
    }

    public final void commandAction(Command command, Displayable displayable) {
        // Runs for both commands, so the canvas returns in full-screen mode whether the number is
        // accepted, rejected or cancelled.
        AppController.instance.getDisplay().setCurrent(this.display);
        ((MainCanvas)this.display).setFullScreenMode(true);
        if (command == selectCommand) {
            String phone = this.phoneBox.getString().trim();
            // A rejected number shows a dialog and leaves the typed text in the box for another
            // try.
            if (!isValidPhoneNumber(phone)) {
                super.setOverlay(Controller.createDialog("S\u1ed1 \u0111i\u1ec7n tho\u1ea1i kh\u00f4ng h\u1ee3p l\u1ec7", this, "", "", Strings.get("COMMON_CLOSE"), "close", 2));
            } else {
                this.phoneBox.setString("");
                ((SongListController) this.songList).phoneNumber = phone;
                this.songList.handleCommand("tang nc");
            }
        }
    }

    // Accepts 1 to 11 characters, each of which must parse as a digit.
    private static boolean isValidPhoneNumber(String number) {
        // Example: "0912345678" passes with ten digits; "09-12" fails at the dash; "" passes the
        // loop but fails the length check.
        boolean valid = true;

        try {
            for(int index = 0; index < number.length(); ++index) {
                Integer.parseInt(String.valueOf(number.charAt(index)));
            }
        } catch (Exception e) {
            valid = false;
        }

        if (number.length() == 0 || number.length() > 11) {
            valid = false;
        }

        return valid;
    }
}

/*
 * Lets the user fill in a song keyword and a singer name, then opens a SongSearchScreen with them.
 * A single SongListView row holds the search panel; menuState tracks which of three slots has
 * focus (0 keyword, 1 singer, 2 search button), and the highlight methods recolor the panel to
 * match. Pressing -5 on a field switches to its text box, and commandAction brings back the canvas
 * and stores the trimmed text in both the shared keyword and singer fields and the panel. The back
 * header rebuilds the screen described by primaryTarget, or by fallbackTarget when the primary
 * came from a SongSearchScreen.
 */
package com.zenbetra;

import hdclib.controller.AppController;
import hdclib.controller.Controller;
import hdclib.controller.MainCanvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import unnamed.BaseScreen;
import unnamed.MenuHeader;
import unnamed.MenuItem;
import unnamed.MenuPage;
import unnamed.MusicResponse;
import unnamed.ResultListener;
import unnamed.Resources;
import unnamed.Section;
import unnamed.Strings;
import unnamed.ValueHolder;

public final class SearchScreen extends BaseScreen implements CommandListener, ResultListener {
    private Section listView;
    /**
     * Focus slot: 0 keyword field, 1 singer field, 2 search button; starts at 0.
     */
    private int menuState;
    /**
     * Where the back header leads, and the origin handed on to SongSearchScreen by submitSearch.
     */
    private ScreenRequest primaryTarget;
    /**
     * Used only when primaryTarget's source is a SongSearchScreen; null then means the main menu.
     */
    private ScreenRequest fallbackTarget;
    /**
     * Canvas to restore when a text box closes; refreshed each time a box is opened.
     */
    private Displayable previousDisplay;

    public SearchScreen(String keyword, String singer, ScreenRequest primaryTarget, ScreenRequest fallbackTarget) {
        this.menuState = 0;
        this.listView = new SongListView(Resources.rowHeight, this);
        this.setSections(new Section[]{this.listView});
        MenuPage menu = new MenuPage();
        menu.addItem(new MenuItem(2, "Tra c\u1ee9u"));
        menu.addItem(new MenuItem(1, "Danh m\u1ee5c"));
        this.addListener(menu);
        this.addListener(new MenuHeader(0, "Quay l\u1ea1i"));
        super.addListener(this);
        // Both boxes share one listener, so commandAction tells them apart by the displayable it
        // receives.
        this.searchSongBox.addCommand(cancelCommand);
        this.searchSongBox.addCommand(selectCommand);
        this.searchSongBox.setCommandListener(this);
        this.searchSingerBox.addCommand(cancelCommand);
        this.searchSingerBox.addCommand(selectCommand);
        this.searchSingerBox.setCommandListener(this);
        this.previousDisplay = AppController.instance.getDisplay().getCurrent();
        // The keyword and singer fill the form and its text boxes, and the results screen gets
        // them from the search.
        defaultKeyword = keyword;
        singerName = singer;
        ((SongListView) this.listView).model.setSongQuery(keyword);
        ((SongListView) this.listView).model.setSingerQuery(singer);
        this.primaryTarget = primaryTarget;
        this.fallbackTarget = fallbackTarget;
    }

    /**
     * Reuses the download_completed path, which passes null to onResult; SongListView ignores the
     * response and rebuilds its single panel row, so null is accepted.
     */
    public final void onShow() {
        this.onError("download_completed");
    }

    /**
     * Builds a fresh screen of the same type as target.source from the stored ids, page and
     * origin; a source of any other type, such as SongSearchScreen, leads nowhere.
     */
    private static void navigateTo(ScreenRequest target) {
        if (target.source instanceof MainMenuScreen) {
            AppState.instance.openCategory(new MainMenuScreen(), AppState.firstCategory(AppState.instance.categories));
        } else if (target.source instanceof RingtoneMenuScreen) {
            AppState.instance.openCategory(new RingtoneMenuScreen(String.valueOf(target.categoryId), target.page), AppState.firstCategory(AppState.instance.categories));
        } else if (target.source instanceof SongMenuScreen) {
            AppState.instance.openCategory(new SongMenuScreen(String.valueOf(target.songId), target.sourceRequest), AppState.firstCategory(AppState.instance.categories));
        }

    }

    public final void onResult(ValueHolder event) {
        if (event.getValue() instanceof MenuHeader) {
            if (((MenuHeader)event.getValue()).getId() == 0) {
                navigateTo(this.primaryTarget);
                // navigateTo did nothing for a SongSearchScreen source, so this case falls through
                // to fallbackTarget, or to the main menu when none was given.
                if (this.primaryTarget.source instanceof SongSearchScreen) {
                    if (this.fallbackTarget == null) {
                        AppState.instance.openCategory(new MainMenuScreen(), AppState.firstCategory(AppState.instance.categories));
                        return;
                    }

                    navigateTo(this.fallbackTarget);
                }
            }
        } else if (event.getValue() instanceof MenuItem) {
            switch(((MenuItem)event.getValue()).getId()) {
            case 1:
                AppState.instance.openCategory(new MainMenuScreen(), AppState.firstCategory(AppState.instance.categories));
                return;
            case 2:
                this.submitSearch();
                return;
            default:
            }
        }

    }

    // -1 and -2 move the focus between the two search fields and the search button; -5 activates it.
    public final boolean handleKey(int key) {
        // The base screen gets the key first; only keys it declines reach the focus handling.
        if (super.handleKey(key)) {
            return true;
        } else {
            // -1 moves focus back (2 to 1 to 0, and 0 wraps to 2); each -1 or -2 is consumed.
            if (key == -1) {
                if (this.menuState == 2) {
                    this.menuState = 1;
                    this.highlightSecondTab();
                } else if (this.menuState == 1) {
                    this.menuState = 0;
                    this.highlightFirstTab();
                } else if (this.menuState == 0) {
                    this.menuState = 2;
                    this.highlightThirdTab();
                }

                return true;
            } else if (key == -2) {
                // -2 moves forward and wraps from 2 to 0; for example, two presses from the
                // keyword field reach the search button.
                if (this.menuState == 0) {
                    this.menuState = 1;
                    this.highlightSecondTab();
                } else if (this.menuState == 1) {
                    this.menuState = 2;
                    this.highlightThirdTab();
                } else if (this.menuState == 2) {
                    this.menuState = 0;
                    this.highlightFirstTab();
                }

                return true;
            } else if (key == -5) {
                // The current canvas is saved before a text box opens so commandAction can return
                // to it; each box is preset with the last stored value.
                if (this.menuState == 0) {
                    this.previousDisplay = AppController.instance.getDisplay().getCurrent();
                    this.highlightFirstTab();
                    this.searchSongBox.setString(defaultKeyword);
                    AppController.instance.getDisplay().setCurrent(this.searchSongBox);
                } else if (this.menuState == 1) {
                    this.previousDisplay = AppController.instance.getDisplay().getCurrent();
                    this.highlightSecondTab();
                    this.searchSingerBox.setString(singerName);
                    AppController.instance.getDisplay().setCurrent(this.searchSingerBox);
                } else if (this.menuState == 2) {
                    this.submitSearch();
                }

                return true;
            } else {
                // Keys other than -1, -2 and -5 stay unhandled.
                return false;
            }
        }
    }

    public final void onError(String event) {
        if (event.equals("download_completed")) {
            // onResult ignores the response, so passing null only rebuilds the panel row.
            this.onResult((MusicResponse)null);
        } else if (!"cancel".equals(event) && !"close".equals(event) && !"download_canceled".equals(event)) {
            if ("exit".equals(event)) {
                AppController.instance.exit();
            }
        } else {
            super.reset();
        }

    }

    public final void onResult(MusicResponse response) {
        this.listView.onResult(response);
    }

    public final void commandAction(Command command, Displayable displayable) {
        // Restores the canvas for either command; only select stores text, so cancel keeps the
        // previous keyword and singer.
        AppController.instance.getDisplay().setCurrent(this.previousDisplay);
        ((MainCanvas)this.previousDisplay).setFullScreenMode(true);
        if (command == selectCommand) {
            SongListView view = (SongListView)this.listView;
            // Any displayable other than the song box is taken as the singer box.
            if (displayable.equals(this.searchSongBox)) {
                // The trimmed text also becomes the preset the next time the box is opened.
                defaultKeyword = this.searchSongBox.getString().trim();
                view.model.setSongQuery(defaultKeyword);
            } else {
                singerName = this.searchSingerBox.getString().trim();
                view.model.setSingerQuery(singerName);
            }
        }

    }

    public final void highlightFirstTab() {
        SongListView view = (SongListView) this.listView;
        // Slot 0 gets the focus values 0, 128, 255; slot 1 takes the idle field values and slot 2
        // the button's idle values.
        view.model.setColor(0, 0, 128, 255);
        view.model.setColor(1, 231, 237, 240);
        view.model.setColor(2, 204, 229, 255);
    }

    public final void highlightSecondTab() {
        SongListView view = (SongListView) this.listView;
        // Same scheme with the focus values on slot 1.
        view.model.setColor(0, 231, 237, 240);
        view.model.setColor(1, 0, 128, 255);
        view.model.setColor(2, 204, 229, 255);
    }

    private void highlightThirdTab() {
        SongListView view = (SongListView) this.listView;
        // Same scheme with the focus values on the search button slot.
        view.model.setColor(0, 231, 237, 240);
        view.model.setColor(1, 231, 237, 240);
        view.model.setColor(2, 0, 128, 255);
    }

    public final void submitSearch() {
        try {
            // Runs when either field has non-blank text: keyword "  " with singer "abc" still
            // searches. Page 1 is requested and primaryTarget passed on as the origin.
            if (!defaultKeyword.trim().equals("") || !singerName.trim().equals("")) {
                AppState.instance.openCategory(new SongSearchScreen(defaultKeyword, singerName, 1, this.primaryTarget), AppState.firstCategory(AppState.instance.categories));
                return;
            }

            // Both fields blank shows a dialog instead of searching.
            super.setOverlay(Controller.createDialog("Ch\u01b0a \u0111i\u1ec1n th\u00f4ng tin tra c\u1ee9u", this, "", "", Strings.get("COMMON_CLOSE"), "close", 2));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

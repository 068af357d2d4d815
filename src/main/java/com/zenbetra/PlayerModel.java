/*
 * Holds one song entry in a wrapping ResponseDispatcher list and turns menu commands into SMS
 * message dialogs. onResult clears the list, takes the SMS option list from the response, builds a
 * SplashScreen from the title, singer_name, id, lyrics and url fields, then re-lays out the list
 * and selects the owner's section 0. handleCommand reads the focused widget and, when it is a
 * SplashScreen, joins an option's syntax, the song id, the selected reference code and the option
 * number into a message body for MenuAction.showMessage. The setters at the end forward status,
 * play state and volume to currentSong, so they rely on onResult having set it first.
 */
package com.zenbetra;

import java.util.Vector;

import hdclib.controller.Controller;
import unnamed.BaseScreen;
import unnamed.JsonObject;
import unnamed.MusicResponse;
import unnamed.PageListener;
import unnamed.Resources;
import unnamed.ResponseDispatcher;
import unnamed.Section;
import unnamed.SplashScreen;
import unnamed.UiWidget;

/**
 * Single-page music player panel.
 * Shows the current song's info.
 */
public final class PlayerModel extends Section implements PageListener {
    /**
     * Screen that shows the message dialogs and whose section 0 is selected after each result.
     */
    private BaseScreen owner;
    // SMS options: 0 = download, 1 = install, 2 = gift
    private Vector songItems;
    /**
     * Null until onResult builds it; the download command also points it at the focused entry.
     */
    public SplashScreen currentSong;
    public String url;
    public String phoneNumber;

    public PlayerModel(int headerHeight, BaseScreen screen, int mode) {
        super();
        songItems = new Vector();
        currentSong = null;
        url = "";
        // List height is what remains below the header and above the tab bar, e.g. a 320 px screen
        // with a 30 px header and 40 px tabs gives 250 px.
        ResponseDispatcher pageView = new ResponseDispatcher(headerHeight, Controller.screenHeight - headerHeight - Resources.tabHeight, screen);
        pageView.activate();
        pageView.layout();
        pageView.setWrapAround(true);
        // listControl is inherited from Section; every other method here casts it back to
        // ResponseDispatcher.
        listControl = pageView;
        owner = screen;
    }

    public final void handleCommand(String cmd) {
        ResponseDispatcher pageView;
        UiWidget current;

        // The gift body adds phoneNumber before the option number, so phoneNumber has to be set
        // first; SongMenuScreen.commandAction sets it just before sending this command.
        if ("tang nc".equals(cmd)) {
            pageView = (ResponseDispatcher) listControl;
            current = pageView.getCurrent();
            if (current instanceof SplashScreen) {
                SongItem item = (SongItem) songItems.elementAt(2);
                // Example: syntax "X", song id "12", reference "R", phone "0912" and number "N"
                // give the body "X 12 R 0912 N".
                String msgBody = item.getSyntax() + " " + ((SplashScreen) current).songId + " " + AppState.instance.selected.refCode + " " + phoneNumber + " " + item.getNumber();
                MenuAction.showMessage(owner, item.getMessage(), msgBody);
            }
        }

        if ("install nc".equals(cmd)) {
            pageView = (ResponseDispatcher) listControl;
            current = pageView.getCurrent();
            if (current instanceof SplashScreen) {
                SongItem item = (SongItem) songItems.elementAt(1);
                String msgBody = item.getSyntax() + " " + ((SplashScreen) current).songId + " " + AppState.instance.selected.refCode + " " + item.getNumber();
                MenuAction.showMessage(owner, item.getMessage(), msgBody);
            }
        }

        if ("download nc".equals(cmd)) {
            pageView = (ResponseDispatcher) listControl;
            current = pageView.getCurrent();
            if (current instanceof SplashScreen) {
                SongItem item = (SongItem) songItems.elementAt(0);
                String msgBody = item.getSyntax() + " " + ((SplashScreen) current).songId + " " + AppState.instance.selected.refCode + " " + item.getNumber();
                // Only the download command records the focused entry as currentSong.
                currentSong = (SplashScreen) current;
                MenuAction.showMessage(owner, item.getMessage(), msgBody);
            }
        }
    }

    public final void onResult(MusicResponse response) {
        ResponseDispatcher pageView = (ResponseDispatcher) listControl;
        // Clearing happens before parsing, so a failed parse still leaves an empty list that is
        // activated and laid out below.
        pageView.reset();

        JsonObject data = response.data;
        try {
            // If a later getString throws, songItems is already replaced while url and currentSong
            // keep their previous values.
            songItems = response.getSmsList();

            String title = data.getString("title");
            String singer = data.getString("singer_name");
            String id = data.getString("id");
            String lyrics = data.getString("lyrics");
            String songUrl = data.getString("url");
            url = songUrl;

            // The thumbnail flag is true only when AppConfig.thumbMode is exactly 1.
            currentSong = new SplashScreen(title, singer, id, lyrics, songUrl, 0, AppConfig.thumbMode == 1);
            currentSong.setUserData(data);

            pageView.add(currentSong);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        pageView.activate();
        pageView.layout();
        owner.selectSection(0);
        System.gc();
    }

    public final void onPageLoaded(String url, byte[] data) {
        ResponseDispatcher pageView = (ResponseDispatcher) listControl;
        // Loaded page bytes go straight to the list dispatcher with no third argument.
        pageView.dispatch(url, data, null);
    }

    public final void onCancelled() {
        synchronized (this) {
            // Wakes every thread waiting on this object's monitor.
            notifyAll();
        }
    }

    public final void setPosition(int offset) {
        listControl.onScrollKey(offset);
    }

    public final void setStatus(String status) {
        // Throws NullPointerException if reached before onResult has set currentSong.
        currentSong.setMessage(status);
    }

    public final void setPlayState(int state) {
        currentSong.setIconType(state);
    }

    public final void setVolume(int volume) {
        currentSong.setProgress(volume);
    }
}

/*
 * Shows one song in a PlayerModel panel, fetches its data once, and drives playback, volume and
 * SMS actions from keys, the menu and a phone-number box. onShow sends the request;
 * onError("download_completed") passes the download overlay's result to onDataLoaded, which fills
 * the panel and starts a MusicPlayer only when the reported file size fits in free heap. Menu
 * choices become action strings for onError, which either opens phoneBox or forwards to
 * playerModel.handleCommand to build the SMS. playState is shared by the key handler, the menu
 * handler and play/pause, and each change is mirrored to the panel icon.
 */
package com.zenbetra;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import hdclib.controller.AppController;
import hdclib.controller.Controller;
import hdclib.controller.MainCanvas;
import unnamed.BaseScreen;
import unnamed.DownloadScreen;
import unnamed.Encoder;
import unnamed.MenuHeader;
import unnamed.MenuItem;
import unnamed.MenuPage;
import unnamed.MusicPlayer;
import unnamed.MusicResponse;
import unnamed.Resources;
import unnamed.ResultListener;
import unnamed.Section;
import unnamed.SplashScreen;
import unnamed.Strings;
import unnamed.ValueHolder;

/**
 * Single song detail screen with playback controls.
 */
public final class SongMenuScreen extends BaseScreen implements CommandListener, ResultListener {
    // -1 = load error, 0 = loading, 1 = playing, 2 = paused
    public int playState;
    /**
     * Percent in steps of 25, from 0 to 100, starting at 100.
     */
    public int volume;

    /**
     * Parsed as an int when menu item 5 opens search, so it has to be numeric there.
     */
    private String songId;
    /**
     * Describes the caller; its source type decides which screen the back action reopens, with its
     * keyword, singer and page.
     */
    private ScreenRequest songRequest;
    /**
     * Null until onDataLoaded creates it; it is never created when the memory check fails.
     */
    private MusicPlayer playerThread;
    public Section playerModel;
    /**
     * Makes onShow send the song request only once per instance.
     */
    private boolean requestPending;
    /**
     * Both sizes stay 0 until a response loads, so play goes straight to the player before then.
     */
    private long fileSize;
    private long freeMemory;

    private Displayable previousScreen;

    public SongMenuScreen(String songId, ScreenRequest req) {
        super();
        playState = 0;
        volume = 100;
        fileSize = 0L;
        freeMemory = 0L;
        requestPending = true;
        songRequest = req;

        this.songId = songId;
        defaultKeyword = req.keyword;
        singerName = req.singer;

        // Build music player panel (top section)
        playerModel = new PlayerModel(Resources.rowHeight, this, 0);

        // Single section: this screen only shows the player
        setSections(new Section[]{playerModel});

        // Build bottom menu
        MenuPage menu = new MenuPage();
        // The numeric ids, not the list order, pick the action in onResult: 1, 3 and 4 pause and
        // send the SMS commands, 5 opens search and 2 opens the main menu.
        menu.addItem(new MenuItem(1, "T\u1eb7ng nh\u1ea1c"));
        menu.addItem(new MenuItem(3, "C\u00e0i nh\u1ea1c"));
        menu.addItem(new MenuItem(4, "T\u1ea3i nh\u1ea1c"));
        menu.addItem(new MenuItem(5, "Tra c\u1ee9u"));
        menu.addItem(new MenuItem(2, "Danh m\u1ee5c"));
        addListener(menu);

        // Header id 0 is the back action.
        addListener(new MenuHeader(0, "Quay l\u1ea1i"));
        super.addListener(this);

        // Dialog commands
        phoneBox.addCommand(cancelCommand);
        phoneBox.addCommand(selectCommand);
        // Cancel and select on the number box both come back through commandAction.
        phoneBox.setCommandListener(this);

        // Captured once, at construction. commandAction returns the display here and casts it to
        // MainCanvas, so the current displayable must be a MainCanvas when this screen is built.
        previousScreen = AppController.instance.getDisplay().getCurrent();
    }

    public final void onShow() {
        try {
            if (!requestPending) {
                return;
            }
            // The query is UTF-8 encoded with Encoder and appended to baseUrl; load_song is the
            // tag passed with the request.
            String queryData = "type=play_music&token=YOUR_API_TOKEN&id=" + songId;
            String encoded = Encoder.encode(queryData.getBytes("UTF-8"));
            loadPage(baseUrl + encoded, "GET", null, false, "load_song");
            // Cleared only after loadPage returns, so if encoding or loading throws, the next
            // onShow tries again.
            requestPending = false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void onResult(ValueHolder value) {
        if (value.getValue() instanceof MenuHeader) {
            if (((MenuHeader) value.getValue()).getId() == 0) {
                if (playerThread != null) {
                    // Playback stops before the screen is left.
                    playerThread.close();
                }
                // Back reopens the recorded source screen type at its page; for any other source
                // the player is closed but this screen stays.
                if (songRequest.source instanceof RingtoneMenuScreen) {
                    AppState.instance.openCategory(
                            new RingtoneMenuScreen(String.valueOf(songRequest.categoryId), songRequest.page),
                            AppState.firstCategory(AppState.instance.categories));
                } else if (songRequest.source instanceof SongSearchScreen) {
                    AppState.instance.openCategory(
                            new SongSearchScreen(songRequest.keyword, songRequest.singer, songRequest.page, null),
                            AppState.firstCategory(AppState.instance.categories));
                }
            }
        } else if (value.getValue() instanceof MenuItem) {
            try {
                PlayerModel model = (PlayerModel) playerModel;
                // Every menu item first sets the panel icon to state 2, whatever playState is.
                model.setPlayState(2);
                switch (((MenuItem) value.getValue()).getId()) {
                    case 1:
                        // Playback is paused only when playing, then onError routes the action
                        // string.
                        if (playState == 1) {
                            playState = 2;
                            model.setPlayState(playState);
                            pause();
                        }
                        // Gifting needs a phone number, so this opens phoneBox and commandAction
                        // finishes the action.
                        onError("tang nc");
                        break;
                    case 2:
                        if (playerThread != null) {
                            playerThread.close();
                        }
                        AppState.instance.openCategory(
                                new MainMenuScreen(),
                                AppState.firstCategory(AppState.instance.categories));
                        break;
                    case 3:
                        if (playState == 1) {
                            playState = 2;
                            model.setPlayState(playState);
                            pause();
                        }
                        onError("install nc");
                        break;
                    case 4:
                        if (playState == 1) {
                            playState = 2;
                            model.setPlayState(playState);
                            pause();
                        }
                        onError("download nc");
                        break;
                    case 5:
                        if (playerThread != null) {
                            playerThread.close();
                        }
                        // Integer.parseInt throws NumberFormatException for a non-numeric songId,
                        // which the catch below prints instead of opening search.
                        ScreenRequest searchRequest = new ScreenRequest(this, 0, "", "", 0,
                                Integer.parseInt(songId), songRequest);
                        AppController.instance.getScreenManager().show(new SearchScreen("", "", searchRequest, null));
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public final boolean handleKey(int keyCode) {
        // Keys the base class handles win; only unhandled codes reach the player controls.
        boolean handled = super.handleKey(keyCode);
        if (handled) {
            return true;
        }
        PlayerModel model = (PlayerModel) playerModel;

        if (keyCode == -1) {
            // Key codes -1 and -2 move the shared SplashScreen scroll target by 20 in opposite
            // directions.
            SplashScreen.scrollTarget += 20;
            return true;
        }
        if (keyCode == -2) {
            SplashScreen.scrollTarget -= 20;
            return true;
        }
        if (keyCode == -5) {
            // Fire / Enter = play/pause
            if (playState == -1) {
                showError("L\u1ed7i t\u1ea3i d\u1eef li\u1ec7u");
            } else if (playState == 0) {
                // While loading (state 0) a dialog is shown instead of starting playback; state -1
                // shows the load error.
                setOverlay(Controller.createDialog("B\u00e0i h\u00e1t \u0111ang \u0111\u01b0\u1ee3c t\u1ea3i", this, "", "", Strings.get("COMMON_CLOSE"), "close", 0));
            } else if (playState == 1) {
                // Toggle: 1 becomes 2 and pauses, 2 becomes 1 and plays; playState and the icon
                // change before the call, so they show the new state even when play opens the
                // memory dialog instead.
                playState = 2;
                model.setPlayState(playState);
                pause();
            } else if (playState == 2) {
                playState = 1;
                model.setPlayState(playState);
                play();
            }
            return true;
        }
        if (keyCode == -4) {
            // Right = volume up
            if (volume < 100) {
                // Steps of 25 keep volume on 0, 25, 50, 75 or 100: from 75 a press gives 100, from
                // 100 nothing changes. The player only gets the value while playing or paused;
                // during loading only the panel changes.
                volume += 25;
                model.setVolume(volume);
                if (playState > 0) {
                    playerThread.setVolume(volume);
                }
            }
            return true;
        }
        if (keyCode == -3) {
            // Left = volume down
            if (volume > 0) {
                // From 25 a press gives 0, and at 0 further presses do nothing.
                volume -= 25;
                model.setVolume(volume);
                if (playState > 0) {
                    playerThread.setVolume(volume);
                }
            }
            return true;
        }
        return false;
    }

    public final void onError(String action) {
        if (action.equals("tang nc")) {
            // Gift opens the number box; install and download below go straight to the panel,
            // which reads its focused entry.
            AppController.instance.getDisplay().setCurrent(phoneBox);
        } else if (action.equals("install nc")) {
            playerModel.handleCommand(action);
        } else if (action.equals("download nc")) {
            playerModel.handleCommand(action);
        } else if (action.equals("download_completed")) {
            // Ignored unless a download overlay is showing; the overlay is kept in dl before reset
            // so its result can still be read.
            if (overlay == null) {
                return;
            }
            loading = false;
            DownloadScreen dl = (DownloadScreen) overlay;
            reset();
            onDataLoaded(dl.getResult());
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
        playerModel.setPosition(direction);
    }

    public final void onDataLoaded(MusicResponse response) {
        playerModel.onResult(response);
        // Example: a 3,000,000-byte file with 2,000,000 bytes free shows the memory dialog and
        // starts no player, so playerThread stays null.
        fileSize = response.fileSize;
        freeMemory = Runtime.getRuntime().freeMemory();
        System.out.println("---fileSize:" + fileSize + "----memorySize:" + freeMemory);
        if (fileSize > freeMemory) {
            setOverlay(Controller.createDialog("B\u1ed9 nh\u1edb \u0111i\u1ec7n tho\u1ea1i kh\u00f4ng \u0111\u1ee7 \u0111\u1ec3 nghe nh\u1ea1c", this, "", "", Strings.get("COMMON_CLOSE"), "close", 0));
        } else {
            playerThread = new MusicPlayer(this);
            // Starts the player's own thread, with this screen passed as its owner.
            playerThread.start();
        }
    }

    public final void play() {
        // Uses the sizes captured at load time, not a fresh reading of free memory.
        if (fileSize > freeMemory) {
            setOverlay(Controller.createDialog("B\u1ed9 nh\u1edb \u0111i\u1ec7n tho\u1ea1i kh\u00f4ng \u0111\u1ee7 \u0111\u1ec3 nghe nh\u1ea1c", this, "", "", Strings.get("COMMON_CLOSE"), "close", 0));
        } else {
            playerThread.play();
        }
    }

    public final void pause() {
        playerThread.pause();
    }

    public final void showError(String msg) {
        // Same close dialog as elsewhere, but with 2 as the last argument.
        setOverlay(Controller.createDialog(msg, this, "", "", Strings.get("COMMON_CLOSE"), "close", 2));
    }

    public final void commandAction(Command cmd, Displayable displayable) {
        // Whatever command fired, the display first returns to the captured canvas in full-screen
        // mode.
        AppController.instance.getDisplay().setCurrent(previousScreen);
        ((MainCanvas) previousScreen).setFullScreenMode(true);

        // Cancel stops here; select validates the number, clears the box and stores the number on
        // the panel before sending the gift command.
        if (cmd == selectCommand) {
            String number = phoneBox.getString().trim();
            // An invalid number shows a dialog and keeps the typed text in the box.
            if (!isValidPhoneNumber(number)) {
                setOverlay(Controller.createDialog("S\u1ed1 \u0111i\u1ec7n tho\u1ea1i kh\u00f4ng h\u1ee3p l\u1ec7", this, "", "", Strings.get("COMMON_CLOSE"), "close", 2));
                return;
            }
            phoneBox.setString("");
            ((PlayerModel) playerModel).phoneNumber = number;
            playerModel.handleCommand("tang nc");
        }
    }

    private static boolean isValidPhoneNumber(String number) {
        // Valid means 1 to 11 characters, each of which parses alone as an int: "0912345678"
        // passes, "091-234" fails at '-', and a 12-digit string fails the length check.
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

/*
 * Holds the song rows for one category page and builds the SMS text for the download, install and
 * gift actions on the highlighted row. onResult refills a ResponseDispatcher from a MusicResponse,
 * keeps the SMS entries the response carries, numbers rows across calls with loadedCount and
 * lowers totalPages to the server value. After layout it may queue unloaded images on a
 * PageLoader, which reports each image back through onPageLoaded to the dispatcher. phoneNumber
 * must be set before a gift command, since the gift text includes it.
 */
package com.zenbetra;

import hdclib.controller.Controller;

import java.util.Vector;

import unnamed.BaseScreen;
import unnamed.DownloadItem;
import unnamed.ImageTextItem;
import unnamed.JsonArray;
import unnamed.JsonObject;
import unnamed.KeyValue;
import unnamed.MusicResponse;
import unnamed.PageListener;
import unnamed.PageLoader;
import unnamed.Resources;
import unnamed.ResponseDispatcher;
import unnamed.ScrollingItem;
import unnamed.Section;
import unnamed.UiWidget;

public final class SongListController extends Section implements PageListener {
    private PageLoader loader;
    private Vector pendingItems = new Vector();
    /**
     * Replaced only by responses that have rows, then read by index in handleCommand.
     */
    private Vector smsList;
    /**
     * Starts at 30 and can only go down.
     */
    private int totalPages;
    /**
     * Running row count across responses, used as the starting index for new rows.
     */
    private int loadedCount;
    private BaseScreen owner;
    public String phoneNumber;

    public SongListController(int top, BaseScreen owner, int pageMode) {
        this.smsList = new Vector();
        this.totalPages = 30;
        this.loadedCount = 0;
        // The list fills the screen below top, less the tab bar: screenHeight 320, top 40 and
        // tabHeight 30 give 250.
        listControl = new ResponseDispatcher(top, Controller.screenHeight - top - Resources.tabHeight, owner);
        listControl.activate();
        listControl.layout();
        listControl.setWrapAround(true);
        this.owner = owner;
    }

    // The SMS entries are indexed by command: 0 download, 1 install, 2 gift.
    public final void handleCommand(String cmd) {
        UiWidget giftTarget;
        // Each block acts only when the highlighted widget is a DownloadItem. Gift text is syntax,
        // song url, ref code, phone and short code joined by spaces: "G", "77", "R1", "0912",
        // "9000" give "G 77 R1 0912 9000".
        if ("tang nc".equals(cmd) && (giftTarget = this.listControl.getCurrent()) instanceof DownloadItem) {
            // Assumes smsList holds at least three entries; with fewer, elementAt throws.
            SongItem giftSms = (SongItem) this.smsList.elementAt(2);
            String message = giftSms.getSyntax();
            DownloadItem song = (DownloadItem)giftTarget;
            message += " " + song.url + " " + AppState.instance.selected.refCode + " " + this.phoneNumber + " " + giftSms.getNumber();
            MenuAction.showMessage(this.owner, giftSms.getMessage(), message);
        }

        UiWidget installTarget;
        if ("install nc".equals(cmd) && (installTarget = this.listControl.getCurrent()) instanceof DownloadItem) {
            SongItem installSms = (SongItem) this.smsList.elementAt(1);
            String message = installSms.getSyntax();
            DownloadItem song = (DownloadItem)installTarget;
            // Install and download text follow the gift pattern without the phone number.
            message += " " + song.url + " " + AppState.instance.selected.refCode + " " + installSms.getNumber();
            MenuAction.showMessage(this.owner, installSms.getMessage(), message);
        }

        UiWidget downloadTarget;
        if ("download nc".equals(cmd) && (downloadTarget = this.listControl.getCurrent()) instanceof DownloadItem) {
            SongItem downloadSms = (SongItem) this.smsList.elementAt(0);
            String message = downloadSms.getSyntax();
            DownloadItem song = (DownloadItem)downloadTarget;
            message += " " + song.url + " " + AppState.instance.selected.refCode + " " + downloadSms.getNumber();
            MenuAction.showMessage(this.owner, downloadSms.getMessage(), message);
        }

    }

    public final void onResult(MusicResponse response) {
        ResponseDispatcher dispatcher = (ResponseDispatcher) this.listControl;
        // Old rows are cleared before the new ones are added.
        dispatcher.reset();
        JsonArray rows = response.items;
        int count = rows.length();

        try {
            DownloadItem item;
            int totalPage;
            // Keeps the smaller of stored and reported totals: stored 30 and reported 12 give 12,
            // and a later 20 still leaves 12.
            if ((totalPage = Integer.parseInt(response.data.getString("totalPage"))) < this.totalPages) {
                this.totalPages = totalPage;
            }

            // A response with no rows keeps the previous SMS entries.
            if (count > 0) {
                this.smsList = response.getSmsList();
            }

            for(int index = 0; index < count; ++index) {
                JsonObject row = rows.getJsonObject(index);
                String songName = row.getString("song_name");
                String singerName = row.getString("singer_name");
                int downloads = Integer.parseInt(row.getString("download"));
                // The index continues from earlier calls: with 10 rows already loaded, the first
                // new row gets 10.
                item = new DownloadItem(songName, singerName, downloads, row.getString("id"), this.loadedCount + index, AppConfig.thumbMode == 1);
                item.setUserData(row);
                dispatcher.add(item);
            }

            // Skipped when parsing throws, so a bad row leaves loadedCount unchanged while earlier
            // rows of this response stay listed.
            this.loadedCount += count;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Activation, layout and selection run even after a parse error.
        dispatcher.activate();
        dispatcher.layout();
        this.owner.selectSection(0);
        System.gc();
        // Images are only queued when the mode for the current format is on.
        if (AppConfig.showMode != 0 || !AppState.instance.selected.type.equals("TXT"))
        if (AppConfig.thumbMode != 0 || AppState.instance.selected.type.equals("TXT")) {
            // With type TXT, showMode must be non-zero; with any other type, thumbMode must be.
            // ScrollingItem images are keyed by url, ImageTextItem images by id.
            this.pendingItems.removeAllElements();
            UiWidget widget = dispatcher.items.getFirst();

            while(widget != null) {
                if (widget instanceof ScrollingItem) {
                    ScrollingItem scrollingItem = (ScrollingItem)widget;
                    if (!scrollingItem.isLoaded() && !scrollingItem.url.equals("")) {
                        this.pendingItems.addElement(new KeyValue(scrollingItem.url, scrollingItem.url));
                    }
                } else if (widget instanceof ImageTextItem) {
                    ImageTextItem imageItem;
                    if (!(imageItem = (ImageTextItem)widget).isLoaded()) {
                        if (!imageItem.getUrl().equals("")) {
                            this.pendingItems.addElement(new KeyValue(imageItem.id, imageItem.getUrl()));
                        }
                    }
                }

                widget = widget.getPrevSibling();
            }

            // A loader is started only when at least one image is waiting.
            if (this.pendingItems.size() > 0) {
                this.loader = new PageLoader(this);
                this.loader.setQueue(this.pendingItems);
                this.loader.start();
            }

        }
    }

    /**
     * Each loaded image goes to the dispatcher under the key it was queued with.
     */
    public final void onPageLoaded(String key, byte[] data) {
        ((ResponseDispatcher) this.listControl).dispatch(key, data, null);
    }

    public final void onCancelled() {
        // Wakes any threads waiting on this object's monitor.
        synchronized(this){notifyAll();}
    }

    public final void setPosition(int position) {
        this.listControl.onScrollKey(position);
    }

    public final DownloadItem getCurrentSong() {
        return (DownloadItem)((ResponseDispatcher)this.listControl).getCurrent();
    }
}

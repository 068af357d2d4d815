/*
 * Shows the search panel as the only row of a ResponseDispatcher list and, like the song list,
 * queues unloaded images on a PageLoader. onResult ignores its argument and rebuilds the list
 * around model, so callers may pass null. SearchScreen reads and recolors model directly.
 */
package com.zenbetra;

import hdclib.controller.Controller;

import java.util.Vector;

import unnamed.BaseScreen;
import unnamed.ImageTextItem;
import unnamed.KeyValue;
import unnamed.MusicResponse;
import unnamed.PageListener;
import unnamed.PageLoader;
import unnamed.Resources;
import unnamed.ResponseDispatcher;
import unnamed.ScrollingItem;
import unnamed.Section;
import unnamed.SearchPanel;
import unnamed.UiWidget;

public final class SongListView extends Section implements PageListener {
    /**
     * Public so SearchScreen can set the queries and field colors.
     */
    public SearchPanel model;
    private Vector items;
    private PageLoader worker;
    private BaseScreen owner;

    public SongListView(int top, BaseScreen owner) {
        this.items = new Vector();
        this.model = new SearchPanel();
        // The list fills the screen below top, less the tab bar.
        listControl = new ResponseDispatcher(top, Controller.screenHeight - top - Resources.tabHeight, owner);
        listControl.activate();
        listControl.layout();
        listControl.setWrapAround(true);
        this.owner = owner;
    }

    public final void onResult(MusicResponse response) {
        ResponseDispatcher dispatcher = (ResponseDispatcher) this.listControl;
        dispatcher.reset();
        // User data is cleared before the panel is added back as the only row.
        this.model.setUserData(null);
        dispatcher.add(this.model);
        dispatcher.activate();
        dispatcher.layout();
        this.owner.selectSection(0);
        System.gc();
        // Images are only queued when the mode for the current format is on.
        if (AppConfig.showMode != 0 || !AppState.instance.selected.type.equals("TXT"))
        if (AppConfig.thumbMode != 0 || AppState.instance.selected.type.equals("TXT")) {
            this.items.removeAllElements();
            // Walks the rows through previous siblings and queues each unloaded image by its
            // id.
            UiWidget widget = dispatcher.items.getFirst();

            while(widget != null) {
                if (widget instanceof ScrollingItem) {
                    ScrollingItem scrollingItem;
                    if (!(scrollingItem = (ScrollingItem)widget).isLoaded() && !scrollingItem.url.equals("")) {
                        this.items.addElement(new KeyValue(scrollingItem.url, scrollingItem.url));
                    }
                } else if (widget instanceof ImageTextItem) {
                    ImageTextItem imageItem;
                    if (!(imageItem = (ImageTextItem)widget).isLoaded()) {
                        if (!imageItem.getUrl().equals("")) {
                            this.items.addElement(new KeyValue(imageItem.id, imageItem.getUrl()));
                        }
                    }
                }

                widget = widget.getPrevSibling();
            }

            // A worker is started only when at least one image is waiting.
            if (this.items.size() > 0) {
                this.worker = new PageLoader(this);
                this.worker.setQueue(this.items);
                this.worker.start();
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
}

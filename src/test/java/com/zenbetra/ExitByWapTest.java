package com.zenbetra;

import static hdclib.controller.Phone.*;

import hdclib.controller.AppController;
import hdclib.controller.Controller;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.BaseScreen;
import unnamed.JsonObject;
import unnamed.MessageScreen;
import unnamed.PageInfo;

/** Job 12, aWAP. It ends the MIDlet, so it runs in a JVM of its own (pom.xml). */
public class ExitByWapTest {

    /** Job 12: an aWAP action on a server page asks the platform to open its url, then the program ends. */
    @Test
    public void wapActionOpensTheUrlAndExits() throws Exception {
        home();
        BaseScreen owner = screen();
        // A server page with one "Mở" row whose action is aWAP, placed over the main screen.
        MessageScreen page = Controller.createDialog("", owner, "Chọn", "agree", "Đóng", "close");
        page.setupContent(new PageInfo(new JsonObject("{\"message\":\"Wap\",\"menu\":[{\"title\":\"Mở\","
                + "\"action\":{\"type\":\"aWAP\",\"url\":\"http://127.0.0.1/wap\"}}]}")));
        owner.setOverlay(page);
        // Drops earlier output, so heard() matches only what this action prints.
        Drive.quiet();
        key(DOWN);
        key(FIRE);
        // Captured first, so the wait can see the running MIDlet change.
        Object midlet = AppController.instance.getMidlet();
        waitFor("the program to end", () -> MIDletBridge.getCurrentMIDlet() != midlet);
        // The platform request shows up in the printed output.
        Drive.heard("handle the following URL: http://127.0.0.1/wap");
    }
}

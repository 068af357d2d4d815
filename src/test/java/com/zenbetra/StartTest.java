package com.zenbetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import hdclib.controller.AppController;
import hdclib.controller.Phone;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;

import unnamed.RecordStorage;
import unnamed.Resources;
import unnamed.TickTimerTask;

/** Job 1: start; and the stored settings (xm_config) it applies. */
public class StartTest {

    /**
     * Job 1: Ipro's start reads the stored user code and display settings, the JAD properties and
     * the bundled categories, loads the images and shows the main screen with its categories.
     */
    @Test
    public void startReadsWhatIsStoredAndShowsTheCategories() throws Exception {
        Phone.boot();
        Ipro midlet = (Ipro) AppController.instance.getMidlet();
        // a phone the program has run on before
        RecordStorage.writeRecord("xm_user", "", "U42".getBytes("UTF-8"), true);
        RecordStorage.writeRecord("xm_config", "", "{\"number\":\"2\",\"thumbMedia\":\"0\"}".getBytes("UTF-8"), true);
        Object before = Phone.screen();
        // what a fresh start begins with
        AppConfig.socketHost = "socket.app.example";
        AppConfig.socketPort = "6600";
        AppConfig.dataBaseUrl = "http://app.example/data_app/";
        AppConfig.updateUrl = "http://app.example/";
        // Categories and logo are cleared so the asserts below show that startup loads them again.
        AppState.instance.categories = null;
        Resources.logoImage = null;
        try {
            midlet.startup();
            // Startup may set the timer going; the tests hand out time themselves.
            TickTimerTask.tickInterval = 0;
            assertNotSame(before, Drive.shown(MainMenuScreen.class));

            assertEquals("U42", AppConfig.appCode);
            assertEquals(2, AppConfig.numberOfItems);
            assertEquals(0, AppConfig.thumbMode);
            assertEquals("127.0.0.1", AppConfig.socketHost);
            // From the JAD's SOCKET_PORT, which is the test server's port.
            assertEquals(String.valueOf(Phone.server.socket.getLocalPort()), AppConfig.socketPort);
            assertEquals("http://127.0.0.1/data/", AppConfig.dataBaseUrl);
            assertEquals("http://127.0.0.1/update", AppConfig.updateUrl);
            Field version = AppConfig.class.getDeclaredField("appVersion");
            version.setAccessible(true);
            // From MIDlet-Version in the JAD.
            assertEquals("1.2", version.get(null));
            assertEquals("NC01", AppState.instance.categories[0].refCode);
            assertSame(AppState.instance.categories[0], AppState.instance.selected);
            assertNotNull(Resources.logoImage);
            assertEquals(Arrays.asList("Nhạc trẻ", "Nhạc quê hương", "Thiếu nhi"), Drive.titles());
        } finally {
            // Every test shares the stored records and statics, so the user code and the settings
            // go back to empty and the defaults.
            TickTimerTask.tickInterval = 0;
            RecordStorage.writeRecord("xm_user", "", new byte[0], true);
            AppConfig.appCode = "";
            load("");
        }
    }

    /**
     * Stores the settings record, then applies it as startup does.
     */
    private static void load(String stored) throws Exception {
        RecordStorage.writeRecord("xm_config", "", stored.getBytes("UTF-8"), true);
        AppConfig.loadAppProperties(AppController.instance.getMidlet());
    }

    private static void assertSettings(int items, int media, int show, int thumb) {
        assertEquals("number", items, AppConfig.numberOfItems);
        assertEquals("number_media", media, AppConfig.numberOfMedia);
        assertEquals("show", show, AppConfig.showMode);
        assertEquals("thumbMedia", thumb, AppConfig.thumbMode);
    }

    /**
     * Each load starts from the defaults (5, 0, 0, 1); numbers come as strings; a bad number stops
     * the parse with the earlier fields applied; text that is not JSON leaves the defaults.
     */
    @Test
    public void storedSettingsStartFromTheDefaults() throws Exception {
        Phone.boot();
        try {
            load("{\"number\":\"3\",\"number_media\":\"2\",\"show\":\"1\",\"thumbMedia\":\"0\"}");
            assertSettings(3, 2, 1, 0);
            load("{\"number_media\":\"1\"}");
            // Only number_media was given; the others are back to the defaults, not the earlier 3,
            // 1 and 0.
            assertSettings(5, 1, 0, 1);
            load("{\"thumbMedia\":\"0\",\"show\":\"x\",\"number\":\"4\"}");
            // number is applied and thumbMedia is not, though it comes first in the text. So
            // "earlier" means the order the loader reads the fields in, and "show" stops it.
            assertSettings(4, 0, 0, 1);
            load("{\"number\":\"4\"");
            // The closing brace is missing, so nothing from this text is applied.
            assertSettings(5, 0, 0, 1);
        } finally {
            load("");
        }
    }
}

package hdclib.controller;

import static org.junit.Assert.fail;

import com.zenbetra.AppState;
import com.zenbetra.MainMenuScreen;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

import unnamed.BaseScreen;
import unnamed.GraphicsWrapper;
import unnamed.Screen;
import unnamed.TickTimerTask;

/**
 * Starts the MIDlet once in MicroEmulator (headless, on the system class loader) against the
 * test server, and drives its canvas as the phone's keys, pen and screen do.
 */
public final class Phone {

    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6,
            RIGHT_SOFT = -7;

    /**
     * Static and shared by every test class; boot sets it once.
     */
    public static TestServer server;
    /** What the program and the phone's stand-ins printed since the last {@link #printed()}. */
    private static ByteArrayOutputStream out = new ByteArrayOutputStream();

    /** Boots the program the first time; later calls reuse it. */
    public static synchronized void boot() throws Exception {
        // One emulator and one server serve all tests, so each test must undo the shared state it
        // changes.
        if (server != null) {
            return;
        }
        server = new TestServer();
        server.start();
        // The JAD points the program at this server's port; its MIDlet-Version 1.2 is what
        // StartTest expects.
        File jad = File.createTempFile("ipro", ".jad");
        jad.deleteOnExit();
        try (FileOutputStream f = new FileOutputStream(jad)) {
            f.write(("MIDlet-1: Ipro, , com.zenbetra.Ipro\nMIDlet-Name: Ipro\nMIDlet-Vendor: Zenbetra\n"
                    + "MIDlet-Version: 1.2\nhost: 127.0.0.1\nSOCKET_PORT: " + server.socket.getLocalPort()
                    + "\nbaseurl: http://127.0.0.1/data/\nLINK_UPDATE: http://127.0.0.1/update\n").getBytes("UTF-8"));
        }
        PrintStream console = System.out;
        // Autoflushed, so program output reaches the printed() buffer as it is written.
        System.setOut(new PrintStream(new TeeStream(console), true, "UTF-8"));
        // The system class loader gives the tests and the program the same classes, so the tests
        // can read and set the program's statics.
        Headless.main(new String[] { "--appclassloader", "system", "--propertiesjad", jad.getPath(),
                "--resizableDevice", "240", "320", "com.zenbetra.Ipro" });
        waitFor("the categories", () -> screen() instanceof MainMenuScreen && idle());
        // the tests hand out time themselves
        TickTimerTask.tickInterval = 0;
    }

    /** Shows a fresh main screen and waits for its categories. */
    public static void home() throws Exception {
        boot();
        // A new screen, so nothing from the previous test's screen carries over.
        AppState.instance.openCategory(new MainMenuScreen(), AppState.firstCategory(AppState.instance.categories));
        waitFor("the categories", Phone::idle);
    }

    public static MainCanvas canvas() {
        return AppController.instance.getScreenManager();
    }

    public static BaseScreen screen() {
        return canvas().getCurrentScreen();
    }

    /** The current screen's overlay (dialog, loading bar, message), or null. */
    public static Screen overlay() {
        return (Screen) field(screen(), "overlay");
    }

    /** No load in progress. */
    public static boolean idle() {
        // Null counts as loading as well as true, so only an explicit false is idle.
        return Boolean.FALSE.equals(field(screen(), "loading"));
    }

    /** Paints the current screen into an off-screen image, as the phone's repaint does. */
    public static Image paint() {
        // as MainCanvas.paint does, with a wrapper of its own: the emulator may be painting too
        Image image = Image.createImage(Controller.screenWidth, Controller.screenHeight);
        GraphicsWrapper wrapper = new GraphicsWrapper();
        wrapper.setGraphics(image.getGraphics());
        screen().paint(wrapper, true);
        return image;
    }

    /** Paints, then presses a key: an overlay takes keys once it shows. */
    public static void key(int code) {
        paint();
        canvas().keyPressed(code);
    }

    public static void tap(int x, int y) {
        paint();
        canvas().pointerPressed(x, y);
        canvas().pointerReleased(x, y);
    }

    public static void drag(int x, int fromY, int toY) {
        paint();
        canvas().pointerPressed(x, fromY);
        canvas().pointerDragged(x, toY);
        canvas().pointerReleased(x, toY);
    }

    /** Lets this much time pass on the current screen, as the timer does. */
    public static void tick(int ms) {
        // With tickInterval at 0 the timer does not do this, so only ticks given here move the
        // screen on.
        screen().onScroll(ms);
    }

    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // 250 tries 20 ms apart allow about five seconds.
        for (int i = 0; i < 250; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Returns and forgets what was printed since the last call. */
    public static String printed() throws Exception {
        // The tee writes from the program's threads, so reads and resets lock the same buffer.
        synchronized (out) {
            String text = out.toString("UTF-8");
            out.reset();
            return text;
        }
    }

    /** Reads a field, declared on the object's class or one of its supers. */
    public static Object field(Object target, String name) {
        // The nearest class wins, so a subclass field hides a super class field of the same name.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                // look in the super class
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name + " on " + target.getClass());
    }

    /** Copies the console into the buffer that {@link #printed()} reads. */
    private static final class TeeStream extends java.io.OutputStream {
        private final PrintStream console;

        TeeStream(PrintStream console) {
            this.console = console;
        }

        public void write(int b) {
            console.write(b);
            synchronized (out) {
                out.write(b);
            }
        }

        public void write(byte[] b, int off, int len) {
            console.write(b, off, len);
            synchronized (out) {
                out.write(b, off, len);
            }
        }
    }
}

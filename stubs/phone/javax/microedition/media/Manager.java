// Stands in for the phone's media engine: MicroEmulator's javax.microedition.media.Manager
// (its player gives no VolumeControl and finds no audio line here). Put ahead of the
// microemulator jar on the run classpath. Keeps the public signatures of the original.
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

public final class Manager {

    public static final String TONE_DEVICE_LOCATOR = "device://tone";

    public static String[] getSupportedContentTypes(String protocol) {
        return new String[] {"audio/x-wav"};
    }

    public static String[] getSupportedProtocols(String contentType) {
        return new String[0];
    }

    public static Player createPlayer(String locator) throws IOException, MediaException {
        throw new MediaException("[speaker] no player for locator " + locator);
    }

    /** Reads the whole WAV stream; the player then runs for the sound's duration. */
    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        System.out.println("[speaker] createPlayer " + type);
        return new WavPlayer(stream);
    }

    public static void playTone(int note, int duration, int volume) throws MediaException {
        System.out.println("[speaker] tone " + note + ", " + duration + " ms, volume " + volume);
    }
}

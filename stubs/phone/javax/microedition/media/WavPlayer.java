// Stands in for the phone's audio player (MicroEmulator's SampledAudioPlayer): reads a whole
// WAV stream, takes the duration from its header, and "plays" it by waiting that long on a
// thread, then reports END_OF_MEDIA. Prints what it does instead of making sound.
package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

final class WavPlayer implements Player {

    private final long durationMs;
    private final WavVolume volume = new WavVolume();
    private final Vector<PlayerListener> listeners = new Vector<PlayerListener>();
    private volatile int state = UNREALIZED;
    private long positionMs;  // media time when stopped, or at the last start
    private long startedAt;   // clock time of the last start
    private int run;          // changed by every start, stop and close, so an older playing thread ends quietly

    WavPlayer(InputStream in) throws IOException, MediaException {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) all.write(buf, 0, n);
        in.close();
        byte[] w = all.toByteArray();
        if (w.length < 12 || !text(w, 0).equals("RIFF") || !text(w, 8).equals("WAVE")) {
            throw new MediaException("[speaker] not a WAV stream");
        }
        long byteRate = 0, dataSize = -1;
        for (int at = 12; at + 8 <= w.length; ) {
            long size = le(w, at + 4);
            if (text(w, at).equals("fmt ") && at + 20 <= w.length) byteRate = le(w, at + 16);
            if (text(w, at).equals("data")) {
                dataSize = Math.min(size, w.length - at - 8);
                break;
            }
            at += 8 + size + (size & 1);
        }
        if (byteRate <= 0 || dataSize < 0) throw new MediaException("[speaker] bad WAV header");
        durationMs = dataSize * 1000 / byteRate;
        System.out.println("[speaker] loaded " + w.length + " bytes, " + durationMs + " ms");
    }

    private static String text(byte[] b, int at) {
        return new String(b, at, 4, java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    private static long le(byte[] b, int at) {
        return (b[at] & 0xFFL) | (b[at + 1] & 0xFFL) << 8 | (b[at + 2] & 0xFFL) << 16 | (b[at + 3] & 0xFFL) << 24;
    }

    private void check() {
        if (state == CLOSED) throw new IllegalStateException("player closed");
    }

    private void report(String event, Object data) {
        for (PlayerListener l : listeners.toArray(new PlayerListener[0])) l.playerUpdate(this, event, data);
    }

    public synchronized void realize() throws MediaException {
        check();
        if (state == UNREALIZED) state = REALIZED;
    }

    public synchronized void prefetch() throws MediaException {
        realize();
        if (state == REALIZED) state = PREFETCHED;
    }

    public void start() throws MediaException {
        final int thisRun;
        synchronized (this) {
            prefetch();
            if (state == STARTED) return;
            state = STARTED;
            startedAt = System.currentTimeMillis();
            thisRun = ++run;
            System.out.println("[speaker] start at " + positionMs + " ms, " + durationMs + " ms");
        }
        report(PlayerListener.STARTED, Long.valueOf(getMediaTime()));
        Thread playing = new Thread() {
            public void run() {
                play(thisRun);
            }
        };
        playing.setDaemon(true);
        playing.start();
    }

    /** Waits out the rest of the sound; reports END_OF_MEDIA unless stopped or closed first. */
    private void play(int thisRun) {
        synchronized (this) {
            long left;
            while (run == thisRun && (left = startedAt + durationMs - positionMs - System.currentTimeMillis()) > 0) {
                try {
                    wait(left);
                } catch (InterruptedException e) {
                    return;
                }
            }
            if (run != thisRun) return;
            state = PREFETCHED;
            positionMs = 0; // a later start() plays from the beginning
            System.out.println("[speaker] end of media");
        }
        report(PlayerListener.END_OF_MEDIA, Long.valueOf(durationMs * 1000));
    }

    public void stop() throws MediaException {
        synchronized (this) {
            check();
            if (state != STARTED) return;
            positionMs = Math.min(durationMs, positionMs + System.currentTimeMillis() - startedAt);
            state = PREFETCHED;
            run++;
            notifyAll();
            System.out.println("[speaker] stop at " + positionMs + " ms");
        }
        report(PlayerListener.STOPPED, Long.valueOf(positionMs * 1000));
    }

    public void deallocate() {
        try {
            stop();
        } catch (MediaException e) {
            // not reached: stop() only throws for a closed player
        }
        synchronized (this) {
            if (state == PREFETCHED) state = REALIZED;
        }
    }

    public void close() {
        synchronized (this) {
            if (state == CLOSED) return;
            state = CLOSED;
            run++;
            notifyAll();
            System.out.println("[speaker] close");
        }
        report(PlayerListener.CLOSED, null);
    }

    public synchronized long setMediaTime(long now) throws MediaException {
        check();
        positionMs = Math.max(0, Math.min(durationMs, now / 1000));
        startedAt = System.currentTimeMillis();
        notifyAll();
        return positionMs * 1000;
    }

    public synchronized long getMediaTime() {
        long ms = state == STARTED ? Math.min(durationMs, positionMs + System.currentTimeMillis() - startedAt) : positionMs;
        return ms * 1000;
    }

    public int getState() {
        return state;
    }

    public long getDuration() {
        return durationMs * 1000; // microseconds, as MMAPI counts
    }

    public String getContentType() {
        return "audio/x-wav";
    }

    public void setLoopCount(int count) {
    }

    public void addPlayerListener(PlayerListener listener) {
        check();
        if (listener != null) listeners.addElement(listener);
    }

    public void removePlayerListener(PlayerListener listener) {
        listeners.removeElement(listener);
    }

    public Control[] getControls() {
        check();
        return new Control[] {volume};
    }

    public Control getControl(String type) {
        check();
        return "VolumeControl".equals(type) || "javax.microedition.media.control.VolumeControl".equals(type) ? volume : null;
    }
}

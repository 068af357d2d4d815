// Stands in for the phone speaker's volume: the VolumeControl of the stand-in WavPlayer
// (MicroEmulator's own player has none). Keeps the level and prints each change.
package javax.microedition.media;

import javax.microedition.media.control.VolumeControl;

final class WavVolume implements VolumeControl {

    private int level = 100;
    private boolean muted;

    public synchronized int setLevel(int newLevel) {
        level = Math.max(0, Math.min(100, newLevel));
        System.out.println("[speaker] volume " + level);
        return level;
    }

    public synchronized int getLevel() {
        return level;
    }

    public synchronized void setMute(boolean mute) {
        muted = mute;
        System.out.println("[speaker] mute " + mute);
    }

    public synchronized boolean isMuted() {
        return muted;
    }
}

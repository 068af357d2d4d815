/*
 * Streams a WAV song over HTTP on its own thread and drives it for the owning song screen. run
 * opens the connection from the model's URL, realizes and prefetches the player, then marks the
 * owner's playState as 2, passes the duration to the current song and sets volume to 100. play,
 * pause and setVolume use the player that run created, so the thread must have finished loading
 * before they are called. The owner's playState is written both here and when the song ends.
 */
package unnamed;

import com.zenbetra.PlayerModel;
import com.zenbetra.SongMenuScreen;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class MusicPlayer extends Thread implements PlayerListener {
  private SongMenuScreen owner;
  private Player player;
  /**
   * Microseconds as reported by the player; the media API returns -1 when the length is unknown.
   */
  private long duration = 0L;
  private VolumeControl volume;


  public MusicPlayer(SongMenuScreen owner) {
    this.owner = owner;
  }

  public final void run() {
    PlayerModel model;
    model = (PlayerModel) owner.playerModel;
    HttpConnection connection = null;
    try {
      connection = (HttpConnection) Connector.open(model.url);
      player = Manager.createPlayer(connection.openInputStream(), "audio/x-wav");
      player.addPlayerListener(this);
      // The media API needs realize before prefetch, and prefetch before start, so play can begin
      // without waiting for more set-up.
      player.realize();
      player.prefetch();
      if (player == null) {
        return;
      }
      model.setStatus("tải nhạc xong...");
      // The same value 2 is set at end of media, so a finished song returns to the state it had
      // after loading.
      owner.playState = 2;
      model.setPlayState(owner.playState);

      duration = player.getDuration();
      model.currentSong.onTick(duration);
      volume = (VolumeControl) ((Controllable) player).getControl("VolumeControl");
      volume.setLevel(100);
    } catch (Exception e) {
      close();
      owner.showError("Lỗi tải dữ liệu");
      owner.playState = -1;
      model.setStatus("lỗi tải dữ liệu...");
      e.printStackTrace();
      return;
    } finally {
      // The player keeps reading the stream it was given; the connection itself is released.
      try {
        // This runs after the catch block's return as well, so the connection is closed on both
        // paths.
        if (connection != null) {
          connection.close();
        }
      } catch (Exception e) {
      }
    }
  }


  public final void setVolume(int level) {
    volume = (VolumeControl) ((Controllable) player).getControl("VolumeControl");
    volume.setLevel(level);
  }


  public final void close() {
    if (player != null) {
      player.close();
    }
  }


  public final void play() {
    try {
      PlayerModel model = (PlayerModel) this.owner.playerModel;
      player.start();
      volume = (VolumeControl) ((Controllable) player).getControl("VolumeControl");
      // This replaces the level of 100 set in run with the owner's own volume.
      volume.setLevel(this.owner.volume);
      model.currentSong.setIconType(1);
      model.currentSong.setMessage("đang phát nhạc...");
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }


  public final void pause() {
    try {
      PlayerModel model = (PlayerModel) owner.playerModel;
      player.stop();
      model.currentSong.setIconType(2);
      model.currentSong.setMessage("tạm dừng nhạc...");
    } catch (MediaException e) {
      e.printStackTrace();
    }
  }


  public final void playerUpdate(Player source, String event, Object eventData) {
    try {
      // Only end of media is handled; every other player event is ignored.
      if (event == PlayerListener.END_OF_MEDIA) {
        PlayerModel model = (PlayerModel) owner.playerModel;
        owner.playState = 2;
        model.setPlayState(this.owner.playState);
        model.setStatus("kết thúc nhạc...");

      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}

package effect;

import android.media.MediaPlayer;

import androidx.annotation.NonNull;

/**
 * Player2 over the system MediaPlayer: prepared on setDataSource, then paused until resumed.
 * Status: 0 idle, 1 prepared, 2 playing, 3 paused, 4 completed, -1 error, 5 released.
 */
public class VideoPlayerImpl implements Player2 {

    private final MediaPlayer player = new MediaPlayer();
    private volatile int status = 0;

    public VideoPlayerImpl() {
        player.setOnCompletionListener(mp -> status = 4);
        player.setOnErrorListener((mp, what, extra) -> {
            status = -1;
            return true;
        });
    }

    @Override
    public int getCurrentPosition() {
        return status > 0 && status < 5 ? player.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return status > 0 && status < 5 ? player.getDuration() : 0;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public int getVideoHeight() {
        return status > 0 && status < 5 ? player.getVideoHeight() : 0;
    }

    @Override
    public int getVideoWidth() {
        return status > 0 && status < 5 ? player.getVideoWidth() : 0;
    }

    @Override
    public void pause() {
        if (status == 2) {
            player.pause();
            status = 3;
        }
    }

    @Override
    public void release() {
        player.release();
        status = 5;
    }

    @Override
    public void resume() {
        if (status == 1 || status == 3 || status == 4) {
            player.start();
            status = 2;
        }
    }

    @Override
    public void seekTo(int msec) {
        if (status > 0 && status < 5) {
            player.seekTo(msec);
        }
    }

    @Override
    public void setDataSource(@NonNull String path) throws Exception {
        player.reset();
        status = 0;
        player.setDataSource(path);
        player.prepare();
        status = 1;
    }

    @Override
    public void setVolume(float vol) {
        if (status < 5) {
            player.setVolume(vol, vol);
        }
    }
}

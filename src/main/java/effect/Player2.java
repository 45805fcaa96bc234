/*
 * Declares a player contract: position, duration, status and video size queries, plus pause,
 * resume, millisecond seek, volume, source and release.
 */
package effect;

import androidx.annotation.NonNull;

public interface Player2 {

    int getCurrentPosition();

    int getDuration();

    int getStatus();

    int getVideoHeight();

    int getVideoWidth();

    void pause();

    void release();

    void resume();

    void seekTo(int msec);


    void setDataSource(@NonNull String path) throws Exception;

    void setVolume(float vol);


}

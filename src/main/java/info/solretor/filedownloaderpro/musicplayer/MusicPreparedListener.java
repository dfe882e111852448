/*
 * Starts the MediaPlayer as soon as it reports prepared, so playback begins without a separate
 * play call after preparation.
 */
package info.solretor.filedownloaderpro.musicplayer;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;

class MusicPreparedListener implements OnPreparedListener{

    final MusicPlayerFragment fragment;

    MusicPreparedListener (MusicPlayerFragment f){
        fragment=f;
    }
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
    }

}

/*
 * Moves the playlist on when a track finishes, but only while the fragment is active, the mode is
 * playing and the playlist is non-empty. Shuffle picks a time-seeded random index that avoids the
 * current one; otherwise the position steps forward by one. Either way the position is wrapped
 * into the playlist range before initPlaylist is called. With repeat off, playedCount grows on
 * each completion, and initPlaylist stops being called once that count reaches the playlist size.
 * With repeat on, initPlaylist is called on every completion.
 */
package info.solretor.filedownloaderpro.musicplayer;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;

import info.solretor.filedownloaderpro.musicplayer.structs.PlayModeTypes;

import java.util.Calendar;
import java.util.Random;

class MusicCompletionListener implements OnCompletionListener {

    final MusicPlayerFragment fragment;

    MusicCompletionListener(MusicPlayerFragment f) {
        fragment = f;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (fragment.appData.playerMode == PlayModeTypes.player_playing && fragment.isMusicPlayerActive) {
            if (fragment.appData.playlist.size() > 0) {
                if (fragment.appData.repeatMode == PlayModeTypes.repeat_off) {
                    if (fragment.appData.shuffleMode == PlayModeTypes.shuffle_on) {
                        // pick a random track, avoiding the current one
                        int rand = new Random(Calendar.getInstance().getTimeInMillis()).nextInt();
                        // Turns a negative value positive before the modulo: -7 becomes 7, and
                        // with five tracks 7 % 5 gives index 2.
                        rand = (rand < 0) ? (rand * (-1)) : rand;
                        rand = rand % fragment.appData.playlist.size();
                        // A pick equal to the current position moves one further and wraps. With
                        // current 2 of 5, the pick 2 becomes 3; with current 4, the pick 4 becomes
                        // 0. With a single track the result is still 0, so that track is picked
                        // again.
                        if (rand == fragment.appData.playListPos) {
                            rand++;
                            rand = rand % fragment.appData.playlist.size();
                        }
                        fragment.appData.playListPos = rand;
                        fragment.playedCount++;
                    } else {
                        fragment.appData.playListPos++;
                        fragment.playedCount++;
                    }
                    if (fragment.appData.playListPos < 0)
                        fragment.appData.playListPos = fragment.appData.playListPos * (-1);
                    // Wraps the incremented position, so stepping past the last of 3 tracks (pos
                    // 3) returns to 0.
                    fragment.appData.playListPos %= fragment.appData.playlist.size();
                    // without repeat, stop once every track has been played
                    if (fragment.playedCount < fragment.appData.playlist.size())
                        fragment.initPlaylist();
                } else if (fragment.appData.repeatMode == PlayModeTypes.repeat_on) {
                    if (fragment.appData.shuffleMode == PlayModeTypes.shuffle_on) {
                        // pick a random track, avoiding the current one
                        int rand = new Random(Calendar.getInstance().getTimeInMillis()).nextInt();
                        rand = (rand < 0) ? (rand * (-1)) : rand;
                        rand = rand % fragment.appData.playlist.size();
                        if (rand == fragment.appData.playListPos) {
                            rand++;
                            rand = rand % fragment.appData.playlist.size();
                        }
                        fragment.appData.playListPos = rand;
                    } else {
                        fragment.appData.playListPos++;
                    }
                    if (fragment.appData.playListPos < 0)
                        fragment.appData.playListPos = fragment.appData.playListPos * (-1);
                    fragment.appData.playListPos = fragment.appData.playListPos % fragment.appData.playlist.size();
                    fragment.initPlaylist();
                }
            }
        }
    }

}

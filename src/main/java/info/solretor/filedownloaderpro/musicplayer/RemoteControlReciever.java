/*
 * Turns media-button broadcasts into commands on the shared music fragment. Play is handed to the
 * fragment, and pause stops its player. Next and previous move the playlist position, reset the
 * play counter and reload the playlist. Moves either step in order with wrap-around or, with
 * shuffle on, jump to a time-seeded random track other than the current one.
 */
package info.solretor.filedownloaderpro.musicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import info.solretor.filedownloaderpro.musicplayer.structs.PlayModeTypes;

import java.util.Calendar;
import java.util.Random;

public class RemoteControlReciever extends BroadcastReceiver {
    final MusicPlayerFragment fragment;

    public RemoteControlReciever(MusicPlayerFragment f) {
        fragment=f;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            KeyEvent ke = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            // A media button sends a down event and an up event; acting only on ACTION_DOWN makes
            // each press act once.
            if (ke.getAction() != KeyEvent.ACTION_DOWN) return;

            if(KeyEvent.KEYCODE_MEDIA_PLAY==ke.getKeyCode()) {
                fragment.playMusic();
            } else if (KeyEvent.KEYCODE_MEDIA_PAUSE==ke.getKeyCode()) {
                // The player is paused only when tracks exist and a player is present, yet the
                // mode becomes paused either way.
                if (fragment.appData.playlist.size() > 0 && fragment.musicPlayer != null)
                    fragment.musicPlayer.pause();
                fragment.appData.playerMode = PlayModeTypes.player_paused;
                fragment.mActivity.supportInvalidateOptionsMenu();
            } else if (KeyEvent.KEYCODE_MEDIA_NEXT==ke.getKeyCode()) {
                if (fragment.appData.playlist.size() > 0 && fragment.musicPlayer != null) {
                    if (fragment.appData.shuffleMode == PlayModeTypes.shuffle_on) {
                        // pick a random track, avoiding the current one
                        int rand = new Random(Calendar.getInstance().getTimeInMillis()).nextInt();
                        // A new Random seeded from the current time is built on each press. A
                        // negative draw is flipped, then reduced modulo the track count, e.g. -13
                        // with 5 tracks gives 13, then 3.
                        rand = (rand < 0) ? (rand * (-1)) : rand;
                        rand = rand % fragment.appData.playlist.size();
                        // Drawing the current track steps one forward with wrap-around, e.g. 4 of
                        // 5 becomes 0. With a single track the result is 0 again.
                        if (rand == fragment.appData.playListPos) {
                            rand++;
                            rand = rand % fragment.appData.playlist.size();
                        }
                        fragment.appData.playListPos = rand;
                    } else {
                        // Moving to the next track in order wraps from the last to the first, e.g.
                        // position 4 of 5 becomes 0.
                        if (fragment.appData.playListPos < fragment.appData.playlist.size() - 1)
                            fragment.appData.playListPos++;
                        else
                            fragment.appData.playListPos = 0;
                    }
                    // The chosen position is flipped if negative and reduced modulo the list size
                    // again. The play counter is then reset and initPlaylist loads the chosen
                    // track.
                    if (fragment.appData.playListPos < 0) {
                        fragment.appData.playListPos = fragment.appData.playListPos * (-1);
                    }
                    fragment.appData.playListPos = fragment.appData.playListPos % fragment.appData.playlist.size();
                    fragment.playedCount = 0;
                    fragment.initPlaylist();
                }
                // Mode becomes playing and the menu refreshes even when the list is empty or no
                // player exists.
                fragment.appData.playerMode = PlayModeTypes.player_playing;
                fragment.mActivity.supportInvalidateOptionsMenu();
            } else if (KeyEvent.KEYCODE_MEDIA_PREVIOUS==ke.getKeyCode()) {
                if (fragment.appData.playlist.size() > 0 && fragment.musicPlayer != null) {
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
                        // Moving to the previous track in order wraps from the first to the last,
                        // e.g. position 0 of 5 becomes 4.
                        if (fragment.appData.playListPos == 0)
                            fragment.appData.playListPos = fragment.appData.playlist.size() - 1;
                        else
                            fragment.appData.playListPos--;
                    }
                    if (fragment.appData.playListPos < 0) {
                        fragment.appData.playListPos = fragment.appData.playListPos * (-1);
                    }
                    fragment.appData.playListPos = fragment.appData.playListPos % fragment.appData.playlist.size();
                    fragment.playedCount = 0;
                    fragment.initPlaylist();
                }
                fragment.appData.playerMode = PlayModeTypes.player_playing;
                fragment.mActivity.supportInvalidateOptionsMenu();
            }
        }
    }
}

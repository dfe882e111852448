/*
 * Toggles playback from the shared player mode: it pauses when playing and plays otherwise, then
 * swaps the button image.
 */
package info.solretor.filedownloaderpro.musicplayer;

import android.view.View;
import android.view.View.OnClickListener;

import info.solretor.filedownloaderpro.R;
import info.solretor.filedownloaderpro.musicplayer.structs.PlayModeTypes;

class PlayPauseClickListener implements OnClickListener {

    final MusicPlayerFragment fragment;

    PlayPauseClickListener (MusicPlayerFragment f){
        fragment=f;
    }

    @Override
    public void onClick(View v) {
        if (fragment.appData.playerMode == PlayModeTypes.player_playing) {
            fragment.pauseMusic();
            // The icon shows the action the next click will take, so pausing shows play and
            // playing shows pause.
            fragment.playPauseBtn.setImageResource(R.drawable.pink_play_btn);
        } else {
            fragment.playMusic();
            fragment.playPauseBtn.setImageResource(R.drawable.pink_pause_btn);
        }
    }
}

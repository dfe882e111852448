/*
 * Flips the shared shuffle mode between on and off and keeps the shuffle button's overlay in step
 * with it.
 */
package info.solretor.filedownloaderpro.musicplayer;

import android.view.View;
import android.view.View.OnClickListener;

import info.solretor.filedownloaderpro.musicplayer.structs.PlayModeTypes;

class ShuffleToggleClickListener implements OnClickListener {

    final MusicPlayerFragment fragment;

    ShuffleToggleClickListener(MusicPlayerFragment musicPlayerFragment) {
        this.fragment = musicPlayerFragment;
    }

    @Override
    public void onClick(View v) {
        // Any mode other than shuffle_off, including shuffle_on, switches to off.
        if (fragment.appData.shuffleMode.equals(PlayModeTypes.shuffle_off)) {
            fragment.appData.shuffleMode = PlayModeTypes.shuffle_on;
            // The overlay is shown exactly when shuffle is off, so its visibility mirrors the
            // mode.
            fragment.shuffleBtnOverlay.setVisibility(View.GONE);
        } else {
            fragment.appData.shuffleMode = PlayModeTypes.shuffle_off;
            fragment.shuffleBtnOverlay.setVisibility(View.VISIBLE);
        }
    }
}

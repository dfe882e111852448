/*
 * Flips the shared repeat mode between on and off and keeps the repeat button's overlay in step
 * with it.
 */
package info.solretor.filedownloaderpro.musicplayer;

import android.view.View;
import android.view.View.OnClickListener;

import info.solretor.filedownloaderpro.musicplayer.structs.PlayModeTypes;

class RepeatToggleClickListener implements OnClickListener {

    final MusicPlayerFragment fragment;

    RepeatToggleClickListener(MusicPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Any mode other than repeat_off switches to off.
        if (fragment.appData.repeatMode.equals(PlayModeTypes.repeat_off)) {
            fragment.appData.repeatMode = PlayModeTypes.repeat_on;
            // The overlay is shown exactly when repeat is off, so its visibility mirrors the mode.
            fragment.repeatBtnOverlay.setVisibility(View.GONE);
        } else {
            fragment.appData.repeatMode = PlayModeTypes.repeat_off;
            fragment.repeatBtnOverlay.setVisibility(View.VISIBLE);
        }
    }

}

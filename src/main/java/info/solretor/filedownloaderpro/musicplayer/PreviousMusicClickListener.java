/*
 * Sends a click on the previous button to the fragment's previousMusic, which handles choosing the
 * earlier track.
 */
package info.solretor.filedownloaderpro.musicplayer;

import android.view.View;
import android.view.View.OnClickListener;

class PreviousMusicClickListener implements OnClickListener {

    final MusicPlayerFragment fragment;

    PreviousMusicClickListener(MusicPlayerFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        fragment.previousMusic();
    }

}

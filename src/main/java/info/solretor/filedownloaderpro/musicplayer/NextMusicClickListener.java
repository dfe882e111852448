/*
 * Sends a click on the next button to the fragment's nextMusic, which handles choosing the
 * following track.
 */
package info.solretor.filedownloaderpro.musicplayer;

import android.view.View;
import android.view.View.OnClickListener;

class NextMusicClickListener implements OnClickListener {

    final MusicPlayerFragment fragment;

    NextMusicClickListener(MusicPlayerFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        fragment.nextMusic();
    }

}

/*
 * Holds the MusicPlayerFragment through which InfoCardAnimationListener reaches the app
 * preferences after the info card animation.
 */
package info.solretor.filedownloaderpro.musicplayer;

import android.view.View;
import android.view.View.OnClickListener;

class InfoCardClickListener implements OnClickListener {
    final MusicPlayerFragment fragment;

    InfoCardClickListener(MusicPlayerFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {

    }
}

/*
 * Removes a tapped video playlist row by handing the view tag's integer index to
 * removeFromPlayList, without touching the play counter.
 */
package info.solretor.filedownloaderpro.musicplayer;

import android.view.View;
import android.view.View.OnClickListener;

class PlaylistVideoItemRemoveClickListener implements OnClickListener {
    final MusicPlayerFragment fragment;

    PlaylistVideoItemRemoveClickListener(MusicPlayerFragment fragmet) {
        this.fragment = fragmet;
    }

    @Override
    public void onClick(View v) {
        fragment.removeFromPlayList((Integer) v.getTag());
    }

}

/*
 * Removes a tapped playlist row by passing the integer index stored in the view's tag to
 * removeFromPlayList. The play counter is left unchanged.
 */
package info.solretor.filedownloaderpro.musicplayer;

import android.view.View;
import android.view.View.OnClickListener;

class PlaylistItemRemoveClickListener implements OnClickListener{

    final MusicPlayerFragment fragment;

    PlaylistItemRemoveClickListener(MusicPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.removeFromPlayList((Integer) v.getTag());
    }

}

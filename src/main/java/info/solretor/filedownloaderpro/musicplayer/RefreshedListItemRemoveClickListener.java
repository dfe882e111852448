/*
 * Removes a tapped refreshed-list row by passing the integer index from the view's tag to
 * removeFromPlayList.
 */
package info.solretor.filedownloaderpro.musicplayer;

import android.view.View;
import android.view.View.OnClickListener;

class RefreshedListItemRemoveClickListener implements OnClickListener {
    final MusicPlayerFragment fragment;

    RefreshedListItemRemoveClickListener(MusicPlayerFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        fragment.removeFromPlayList((Integer) v.getTag());
    }

}

/*
 * Removes a tapped playing-list row by resetting the fragment's play counter, then passing the
 * integer index stored in the view's tag to removeFromPlayList.
 */
package info.solretor.filedownloaderpro.musicplayer;

import android.view.View;
import android.view.View.OnClickListener;

class PlayingListItemRemoveClickListener implements OnClickListener {

    final MusicPlayerFragment fragment;

    PlayingListItemRemoveClickListener(MusicPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.playedCount = 0;
        fragment.removeFromPlayList((Integer) v.getTag());
    }

}

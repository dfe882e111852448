/*
 * Removes a tapped video row from the playing list: it clears the fragment's play counter, then
 * hands the view tag's integer index to removeFromPlayList.
 */
package info.solretor.filedownloaderpro.musicplayer;

import android.view.View;
import android.view.View.OnClickListener;

class PlayingListVideoItemRemoveClickListener implements OnClickListener{

    final MusicPlayerFragment fragment;

    PlayingListVideoItemRemoveClickListener (MusicPlayerFragment  f) {
        fragment=f;
    }
    @Override
    public void onClick(View v) {
        fragment.playedCount = 0;
        fragment.removeFromPlayList((Integer) v.getTag());
    }

}

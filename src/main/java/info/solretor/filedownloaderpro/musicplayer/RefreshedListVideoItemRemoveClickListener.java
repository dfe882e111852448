/*
 * Removes a tapped video row in the refreshed list by handing the view tag's integer index to
 * removeFromPlayList.
 */
package info.solretor.filedownloaderpro.musicplayer;

import android.view.View;
import android.view.View.OnClickListener;

class RefreshedListVideoItemRemoveClickListener implements OnClickListener {

    final MusicPlayerFragment fragment;

    RefreshedListVideoItemRemoveClickListener(MusicPlayerFragment f) {
        fragment=f;
    }

    @Override
    public void onClick(View v) {
        fragment.removeFromPlayList((Integer) v.getTag());
    }

}

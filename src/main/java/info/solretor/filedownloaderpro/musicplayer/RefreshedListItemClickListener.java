/*
 * Starts playback from a tapped refreshed-list row, whose tag holds its playlist index. Unlike the
 * playing-list handler, it leaves the play counter as it is and sets playing mode only after
 * initPlaylist.
 */
package info.solretor.filedownloaderpro.musicplayer;

import android.view.View;
import android.view.View.OnClickListener;

import info.solretor.filedownloaderpro.musicplayer.structs.PlayModeTypes;

class RefreshedListItemClickListener implements OnClickListener{

    final MusicPlayerFragment fragment;

    RefreshedListItemClickListener (MusicPlayerFragment f) {
        fragment=f;
    }

    @Override
    public void onClick(View v) {
        fragment.appData.playListPos = (Integer) v.getTag();
        // Wraps the tag into range, e.g. tag 6 with 4 tracks gives position 2.
        fragment.appData.playListPos %= fragment.appData.playlist.size();
        fragment.initPlaylist();
        fragment.appData.playerMode = PlayModeTypes.player_playing;
        fragment.mActivity.supportInvalidateOptionsMenu();
    }

}

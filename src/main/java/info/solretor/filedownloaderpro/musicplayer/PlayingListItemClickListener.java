/*
 * Starts playback from a tapped playing-list row, whose view tag holds the row's playlist index,
 * after clearing the fragment's play counter.
 */
package info.solretor.filedownloaderpro.musicplayer;

import android.view.View;
import android.view.View.OnClickListener;

import info.solretor.filedownloaderpro.musicplayer.structs.PlayModeTypes;

class PlayingListItemClickListener implements OnClickListener{

    final MusicPlayerFragment fragment;

    PlayingListItemClickListener(MusicPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.playedCount = 0;
        fragment.appData.playListPos = (Integer) v.getTag();
        // The tag is wrapped into range, e.g. tag 7 with 5 tracks gives position 2. Playing mode
        // is set before initPlaylist runs.
        fragment.appData.playListPos %= fragment.appData.playlist.size();
        fragment.appData.playerMode = PlayModeTypes.player_playing;
        fragment.initPlaylist();
        fragment.mActivity.supportInvalidateOptionsMenu();
    }

}

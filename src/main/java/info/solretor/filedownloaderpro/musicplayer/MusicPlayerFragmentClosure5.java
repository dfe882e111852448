package info.solretor.filedownloaderpro.musicplayer;

import android.view.View;
import android.view.View.OnClickListener;

class MusicPlayerFragmentClosure5 implements OnClickListener{

    final MusicPlayerFragment fragment;

    MusicPlayerFragmentClosure5 (MusicPlayerFragment  f) {
        fragment=f;
    }
    @Override
    public void onClick(View v) {
        fragment.playedCount = 0;
        fragment.removeFromPlayList((Integer) v.getTag());
    }

}

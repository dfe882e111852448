package info.solretor.filedownloaderpro.musicplayer;

import android.view.View;
import android.view.View.OnClickListener;

class MusicPlayerFragmentClosure7 implements OnClickListener {
    final MusicPlayerFragment fragment;

    MusicPlayerFragmentClosure7(MusicPlayerFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        fragment.removeFromPlayList((Integer) v.getTag());
    }

}

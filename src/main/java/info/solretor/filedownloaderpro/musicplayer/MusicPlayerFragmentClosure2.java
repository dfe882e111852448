package info.solretor.filedownloaderpro.musicplayer;

import android.view.View;
import android.view.View.OnClickListener;

class MusicPlayerFragmentClosure2 implements OnClickListener {
    final MusicPlayerFragment fragment;

    MusicPlayerFragmentClosure2(MusicPlayerFragment fragmet) {
        this.fragment = fragmet;
    }

    @Override
    public void onClick(View v) {
        fragment.removeFromPlayList((Integer) v.getTag());
    }

}

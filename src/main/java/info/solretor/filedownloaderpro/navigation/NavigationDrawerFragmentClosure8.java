package info.solretor.filedownloaderpro.navigation;

import android.view.View;

class NavigationDrawerFragmentClosure8 implements View.OnClickListener {
    final NavigationDrawerFragment fragment;

    NavigationDrawerFragmentClosure8(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.recentDownloadsClicked();
    }
}

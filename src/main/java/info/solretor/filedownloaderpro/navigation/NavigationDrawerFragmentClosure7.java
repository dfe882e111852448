package info.solretor.filedownloaderpro.navigation;

import android.view.View;

class NavigationDrawerFragmentClosure7 implements View.OnClickListener {
    final NavigationDrawerFragment fragment;

    NavigationDrawerFragmentClosure7(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.currentDownloadsClicked();
    }
}

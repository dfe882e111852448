package info.solretor.filedownloaderpro.navigation;

import android.view.View;

import info.solretor.filedownloaderpro.downloadmanager.structs.DownloadStartData;

class NavigationDrawerFragmentClosure3 implements View.OnClickListener {
    final NavigationDrawerFragment fragment;

    NavigationDrawerFragmentClosure3(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.dsdActionSearchContent((DownloadStartData) view.getTag());
    }
}

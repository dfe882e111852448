package info.solretor.filedownloaderpro.navigation;

import android.view.View;

import info.solretor.filedownloaderpro.downloadmanager.structs.DownloadStartData;

class NavigationDrawerFragmentClosure implements View.OnClickListener {
    final NavigationDrawerFragment fragment;

    NavigationDrawerFragmentClosure(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.dsdActionWatchVideo((DownloadStartData) view.getTag());
    }
}

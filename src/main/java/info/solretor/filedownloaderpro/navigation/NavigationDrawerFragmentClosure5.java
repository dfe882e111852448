package info.solretor.filedownloaderpro.navigation;

import android.view.View;

import info.solretor.filedownloaderpro.downloadmanager.structs.DownloadStartData;

class NavigationDrawerFragmentClosure5 implements View.OnClickListener {
    final NavigationDrawerFragment fragment;

    NavigationDrawerFragmentClosure5(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.dsdActionAdvanced((DownloadStartData) view.getTag());
    }
}

package info.solretor.filedownloaderpro.navigation;

import android.view.View;

// "Clear" of the right drawer: empties the list of the files the browser found.
class ClearDownloadsListClickListener implements View.OnClickListener {
    final NavigationDrawerFragment fragment;

    ClearDownloadsListClickListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.appData.dsdCurrentItems.clear();
        this.fragment.refreshDownloadStartDataViews();
    }
}

/*
 * Reads the DownloadStartData stored as the tapped view's tag and passes it to the fragment's
 * watch-video action; a tag of another type makes the cast throw.
 */
package info.solretor.filedownloaderpro.navigation;

import android.view.View;

import info.solretor.filedownloaderpro.downloadmanager.structs.DownloadStartData;

class DsdWatchVideoClickListener implements View.OnClickListener {
    final NavigationDrawerFragment fragment;

    DsdWatchVideoClickListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.dsdActionWatchVideo((DownloadStartData) view.getTag());
    }
}

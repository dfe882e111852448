/*
 * Reads the DownloadStartData stored as the tapped view's tag and passes it to the fragment's
 * search-content action; a tag of another type makes the cast throw.
 */
package info.solretor.filedownloaderpro.navigation;

import android.view.View;

import info.solretor.filedownloaderpro.downloadmanager.structs.DownloadStartData;

class DsdSearchContentClickListener implements View.OnClickListener {
    final NavigationDrawerFragment fragment;

    DsdSearchContentClickListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.dsdActionSearchContent((DownloadStartData) view.getTag());
    }
}

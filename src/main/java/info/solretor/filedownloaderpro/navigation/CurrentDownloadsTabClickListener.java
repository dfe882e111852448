/*
 * Forwards a tap on the current-downloads tab to the fragment's currentDownloadsClicked, ignoring
 * which view was tapped.
 */
package info.solretor.filedownloaderpro.navigation;

import android.view.View;

class CurrentDownloadsTabClickListener implements View.OnClickListener {
    final NavigationDrawerFragment fragment;

    CurrentDownloadsTabClickListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.currentDownloadsClicked();
    }
}

/*
 * Forwards a tap on the recent-downloads tab to the fragment's recentDownloadsClicked, ignoring
 * which view was tapped.
 */
package info.solretor.filedownloaderpro.navigation;

import android.view.View;

class RecentDownloadsTabClickListener implements View.OnClickListener {
    final NavigationDrawerFragment fragment;

    RecentDownloadsTabClickListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.recentDownloadsClicked();
    }
}

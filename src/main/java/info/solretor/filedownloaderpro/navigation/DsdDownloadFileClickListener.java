/*
 * Starts the fragment's download animation for the tapped item, using the DownloadStartData stored
 * in the view's tag.
 */
package info.solretor.filedownloaderpro.navigation;

import android.view.View;
import android.widget.LinearLayout;

import info.solretor.filedownloaderpro.downloadmanager.structs.DownloadStartData;

class DsdDownloadFileClickListener implements View.OnClickListener {
    final NavigationDrawerFragment fragment;

    DsdDownloadFileClickListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The layout passed is the button's great-grandparent, so the button must sit exactly
        // three levels below a LinearLayout or the cast fails.
        this.fragment.downloadActionAnimation((LinearLayout) view.getParent().getParent().getParent(), (DownloadStartData) view.getTag());
    }
}

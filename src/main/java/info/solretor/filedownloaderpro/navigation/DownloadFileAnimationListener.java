/*
 * Holds back a download until an animation finishes: the listener keeps the clicked download data
 * and, when the animation ends, passes it to the fragment's dsdActionDownloadFile.
 */
package info.solretor.filedownloaderpro.navigation;

import android.util.Log;
import android.view.animation.Animation;

import info.solretor.filedownloaderpro.downloadmanager.structs.DownloadStartData;

class DownloadFileAnimationListener implements Animation.AnimationListener {
    /**
     * Fixed at construction, so the download handed over at animation end is always the one
     * captured here.
     */
    final DownloadStartData clickedDownload;
    final NavigationDrawerFragment fragment;

    DownloadFileAnimationListener(NavigationDrawerFragment fragment, DownloadStartData downloadStartData) {
        this.fragment = fragment;
        Log.e("NavigationDrawer", "====== AnonymousClass29() duoc goi");
        this.clickedDownload = downloadStartData;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Log.e("NavigationDrawer", "====== onAnimationEnd() duoc goi");
        this.fragment.dsdActionDownloadFile(this.clickedDownload);
    }
}

/*
 * Toggles a row of action buttons for a download-start layout each time the clicked view is
 * tapped. It also swaps the background color of that layout's root view, so the background shows
 * whether the buttons are open or closed.
 */
package info.solretor.filedownloaderpro.navigation;

import android.util.Log;
import android.view.View;

import info.solretor.filedownloaderpro.R;
import info.solretor.filedownloaderpro.downloadmanager.DownloadStartDataLayout;

class ActionButtonsToggleClickListener implements View.OnClickListener {
    final View actionBtns;
    final DownloadStartDataLayout dsdl;
    final NavigationDrawerFragment fragment;

    ActionButtonsToggleClickListener(NavigationDrawerFragment fragment, View view, DownloadStartDataLayout downloadStartDataLayout) {
        this.fragment = fragment;
        Log.e("NavigationDrawer", "====== AnonymousClass22() duoc goi");
        this.actionBtns = view;
        this.dsdl = downloadStartDataLayout;
    }

    @Override
    public void onClick(View view) {
        Log.e("NavigationDrawer", "====== onClick() AnonymousClass22 duoc goi");
        // isShown() is false when this view or any of its ancestors is not visible, so a hidden
        // parent also sends the tap down the show branch below.
        if (this.actionBtns.isShown()) {
            this.actionBtns.setVisibility(View.GONE);
            this.dsdl.rootView.setBackgroundResource(R.color.color_7f0d0097);
            return;
        }
        this.actionBtns.setVisibility(View.VISIBLE);
        this.dsdl.rootView.setBackgroundResource(R.color.color_7f0d007a);
    }
}

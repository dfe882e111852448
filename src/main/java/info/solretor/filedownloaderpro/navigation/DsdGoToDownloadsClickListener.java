/*
 * Switches the fragment's selection to the main downloads section and closes the right drawer when
 * tapped.
 */
package info.solretor.filedownloaderpro.navigation;

import android.view.View;

import info.solretor.filedownloaderpro.navigation.structs.NavigationDrawerSelectionTypes;

class DsdGoToDownloadsClickListener implements View.OnClickListener {
    final NavigationDrawerFragment fragment;

    DsdGoToDownloadsClickListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Nothing happens while the fragment has no callback set, so taps made before one is
        // attached are ignored.
        if (this.fragment.myCallback != null) {
            this.fragment.selectItem(NavigationDrawerSelectionTypes.main_downloads);
            this.fragment.closeRightDrawer();
        }
    }
}

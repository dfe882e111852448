/*
 * Selects the help entry from the bottom of the drawer through the fragment, then closes the left
 * drawer so the chosen content is visible.
 */
package info.solretor.filedownloaderpro.navigation;

import android.view.View;

import info.solretor.filedownloaderpro.navigation.structs.NavigationDrawerSelectionTypes;

class HelpClickListener implements View.OnClickListener {
    final NavigationDrawerFragment fragment;

    HelpClickListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.selectItem(NavigationDrawerSelectionTypes.bottom_help);
        this.fragment.closeLeftDrawer();
    }
}

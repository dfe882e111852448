/*
 * Opens browser tab 5 from the drawer: it selects that tab through the fragment, closes the left
 * drawer, and then refreshes the browser spinner.
 */
package info.solretor.filedownloaderpro.navigation;

import android.view.View;

import info.solretor.filedownloaderpro.navigation.structs.NavigationDrawerSelectionTypes;

class BrowserTab5ClickListener implements View.OnClickListener {
    final NavigationDrawerFragment fragment;

    BrowserTab5ClickListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.selectItem(NavigationDrawerSelectionTypes.sub_browser_tab_5);
        this.fragment.closeLeftDrawer();
        // The refresh comes last, after the selection and the drawer close have both been issued.
        this.fragment.browserSpinnerRefresh();
    }
}

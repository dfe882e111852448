/*
 * Handles a tap on the close control of browser tab 4 by passing the matching close selection to
 * the fragment.
 */
package info.solretor.filedownloaderpro.navigation;

import android.view.View;

import info.solretor.filedownloaderpro.navigation.structs.NavigationDrawerSelectionTypes;

class BrowserTab4CloseClickListener implements View.OnClickListener {
    final NavigationDrawerFragment fragment;

    BrowserTab4CloseClickListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.selectItem(NavigationDrawerSelectionTypes.sub_browser_tab_4_close);
        // The spinner refresh runs after selectItem, so it reflects the tab state once the close
        // selection has been handled.
        this.fragment.browserSpinnerRefresh();
    }
}

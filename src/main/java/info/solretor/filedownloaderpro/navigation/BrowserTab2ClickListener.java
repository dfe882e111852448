/*
 * Click handler for the second browser tab entry: it selects that tab in the fragment, closes the
 * left drawer and then refreshes the browser spinner.
 */
package info.solretor.filedownloaderpro.navigation;

import android.util.Log;
import android.view.View;

import info.solretor.filedownloaderpro.navigation.structs.NavigationDrawerSelectionTypes;

class BrowserTab2ClickListener implements View.OnClickListener {
    final NavigationDrawerFragment fragment;

    BrowserTab2ClickListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Log.e("NavigationDrawer", "====== onClick() - C12448 duoc goi");
        this.fragment.selectItem(NavigationDrawerSelectionTypes.sub_browser_tab_2);
        this.fragment.closeLeftDrawer();
        // The refresh comes last, so the spinner is redrawn after the selection has changed.
        this.fragment.browserSpinnerRefresh();
    }
}

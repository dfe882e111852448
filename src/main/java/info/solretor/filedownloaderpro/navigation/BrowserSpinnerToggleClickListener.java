/*
 * Toggles the stored open flag of the browser tabs spinner on each click, then has the owning
 * fragment redraw the spinner from it.
 */
package info.solretor.filedownloaderpro.navigation;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import info.solretor.filedownloaderpro.main.structs.AD;
import info.solretor.filedownloaderpro.main.structs.ADDef;

class BrowserSpinnerToggleClickListener implements View.OnClickListener {
    final NavigationDrawerFragment fragment;

    BrowserSpinnerToggleClickListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Log.e("NavigationDrawer", "====== onClick() C12371 duoc goi");
        SharedPreferences.Editor editor = this.fragment.appData.appPrefs.edit();
        // Stores the negation of the current value, using the ADDef default when the key is
        // absent, so an unset key ends up as the opposite of that default.
        AD.applyPrefs(editor.putBoolean("pref_navdrawer_is_browser_tabs_spinner_opened", !this.fragment.appData.appPrefs.getBoolean("pref_navdrawer_is_browser_tabs_spinner_opened", ADDef.DEFLT_NAVDRAWER_IS_BROWSER_TABS_SPINNER_OPENED)));
        editor.apply();
        this.fragment.browserSpinnerRefresh();
    }
}

package info.solretor.filedownloaderpro.main.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import info.solretor.filedownloaderpro.AppTestSupport;
import info.solretor.filedownloaderpro.R;
import info.solretor.filedownloaderpro.browser.AddressBarActivity;
import info.solretor.filedownloaderpro.main.MainActivity;
import info.solretor.filedownloaderpro.main.structs.ResultCodes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {
    private static final String VISITED = "http://a.example/#vsvs#a.example#vsvs#A#vsvs#3#vsvs#0#vsvs#100";
    /**
     * This is one finished download record, with fields split by "#divs#" and ending with the
     * separator.
     */
    private static final String DOWNLOAD = "http://127.0.0.1/a.bin#divs#a.bin#divs#/sdcard/a.bin#divs#other#divs#"
            + "finished#divs#10#divs#100#divs#0#divs#true#divs#false#divs#.#divs#.#divs#.#divs#0#divs#.#divs#";
    private MainActivity main;

    private void start(String key, String value) {
        // The value is committed before start, so the app loads it.
        prefs().edit().putString(key, value).commit();
        main = AppTestSupport.startApp().get();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    // menu 901 ("Settings") starts the options screen for result 10010
    private OptionsActivity openOptions() {
        // clickMenuItem returns false when nothing handles the item.
        assertTrue(shadowOf(main).clickMenuItem(901));
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ResultCodes.OPTIONS_RESULTCODE, started.requestCode);
        assertEquals(OptionsActivity.class.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(OptionsActivity.class, started.intent).setup().get();
    }

    // clicks the row of the preference with this key, as the user does
    private static void click(OptionsActivity options, String key) {
        ListView list = options.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            if (key.equals(((android.preference.Preference) adapter.getItem(i)).getKey())) {
                // The click goes through the list's item click, as a tap does, so the preference's
                // own handling runs.
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                return;
            }
        // A key with no row fails the test.
        throw new AssertionError("no row " + key);
    }

    // back on the options screen returns its commands to the hub
    private void back(OptionsActivity options) {
        // Commands reach the hub only as the result set when the options screen closes.
        options.onBackPressed();
        assertTrue(options.isFinishing());
        // receiveResult finds the pending request by an equal intent, so a bare OptionsActivity
        // intent matches it.
        shadowOf(main).receiveResult(new Intent(main, OptionsActivity.class), shadowOf(options).getResultCode(),
                shadowOf(options).getResultIntent());
        // This lets the hub apply the returned commands before the checks.
        AppTestSupport.idle();
    }

    @Test
    public void menuOpensOptionsWithTheDefaults() {
        main = AppTestSupport.startApp().get();
        OptionsActivity options = openOptions();
        assertTrue(((CheckBoxPreference) options.findPreference("pref_browser_is_javascript_enabled")).isChecked());
        assertFalse(((CheckBoxPreference) options.findPreference("pref_browser_is_incognitio_mode_enabled")).isChecked());
        assertFalse(((CheckBoxPreference) options.findPreference("pref_download_dialog_auto_open")).isChecked());
    }

    @Test
    public void deleteDownloadListEmptiesTheDownloadsScreen() {
        start("pref_download_item_list", DOWNLOAD);
        main.sendToActivity(200, "onLeftNavigationDrawerItemSelected");
        AppTestSupport.idle();
        View screen = main.downloadManagerFragment.getView();
        // There is one row for the one stored download.
        assertEquals(1, ((LinearLayout) screen.findViewById(R.id.downloadAreaLyt)).getChildCount());

        OptionsActivity options = openOptions();
        click(options, "DeleteDownloadList");
        back(options);
        assertEquals(0, main.appData.dItems.size());
        // The same views are checked again, so deletion must clear the open screen in place.
        assertEquals(0, ((LinearLayout) screen.findViewById(R.id.downloadAreaLyt)).getChildCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.downloadsEmptyText).getVisibility());
        assertEquals("Download list deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletePlayListEmptiesTheMusicList() {
        start("pref_music_playlist", "/sdcard/a.mp3#pils#/sdcard/b.mp3");
        main.sendToActivity(400, "onLeftNavigationDrawerItemSelected");
        AppTestSupport.idle();
        LinearLayout rows = (LinearLayout) main.musicPlayerFragment.getView().findViewById(R.id.music_player_list_view);
        assertEquals(2, rows.getChildCount());

        OptionsActivity options = openOptions();
        click(options, "DeletePlayList");
        back(options);
        assertEquals(0, main.appData.playlist.size());
        assertEquals(0, rows.getChildCount());
        assertEquals("Play list deleted", ShadowToast.getTextOfLatestToast());
    }

    // the history goes from the model, the saved prefs, the home page's speed dials and the address-bar suggestions
    @Test
    public void deleteHistoryEmptiesVisitedSitesAndSuggestions() {
        start("pref_browser_visited_site_list", VISITED);
        // The dial list is taken once; a trip to another screen and back home (600) comes before
        // counting its tile.
        LinearLayout dials = (LinearLayout) main.homePageFragment.getView().findViewById(R.id.home_speed_dial_list);
        main.sendToActivity(200, "onLeftNavigationDrawerItemSelected");
        main.sendToActivity(600, "onLeftNavigationDrawerItemSelected");
        AppTestSupport.idle();
        assertEquals(1, dials.getChildCount());

        OptionsActivity options = openOptions();
        click(options, "DeleteBrowserHistory");
        back(options);
        assertEquals("History deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(0, main.appData.visitedSites.size());
        // The saved prefs must lose the site too, not only the model.
        assertFalse(prefs().getString("pref_browser_visited_site_list", "").contains("a.example"));
        assertEquals(0, dials.getChildCount());

        // This opens the address bar with empty text to check its suggestions.
        main.sendToActivity("", "addressBarOpen");
        Intent bar = shadowOf(main).getNextStartedActivityForResult().intent;
        AddressBarActivity address = Robolectric.buildActivity(AddressBarActivity.class, bar).setup().get();
        AutoCompleteTextView text = (AutoCompleteTextView) address.findViewById(R.id.browserAddressbarText);
        android.widget.Filterable adapter = (android.widget.Filterable) text.getAdapter();
        adapter.getFilter().filter("example");
        // Filtering ends off the test thread, so the adapter is polled.
        AppTestSupport.waitUntil(() -> text.getAdapter().getCount() > 0, 5000);
        assertEquals(1, text.getAdapter().getCount()); // only the "search for" row
    }

    @Test
    public void javascriptCheckboxReachesTheBrowser() {
        main = AppTestSupport.startApp().get();
        WebView tab = (WebView) main.browserFragment.getView().findViewById(R.id.activity_main_webview);
        // JavaScript is on by default.
        assertTrue(tab.getSettings().getJavaScriptEnabled());

        OptionsActivity options = openOptions();
        click(options, "pref_browser_is_javascript_enabled");
        back(options);
        assertFalse(prefs().getBoolean("pref_browser_is_javascript_enabled", true));
        // The live tab follows the box with no restart.
        assertFalse(tab.getSettings().getJavaScriptEnabled());
    }
}

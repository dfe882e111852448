package info.solretor.filedownloaderpro.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import info.solretor.filedownloaderpro.AppTestSupport;
import info.solretor.filedownloaderpro.R;
import info.solretor.filedownloaderpro.downloadmanager.DownloadFileDialog;
import info.solretor.filedownloaderpro.main.structs.LauncherModelActions;
import info.solretor.filedownloaderpro.main.structs.ObserverData;
import info.solretor.filedownloaderpro.main.structs.ResultCodes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static HashSet<String> entries(String list, String separator) {
        // Lists are compared as sets because the written order may differ. Split drops trailing
        // empty pieces, so "A#bsls#B#bsls#" gives two entries.
        return new HashSet<String>(Arrays.asList(list.split(separator)));
    }

    // the model reads its lists from the prefs at the start and writes the same lists back
    @Test
    public void modelListsRoundTripThroughPrefs() {
        String bookmarks = "http://a.example/#bsvs#A#bsls#http://b.example/#bsvs#B#bsls#";
        String visited = "http://a.example/#vsvs#a.example#vsvs#A#vsvs#3#vsvs#0#vsvs#100#vsls#"
                + "http://c.example/#vsvs#c.example#vsvs#C#vsvs#7#vsvs#0#vsvs#200";
        String playlist = "/sdcard/a.mp3#pils#/sdcard/b.mp3";
        String domains = "a_example#ddvs#255#ddvs#1#ddvs#2#ddvs#3#ddls#";
        String removed = "http://x.example/#bsis#http://y.example/";
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putString("pref_browser_bookmark_site_list", bookmarks)
                .putString("pref_browser_visited_site_list", visited)
                .putString("pref_music_playlist", playlist)
                .putString("pref_browser_domain_details", domains)
                .putString("pref_browser_removed_speeddial_site_list", removed).commit();

        MainActivity main = AppTestSupport.startApp().get();
        assertEquals(2, main.appData.bookmarkSites.size());
        // c.example is stored second but comes first; its 7 and 200 both exceed a.example's 3 and
        // 100.
        assertEquals("http://c.example/", main.appData.visitedSites.get(0).url);
        assertEquals("/sdcard/b.mp3", main.appData.playlist.get(1).filePath);
        // Four numbers follow the domain key, 255, 1, 2, 3, and the last lands in bgColorBlue.
        assertEquals(3, main.appData.domainDetails.get("a_example").bgColorBlue);
        assertEquals("http://y.example/", main.appData.removedSpeedDialSites.get(1));

        // The prefs are cleared first, so everything read back below was written by writePrefs.
        prefs.edit().clear().commit();
        main.appData.writePrefs();
        assertEquals(entries(bookmarks, "#bsls#"), entries(prefs.getString("pref_browser_bookmark_site_list", ""), "#bsls#"));
        assertEquals(entries(visited, "#vsls#"), entries(prefs.getString("pref_browser_visited_site_list", ""), "#vsls#"));
        // These three must come back character for character, with order and trailing separator
        // included.
        assertEquals(playlist, prefs.getString("pref_music_playlist", ""));
        assertEquals(domains, prefs.getString("pref_browser_domain_details", ""));
        assertEquals(removed, prefs.getString("pref_browser_removed_speeddial_site_list", ""));
    }

    // DownloadFileDialog's "browse" result opens its page in a browser tab
    @Test
    public void browseResultOpensItsPage() {
        MainActivity main = AppTestSupport.startApp().get();
        Intent result = new Intent().putExtra("type", "browse").putExtra("url", "http://127.0.0.1/page.html");
        // This delivers the dialog's "browse" reply straight to the hub.
        main.onActivityResult(ResultCodes.DOWNLOADDIALOG_RESULTCODE, Activity.RESULT_OK, result);
        AppTestSupport.idle();
        assertTrue(main.visibleFragment == main.browserFragment);
        WebView tab = (WebView) main.browserFragment.getView().findViewById(R.id.activity_main_webview);
        assertEquals("http://127.0.0.1/page.html", shadowOf(tab).getLastLoadedUrl());
    }

    // back closes an open drawer first; on the home page it then leaves the app
    @Test
    public void backClosesTheDrawerBeforeLeaving() {
        MainActivity main = AppTestSupport.startApp().get();
        main.sendToActivity(null, "openLeftNavigationDrawer");
        assertTrue(main.navigationDrawerFragment.isLeftDrawerOpen());
        main.onBackPressed();
        assertFalse(main.navigationDrawerFragment.isLeftDrawerOpen());
        assertFalse(main.isFinishing());
        // With the drawer closed, the next back on the home page finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    // with wifi on, the model still ends its loading by telling its observers the data are loaded
    @Test
    public void modelReportsItsDataLoadedOnline() {
        ActivityController<MainActivity> hub = AppTestSupport.startApp();
        ConnectivityManager cm = (ConnectivityManager) hub.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wifi is set connected before recreate, so the reload runs with a network.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ArrayList<LauncherModelActions> notices = new ArrayList<LauncherModelActions>();
        // The observer is added before recreate, and the notice must come from the reload that
        // recreate triggers.
        hub.get().appModel.addObserver((o, data) -> notices.add(((ObserverData) data).mAction));
        hub.recreate();
        assertTrue(notices.contains(LauncherModelActions.mainActivityDatasLoaded));
    }

    // a download that started the app from another app's link is made once, though the screen then turns
    @Test
    public void launchDownloadIsNotRepeatedWhenTheScreenTurns() {
        AppTestSupport.newProcess();
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "http://127.0.0.1:9/clip.zip");
        DownloadFileDialog d = Robolectric.buildActivity(DownloadFileDialog.class, share).setup().get();
        d.findViewById(R.id.btn_download).performClick();
        // The hub starts from the very intent the dialog sent.
        ActivityController<MainActivity> hub = Robolectric.buildActivity(MainActivity.class, shadowOf(d).getNextStartedActivity()).setup();
        AppTestSupport.idle();
        assertEquals(1, hub.get().appData.dItems.size());
        // Recreate keeps the launch intent, so a second item here would mean the download was made
        // again.
        hub.recreate();
        AppTestSupport.idle();
        assertEquals(1, hub.get().appData.dItems.size());
    }

    // menu 902 opens the app's market page, whichever screen shows (the music screen takes every other item)
    @Test
    public void rateMenuOpensTheMarketPage() {
        MainActivity main = AppTestSupport.startApp().get();
        main.sendToActivity(400, "onLeftNavigationDrawerItemSelected");
        shadowOf(main).clickMenuItem(902);
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=info.solretor.filedownloaderpro", market.getDataString());
    }
}

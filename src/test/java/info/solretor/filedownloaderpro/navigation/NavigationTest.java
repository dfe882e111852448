package info.solretor.filedownloaderpro.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.VideoView;
import android.widget.Toolbar;

import com.sun.net.httpserver.HttpServer;

import info.solretor.filedownloaderpro.AppTestSupport;
import info.solretor.filedownloaderpro.R;
import info.solretor.filedownloaderpro.downloadmanager.DownloadItem;
import info.solretor.filedownloaderpro.downloadmanager.structs.DownloadStartData;
import info.solretor.filedownloaderpro.downloadmanager.structs.DownloadStatus;
import info.solretor.filedownloaderpro.filemanager.structs.FileTypes;
import info.solretor.filedownloaderpro.main.MainActivity;
import info.solretor.filedownloaderpro.main.common.MyFragment;
import info.solretor.filedownloaderpro.main.structs.ResultCodes;
import info.solretor.filedownloaderpro.videoplayer.FullscreenVideoPlayer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    /**
     * kept so restartApp can rebuild the activity in the tests that check what survives a restart.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * set only by the test that serves a file; teardown stops it if it was started.
     */
    private HttpServer server;

    @Before
    public void setUp() {
        controller = AppTestSupport.startApp();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // stop(0) closes the server without waiting for open exchanges.
        if (server != null)
            server.stop(0);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        View v = view(id);
        // a hidden view would still accept performClick, so visibility is checked first, and the
        // failure names the resource.
        assertTrue("shown: " + activity.getResources().getResourceEntryName(id), v.isShown());
        v.performClick();
        AppTestSupport.idle();
    }

    private Toolbar toolbar() {
        return (Toolbar) view(R.id.toolbarWidget);
    }

    private void toggleLeftDrawerFromToolbar() {
        Toolbar toolbar = toolbar();
        // the drawer toggle is found as the first ImageButton child of the toolbar.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
                AppTestSupport.idle();
                return;
            }
        // fails when the toolbar has no such button.
        throw new AssertionError("no navigation button");
    }

    private void assertShown(MyFragment screen) {
        assertSame(screen, activity.visibleFragment);
        // being the visible fragment is not enough; its view must actually be shown.
        assertTrue(screen.getView().isShown());
    }

    private boolean leftOpen() {
        // a drawer counts as open while its view is shown.
        return view(R.id.navigation_drawer_left).isShown();
    }

    private boolean rightOpen() {
        return view(R.id.navigation_drawer_right).isShown();
    }

    private String loadedInTab1() {
        return shadowOf((WebView) view(R.id.activity_main_webview)).getLastLoadedUrl();
    }

    private DownloadStartData found(String url, String name) {
        DownloadStartData dsd = new DownloadStartData();
        dsd.url = url;
        dsd.fileName = name;
        dsd.fileType = FileTypes.other;
        // size and referer only fill in the found-file row; nothing is fetched from them.
        dsd.fileSize = 5;
        dsd.referer = "http://127.0.0.1:9/page.html";
        return dsd;
    }

    @Test
    public void toolbarButtonOpensAndClosesLeftDrawerAndItsActionBar() {
        toggleLeftDrawerFromToolbar();
        click(R.id.drawer_go_to_downloads);
        AppTestSupport.idle(100);
        // menu item 301 belongs to the downloads screen's action bar and must be visible once the
        // drawer has closed.
        MenuItem newDownload = toolbar().getMenu().findItem(301);
        assertTrue(newDownload.isVisible());
        assertEquals(activity.getString(R.string.app_title_menu), toolbar().getTitle().toString());
        assertFalse(leftOpen());

        toggleLeftDrawerFromToolbar();
        // while the left drawer is open, the title switches to app_name and item 301 is hidden.
        AppTestSupport.idle(100);
        assertTrue(leftOpen());
        assertTrue(activity.navigationDrawerFragment.isLeftDrawerOpen());
        assertEquals(activity.getString(R.string.app_name), toolbar().getTitle().toString());
        assertFalse(toolbar().getMenu().findItem(301).isVisible());

        // closing again restores the screen's title and item 301.
        toggleLeftDrawerFromToolbar();
        AppTestSupport.idle(100);
        assertFalse(leftOpen());
        assertTrue(toolbar().getMenu().findItem(301).isVisible());
        assertEquals(activity.getString(R.string.app_title_menu), toolbar().getTitle().toString());
    }

    @Test
    public void backClosesAnOpenDrawer() {
        activity.sendToActivity(null, "openLeftNavigationDrawer");
        assertTrue(leftOpen());
        // back closes the open drawer instead of finishing the activity.
        activity.onBackPressed();
        assertFalse(leftOpen());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void drawerItemsShowEachScreen() {
        int[] rows = {R.id.drawer_go_to_downloads, R.id.drawer_go_to_files, R.id.drawer_go_to_music,
                R.id.drawer_go_to_video, R.id.drawer_go_to_homepage};
        MyFragment[] screens = {activity.downloadManagerFragment, activity.fileManagerFragment,
                activity.musicPlayerFragment, activity.videoPlayerFragment, activity.homePageFragment};
        for (int i = 0; i < rows.length; i++) {
            // choosing a row closes the drawer, so it is reopened for every row.
            toggleLeftDrawerFromToolbar();
            click(rows[i]);
            assertShown(screens[i]);
            assertFalse(leftOpen());
        }
    }

    @Test
    public void browserTabRowOpensAndClosesItsTab() {
        String url = "http://127.0.0.1:9/page.html";
        activity.sendToActivity(url, "openWebPageOnAvailableTab");
        WebView tab1 = (WebView) view(R.id.activity_main_webview);
        // the title callback is fired by hand so the tab gets a title, as a loaded page would.
        shadowOf(tab1).getWebChromeClient().onReceivedTitle(tab1, "Page");
        AppTestSupport.idle();
        assertTrue(activity.appData.webview1Opened);
        toggleLeftDrawerFromToolbar();
        click(R.id.drawer_go_to_homepage);
        assertShown(activity.homePageFragment);

        toggleLeftDrawerFromToolbar();
        // the tab row shows the tab's url; with only tab 1 open, the second row stays hidden.
        assertEquals(url, ((TextView) view(R.id.drawer_other_navigator_1_text)).getText().toString());
        assertFalse(view(R.id.drawer_other_navigator_2).isShown());
        click(R.id.drawer_other_navigator_1);
        assertShown(activity.browserFragment);
        assertFalse(leftOpen());

        toggleLeftDrawerFromToolbar();
        // this row closes tab 1; afterwards neither the tab row nor the caret is shown.
        click(R.id.drawer_favorites_folder);
        assertFalse(activity.appData.webview1Opened);
        assertFalse(view(R.id.drawer_other_navigator_1).isShown());
        assertFalse(view(R.id.drawer_browser_spinner_opener).isShown());
    }

    @Test
    public void caretTogglesTabsListAndRemembersIt() {
        activity.sendToActivity("http://127.0.0.1:9/page.html", "openWebPageOnAvailableTab");
        AppTestSupport.idle();
        toggleLeftDrawerFromToolbar();
        assertTrue(view(R.id.drawer_other_navigator_1).isShown());

        click(R.id.drawer_browser_spinner_opener);
        assertFalse(view(R.id.drawer_other_navigator_1).isShown());
        // the default here is true, so reading false proves the closed state was written.
        assertFalse(activity.appData.appPrefs.getBoolean("pref_navdrawer_is_browser_tabs_spinner_opened", true));

        // after a restart the stored state must still keep the tab list closed.
        controller = AppTestSupport.restartApp(controller);
        activity = controller.get();
        activity.sendToActivity("http://127.0.0.1:9/page.html", "openWebPageOnAvailableTab");
        AppTestSupport.idle();
        toggleLeftDrawerFromToolbar();
        assertTrue(view(R.id.drawer_browser_spinner_opener).isShown());
        assertFalse(view(R.id.drawer_other_navigator_1).isShown());

        click(R.id.drawer_browser_spinner_opener);
        assertTrue(view(R.id.drawer_other_navigator_1).isShown());
        // the default here is false, so reading true proves the open state was written.
        assertTrue(activity.appData.appPrefs.getBoolean("pref_navdrawer_is_browser_tabs_spinner_opened", false));
    }

    @Test
    public void rateAppOpensTheMarketPage() {
        toggleLeftDrawerFromToolbar();
        click(R.id.drawer_go_to_rateapp);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), intent.getDataString());
    }

    @Test
    public void rateAppFallsBackToTheWebStoreWithoutAMarketApp() {
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // only the web store url resolves, and checkActivities(true) makes starting anything
        // unresolved fail, so the market intent fails and the web one is started instead.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(activity.getApplication()).checkActivities(true);
        toggleLeftDrawerFromToolbar();
        click(R.id.drawer_go_to_rateapp);
        assertEquals(web.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void helpRowOpensTheHelpPageInTheBrowser() {
        String help = "http://127.0.0.1:9/help.html";
        // commit() writes before the click, so the help row reads the new url.
        activity.appData.appPrefs.edit().putString("pref_app_help_page_url", help).commit();
        toggleLeftDrawerFromToolbar();
        // in this layout drawer_blanketCloseButton is the help row.
        click(R.id.drawer_blanketCloseButton);
        assertShown(activity.browserFragment);
        assertEquals(help, loadedInTab1());
        assertFalse(leftOpen());
    }

    @Test
    public void settingsShowsItsToast() {
        toggleLeftDrawerFromToolbar();
        click(R.id.drawer_go_to_settings);
        assertEquals("This feature will be update in next version", ShadowToast.getTextOfLatestToast());
        assertFalse(leftOpen());
    }

    @Test
    public void foundFileShowsInRightDrawerAndDownloads() throws Exception {
        final byte[] body = "hello".getBytes("UTF-8");
        // port 0 lets the system pick a free port, read back when the url is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/found.bin", exchange -> {
            // the declared length matches the body, so the download sees exactly five bytes.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/found.bin";
        DownloadStartData dsd = found(url, "found.bin");

        activity.sendToActivity(dsd, "showDownloadDialog");
        AppTestSupport.idle();
        assertTrue(rightOpen());
        ViewGroup list = (ViewGroup) view(R.id.drawer_dsd_list_view);
        assertEquals(1, list.getChildCount());
        assertEquals("found.bin", ((TextView) list.findViewById(R.id.downloadmanager_onstartdownload_namelabel)).getText().toString());
        assertFalse(view(R.id.no_current_download_textview).isShown());

        list.findViewById(R.id.dsd_one_file_download_button).performClick();
        // gives the click time to hand the item to the download manager, which takes it out of the
        // found list.
        AppTestSupport.idle(1000);
        assertFalse(activity.appData.dsdCurrentItems.contains(dsd));
        final DownloadItem item = activity.appData.dItems.get(0);
        assertEquals(url, item.url);
        // the transfer runs off the main looper, so the test polls for up to 10 s.
        AppTestSupport.waitUntil(() -> item.getStatus() == DownloadStatus.finished, 10000);
        assertEquals("hello", new String(Files.readAllBytes(new File(item.sdCardPath).toPath()), "UTF-8"));

        // once the download has started, the row offers a link to the downloads screen, which also
        // closes the drawer.
        View toDownloads = list.findViewById(R.id.drawer_dsd_browser_url);
        assertTrue(toDownloads.isShown());
        toDownloads.performClick();
        AppTestSupport.idle();
        assertShown(activity.downloadManagerFragment);
        assertFalse(rightOpen());
    }

    @Test
    public void olderFoundFilesHideBehindMoreAndOpenTheirButtons() {
        activity.sendToActivity(found("http://127.0.0.1:9/a.bin", "a.bin"), "showDownloadDialog");
        activity.sendToActivity(found("http://127.0.0.1:9/b.bin", "b.bin"), "showDownloadDialog");
        AppTestSupport.idle();
        ViewGroup list = (ViewGroup) view(R.id.drawer_dsd_list_view);
        // the newest found file takes the top row; older ones wait behind the "more" label.
        assertEquals("b.bin", ((TextView) list.findViewById(R.id.downloadmanager_onstartdownload_namelabel)).getText().toString());
        TextView more = (TextView) view(R.id.show_more_current_downloads_textview);
        assertEquals("1 more", more.getText().toString());
        assertFalse(view(R.id.more_dsd_item_list_view).isShown());

        click(R.id.show_more_current_downloads_textview);
        ViewGroup moreList = (ViewGroup) view(R.id.more_dsd_item_list_view);
        assertTrue(moreList.isShown());
        View older = moreList.getChildAt(0);
        assertEquals("a.bin", ((TextView) older.findViewById(R.id.downloadmanager_onstartdownload_namelabel)).getText().toString());
        // an older row keeps its buttons hidden until its own layout is tapped.
        assertFalse(older.findViewById(R.id.dsd_one_file_download_button).isShown());
        older.findViewById(R.id.downloadmanager_onstartdownload_layout).performClick();
        assertTrue(older.findViewById(R.id.dsd_one_file_download_button).isShown());
    }

    @Test
    public void clearEmptiesTheFoundFilesList() {
        activity.sendToActivity(found("http://127.0.0.1:9/a.bin", "a.bin"), "showDownloadDialog");
        AppTestSupport.idle();
        click(R.id.drawer_clear_downloads_list_button);
        assertTrue(activity.appData.dsdCurrentItems.isEmpty());
        assertEquals(0, ((ViewGroup) view(R.id.drawer_dsd_list_view)).getChildCount());
        assertTrue(view(R.id.no_current_download_textview).isShown());
    }

    // a found file stays under the recent tab once the page changes, and after a restart
    @Test
    public void recentTabKeepsFoundFilesAcrossPagesAndRestarts() {
        activity.sendToActivity(found("http://127.0.0.1:9/a.bin", "a.bin"), "showDownloadDialog");
        AppTestSupport.idle();
        // back closes the right drawer; loading another page then clears the current found files.
        activity.onBackPressed();
        activity.sendToActivity("http://127.0.0.1:9/other.html", "browserGoclick");
        AppTestSupport.idle();
        assertTrue(activity.appData.dsdCurrentItems.isEmpty());
        // the second run is after a restart, so the recent tab must keep the file in prefs and not
        // only in memory.
        for (int run = 0; run < 2; run++) {
            activity.sendToActivity(null, "openRightDownloadsDrawer");
            AppTestSupport.idle();
            click(R.id.recentDownloadsTabText);
            assertFalse(view(R.id.currentDownloadsView).isShown());
            ViewGroup history = (ViewGroup) view(R.id.drawer_dsd_history_list_view);
            assertTrue(history.isShown());
            assertEquals(1, history.getChildCount());
            assertEquals("a.bin", ((TextView) history.getChildAt(0).findViewById(R.id.downloadmanager_onstartdownload_namelabel)).getText().toString());
            click(R.id.currentDownloadsTabText);
            assertTrue(view(R.id.currentDownloadsView).isShown());
            assertFalse(history.isShown());
            controller = AppTestSupport.restartApp(controller);
            activity = controller.get();
        }
    }

    private void drag(float fromX, float toX) {
        // drags run along the middle of the drawer layout.
        float y = activity.drawerLayout.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // down, move and up 50 ms apart, as one continuous swipe.
        activity.drawerLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        activity.drawerLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
        activity.drawerLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
        AppTestSupport.idle();
    }

    @Test
    public void dragInFromTheRightEdgeOpensTheFoundFilesDrawer() {
        int width = activity.drawerLayout.getWidth();
        assertTrue(width > 0);
        // a swipe starting mid-screen must not open the drawer.
        drag(width / 2f, width / 2f - 200);
        assertFalse(rightOpen());

        // starting 2 px from the right edge does open the right drawer, and leaves the left one
        // closed.
        drag(width - 2, width - 200);
        assertTrue(rightOpen());
        assertFalse(leftOpen());
    }

    @Test
    public void detailsButtonOpensTheDownloadDialog() {
        DownloadStartData dsd = found("http://127.0.0.1:9/a.bin", "a.bin");
        activity.sendToActivity(dsd, "showDownloadDialog");
        AppTestSupport.idle();
        click(R.id.dsd_two_file_play_button);
        // the details button starts the download dialog for a result, carrying the file name and
        // url.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ResultCodes.DOWNLOADDIALOG_RESULTCODE, started.requestCode);
        assertEquals("a.bin", started.intent.getStringExtra("fileName"));
        assertEquals(dsd.url, started.intent.getStringExtra("url"));
        assertFalse(rightOpen());
    }

    @Test
    public void searchButtonLooksForAYouTubeVideoOnTheVideoSite() {
        DownloadStartData dsd = found("http://127.0.0.1:9/youtube/watch", "clip");
        dsd.fileType = FileTypes.video;
        activity.sendToActivity(dsd, "showDownloadDialog");
        AppTestSupport.idle();
        // for this video the one-file download button is hidden; the second button searches
        // instead.
        assertFalse(view(R.id.dsd_one_file_download_button).isShown());
        click(R.id.dsd_two_file_download_button);
        assertShown(activity.browserFragment);
        // the search url is built from the found file's name.
        assertEquals("http://www.dailymotion.com/search/clip", loadedInTab1());
        assertFalse(rightOpen());
    }

    @Test
    public void watchButtonPlaysAFoundVideo() {
        DownloadStartData dsd = found("http://127.0.0.1:9/clip.mp4", "clip.mp4");
        dsd.fileType = FileTypes.video;
        activity.sendToActivity(dsd, "showDownloadDialog");
        AppTestSupport.idle();
        // in this layout drawer_dsd_cancel_button is the watch button.
        click(R.id.drawer_dsd_cancel_button);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ResultCodes.VIDEOPLAYBACK_RESULTCODE, started.requestCode);
        assertEquals(dsd.url, started.intent.getStringExtra("videoPath"));
        assertFalse(rightOpen());
        // the fullscreen player plays the web address
        FullscreenVideoPlayer full = Robolectric.buildActivity(FullscreenVideoPlayer.class, started.intent).setup().get();
        assertFalse(full.isFinishing());
        assertEquals(dsd.url, shadowOf((VideoView) full.findViewById(R.id.fullscreenVideoView)).getVideoPath());
    }
}

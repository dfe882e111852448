package info.solretor.filedownloaderpro.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import com.sun.net.httpserver.HttpServer;

import info.solretor.filedownloaderpro.AppTestSupport;
import info.solretor.filedownloaderpro.R;
import info.solretor.filedownloaderpro.browser.AddressBarActivity;
import info.solretor.filedownloaderpro.main.MainActivity;
import info.solretor.filedownloaderpro.main.structs.ResultCodes;
import info.solretor.filedownloaderpro.musicplayer.structs.PlayModeTypes;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
    private HttpServer server;
    /**
     * The server's handler thread reads this set while tests add names to it, so it must be
     * concurrent.
     */
    private final Set<String> icons = ConcurrentHashMap.newKeySet();
    /**
     * A count of 0 lets every favicon request through at once. A test swaps in a latch of 1 to
     * hold the responses, and volatile lets the handler thread see the swap.
     */
    private volatile CountDownLatch iconsHeld = new CountDownLatch(0);

    @After
    public void stopServer() {
        if (server != null)
            server.stop(0);
    }

    private static void pref(String key, String value) {
        // This uses commit, not apply, so the value is stored before the app starts and reads its
        // prefs.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(key, value).commit();
    }

    // a favicon server on 127.0.0.1 serving a 7x5 png for the names in `icons`
    private void startIconServer() throws Exception {
        BufferedImage img = new BufferedImage(7, 5, BufferedImage.TYPE_INT_ARGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        // Port 0 takes any free port, and the port bound is read back into the folder pref.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/fav/", ex -> {
            // This drops the five characters of "/fav/", so "/fav/www_google_com.png" gives
            // "www_google_com.png".
            String name = ex.getRequestURI().getPath().substring(5);
            try {
                // The timeout caps a held response at 10 s if a test never counts down; the
                // handler then answers anyway.
                iconsHeld.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // The handler may only throw IOException, so the interrupt goes on as its
                // subclass.
                throw new java.io.InterruptedIOException();
            }
            byte[] body = icons.contains(name) ? png.toByteArray() : new byte[0];
            // A name not in the set gets a 404 with length -1, which sends no body. A known name
            // gets a 200 with the png's exact length.
            ex.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        // This points the favicon folder pref at this server, so the names in icons are looked up
        // under /fav/.
        pref("pref_app_favorites_image_folder_path", "http://127.0.0.1:" + server.getAddress().getPort() + "/fav/");
    }

    private static HomePageFragment home(ActivityController<MainActivity> main) {
        return main.get().homePageFragment;
    }

    // the speed dial tiles, once the start-up favicon task has filled them in
    private static LinearLayout tiles(ActivityController<MainActivity> main) {
        LinearLayout list = home(main).getView().findViewById(R.id.home_speed_dial_list);
        // This returns once any tile shows and fails after 10000 ms with none.
        AppTestSupport.waitUntil(() -> list.getChildCount() > 0, 10000);
        return list;
    }

    private static SpeedDialLayout tile(LinearLayout list, String url) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (url.equals(((SpeedDialLayout) list.getChildAt(i)).url))
                return (SpeedDialLayout) list.getChildAt(i);
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String loadedUrl(ActivityController<MainActivity> main) {
        WebView tab = main.get().browserFragment.getView().findViewById(R.id.activity_main_webview);
        return shadowOf(tab).getLastLoadedUrl();
    }

    // the drawer's choices: to the browser and back to the home page
    private static void reshowHome(ActivityController<MainActivity> main) {
        main.get().sendToActivity(100, "onLeftNavigationDrawerItemSelected");
        main.get().sendToActivity(600, "onLeftNavigationDrawerItemSelected");
        AppTestSupport.idle(2000);
    }

    private static View homeView(ActivityController<MainActivity> main, int id) {
        return home(main).getView().findViewById(id);
    }

    @Test
    public void speedDialShowsVisitedSitesMostVisitedFirst() {
        // Records split on "#vsls#" and fields on "#vsvs#". The third field is the title, left
        // empty for c, and the fourth is the count (1, 5, 3).
        pref("pref_browser_visited_site_list", "http://a.example.org/#vsvs#null#vsvs#Alpha#vsvs#1#vsvs#0#vsvs#0#vsls#"
                + "http://b.example.org/#vsvs#null#vsvs#Beta#vsvs#5#vsvs#0#vsvs#0#vsls#"
                + "http://c.example.org/#vsvs#null#vsvs##vsvs#3#vsvs#0#vsvs#0");
        LinearLayout list = tiles(AppTestSupport.startApp());
        assertEquals(3, list.getChildCount());
        // Tiles go highest count first: Beta 5, c 3, Alpha 1. The empty title of c shows its url
        // instead.
        String[] urls = {"http://b.example.org/", "http://c.example.org/", "http://a.example.org/"};
        String[] titles = {"Beta", "http://c.example.org/", "Alpha"};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], text(list.getChildAt(i), R.id.textView_speedDial_pageTitle));
            assertEquals(urls[i], text(list.getChildAt(i), R.id.textView_speedDial_url));
        }
        // no favicon and no colour for the domain: its letter on a fallback tile colour
        SpeedDialLayout beta = (SpeedDialLayout) list.getChildAt(0);
        // The letter is "e" from "example", not the "b" of the host's first label.
        assertEquals("e", beta.thumbView.getText().toString());
        assertEquals(View.GONE, beta.faviconView.getVisibility());
    }

    @Test
    public void tileTapOpensItsPageInABrowserTab() {
        ActivityController<MainActivity> main = AppTestSupport.startApp();
        tile(tiles(main), "http://www.wikipedia.org/").performClick();
        AppTestSupport.idle();
        assertEquals(main.get().browserFragment, main.get().visibleFragment);
        assertEquals("http://www.wikipedia.org/", loadedUrl(main));
        // the page shows, not the bookmark panel over it
        assertFalse(main.get().findViewById(R.id.activity_main_bookmark_scrollview).isShown());
        assertTrue(main.get().findViewById(R.id.activity_main_webview).isShown());
    }

    @Test
    public void removalTakesTwoTapsAndSurvivesARestart() {
        ActivityController<MainActivity> main = AppTestSupport.startApp();
        ImageView remove = tile(tiles(main), "https://m.facebook.com/").removeImageView;
        remove.performClick();
        // One tap leaves the tile in place; only the second removes it.
        assertNotNull(tile(tiles(main), "https://m.facebook.com/"));
        remove.performClick();
        assertNull(tile(tiles(main), "https://m.facebook.com/"));
        // Five remain after one removal, so six tiles were there at the start.
        assertEquals(5, tiles(main).getChildCount());

        // The restarted app must read the removal back from its saved state.
        main = AppTestSupport.restartApp(main);
        assertEquals(5, tiles(main).getChildCount());
        assertNull(tile(tiles(main), "https://m.facebook.com/"));
    }

    @Test
    public void bookmarksShowAsTiles() {
        // This is one bookmark, with url and title split by "#bsvs#". The link shows "example"
        // from the host, not the title.
        pref("pref_browser_bookmark_site_list", "http://www.example.org/#bsvs#Example");
        ActivityController<MainActivity> main = AppTestSupport.startApp();
        tiles(main);
        LinearLayout bookmarks = (LinearLayout) homeView(main, R.id.home_bookmarks_list);
        assertEquals(1, bookmarks.getChildCount());
        SpeedDialBookmarkLayout bookmark = (SpeedDialBookmarkLayout) bookmarks.getChildAt(0);
        assertEquals("example", bookmark.bookmarkLink.getText().toString());
        assertEquals("e", bookmark.bookmarkText.getText().toString());
        bookmark.performClick();
        AppTestSupport.idle();
        assertEquals("http://www.example.org/", loadedUrl(main));
    }

    @Test
    public void addressBarTapStartsTheAddressBar() {
        ActivityController<MainActivity> main = AppTestSupport.startApp();
        main.get().getActionBar().getCustomView().performClick();
        ShadowActivity.IntentForResult started = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(AddressBarActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(ResultCodes.ADDRESSBAR_RESULTCODE, started.requestCode);
        // cancelled: the home page stays
        AddressBarActivity bar = Robolectric.buildActivity(AddressBarActivity.class, started.intent).setup().get();
        bar.onBackPressed();
        // This hands the cancelled result back to the home screen, the bar's caller.
        shadowOf(main.get()).receiveResult(started.intent, shadowOf(bar).getResultCode(), shadowOf(bar).getResultIntent());
        AppTestSupport.idle();
        assertEquals(main.get().homePageFragment, main.get().visibleFragment);
    }

    @Test
    public void rateUsYesYesOpensTheMarketPage() {
        ActivityController<MainActivity> main = AppTestSupport.startApp();
        reshowHome(main);
        assertEquals(View.VISIBLE, homeView(main, R.id.home_rate_us_layout).getVisibility());
        homeView(main, R.id.home_rate_us_enjoy_yes).performClick();
        // Each answer swaps the panel's question, and the pause lets it settle before the next
        // tap.
        AppTestSupport.idle(1000);
        homeView(main, R.id.home_rate_us_rate_yes).performClick();
        AppTestSupport.idle(1000);
        ShadowActivity.IntentForResult market = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(ResultCodes.GOOGLEPLAY_RESULTCODE, market.requestCode);
        assertEquals(Intent.ACTION_VIEW, market.intent.getAction());
        assertEquals("market://details?id=info.solretor.filedownloaderpro", market.intent.getDataString());
        assertEquals(View.GONE, homeView(main, R.id.home_rate_us_layout).getVisibility());

        // answered: not shown again
        reshowHome(main);
        assertEquals(View.GONE, homeView(main, R.id.home_rate_us_layout).getVisibility());
    }

    @Test
    public void rateUsNoYesOpensTheFeedbackPage() {
        // Only the url the tab is asked to load is checked; nothing needs to answer on port 1.
        pref("pref_app_feedback_page_url", "http://127.0.0.1:1/feedback");
        ActivityController<MainActivity> main = AppTestSupport.startApp();
        reshowHome(main);
        homeView(main, R.id.home_rate_us_enjoy_no).performClick();
        AppTestSupport.idle(1000);
        assertEquals(View.GONE, homeView(main, R.id.home_rate_us_enjoy_text).getVisibility());
        homeView(main, R.id.home_rate_us_feedback_yes).performClick();
        AppTestSupport.idle(1000);
        assertEquals(main.get().browserFragment, main.get().visibleFragment);
        assertEquals("http://127.0.0.1:1/feedback", loadedUrl(main));
    }

    @Test
    public void startUpFetchesTheFaviconsShownOnTiles() throws Exception {
        // The name is added before the server starts, so the very first fetch finds it.
        icons.add("www_google_com.png");
        startIconServer();
        // the icon comes once the screen is up: this host's BitmapFactory throws on a half-written file (Android gives null)
        iconsHeld = new CountDownLatch(1);
        ActivityController<MainActivity> main = AppTestSupport.startApp();
        // The latch is released only after startApp returns, so the png arrives once the screen is
        // up.
        iconsHeld.countDown();
        AppTestSupport.waitUntil(() ->
                tile(tiles(main), "http://www.google.com/").faviconView.getVisibility() == View.VISIBLE, 10000);
        SpeedDialLayout google = tile(tiles(main), "http://www.google.com/");
        assertEquals("", google.thumbView.getText().toString());
        // 7 is the width of the served png, so the bitmap shown is that file.
        assertEquals(7, ((BitmapDrawable) google.faviconView.getDrawable()).getBitmap().getWidth());
        // Facebook's icon is not in the set, so its fetch gets a 404 and no favicon shows.
        assertEquals(View.GONE, tile(tiles(main), "https://m.facebook.com/").faviconView.getVisibility());
    }

    @Test
    public void faviconOfAVisitedPageIsFetchedAndShown() throws Exception {
        startIconServer();
        ActivityController<MainActivity> main = AppTestSupport.startApp();
        assertEquals(View.GONE, tile(tiles(main), "http://www.wikipedia.org/").faviconView.getVisibility());
        // The name is added only now, so the favicon can come only from the visit below.
        icons.add("www_wikipedia_org.png");
        tile(tiles(main), "http://www.wikipedia.org/").performClick();
        AppTestSupport.idle();
        WebView tab = main.get().browserFragment.getView().findViewById(R.id.activity_main_webview);
        // Robolectric loads no page, so the test calls onPageFinished itself to set off the
        // favicon fetch.
        shadowOf(tab).getWebViewClient().onPageFinished(tab, "http://www.wikipedia.org/");
        AppTestSupport.waitUntil(() ->
                tile(tiles(main), "http://www.wikipedia.org/").faviconView.getVisibility() == View.VISIBLE, 10000);
    }

    @Test
    public void pauseItemPausesThePlayingMusic() {
        ActivityController<MainActivity> main = AppTestSupport.startApp();
        Toolbar toolbar = main.get().findViewById(R.id.toolbarWidget);
        assertNull(toolbar.getMenu().findItem(502));
        main.get().sendToActivity(null, "musicPlayerRemoteMediaPlay");
        AppTestSupport.idle(100);
        assertNotNull(toolbar.getMenu().findItem(502));
        toolbar.getMenu().performIdentifierAction(502, 0);
        AppTestSupport.idle(100);
        assertEquals(PlayModeTypes.player_paused, main.get().appData.playerMode);
        // Once paused, item 502 leaves the menu again.
        assertNull(toolbar.getMenu().findItem(502));
    }
}

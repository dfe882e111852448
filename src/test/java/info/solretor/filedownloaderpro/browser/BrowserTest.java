package info.solretor.filedownloaderpro.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;

import info.solretor.filedownloaderpro.AppTestSupport;
import info.solretor.filedownloaderpro.R;
import info.solretor.filedownloaderpro.browser.structs.SearchEngineSites;
import info.solretor.filedownloaderpro.browser.structs.VisitedSites;
import info.solretor.filedownloaderpro.downloadmanager.DownloadItem;
import info.solretor.filedownloaderpro.downloadmanager.structs.DownloadStartData;
import info.solretor.filedownloaderpro.main.structs.ResultCodes;
import info.solretor.filedownloaderpro.musicplayer.structs.PlayModeTypes;
import info.solretor.filedownloaderpro.main.MainActivity;
import info.solretor.filedownloaderpro.main.structs.VisibleScreenTypes;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    /**
     * Nothing listens on port 8: Robolectric's WebView fetches nothing, and load() reports the
     * page events itself.
     */
    private static final String PAGE = "http://127.0.0.1:8/page.html";
    private static final String PAGE2 = "http://127.0.0.1:8/other.html";

    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private BrowserFragment browser;

    @Before
    public void setUp() {
        start(AppTestSupport.startApp());
    }

    private void start(ActivityController<MainActivity> c) {
        controller = c;
        main = c.get();
        browser = main.browserFragment;
        // Search sites load in the background, and tests read them for search prefixes, so every
        // start waits for at least one.
        AppTestSupport.waitUntil(() -> main.appData.searchSites != null && main.appData.searchSites.size() > 0, 5000);
    }

    private Toolbar toolbar() {
        return (Toolbar) main.findViewById(R.id.toolbarWidget);
    }

    private void menu(int id) {
        // The first idle lets an invalidated menu rebuild. The assertion makes a missing item fail
        // with its id instead of being silently ignored.
        AppTestSupport.idle();
        assertNotNull("menu item " + id, toolbar().getMenu().findItem(id));
        toolbar().getMenu().performIdentifierAction(id, 0);
        AppTestSupport.idle();
    }

    private void drawer(int item) {
        // Drawer choices go through the hub by item id, as the drawer itself reports them.
        main.sendToActivity(item, "onLeftNavigationDrawerItemSelected");
        AppTestSupport.idle();
    }

    // the page the web view was asked for starts and finishes loading, as the real WebView reports it
    // (Robolectric's WebView gives the url as the title)
    private void load(WebView view, String url) {
        // The started and finished callbacks come straight from the WebViewClient, in the order a
        // real load reports them.
        ShadowWebView s = shadowOf(view);
        s.getWebViewClient().onPageStarted(view, url, null);
        s.getWebViewClient().onPageFinished(view, url);
        AppTestSupport.idle();
    }

    private void openPage(String url) {
        main.sendToActivity(url, "openWebPageOnAvailableTab");
        AppTestSupport.idle();
        load(visibleWebView(), url);
    }

    private WebView visibleWebView() {
        // A tab matches when its tag is the very object held in visibleViewId; no match means no
        // tab is showing.
        MyWebView[] all = {browser.mwv1, browser.mwv2, browser.mwv3, browser.mwv4, browser.mwv5};
        for (MyWebView w : all)
            if (w.getTag() == browser.visibleViewId)
                return w;
        throw new AssertionError("no tab");
    }

    // the address bar in the action bar opens AddressBarActivity; what it returns goes back to the hub
    private AddressBarActivity openAddressBar() {
        // After drawer item 100, the action bar's custom view must be the browser's address bar.
        main.sendToActivity(100, "onLeftNavigationDrawerItemSelected");
        AppTestSupport.idle();
        View bar = main.getActionBar().getCustomView();
        assertSame(browser.addressBarText, bar);
        bar.performClick();
        // The hub starts the address bar for a result, under ADDRESSBAR_RESULTCODE.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ResultCodes.ADDRESSBAR_RESULTCODE, started.requestCode);
        return Robolectric.buildActivity(AddressBarActivity.class, started.intent).setup().get();
    }

    private void returnFromAddressBar(AddressBarActivity bar, String typed) {
        bar.addressBarText.setText(typed);
        // The Go action finishes the address bar with its result.
        bar.addressBarText.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertTrue(bar.isFinishing());
        // Robolectric does not pass results between separately built activities, so the result is
        // handed to the hub by hand. The intent names AddressBarActivity so the request code is
        // found.
        shadowOf(main).receiveResult(new Intent(main, AddressBarActivity.class), shadowOf(bar).getResultCode(),
                shadowOf(bar).getResultIntent());
        AppTestSupport.idle();
    }

    private DownloadStartData lastCaught() {
        // Returns the most recently caught item; with none caught this throws.
        return main.appData.dsdCurrentItems.get(main.appData.dsdCurrentItems.size() - 1);
    }

    private boolean rightDrawerOpen() {
        // isShown is true only when the drawer and all its ancestors are visible.
        return main.findViewById(R.id.navigation_drawer_right).isShown();
    }

    private String rightDrawerFileName() {
        View list = main.findViewById(R.id.drawer_dsd_list_view);
        // findViewById returns the first name label in the list, so this reads the first row.
        return ((TextView) list.findViewById(R.id.downloadmanager_onstartdownload_namelabel)).getText().toString();
    }

    @Test
    public void addressBarLoadsUrlAndSendsWordsToSearchSite() {
        // An address without a scheme loads as http on the first tab.
        returnFromAddressBar(openAddressBar(), "127.0.0.1:8/typed.html");
        assertEquals(VisibleScreenTypes.webView1, browser.visibleViewId);
        assertEquals("http://127.0.0.1:8/typed.html", shadowOf(browser.mwv1).getLastLoadedUrl());
        assertEquals(View.VISIBLE, browser.mwv1.getVisibility());

        // Words with a space go to the selected search site, with the space kept as typed.
        returnFromAddressBar(openAddressBar(), "two words");
        // The stored index is 1-based with default 1, hence the minus one: index 2 reads
        // searchSites.get(1).
        int site = main.appData.appPrefs.getInt("pref_browser_selected_search_site_index", 1);
        String prefix = main.appData.searchSites.get(site - 1).url;
        assertEquals(prefix + "two words", shadowOf(browser.mwv1).getLastLoadedUrl());
    }

    @Test
    public void searchRowSendsWordsToSearchSiteOnce() {
        AddressBarActivity bar = openAddressBar();
        SuggestArrAdapter adapter = (SuggestArrAdapter) bar.addressBarText.getAdapter();
        // Suggestions are filtered off the main thread, so the test waits for rows.
        adapter.getFilter().filter("two words");
        AppTestSupport.waitUntil(() -> adapter.getCount() > 0, 5000);
        // The popup list never shows in a test, so a ListView over the same adapter is the parent;
        // position 0 picks the first row.
        ListView dropDown = new ListView(bar);
        dropDown.setAdapter(adapter);
        bar.addressBarText.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
        shadowOf(main).receiveResult(new Intent(main, AddressBarActivity.class), shadowOf(bar).getResultCode(),
                shadowOf(bar).getResultIntent());
        AppTestSupport.idle();
        int site = main.appData.appPrefs.getInt("pref_browser_selected_search_site_index", 1);
        String prefix = main.appData.searchSites.get(site - 1).url;
        // From a suggestion row the words are joined with "+", unlike the raw space the Go action
        // sends.
        assertEquals(prefix + "two+words", shadowOf(browser.mwv1).getLastLoadedUrl());
    }

    // a search site saved without an icon comes back with its name and address
    @Test
    public void searchSiteWithoutIconKeptAfterRestart() {
        SearchEngineSites site = main.appData.searchSites.get(0);
        // The case under test is an empty iconUrl; the restart checks that the site is saved and
        // read back.
        site.iconUrl = "";
        String name = site.name;
        String prefix = site.url;
        start(AppTestSupport.restartApp(controller));
        assertEquals(name, main.appData.searchSites.get(0).name);
        returnFromAddressBar(openAddressBar(), "two words");
        assertEquals(prefix + "two words", shadowOf(browser.mwv1).getLastLoadedUrl());
    }

    @Test
    public void searchEngineIconCyclesTheEngine() {
        AddressBarActivity bar = openAddressBar();
        SuggestArrAdapter adapter = (SuggestArrAdapter) bar.addressBarText.getAdapter();
        adapter.getFilter().filter("abc");
        AppTestSupport.waitUntil(() -> adapter.getCount() > 0, 5000);
        View row = adapter.getView(0, null, new LinearLayout(bar));
        int before = main.appData.appPrefs.getInt("pref_browser_selected_search_site_index", 1);
        row.findViewById(R.id.BrowserSuggestItemIcon).performClick();
        // The index advances by one modulo size + 1; with 3 sites, 1 becomes (1 + 1) % 4 = 2.
        assertEquals((before + 1) % (main.appData.searchSites.size() + 1),
                main.appData.appPrefs.getInt("pref_browser_selected_search_site_index", 1));
    }

    @Test
    public void finishedPageIsVisitedAndSuggested() {
        openPage(PAGE);
        boolean found = false;
        for (VisitedSites s : main.appData.visitedSites)
            found |= s.url.equals(PAGE) && PAGE.equals(s.title) && s.visitCount == 1;
        assertTrue(found);
        assertFalse(browser.mwv1Loading);
        assertEquals(PAGE, main.appData.webview1PageTitle);

        AddressBarActivity bar = openAddressBar();
        SuggestArrAdapter adapter = (SuggestArrAdapter) bar.addressBarText.getAdapter();
        adapter.getFilter().filter("page.htm");
        // The visit is expected second among the suggestions, so the wait asks for more than one
        // row.
        AppTestSupport.waitUntil(() -> adapter.getCount() > 1, 5000);
        assertEquals(PAGE, adapter.getItem(1).url);
    }

    @Test
    public void loadingShowsStopThenReload() {
        main.sendToActivity(PAGE, "openWebPageOnAvailableTab");
        shadowOf(browser.mwv1).getWebViewClient().onPageStarted(browser.mwv1, PAGE, null);
        AppTestSupport.idle();
        // While loading, item 215 shows and 214 does not; after the finish 215 is gone and 214
        // reloads.
        assertNotNull(toolbar().getMenu().findItem(215));
        assertNull(toolbar().getMenu().findItem(214));
        shadowOf(browser.mwv1).getWebViewClient().onPageFinished(browser.mwv1, PAGE);
        AppTestSupport.idle();
        assertNull(toolbar().getMenu().findItem(215));
        menu(214);
        assertEquals(1, shadowOf(browser.mwv1).getReloadInvocations());
    }

    // an HTTP auth request is answered (no stored login: cancelled) and its host and realm kept for the tab's downloads
    @Test
    public void httpAuthRequestIsAnsweredAndRecorded() {
        main.sendToActivity(PAGE, "openWebPageOnAvailableTab");
        AtomicReference<String> answer = new AtomicReference<String>();
        shadowOf(browser.mwv1).getWebViewClient().onReceivedHttpAuthRequest(browser.mwv1, new android.webkit.HttpAuthHandler() {
            public void cancel() { answer.set("cancel"); }
            public void proceed(String user, String password) { answer.set(user); }
        }, "127.0.0.1", "private");
        // A fresh process holds no stored login, so the handler is cancelled.
        assertEquals("cancel", answer.get());
        assertEquals("127.0.0.1", browser.hostwmv1);
        assertEquals("private", browser.realmwmv1);
    }

    // a secure page gets no plain-HTTP scripts or other parts in any tab
    @Test
    public void tabsBlockMixedContent() {
        for (WebView w : new WebView[]{browser.mwv1, browser.mwv2, browser.mwv3, browser.mwv4, browser.mwv5})
            assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, w.getSettings().getMixedContentMode());
    }

    @Test
    public void secondTabOpensAndClosesFromDrawer() {
        openPage(PAGE);
        // Item 209 opens and shows a second tab, hiding the first.
        menu(209);
        assertEquals(VisibleScreenTypes.webView2, browser.visibleViewId);
        assertTrue(main.appData.webview2Opened);
        assertEquals(View.VISIBLE, browser.mwv2.getVisibility());
        assertEquals(View.GONE, browser.mwv1.getVisibility());

        // Drawer item 110 switches back to tab one; 121 closes tab two while tab one stays open.
        drawer(110);
        assertEquals(VisibleScreenTypes.webView1, browser.visibleViewId);
        assertEquals(View.VISIBLE, browser.mwv1.getVisibility());
        drawer(121);
        assertFalse(main.appData.webview2Opened);
        assertTrue(main.appData.webview1Opened);
        assertEquals(View.GONE, browser.mwv2.getVisibility());
    }

    @Test
    public void backGoesBackThenClosesTheTab() {
        openPage(PAGE);
        shadowOf(browser.mwv1).setCanGoBack(true);
        // The menu is rebuilt after setCanGoBack so the change reaches it before item 218 is used.
        main.invalidateOptionsMenu();
        menu(218);
        assertEquals(1, shadowOf(browser.mwv1).getGoBackInvocations());
        // Back goes back while the tab has history.
        main.onBackPressed();
        assertEquals(2, shadowOf(browser.mwv1).getGoBackInvocations());
        assertSame(browser, main.visibleFragment);
        assertTrue(main.appData.webview1Opened);
        shadowOf(browser.mwv1).setCanGoBack(false);
        // With no history left, back closes the tab and returns to the home page.
        main.onBackPressed();
        assertFalse(main.appData.webview1Opened);
        assertSame(main.homePageFragment, main.visibleFragment);
    }

    private LinearLayout bookmarkRows() {
        return (LinearLayout) browser.bookmarkView.getChildAt(0);
    }

    private View bookmarkRow(String url) {
        // Row 0 of this layout is not a bookmark and is skipped; null means no row has the url.
        for (int i = 1; i < bookmarkRows().getChildCount(); i++) {
            TextView t = bookmarkRows().getChildAt(i).findViewById(R.id.activity_browser_bookmark_row_site_url_text);
            if (url.equals(t.getText().toString()))
                return bookmarkRows().getChildAt(i);
        }
        return null;
    }

    @Test
    public void bookmarkAddedOpenedRemovedAndKeptAfterRestart() {
        openPage(PAGE);
        // Item 216 bookmarks the current page; 207 shows the bookmark view.
        menu(216);
        openPage(PAGE2);
        menu(207);
        assertEquals(View.VISIBLE, browser.bookmarkView.getVisibility());
        // The bookmark rows are looked up only after row 0 has been clicked.
        bookmarkRows().getChildAt(0).performClick();
        View first = bookmarkRow(PAGE);
        View second = bookmarkRow(PAGE2);
        assertNotNull(first);
        assertNotNull(second);

        // A bookmark opens in the showing tab, tab two, and the bookmark view closes.
        first.findViewById(R.id.activity_browser_bookmark_row_site_url_text).performClick();
        assertEquals(PAGE, shadowOf(browser.mwv2).getLastLoadedUrl());
        assertEquals(View.GONE, browser.bookmarkView.getVisibility());
        assertEquals(View.VISIBLE, browser.mwv2.getVisibility());

        // Deleting removes the row at once. After the restart PAGE remains and PAGE2 stays gone,
        // so both changes were saved.
        second.findViewById(R.id.activity_browser_bookmark_row_site_delete_image_button).performClick();
        assertNull(bookmarkRow(PAGE2));

        start(AppTestSupport.restartApp(controller));
        assertNotNull(bookmarkRow(PAGE));
        assertNull(bookmarkRow(PAGE2));
    }

    @Test
    public void historyEntryOpenedAndDeleted() {
        openPage(PAGE);
        openPage(PAGE2);
        // Item 220 shows the history and hides the current tab.
        menu(220);
        assertEquals(View.VISIBLE, browser.browserHistoryView.getVisibility());
        assertEquals(View.GONE, browser.mwv2.getVisibility());
        ExpandableListView list = browser.rootView.findViewById(R.id.activity_browser_history_expandable_list);
        BrowserHistoryExpandableListAdapter adapter = (BrowserHistoryExpandableListAdapter) list.getExpandableListAdapter();
        // Group 0 holds today's entries.
        assertTrue(adapter.getGroup(0).toString().endsWith(main.getString(R.string.today)));
        int child = -1;
        for (int i = 0; i < adapter.getChildrenCount(0); i++)
            if (adapter.getChild(0, i).url.equals(PAGE))
                child = i;
        list.expandGroup(0);
        // With group 0 expanded, its header is flat position 0 and its children follow, so child 2
        // is flat position 3.
        list.performItemClick(null, 1 + child, child);
        assertEquals(PAGE, shadowOf(browser.mwv2).getLastLoadedUrl());
        assertEquals(View.GONE, browser.browserHistoryView.getVisibility());
        assertEquals(View.VISIBLE, browser.mwv2.getVisibility());

        View row = adapter.getChildView(0, child, false, null, list);
        assertEquals(PAGE, ((TextView) row.findViewById(R.id.text_url)).getText().toString());
        // Delete is pressed on a freshly built row view, and the visit must then be gone from
        // visitedSites.
        row.findViewById(R.id.delete_from_history).performClick();
        for (VisitedSites s : main.appData.visitedSites)
            assertFalse(s.url.equals(PAGE));
    }

    // the framework action mode behind the browser's action mode wrapper
    private android.view.ActionMode actionMode() {
        // Both private fields are read by name, so renaming myActMode or the support ActionMode's
        // mode field fails every test that uses this.
        try {
            java.lang.reflect.Field f = BrowserFragment.class.getDeclaredField("myActMode");
            f.setAccessible(true);
            java.lang.reflect.Field m = android.support.v7.view.ActionMode.class.getDeclaredField("mode");
            m.setAccessible(true);
            return (android.view.ActionMode) m.get(f.get(browser));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void longPressedLinkDownloadReachesDownloadDialog() {
        openPage(PAGE);
        String link = "http://127.0.0.1:8/file.zip";
        android.view.ActionMode mode = longPress(link);
        // The action mode shows the link as its title. Item 202 catches the link with the page as
        // referer and opens the right drawer.
        assertEquals(link, mode.getTitle().toString());
        mode.getMenu().performIdentifierAction(202, 0);
        AppTestSupport.idle();
        assertEquals(link, lastCaught().url);
        assertEquals(PAGE, lastCaught().referer);
        assertTrue(rightDrawerOpen());
    }

    private android.view.ActionMode longPress(String link) {
        // The hit test result is set before the long click so the listener sees the link.
        shadowOf(browser.mwv1).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, link));
        shadowOf(browser.mwv1).getOnLongClickListener().onLongClick(browser.mwv1); // the WebView provider would call it
        AppTestSupport.idle();
        return actionMode();
    }

    // each action item acts on the long-pressed link, then the action mode finishes
    private void longPressAction(String link, int item) throws ReflectiveOperationException {
        android.view.ActionMode mode = longPress(link);
        mode.getMenu().performIdentifierAction(item, 0);
        AppTestSupport.idle();
        // mFinished is read from the mode's own runtime class, so this depends on that private
        // field name.
        java.lang.reflect.Field f = mode.getClass().getDeclaredField("mFinished");
        f.setAccessible(true);
        assertTrue((Boolean) f.get(mode));
    }

    @Test
    public void longPressedLinkBookmarkCopyShareAndTabActions() throws Exception {
        openPage(PAGE);
        String link = "http://127.0.0.1:8/linked.html";
        // Each action needs a new long press because the previous action finished the mode. 204
        // bookmarks, 203 copies, 205 shares for a result and 201 opens a new tab.
        longPressAction(link, 204);
        assertTrue(main.appData.bookmarkSites.stream().anyMatch(s -> s.url.equals(link)));
        longPressAction(link, 203);
        assertEquals(link, ((android.content.ClipboardManager) main.getSystemService(Activity.CLIPBOARD_SERVICE)).getText().toString());
        longPressAction(link, 205);
        ShadowActivity.IntentForResult share = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ResultCodes.LINKSHARE_RESULTCODE, share.requestCode);
        assertEquals(Intent.ACTION_SEND, share.intent.getAction());
        assertEquals(link, share.intent.getStringExtra(Intent.EXTRA_TEXT));
        longPressAction(link, 201);
        assertEquals(VisibleScreenTypes.webView2, browser.visibleViewId);
        assertEquals(link, shadowOf(browser.mwv2).getLastLoadedUrl());
    }

    @Test
    public void addressBarSendsOtherSchemesToActionView() {
        // A scheme the browser does not load goes to ACTION_VIEW for a result instead of to a tab.
        returnFromAddressBar(openAddressBar(), "market://details?id=info.solretor");
        ShadowActivity.IntentForResult view = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ResultCodes.OPENWITH_RESULTCODE, view.requestCode);
        assertEquals(Intent.ACTION_VIEW, view.intent.getAction());
        assertEquals("market://details?id=info.solretor", view.intent.getDataString());
    }

    @Test
    public void servedFileShowsInRightDrawerWithThePageReferer() {
        openPage(PAGE);
        menu(209);
        load(browser.mwv2, PAGE2);
        shadowOf(browser.mwv2).getDownloadListener().onDownloadStart("http://127.0.0.1:8/get?id=1", "UA",
                "attachment; filename=\"report.pdf\"", "application/pdf", 100);
        AppTestSupport.idle();
        // The name from Content-Disposition is appended after "#/", so "get?id=1" becomes
        // "get?id=1#/report.pdf".
        assertEquals("http://127.0.0.1:8/get?id=1#/report.pdf", lastCaught().url);
        assertEquals("report.pdf", lastCaught().fileName);
        // The referer is the page of the tab that served the file, tab two's PAGE2, not tab one's
        // PAGE.
        assertEquals(PAGE2, lastCaught().referer);
        assertTrue(rightDrawerOpen());
        assertEquals("report.pdf", rightDrawerFileName());
    }

    // an unquoted attachment name: the file is listed once, under the name the header gives
    @Test
    public void unquotedAttachmentNameIsListedOnce() {
        openPage(PAGE);
        shadowOf(browser.mwv1).getDownloadListener().onDownloadStart("http://127.0.0.1:8/get?id=2", "UA",
                "attachment; filename=backup-2024.zip", "application/zip", 100);
        AppTestSupport.idle();
        // The file is listed only once, and its name drops the hyphen: "backup-2024.zip" is listed
        // as "backup2024.zip".
        assertEquals(1, main.appData.dsdCurrentItems.size());
        assertEquals("backup2024.zip", lastCaught().fileName);
        assertTrue(rightDrawerOpen());
        assertEquals("backup2024.zip", rightDrawerFileName());
    }

    // a closed tab loads about:blank, which is no visit
    @Test
    public void closedTabAddsNoVisit() {
        openPage(PAGE);
        int visits = main.appData.visitedSites.size();
        drawer(111);
        // Drawer item 111 closes tab one, which loads about:blank; reporting that load adds no
        // visit.
        assertEquals("about:blank", shadowOf(browser.mwv1).getLastLoadedUrl());
        load(browser.mwv1, "about:blank");
        assertEquals(visits, main.appData.visitedSites.size());
    }

    @Test
    public void interceptedVideoShowsInRightDrawer() {
        openPage(PAGE);
        String video = "http://127.0.0.1:8/media/clip.mp4";
        // The bridge is the object registered under this name, and calling it directly does what
        // page script would.
        JavascriptCatcher bridge = (JavascriptCatcher) shadowOf(browser.mwv1).getJavascriptInterface("DmfaJavascriptCatcher");
        bridge.interceptPlay(video);
        AppTestSupport.idle();
        assertEquals(video, lastCaught().url);
        assertEquals(PAGE, lastCaught().referer);
        assertTrue(rightDrawerOpen());
        assertEquals(lastCaught().fileName, rightDrawerFileName());
    }

    @Test
    public void pauseItemPausesTheMusic() {
        openPage(PAGE);
        // Playback starts through the hub; 100 ms let it begin before item 502 pauses it.
        main.sendToActivity(null, "musicPlayerRemoteMediaPlay");
        AppTestSupport.idle(100);
        menu(502);
        assertEquals(PlayModeTypes.player_paused, main.appData.playerMode);
    }

    @Test
    public void downloadDialogResultStartsTheDownload() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        AtomicReference<String> asked = new AtomicReference<>();
        CountDownLatch answer = new CountDownLatch(1); // the file comes after the checks
        server.createContext("/f.bin", exchange -> {
            // The path is recorded before the wait, so the test sees the request while its
            // response is held.
            asked.set(exchange.getRequestURI().getPath());
            try {
                // The wait is bounded at 5 s and the finally block releases it, so the server can
                // always stop.
                answer.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                return;
            }
            exchange.sendResponseHeaders(200, 5);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("hello".getBytes("UTF-8"));
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/f.bin";
            // the download dialog hands the hub what it chose (request 10004)
            Intent result = new Intent().putExtra("type", "download").putExtra("url", url)
                    .putExtra("fileName", "f.bin").putExtra("referer", PAGE);
            // newIntent delivers the dialog's choice the way the hub receives it.
            controller.newIntent(result);
            AppTestSupport.idle();
            assertSame(main.downloadManagerFragment, main.visibleFragment);
            // The new download is the first in dItems.
            DownloadItem item = main.appData.dItems.get(0);
            assertEquals(url, item.url);
            assertEquals(PAGE, item.referer);
            // The download thread runs in real time, so this polls for up to about 10 s (1000 × 10
            // ms) without running the looper.
            for (int i = 0; i < 1000 && asked.get() == null; i++)
                Thread.sleep(10); // the download thread asks the server
            assertEquals("/f.bin", asked.get());
        } finally {
            answer.countDown();
            // stop(0) closes at once without waiting for open exchanges.
            server.stop(0);
        }
    }
}

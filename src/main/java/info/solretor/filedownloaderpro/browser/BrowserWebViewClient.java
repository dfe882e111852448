/*
 * Carries page events from up to five browser WebViews into the per-tab fields of a
 * BrowserFragment. Each WebView's tag holds a VisibleScreenTypes value that picks which tab's
 * fields an event updates. A page start marks its tab as loading. A finish clears that mark and,
 * for ordinary URLs, adds the page to history, saves a thumbnail and sets the favicon and title.
 * An HTTP auth request stores host and realm for the tab, then answers with credentials the
 * WebView already holds for that pair, or falls back to the default handling.
 */
package info.solretor.filedownloaderpro.browser;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import info.solretor.filedownloaderpro.main.structs.VisibleScreenTypes;

class BrowserWebViewClient extends WebViewClient {
    final BrowserFragment browserFragment;

    BrowserWebViewClient(BrowserFragment b) {
        super();
        browserFragment = b;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.e("BrowserFragment", " ====== webViewInit() WebViewClient onPageStarted() duoc goi");
        setLoading((VisibleScreenTypes) view.getTag(), url, true);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Log.e("BrowserFragment", " ====== webViewInit() WebViewClient onPageFinished() duoc goi");
        VisibleScreenTypes id = (VisibleScreenTypes) view.getTag();
        setLoading(id, url, false);
        // javascript: URLs, about:blank and a null URL still clear the loading flag above, but
        // they add no history entry, thumbnail or favicon.
        if (url != null && !url.startsWith("javascript:") && !url.equals("about:blank")) {
            browserFragment.addVisitedSiteToHistory(url, view.getTitle());
            browserFragment.saveWebViewImage(view, url);
            browserFragment.thumbImageLoader(url);
            browserFragment.setFaviconAndTitleFromWebView(id);
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        Log.e("BrowserFragment", " ====== webViewInit() WebViewClient onReceivedHttpAuthRequest() duoc goi");
        VisibleScreenTypes id = (VisibleScreenTypes) view.getTag();
        // A tag outside webView1 to webView5 stores nothing here, but the credential lookup below
        // still runs.
        if (id == VisibleScreenTypes.webView1) { browserFragment.hostwmv1 = host; browserFragment.realmwmv1 = realm; }
        else if (id == VisibleScreenTypes.webView2) { browserFragment.hostwmv2 = host; browserFragment.realmwmv2 = realm; }
        else if (id == VisibleScreenTypes.webView3) { browserFragment.hostwmv3 = host; browserFragment.realmwmv3 = realm; }
        else if (id == VisibleScreenTypes.webView4) { browserFragment.hostwmv4 = host; browserFragment.realmwmv4 = realm; }
        else if (id == VisibleScreenTypes.webView5) { browserFragment.hostwmv5 = host; browserFragment.realmwmv5 = realm; }
        String[] userCredential = view.getHttpAuthUsernamePassword(host, realm);
        // getHttpAuthUsernamePassword gives a {user, password} array or null. Only a stored,
        // non-null user name is sent. Otherwise the default WebViewClient handling cancels the
        // request.
        if (userCredential != null && userCredential.length >= 2 && userCredential[0] != null) {
            handler.proceed(userCredential[0], userCredential[1]);
        } else {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
    }

    /**
     * Sets the tab's loading flag and current URL. The options menu is rebuilt only when the event
     * comes from the tab now on screen and the fragment still has an activity, so events from
     * background tabs never touch the toolbar.
     */
    private void setLoading(VisibleScreenTypes id, String url, boolean loading) {
        if (id == VisibleScreenTypes.webView1) { browserFragment.mwv1Loading = loading; browserFragment.mwv1UrlString = url; }
        else if (id == VisibleScreenTypes.webView2) { browserFragment.mwv2Loading = loading; browserFragment.mwv2UrlString = url; }
        else if (id == VisibleScreenTypes.webView3) { browserFragment.mwv3Loading = loading; browserFragment.mwv3UrlString = url; }
        else if (id == VisibleScreenTypes.webView4) { browserFragment.mwv4Loading = loading; browserFragment.mwv4UrlString = url; }
        else if (id == VisibleScreenTypes.webView5) { browserFragment.mwv5Loading = loading; browserFragment.mwv5UrlString = url; }
        if (id == browserFragment.visibleViewId && browserFragment.mActivity != null) {
            browserFragment.mActivity.supportInvalidateOptionsMenu();
        }
    }
}

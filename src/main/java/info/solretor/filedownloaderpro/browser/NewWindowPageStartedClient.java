/*
 * Acts as the client of the temporary WebView made for a new window. On the first page start it
 * opens the URL in an available fragment tab, stops loading in the temporary view, and asks the
 * activity to open its left navigation drawer.
 */
package info.solretor.filedownloaderpro.browser;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class NewWindowPageStartedClient extends WebViewClient {
    final BrowserWebChromeClient chromeClient;

    NewWindowPageStartedClient(BrowserWebChromeClient c) {
        super();
        chromeClient = c;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.e("BrowserFragment", " ====== webViewInit() WebChromeClient C11141 onPageStarted() duoc goi");
        chromeClient.browserFragment.openWebPageOnAvailableTab(url);
        view.stopLoading();
        chromeClient.browserFragment.myCallback.sendToActivity(null, "openLeftNavigationDrawer");
        super.onPageStarted(view, url, favicon);
    }
}

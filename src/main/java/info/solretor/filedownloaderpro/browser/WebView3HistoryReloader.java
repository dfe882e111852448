/*
 * Loads url into the fragment's third WebView unless that view already shows it or the URL appears
 * in its history near the current entry. It scans offsets -5 through 4 from the current index and
 * skips indices outside the list.
 */
package info.solretor.filedownloaderpro.browser;

import android.webkit.WebBackForwardList;

class WebView3HistoryReloader implements Runnable {

    final String url;
    final JavascriptCatcher catcher;

    WebView3HistoryReloader(JavascriptCatcher catcher, String url) {
        super();
        this.catcher = catcher;
        this.url = url;
    }

    @Override
    public void run() {
        {
            WebBackForwardList chh = catcher.browserFragment.mwv3.copyBackForwardList();
            // With current index 2 and size 4, only offsets -2 to 1 are in range, so entries 0 to
            // 3 are compared.
            int k = -5;
            Integer itemmatches = null;
            // Look for the URL among the history entries around the current one
            for (; k < 5; k++)
                if (chh.getCurrentIndex() + k >= 0 && chh.getCurrentIndex() + k < chh.getSize())
                    if (chh.getItemAtIndex(chh.getCurrentIndex() + k).getUrl().equals(url)) {
                        itemmatches = 1;
                    }

            if (!catcher.browserFragment.mwv3.getUrl().equals(url) && itemmatches == null) {
                catcher.browserFragment.mwv3.loadUrl(url);
            }
        }
    }
}

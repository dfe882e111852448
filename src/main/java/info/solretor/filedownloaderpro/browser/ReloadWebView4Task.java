/*
 * Loads a URL into the fourth web view only when it is neither the current page nor among the
 * nearby back/forward history entries, so a page already reached is not loaded again.
 */
package info.solretor.filedownloaderpro.browser;

import android.webkit.WebBackForwardList;

class ReloadWebView4Task implements Runnable {
    final JavascriptCatcher catcher;
    final String url;

    ReloadWebView4Task(JavascriptCatcher catcher, String url) {
        this.catcher = catcher;
        this.url = url;
    }

    @Override
    public void run() {
        WebBackForwardList wfl = this.catcher.browserFragment.mwv4.copyBackForwardList();
        // The scan covers indices current-5 through current+4. With current index 2 that is -3 to
        // 6, and only indices from 0 to size-1 are read.
        int k = wfl.getCurrentIndex() - 5;
        Integer urlExistsInHistory = null;
        // Look for the url in the history entries around the current one
        while (k < wfl.getCurrentIndex() + 5) {
            if (k >= 0 && k < wfl.getSize() && wfl.getItemAtIndex(k).getUrl().equals(this.url)) {
                urlExistsInHistory = 1;
            }
            k++;
        }
        if (!this.catcher.browserFragment.mwv4.getUrl().equals(this.url) && urlExistsInHistory == null) {
            this.catcher.browserFragment.mwv4.loadUrl(this.url);
        }
    }
}

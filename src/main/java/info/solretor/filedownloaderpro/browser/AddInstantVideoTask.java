/*
 * Completes the pending instant-video download record held on the browser fragment and hands it to
 * the fragment's download list. It fills in auth, referer, cookie and user agent, and takes the
 * referer from whichever of the five web views is visible. It then clears the record, so a new
 * instantVideoDSD must be stored before each run.
 */
package info.solretor.filedownloaderpro.browser;

import android.webkit.CookieSyncManager;

import info.solretor.filedownloaderpro.main.structs.VisibleScreenTypes;

class AddInstantVideoTask implements Runnable {
    final JavascriptCatcher catcher;

    AddInstantVideoTask(JavascriptCatcher catcher) {
        this.catcher = catcher;
    }

    @Override
    public void run() {
        // Emptying menuItemList before invalidating makes the options menu rebuild from an empty
        // list.
        this.catcher.browserFragment.menuItemList.clear();
        this.catcher.browserFragment.mActivity.supportInvalidateOptionsMenu();
        // Auth is always the placeholder "." here, and no stored HTTP credentials are read. The
        // referer starts as the video's own URL and keeps that value only when no web view id
        // matches below.
        this.catcher.browserFragment.instantVideoDSD.auth = ".";
        this.catcher.browserFragment.instantVideoDSD.referer = this.catcher.browserFragment.instantVideoDSD.url;
        // The cookie is looked up for the video URL itself, not for the page URL.
        this.catcher.browserFragment.instantVideoDSD.cookie = this.catcher.browserFragment.appData.getCookie(this.catcher.browserFragment.instantVideoDSD.url);
        this.catcher.browserFragment.instantVideoDSD.userAgent = this.catcher.browserFragment.appData.getUserAgent();
        if (this.catcher.browserFragment.visibleViewId == VisibleScreenTypes.webView1) {
            // Each branch makes sure the cookie sync singleton exists using the visible view's
            // context, then replaces the referer with that view's page URL. For example, with
            // webView3 visible the referer becomes mwv3UrlString.
            CookieSyncManager.createInstance(this.catcher.browserFragment.mwv1.getContext());
            this.catcher.browserFragment.instantVideoDSD.referer = this.catcher.browserFragment.mwv1UrlString;
        } else if (this.catcher.browserFragment.visibleViewId == VisibleScreenTypes.webView2) {
            CookieSyncManager.createInstance(this.catcher.browserFragment.mwv2.getContext());
            this.catcher.browserFragment.instantVideoDSD.referer = this.catcher.browserFragment.mwv2UrlString;
        } else if (this.catcher.browserFragment.visibleViewId == VisibleScreenTypes.webView3) {
            CookieSyncManager.createInstance(this.catcher.browserFragment.mwv3.getContext());
            this.catcher.browserFragment.instantVideoDSD.referer = this.catcher.browserFragment.mwv3UrlString;
        } else if (this.catcher.browserFragment.visibleViewId == VisibleScreenTypes.webView4) {
            CookieSyncManager.createInstance(this.catcher.browserFragment.mwv4.getContext());
            this.catcher.browserFragment.instantVideoDSD.referer = this.catcher.browserFragment.mwv4UrlString;
        } else if (this.catcher.browserFragment.visibleViewId == VisibleScreenTypes.webView5) {
            CookieSyncManager.createInstance(this.catcher.browserFragment.mwv5.getContext());
            this.catcher.browserFragment.instantVideoDSD.referer = this.catcher.browserFragment.mwv5UrlString;
        }
        this.catcher.browserFragment.addDownloadStartDataTolist(this.catcher.browserFragment.instantVideoDSD);
        // Because the record is nulled after it is queued, a second run without a new record
        // throws NullPointerException at the auth assignment.
        this.catcher.browserFragment.instantVideoDSD = null;
    }
}

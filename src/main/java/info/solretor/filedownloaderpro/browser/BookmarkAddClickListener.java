/*
 * Bookmarks the page shown in whichever of the fragment's five web views is visible, passing that
 * view's URL and the view itself to the fragment's addBookmark.
 */
package info.solretor.filedownloaderpro.browser;

import android.util.Log;
import android.view.View;

import info.solretor.filedownloaderpro.main.structs.VisibleScreenTypes;

class BookmarkAddClickListener implements View.OnClickListener {
    final BrowserFragment browserFragment;

    BookmarkAddClickListener(final BrowserFragment fragment) {
        this.browserFragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Log.e("BrowserFragment", " ====== onClick() C11262 duoc goi");
        // visibleViewId is checked against each webView constant in turn, and a branch fires only
        // if that view's URL is non-null. Example: visibleViewId is webView3 and mwv3 has loaded a
        // page, so mwv3's URL and mwv3 are passed.
        if (this.browserFragment.visibleViewId == VisibleScreenTypes.webView1 && this.browserFragment.mwv1.getUrl() != null) {
            this.browserFragment.addBookmark(this.browserFragment.mwv1.getUrl(), this.browserFragment.mwv1);
        } else if (this.browserFragment.visibleViewId == VisibleScreenTypes.webView2 && this.browserFragment.mwv2.getUrl() != null) {
            this.browserFragment.addBookmark(this.browserFragment.mwv2.getUrl(), this.browserFragment.mwv2);
        } else if (this.browserFragment.visibleViewId == VisibleScreenTypes.webView3 && this.browserFragment.mwv3.getUrl() != null) {
            this.browserFragment.addBookmark(this.browserFragment.mwv3.getUrl(), this.browserFragment.mwv3);
        } else if (this.browserFragment.visibleViewId == VisibleScreenTypes.webView4 && this.browserFragment.mwv4.getUrl() != null) {
            this.browserFragment.addBookmark(this.browserFragment.mwv4.getUrl(), this.browserFragment.mwv4);
        } else if (this.browserFragment.visibleViewId == VisibleScreenTypes.webView5 && this.browserFragment.mwv5.getUrl() != null) {
            // If the visible view has no URL yet, or visibleViewId matches none of the five, the
            // click does nothing.
            this.browserFragment.addBookmark(this.browserFragment.mwv5.getUrl(), this.browserFragment.mwv5);
        }
    }
}

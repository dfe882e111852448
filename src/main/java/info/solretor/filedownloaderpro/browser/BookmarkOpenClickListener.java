/*
 * Opens a bookmark in whichever of the fragment's five web views is currently shown, taking the
 * address from the clicked view's tag. An address containing "youtube" is ignored: nothing loads
 * and the bookmark panel stays open. Otherwise the panel is hidden first, and then the web view
 * matching visibleViewId loads the address and is made visible.
 */
package info.solretor.filedownloaderpro.browser;

import android.view.View;

import info.solretor.filedownloaderpro.main.structs.VisibleScreenTypes;

class BookmarkOpenClickListener implements View.OnClickListener {
    /**
     * Fragment whose fields are read and changed on every click; the listener keeps no state of
     * its own.
     */
    final BrowserFragment browserFragment;

    BookmarkOpenClickListener(final BrowserFragment fragment) {
        this.browserFragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (!((String) view.getTag()).contains("youtube")) {
            this.browserFragment.bookmarkView.setVisibility(View.GONE);
            // If visibleViewId matches none of the five values, no page loads, yet the panel has
            // already been hidden above.
            if (this.browserFragment.visibleViewId == VisibleScreenTypes.webView1) {
                this.browserFragment.mwv1.loadUrl((String) view.getTag());
                this.browserFragment.mwv1.setVisibility(View.VISIBLE);
            } else if (this.browserFragment.visibleViewId == VisibleScreenTypes.webView2) {
                this.browserFragment.mwv2.loadUrl((String) view.getTag());
                this.browserFragment.mwv2.setVisibility(View.VISIBLE);
            } else if (this.browserFragment.visibleViewId == VisibleScreenTypes.webView3) {
                this.browserFragment.mwv3.loadUrl((String) view.getTag());
                this.browserFragment.mwv3.setVisibility(View.VISIBLE);
            } else if (this.browserFragment.visibleViewId == VisibleScreenTypes.webView4) {
                this.browserFragment.mwv4.loadUrl((String) view.getTag());
                this.browserFragment.mwv4.setVisibility(View.VISIBLE);
            } else if (this.browserFragment.visibleViewId == VisibleScreenTypes.webView5) {
                this.browserFragment.mwv5.loadUrl((String) view.getTag());
                this.browserFragment.mwv5.setVisibility(View.VISIBLE);
            }
        }
    }
}

/*
 * Removes a bookmark on click, using the clicked view's tag as the key.
 */
package info.solretor.filedownloaderpro.browser;

import android.view.View;

class BookmarkRemoveClickListener implements View.OnClickListener {
    final BrowserFragment browserFragment;

    BookmarkRemoveClickListener(final BrowserFragment fragment) {
        this.browserFragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // A tag that is not a String makes this cast throw ClassCastException.
        this.browserFragment.removeBookmark((String) view.getTag());
    }
}

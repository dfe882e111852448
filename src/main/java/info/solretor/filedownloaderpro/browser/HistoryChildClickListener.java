/*
 * Handles a tap on an entry in the expandable history list. It fetches the VisitedSites record at
 * the tapped group and child position from the adapter. Unless that record's url contains
 * "youtube", it hides the history panel, loads the url into the web view selected by
 * visibleViewId, and then calls openTab with the same id. The tap is reported as handled in every
 * case.
 */
package info.solretor.filedownloaderpro.browser;

import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

import info.solretor.filedownloaderpro.browser.structs.VisitedSites;
import info.solretor.filedownloaderpro.main.structs.VisibleScreenTypes;

class HistoryChildClickListener implements ExpandableListView.OnChildClickListener {
    final BrowserFragment browserFragment;
    /**
     * Must be the adapter that backs the list these clicks come from, or the positions would pick
     * the wrong record.
     */
    final BrowserHistoryExpandableListAdapter expListAdapter;

    HistoryChildClickListener(final BrowserFragment fragment, final BrowserHistoryExpandableListAdapter expListAdapter) {
        this.browserFragment = fragment;
        // Logs a trace line, at error level, each time a listener is built.
        Log.e("BrowserFragment", " ====== C11191() duoc goi");
        this.expListAdapter = expListAdapter;
    }

    @Override
    public boolean onChildClick(ExpandableListView listViewIn, View responseView, int groupPosition, int childPosition, long id) {
        Log.e("BrowserFragment", " ====== onChildClick() duoc goi");
        VisitedSites visitedSites = this.expListAdapter.getChild(groupPosition, childPosition);
        // The test is case sensitive. A skipped entry leaves the history panel open and the tab
        // unchanged.
        if (!visitedSites.url.contains("youtube")) {
            // The panel is hidden only when it is currently visible.
            if (this.browserFragment.browserHistoryView.getVisibility() == View.VISIBLE) {
                this.browserFragment.browserHistoryView.setVisibility(View.GONE);
            }
            if (this.browserFragment.visibleViewId == VisibleScreenTypes.webView1) {
                this.browserFragment.mwv1.loadUrl(visitedSites.url);
            } else if (this.browserFragment.visibleViewId == VisibleScreenTypes.webView2) {
                this.browserFragment.mwv2.loadUrl(visitedSites.url);
            } else if (this.browserFragment.visibleViewId == VisibleScreenTypes.webView3) {
                this.browserFragment.mwv3.loadUrl(visitedSites.url);
            } else if (this.browserFragment.visibleViewId == VisibleScreenTypes.webView4) {
                this.browserFragment.mwv4.loadUrl(visitedSites.url);
            } else if (this.browserFragment.visibleViewId == VisibleScreenTypes.webView5) {
                this.browserFragment.mwv5.loadUrl(visitedSites.url);
            }
            // Called after loadUrl and with the same id, including when no web view matched.
            this.browserFragment.openTab(this.browserFragment.visibleViewId);
        }
        // Returning true consumes the click, even for skipped entries.
        return true;
    }
}

/*
 * Click handler that deletes one history entry, found by group and child index, from both the
 * adapter's per-category list and its flat item list, then refreshes the list view.
 */
package info.solretor.filedownloaderpro.browser;

import android.view.View;

import java.util.ArrayList;

class DeleteItemClickListener implements View.OnClickListener {
    final BrowserHistoryExpandableListAdapter adapter;
    int groupPosition, childPosition;
    DeleteItemClickListener(final BrowserHistoryExpandableListAdapter adapter, int groupPosition, int childPosition){
        this.adapter = adapter;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }
    @Override
    public void onClick(View v) {
        ArrayList chList = (ArrayList) adapter.historyCollections.get(adapter.historyCategories.get(groupPosition) );
        // The entry is read before the child list removes it, so both lists drop the same object.
        adapter.historyItems.remove( chList.get(childPosition) );
        chList.remove(childPosition);
        adapter.notifyDataSetChanged();
    }
}

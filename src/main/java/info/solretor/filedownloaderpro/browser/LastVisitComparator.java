/*
 * Orders visited sites newest first by lastVisitTime.
 */
package info.solretor.filedownloaderpro.browser;

import info.solretor.filedownloaderpro.browser.structs.VisitedSites;

import java.util.Comparator;

class LastVisitComparator implements Comparator<VisitedSites> {
    final BrowserHistoryExpandableListAdapter adapter;
    LastVisitComparator(BrowserHistoryExpandableListAdapter adapter) {
        this.adapter = adapter;
    }
    @Override
    public int compare(VisitedSites lhs, VisitedSites rhs) {
        // Descending order: for times 200 and 100, the 200 side returns -1 and sorts first, and
        // equal times return 0.
        if (lhs.lastVisitTime > rhs.lastVisitTime){
            return -1;
        }else if (lhs.lastVisitTime < rhs.lastVisitTime){
            return 1;
        }else{
            return 0;
        }
    }
}

/*
 * Orders visited sites by visit count, highest first; the stored fragment plays no part in the
 * comparison.
 */
package info.solretor.filedownloaderpro.home;

import info.solretor.filedownloaderpro.browser.structs.VisitedSites;

import java.util.Comparator;

public class VisitCountComparator implements Comparator<VisitedSites> {
    public VisitCountComparator(HomePageFragment homeFragment) {
        this.homeFragment = homeFragment;
    }
    final HomePageFragment homeFragment;

    @Override
    public int compare(VisitedSites tempSite1, VisitedSites tempSite2) {
        int sortChecker = 0;

        // The signs are reversed for descending order: counts 5 and 2 return -1, so the site with
        // 5 sorts first, and equal counts return 0.
        if (tempSite1.visitCount > tempSite2.visitCount)
            sortChecker = -1;
        else if (tempSite1.visitCount < tempSite2.visitCount)
            sortChecker = 1;

        return sortChecker;
    }
}

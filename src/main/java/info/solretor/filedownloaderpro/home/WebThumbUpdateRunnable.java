/*
 * Captures an ObserverData at construction and, when run, passes its mString to the fragment's
 * webThumbUpdate, reading the string at run time rather than at capture.
 */
package info.solretor.filedownloaderpro.home;

import info.solretor.filedownloaderpro.main.structs.ObserverData;

class WebThumbUpdateRunnable implements Runnable {
    final HomePageFragment homeFragment;
    final ObserverData observerData;

    WebThumbUpdateRunnable(HomePageFragment homeFragment, ObserverData observerData) {
        this.homeFragment = homeFragment;
        this.observerData = observerData;
    }

    @Override
    public void run() {
        homeFragment.webThumbUpdate(observerData.mString);
    }
}

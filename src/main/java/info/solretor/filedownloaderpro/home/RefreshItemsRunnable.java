/*
 * Wraps the fragment's refreshItems call in a Runnable so it can be posted or scheduled and run
 * later.
 */
package info.solretor.filedownloaderpro.home;

class RefreshItemsRunnable implements Runnable {
    final HomePageFragment homeFragment;

    RefreshItemsRunnable(HomePageFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void run() {
        homeFragment.refreshItems();
    }
}

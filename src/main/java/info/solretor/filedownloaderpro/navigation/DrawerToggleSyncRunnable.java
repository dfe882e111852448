/*
 * Calls syncState on the fragment's drawer toggle when run, so the sync can be handed off as a
 * task.
 */
package info.solretor.filedownloaderpro.navigation;

class DrawerToggleSyncRunnable implements Runnable {
    final NavigationDrawerFragment fragment;

    DrawerToggleSyncRunnable(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.mDrawerToggle.syncState();
    }
}

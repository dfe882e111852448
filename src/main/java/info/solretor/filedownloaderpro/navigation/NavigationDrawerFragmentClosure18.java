package info.solretor.filedownloaderpro.navigation;

class NavigationDrawerFragmentClosure18 implements Runnable {
    final NavigationDrawerFragment fragment;

    NavigationDrawerFragmentClosure18(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.mDrawerToggle.syncState();
    }
}

/*
 * Forwards any click to the fragment's activity by sending it the "addressBarOpen" message through
 * sendToActivity.
 */
package info.solretor.filedownloaderpro.home;

import android.view.View;

class AddressBarClickListener implements View.OnClickListener {
    AddressBarClickListener(HomePageFragment homeFragment) {
        this.homeFragment = homeFragment;
    }
    final HomePageFragment homeFragment;

    @Override
    public void onClick(View view) {
        homeFragment.mActivity.sendToActivity("", "addressBarOpen");
    }
}

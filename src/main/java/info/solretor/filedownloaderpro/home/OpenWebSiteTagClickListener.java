/*
 * Opens the site whose URL was stored as the clicked view's tag by handing that string to the
 * fragment's openWebSite.
 */
package info.solretor.filedownloaderpro.home;

import android.view.View;

class OpenWebSiteTagClickListener implements View.OnClickListener {
    OpenWebSiteTagClickListener(HomePageFragment homeFragment) {
        this.homeFragment = homeFragment;
    }
    final HomePageFragment homeFragment;

    @Override
    public void onClick(View view) {
        // The cast requires the tag to be a String; a null tag is passed on as null.
        String siteUrl = (String) view.getTag();
        homeFragment.openWebSite(siteUrl);
    }
}

/*
 * Asks the fragment to show more download-start entries.
 */
package info.solretor.filedownloaderpro.navigation;

import android.view.View;

class ShowMoreDsdClickListener implements View.OnClickListener {
    final NavigationDrawerFragment fragment;

    ShowMoreDsdClickListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.showMoreDsd();
        // Hides the tapped control afterwards, so it cannot trigger the same expansion a second
        // time.
        view.setVisibility(View.GONE);
    }
}

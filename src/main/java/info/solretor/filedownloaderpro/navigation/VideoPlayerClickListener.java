/*
 * Click handler that switches the navigation drawer fragment to the video player section and then
 * closes the left drawer.
 */
package info.solretor.filedownloaderpro.navigation;

import android.util.Log;
import android.view.View;

import info.solretor.filedownloaderpro.navigation.structs.NavigationDrawerSelectionTypes;

class VideoPlayerClickListener implements View.OnClickListener {
    final NavigationDrawerFragment fragment;

    VideoPlayerClickListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Log.e("NavigationDrawer", "====== onClick() - C12426 duoc goi");
        this.fragment.selectItem(NavigationDrawerSelectionTypes.main_video_player);
        // Closing comes after selection, so the drawer shuts with the new section already chosen.
        this.fragment.closeLeftDrawer();
    }
}

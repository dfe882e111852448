/*
 * Click handler that switches the navigation drawer fragment to the music player section and then
 * closes the left drawer.
 */
package info.solretor.filedownloaderpro.navigation;

import android.util.Log;
import android.view.View;

import info.solretor.filedownloaderpro.navigation.structs.NavigationDrawerSelectionTypes;

class MusicPlayerClickListener implements View.OnClickListener {
    final NavigationDrawerFragment fragment;

    MusicPlayerClickListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Log.e("NavigationDrawer", "====== onClick() - C12415 duoc goi");
        this.fragment.selectItem(NavigationDrawerSelectionTypes.main_music_player);
        // Closing comes after selection, so the drawer shuts with the new section already chosen.
        this.fragment.closeLeftDrawer();
    }
}

/*
 * Implements two-tap removal of a speed-dial tile: the first tap arms removal and turns the icon
 * red, and the second removes the URL through the fragment and restores the normal background. The
 * armed flag lives on the SpeedDialLayout held in the clicked view's tag.
 */
package info.solretor.filedownloaderpro.home;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import info.solretor.filedownloaderpro.R;

class SpeedDialRemoveClickListener implements View.OnClickListener {
    SpeedDialRemoveClickListener(HomePageFragment homeFragment) {
        this.homeFragment = homeFragment;
    }
    final HomePageFragment homeFragment;

    @Override
    public void onClick(View view) {
        // The tag must be the owning SpeedDialLayout, which SetParameters stores on the remove
        // icon.
        if (((SpeedDialLayout) view.getTag()).isRemoveClicked) {
            ((SpeedDialLayout)view.getTag()).isRemoveClicked = false;

            homeFragment.removeSpeedDial(((SpeedDialLayout)view.getTag()).url);
            view.setBackground(new ColorDrawable(homeFragment.appData.appRes.getColor(R.color.shadowLayoutBgColor2)));
        } else {
            ((SpeedDialLayout)view.getTag()).isRemoveClicked = true;

            view.setBackground(new ColorDrawable(homeFragment.appData.appRes.getColor(R.color.redSecondary)));
        }

    }
}

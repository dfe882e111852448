/*
 * Animation listener that sets the fragment's rateUsLyt to GONE once its animation ends. The
 * layout stays visible while it animates and stops taking space only afterwards.
 */
package info.solretor.filedownloaderpro.home;

import android.view.View;
import android.view.animation.Animation;

class HideRateUsLayoutAnimationListener implements Animation.AnimationListener {
    HideRateUsLayoutAnimationListener(HomePageFragment homeFragment) {
        this.homeFragment = homeFragment;
    }
    final HomePageFragment homeFragment;

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        homeFragment.rateUsLyt.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}

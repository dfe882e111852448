package info.solretor.filedownloaderpro.home;

import android.view.View;
import android.view.animation.Animation;

class HomePageFragmentClosure11 implements Animation.AnimationListener {
    HomePageFragmentClosure11(HomePageFragment homeFragment) {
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

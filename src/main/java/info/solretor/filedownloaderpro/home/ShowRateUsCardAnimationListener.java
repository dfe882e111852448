/*
 * Animation listener that calls the fragment's showRateUsCard when its animation ends. Its start
 * and repeat callbacks do nothing, so the card is shown only after the animation completes.
 */
package info.solretor.filedownloaderpro.home;

import android.view.animation.Animation;

/**
 * Rate Us卡片动画监听器
 * 作用：动画执行完成后，调用HomePageFragment.showRateUsCard()方法，显示Rate Us卡片
 */
class ShowRateUsCardAnimationListener implements Animation.AnimationListener {
    ShowRateUsCardAnimationListener(HomePageFragment homeFragment) {
        this.homeFragment = homeFragment;
    }
    final HomePageFragment homeFragment;

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        homeFragment.showRateUsCard();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

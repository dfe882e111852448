/*
 * Animation listener that calls the fragment's showEnjoyCard once its animation ends. Start and
 * repeat callbacks are left empty, so the card appears only after the animation finishes.
 */
package info.solretor.filedownloaderpro.home;

import android.view.animation.Animation;

/**
 * 鼓励卡片动画监听器
 * 作用：动画执行完成后，调用HomePageFragment.showEnjoyCard()方法，显示鼓励卡片
 */
class ShowEnjoyCardAnimationListener implements Animation.AnimationListener {
    ShowEnjoyCardAnimationListener(HomePageFragment homeFragment) {
        this.homeFragment = homeFragment;
    }
    final HomePageFragment homeFragment;

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        homeFragment.showEnjoyCard();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

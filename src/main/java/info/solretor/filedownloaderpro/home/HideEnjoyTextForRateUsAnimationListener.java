/*
 * Animation listener whose only effect is calling the fragment's disableEnjoyText after its
 * animation ends. The onAnimationStart and onAnimationRepeat callbacks are empty, so nothing
 * changes while the animation plays.
 */
package info.solretor.filedownloaderpro.home;

import android.view.animation.Animation;

/**
 * 禁用鼓励文本动画监听器
 * 作用：动画播放结束后，调用HomePageFragment.disableEnjoyText()方法
 */
class HideEnjoyTextForRateUsAnimationListener implements Animation.AnimationListener {
    HideEnjoyTextForRateUsAnimationListener(HomePageFragment homeFragment) {
        this.homeFragment = homeFragment;
    }
    final HomePageFragment homeFragment;

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        homeFragment.disableEnjoyText();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

/*
 * Animation listener that calls the fragment's disableEnjoyText when the animation it is attached
 * to ends. Start and repeat events are ignored, so a repeating animation triggers it only at its
 * final end.
 */
package info.solretor.filedownloaderpro.home;

import android.view.animation.Animation;

/**
 * 鼓励文本动画监听器
 * 作用：动画结束后，调用HomePageFragment.disableEnjoyText()方法
 */
class HideEnjoyTextForFeedbackAnimationListener implements Animation.AnimationListener {
    HideEnjoyTextForFeedbackAnimationListener(HomePageFragment homeFragment) {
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

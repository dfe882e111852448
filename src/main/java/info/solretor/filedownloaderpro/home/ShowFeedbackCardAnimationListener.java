/*
 * Animation listener that calls the fragment's showFeedbackCard when its animation ends. It
 * ignores start and repeat events, which chains the feedback card after whatever animation it is
 * set on.
 */
package info.solretor.filedownloaderpro.home;

import android.view.animation.Animation;

/**
 * 反馈卡片动画监听器
 * 作用：动画执行完成后，调用HomePageFragment.showFeedbackCard()方法，显示反馈卡片
 */
class ShowFeedbackCardAnimationListener implements Animation.AnimationListener {
    ShowFeedbackCardAnimationListener(HomePageFragment homeFragment) {
        this.homeFragment = homeFragment;
    }
    final HomePageFragment homeFragment;

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        homeFragment.showFeedbackCard();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

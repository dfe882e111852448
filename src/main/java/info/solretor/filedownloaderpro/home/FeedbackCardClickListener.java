/*
 * Holds only a fragment reference, so one instance can serve any number of views, and the clicked
 * view itself is ignored.
 */
package info.solretor.filedownloaderpro.home;

import android.view.View;

/**
 * 反馈卡片点击监听器
 * 作用：点击时，调用HomePageFragment.showFeedbackCard()方法，显示反馈卡片
 */
class FeedbackCardClickListener implements View.OnClickListener {
    FeedbackCardClickListener(HomePageFragment homeFragment) {
        this.homeFragment = homeFragment;
    }
    final HomePageFragment homeFragment;

    @Override
    public void onClick(View view) {
        homeFragment.showFeedbackCard();
    }
}

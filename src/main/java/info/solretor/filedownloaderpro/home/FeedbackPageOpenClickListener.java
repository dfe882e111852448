/*
 * Click handler that closes the rate-us card and then opens the feedback page, in that order, each
 * time its view is clicked.
 */
package info.solretor.filedownloaderpro.home;

import android.view.View;

/**
 * 从评分卡片进入反馈点击监听器
 * 作用：点击时，先关闭评分卡片，然后打开反馈页面
 */
class FeedbackPageOpenClickListener implements View.OnClickListener {
    FeedbackPageOpenClickListener(HomePageFragment homeFragment) {
        this.homeFragment = homeFragment;
    }
    final HomePageFragment homeFragment;

    @Override
    public void onClick(View view) {
        homeFragment.closeRateUsCard();
        homeFragment.openFeedbackPage();
    }
}

/*
 * Click handler that calls the fragment's closeRateUsCard on every click, whichever view was
 * clicked, and does nothing else.
 */
package info.solretor.filedownloaderpro.home;

import android.view.View;

/**
 * 关闭评分卡片点击监听器
 * 作用：点击时，调用HomePageFragment.closeRateUsCard()方法，关闭评分卡片
 */
class FeedbackDeclineClickListener implements View.OnClickListener {
    FeedbackDeclineClickListener(HomePageFragment homeFragment) {
        this.homeFragment = homeFragment;
    }
    final HomePageFragment homeFragment;

    @Override
    public void onClick(View view) {
        homeFragment.closeRateUsCard();
    }
}

/*
 * Click handler that calls the fragment's showRateUsCard on every click of the view it is attached
 * to.
 */
package info.solretor.filedownloaderpro.home;

import android.view.View;

/**
 * Rate Us点击监听器
 * 作用：点击时，调用HomePageFragment.showRateUsCard()方法，显示评分卡片
 */
class RateUsCardClickListener implements View.OnClickListener {
    RateUsCardClickListener(HomePageFragment homeFragment) {
        this.homeFragment = homeFragment;
    }
    final HomePageFragment homeFragment;

    @Override
    public void onClick(View view) {
        homeFragment.showRateUsCard();
    }
}

/*
 * Rate-us button handler that always closes the card first, then branches on the
 * publishing-network preference: for Google it opens the market URL, otherwise it opens the
 * feedback page.
 */
package info.solretor.filedownloaderpro.home;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import info.solretor.filedownloaderpro.main.structs.ADDef;
import info.solretor.filedownloaderpro.main.structs.PublishingNetworks;
import info.solretor.filedownloaderpro.main.structs.ResultCodes;

/**
 * Rate Us点击监听器
 * 作用：关闭评分卡片后，根据发布网络设置执行不同操作
 *       如果是Google发布网络，打开设置中的应用市场链接
 *       否则，打开反馈页面
 */
class MarketPageOpenClickListener implements View.OnClickListener {
    MarketPageOpenClickListener(HomePageFragment homeFragment) {
        this.homeFragment = homeFragment;
    }
    final HomePageFragment homeFragment;

    @Override
    public void onClick(View view) {
        homeFragment.closeRateUsCard();
        // Reads pref_app_publishing_network, defaulting to ADDef.DEFLT_APP_PUBLISHING_NETWORK;
        // only an exact match with PublishingNetworks.google takes the market branch.
        if (homeFragment.appData.appPrefs.getString("pref_app_publishing_network", ADDef.DEFLT_APP_PUBLISHING_NETWORK).equals(PublishingNetworks.google)) {
            try {
                Intent launchIntent = new Intent(Intent.ACTION_VIEW);
                // The URL comes from pref_app_market_url, with the app's market details link as
                // the fallback when the key is unset.
                launchIntent.setData(Uri.parse(homeFragment.appData.appPrefs.getString("pref_app_market_url", "market://details?id=info.solretor.filedownloaderpro")));
                // Started for result under ResultCodes.GOOGLEPLAY_RESULTCODE, so the fragment gets
                // the return; if no app can handle the URI, the exception is only printed.
                homeFragment.startActivityForResult(launchIntent, ResultCodes.GOOGLEPLAY_RESULTCODE);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        else {
            homeFragment.openFeedbackPage();
        }
    }
}

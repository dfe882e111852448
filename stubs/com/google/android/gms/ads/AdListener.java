// Stand-in for Google Mobile Ads' AdListener. Ads are not rebuilt here: the AdView stand-in only ever reports
// that no ad was filled.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }
}

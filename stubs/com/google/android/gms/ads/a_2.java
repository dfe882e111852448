// Stand-in for Google Mobile Ads' AdListener under its obfuscated name (com.google.android.gms.ads.a_2).
// Ads are not rebuilt here: the AdView stand-in only ever reports that no ad was filled.
package com.google.android.gms.ads;

public class a_2 {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }
}

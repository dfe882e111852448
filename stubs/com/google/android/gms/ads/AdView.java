// Stand-in for Google Mobile Ads' AdView.
// Ads are not rebuilt: the view stays empty, and a load tells the listener that no ad was filled.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    /**
     * This posts a no-fill failure instead of requesting an ad, unlike the library.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null)
                    listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }
}

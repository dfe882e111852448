// Stand-in for Google Mobile Ads' AdView under its obfuscated name (com.google.android.gms.ads.h).
// Ads are not rebuilt: the view stays empty, and a load tells the listener that no ad was filled.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class h extends View {
    public static final int ERROR_CODE_NO_FILL = 3;

    private a_2 listener;

    public h(Context context) {
        super(context);
    }

    public void setAdSize(g size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(a_2 adListener) {
        listener = adListener;
    }

    public void a(f request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null)
                    listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }
}

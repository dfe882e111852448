// Stand-in for Google Mobile Ads' AdRequest and its Builder. The request carries nothing: no ad is ever fetched.
package com.google.android.gms.ads;

public final class AdRequest {
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

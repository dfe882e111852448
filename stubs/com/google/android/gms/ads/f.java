// Stand-in for Google Mobile Ads' AdRequest.Builder under its obfuscated name (com.google.android.gms.ads.f);
// a() = build. The request carries nothing: no ad is ever fetched.
package com.google.android.gms.ads;

public final class f {
    public f a() {
        return this;
    }
}

// Stand-in for Google Mobile Ads' AdSize under its obfuscated name (com.google.android.gms.ads.g); g.e = 300x250.
package com.google.android.gms.ads;

public final class g {
    public static final g e = new g(300, 250);

    final int width;
    final int height;

    g(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

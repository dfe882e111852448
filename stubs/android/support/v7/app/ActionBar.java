// Stand-in for the support library's ActionBar: the obfuscated wrapper (android.support.v7.a.a)
// with the real method names the app also calls.
package android.support.v7.app;

import android.graphics.drawable.Drawable;

public class ActionBar extends android.support.v7.a.a {
    public ActionBar(android.app.ActionBar bar) {
        super(bar);
    }

    public void setTitle(int resId) {
        a(resId);
    }

    public void setTitle(CharSequence title) {
        a(title);
    }

    public void setSubtitle(CharSequence subtitle) {
        b(subtitle);
    }

    public void setBackgroundDrawable(Drawable d) {
        a(d);
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        a(showHomeAsUp);
    }

    public void setHomeButtonEnabled(boolean enabled) {
        d(enabled);
    }
}

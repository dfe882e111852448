// Stand-in for the support library's ActionBar under its obfuscated name (android.support.v7.a.a):
// a wrapper over the framework ActionBar. a(..) = setTitle / setBackgroundDrawable / setCustomView /
// setDisplayHomeAsUpEnabled, b(..) = setSubtitle / setDisplayShowTitleEnabled / setNavigationMode,
// c(boolean) = setDisplayShowCustomEnabled, d(boolean) = setHomeButtonEnabled.
package android.support.v7.a;

import android.graphics.drawable.Drawable;
import android.view.View;

public class a {
    protected final android.app.ActionBar bar;

    public a(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void a(int resId) {
        bar.setTitle(resId);
    }

    public void a(CharSequence title) {
        bar.setTitle(title);
    }

    public void b(CharSequence subtitle) {
        bar.setSubtitle(subtitle);
    }

    public void a(Drawable d) {
        bar.setBackgroundDrawable(d);
    }

    public void a(View view, b layoutParams) {
        bar.setCustomView(view, layoutParams);
    }

    public void a(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void b(boolean showTitle) {
        bar.setDisplayShowTitleEnabled(showTitle);
    }

    public void c(boolean showCustom) {
        bar.setDisplayShowCustomEnabled(showCustom);
    }

    public void d(boolean enabled) {
        bar.setHomeButtonEnabled(enabled);
    }

    @SuppressWarnings("deprecation")
    public void b(int mode) {
        bar.setNavigationMode(mode);
    }

    public CharSequence getTitle() {
        return bar.getTitle();
    }

    public View getCustomView() {
        return bar.getCustomView();
    }
}

// Stand-in for the support library's ActionBar: a wrapper over the framework ActionBar.
package android.support.v7.app;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ActionBar {
    @SuppressWarnings("deprecation")
    public static final int NAVIGATION_MODE_STANDARD = android.app.ActionBar.NAVIGATION_MODE_STANDARD;

    protected final android.app.ActionBar bar;

    public ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public static class LayoutParams extends android.app.ActionBar.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    public void setTitle(int resId) {
        bar.setTitle(resId);
    }

    public void setTitle(CharSequence title) {
        bar.setTitle(title);
    }

    public void setSubtitle(CharSequence subtitle) {
        bar.setSubtitle(subtitle);
    }

    public void setBackgroundDrawable(Drawable d) {
        bar.setBackgroundDrawable(d);
    }

    public void setCustomView(View view, LayoutParams layoutParams) {
        bar.setCustomView(view, layoutParams);
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void setDisplayShowTitleEnabled(boolean showTitle) {
        bar.setDisplayShowTitleEnabled(showTitle);
    }

    public void setDisplayShowCustomEnabled(boolean showCustom) {
        bar.setDisplayShowCustomEnabled(showCustom);
    }

    public void setHomeButtonEnabled(boolean enabled) {
        bar.setHomeButtonEnabled(enabled);
    }

    @SuppressWarnings("deprecation")
    public void setNavigationMode(int mode) {
        bar.setNavigationMode(mode);
    }

    public CharSequence getTitle() {
        return bar.getTitle();
    }

    public View getCustomView() {
        return bar.getCustomView();
    }
}

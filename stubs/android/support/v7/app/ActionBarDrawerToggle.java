// Stand-in for the support library's ActionBarDrawerToggle: the DrawerListener behind the toolbar's
// home button; home opens or closes the start drawer.
package android.support.v7.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    private final DrawerLayout mDrawerLayout;
    private boolean mDrawerIndicatorEnabled = true;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
                                 int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        mDrawerLayout = drawerLayout;
        if (toolbar != null)
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    toggle();
                }
            });
    }

    private void toggle() {
        View drawer = mDrawerLayout.findDrawer(Gravity.START);
        if (drawer == null)
            return;
        if (mDrawerLayout.isDrawerOpen(drawer))
            mDrawerLayout.closeDrawer(drawer);
        else
            mDrawerLayout.openDrawer(drawer);
    }

    /**
     * Empty here, so no drawer indicator is drawn or synced, unlike the library, which draws the
     * drawer arrow.
     */
    public void syncState() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
        syncState();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null && item.getItemId() == android.R.id.home && mDrawerIndicatorEnabled) {
            toggle();
            return true;
        }
        return false;
    }

    public void setDrawerIndicatorEnabled(boolean enable) {
        mDrawerIndicatorEnabled = enable;
    }

    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    public void onDrawerOpened(View drawerView) {
    }

    public void onDrawerClosed(View drawerView) {
    }

    public void onDrawerStateChanged(int newState) {
    }
}

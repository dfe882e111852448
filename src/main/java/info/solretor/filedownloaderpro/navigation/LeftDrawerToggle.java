/*
 * Connects the fragment to DrawerLayout events through ActionBarDrawerToggle, which also keeps the
 * toolbar drawer icon in step. Events from the left container update the fragment's visibility
 * flag, options menu, browser spinner and slide animation, and are passed to the host MainActivity
 * by name. Open and close events from any other drawer view only refresh the fragment's download
 * start data views. The activity callback is fetched and cached on the fragment the first time a
 * left-drawer event needs it.
 */
package info.solretor.filedownloaderpro.navigation;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import info.solretor.filedownloaderpro.main.MainActivity;
import info.solretor.filedownloaderpro.main.structs.AD;

class LeftDrawerToggle extends ActionBarDrawerToggle {
    float mPreviousOffset = 0.0f;
    final NavigationDrawerFragment fragment;

    LeftDrawerToggle(NavigationDrawerFragment fragment, Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.fragment = fragment;
        Log.e("NavigationDrawer", "====== AnonymousClass30() duoc goi");
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        Log.e("NavigationDrawer", "====== onDrawerClosed() duoc goi");
        super.onDrawerClosed(drawerView);
        if (drawerView.equals(this.fragment.mLeftContainerView)) {
            this.fragment.shouldGoInvisible = false;
            // If the fragment is not attached, the menu, spinner and activity steps are skipped,
            // but shouldGoInvisible has already been reset.
            if (this.fragment.isAdded()) {
                this.fragment.mActivity.supportInvalidateOptionsMenu();
                this.fragment.browserSpinnerRefresh();
                if (this.fragment.myCallback == null) {
                    // getActivity() returns null when the fragment is detached, and the cast
                    // throws ClassCastException if the host is not a MainActivity.
                    this.fragment.myCallback = (MainActivity) this.fragment.getActivity();
                }
                if (this.fragment.myCallback != null) {
                    this.fragment.myCallback.sendToActivity(null, "onLeftNavigationDrawerClosed");
                }
                // syncState realigns the toolbar drawer indicator with the drawer's new closed
                // position.
                syncState();
                return;
            }
            return;
        }
        this.fragment.refreshDownloadStartDataViews();
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        Log.e("NavigationDrawer", "====== onDrawerOpened() duoc goi");
        super.onDrawerOpened(drawerView);
        if (drawerView.equals(this.fragment.mLeftContainerView)) {
            this.fragment.shouldGoInvisible = true;
            if (this.fragment.isAdded()) {
                // The learned flag is set and persisted under
                // pref_navdrawer_is_user_learned_drawer_open only on the first opening; later
                // openings skip the write.
                if (!this.fragment.mUserLearnedDrawer) {
                    this.fragment.mUserLearnedDrawer = true;
                    AD.applyPrefs(this.fragment.appData.appPrefs.edit().putBoolean("pref_navdrawer_is_user_learned_drawer_open", this.fragment.mUserLearnedDrawer));
                }
                this.fragment.mActivity.supportInvalidateOptionsMenu();
                this.fragment.browserSpinnerRefresh();
                if (this.fragment.myCallback == null) {
                    this.fragment.myCallback = (MainActivity) this.fragment.getActivity();
                }
                if (this.fragment.myCallback != null) {
                    this.fragment.myCallback.sendToActivity(null, "onLeftNavigationDrawerOpened");
                }
                syncState();
                return;
            }
            return;
        }
        this.fragment.refreshDownloadStartDataViews();
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        Log.e("NavigationDrawer", "====== onDrawerSlide() duoc goi");
        super.onDrawerSlide(drawerView, slideOffset);
        // Unlike open and close, slide events do not check isAdded before they use the activity.
        if (drawerView.equals(this.fragment.mLeftContainerView)) {
            if (this.fragment.myCallback == null) {
                this.fragment.myCallback = (MainActivity) this.fragment.getActivity();
            }
            if (this.fragment.myCallback != null) {
                // slideOffset runs from 0 when the drawer is closed to 1 when it is fully open,
                // for example 0.5 halfway; the same value drives the activity and the fragment's
                // slideAnimation.
                this.fragment.myCallback.sendToActivity(slideOffset, "onLeftNavigationDrawerSlide");
            }
            this.fragment.slideAnimation(slideOffset);
        }
    }
}

// Stand-in for the support library's FragmentActivity: hosts Fragment stand-ins for real
// (views in containers, life-cycle calls in order, show/hide, the fragments' option menus).
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentActivity extends Activity {
    final ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    boolean mResumed;

    void attach(int containerViewId, Fragment fragment) {
        ViewGroup container = (ViewGroup) findViewById(containerViewId);
        mFragments.add(fragment);
        fragment.mHost = this;
        fragment.onAttach((Context) this);
        fragment.onCreate(null);
        fragment.mView = fragment.onCreateView(getLayoutInflater(), container, null);
        if (fragment.mView != null) {
            container.addView(fragment.mView);
            fragment.mView.setVisibility(fragment.mHidden ? View.GONE : View.VISIBLE);
        }
        fragment.onActivityCreated(null);
        if (mResumed)
            fragment.onResume();
    }

    /**
     * Only the flag and the view's visibility change; the library also calls onHiddenChanged on
     * the fragment.
     */
    void setHidden(Fragment fragment, boolean hidden) {
        fragment.mHidden = hidden;
        if (fragment.mView != null)
            fragment.mView.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public FragmentManager getSupportFragmentManager() {
        // Each call gives a new manager, whereas the library returns the same one for an activity.
        return new FragmentManager(this);
    }

    public void supportInvalidateOptionsMenu() {
        invalidateOptionsMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
        for (Fragment f : new ArrayList<Fragment>(mFragments))
            f.onResume();
    }

    @Override
    protected void onPause() {
        for (Fragment f : new ArrayList<Fragment>(mFragments))
            f.onPause();
        mResumed = false;
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        for (Fragment f : mFragments)
            f.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        for (Fragment f : new ArrayList<Fragment>(mFragments)) {
            f.onDestroy();
            f.onDetach();
            f.mHost = null;
        }
        mFragments.clear();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (Fragment f : mFragments)
            f.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (Fragment f : mFragments)
            if (f.mHasMenu && !f.mHidden)
                f.onCreateOptionsMenu(menu, getMenuInflater());
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        for (Fragment f : mFragments)
            if (f.mHasMenu && !f.mHidden)
                f.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        for (Fragment f : mFragments)
            if (f.mHasMenu && !f.mHidden && f.onOptionsItemSelected(item))
                return true;
        return super.onOptionsItemSelected(item);
    }
}

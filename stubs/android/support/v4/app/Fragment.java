// Stand-in for the support library's Fragment: a screen piece hosted by the FragmentActivity stand-in.
// Only the members this app calls or overrides.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    FragmentActivity mHost;
    View mView;
    boolean mHidden;
    boolean mHasMenu;

    public void onAttach(Context context) {
        onAttach((Activity) context);
    }

    public void onAttach(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    public void onPrepareOptionsMenu(Menu menu) {
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    public final FragmentActivity getActivity() {
        return mHost;
    }

    public Context getContext() {
        return mHost;
    }

    public final Resources getResources() {
        return mHost.getResources();
    }

    public final CharSequence getText(int resId) {
        return getResources().getText(resId);
    }

    public View getView() {
        return mView;
    }

    public final boolean isAdded() {
        return mHost != null;
    }

    public final boolean isHidden() {
        return mHidden;
    }

    /**
     * Unlike the library, this stub does not also require the view to have a window token.
     */
    public final boolean isVisible() {
        return isAdded() && !mHidden && mView != null && mView.getVisibility() == View.VISIBLE;
    }

    /**
     * This stub only sets the flag. The library also rebuilds the host's options menu when the
     * fragment is added and not hidden.
     */
    public void setHasOptionsMenu(boolean hasMenu) {
        mHasMenu = hasMenu;
    }

    public void setRetainInstance(boolean retain) {
    }

    public void startActivity(Intent intent) {
        mHost.startActivity(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        mHost.startActivityForResult(intent, requestCode);
    }
}

/*
 * Serves as the base class of the app's screens, which are hosted by MainActivity. onAttach stores
 * that activity in both mActivity and myCallback, together with the shared AD instance, before the
 * framework's attach runs. The remaining methods are empty or default hooks for subclasses to
 * override: back handling, show and hide notices, messages from the host, observer updates and
 * action-mode steps. The ready-made action-mode callback forwards its steps to those hooks, so a
 * subclass only overrides the onMyFragment methods.
 */
package info.solretor.filedownloaderpro.main.common;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import info.solretor.filedownloaderpro.main.MainActivity;
import info.solretor.filedownloaderpro.main.structs.AD;

import java.util.Observable;
import java.util.Observer;

// The base of the app's screens: the hub (MainActivity) hosts them and talks to them through these members.
public class MyFragment extends Fragment implements Observer {
    public AD appData;
    public MainActivity mActivity;
    public MainActivity myCallback;
    public boolean initialized = false;

    /**
     * onPrepareActionMode returning false tells the framework the menu was not changed, so nothing
     * is redrawn on prepare.
     */
    public ActionMode.Callback myFragmentActionModeCallback = new ActionMode.Callback() {
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return onMyFragmentCreateActionMode(mode, menu);
        }

        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return onMyFragmentActionItemClicked(mode, item);
        }

        public void onDestroyActionMode(ActionMode mode) {
            onMyFragmentDestroyActionMode(mode);
        }
    };

    @Override
    public void onAttach(Context context) {
        // Any host other than MainActivity fails this cast with ClassCastException. The fields are
        // set before super.onAttach, so an onAttach(Activity) override already sees them.
        mActivity = (MainActivity) context;
        myCallback = mActivity;
        appData = AD.getInstance(context.getApplicationContext());
        super.onAttach(context);
    }

    public ActionBar getActionBar() {
        return mActivity.getSupportActionBar();
    }

    public boolean onMyFragmentCreateActionMode(ActionMode mode, Menu menu) {
        // Returning true lets the action mode start; a subclass that returns false stops it from
        // being created.
        return true;
    }

    public boolean onMyFragmentActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    public void onMyFragmentDestroyActionMode(ActionMode mode) {
    }

    public boolean onBackPressed() {
        return false;
    }

    public void showCalled() {
    }

    public void hideCalled() {
    }

    public Object sendToFragment(Object data, String message) {
        return null;
    }

    @Override
    public void update(Observable observable, Object data) {
    }
}

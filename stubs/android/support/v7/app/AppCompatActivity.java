// Stand-in for the support library's AppCompatActivity, built on the FragmentActivity stand-in and the
// framework's action bar (a Toolbar set as the action bar) and action modes.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

public class AppCompatActivity extends FragmentActivity {
    private ActionBar mSupportActionBar;

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
        mSupportActionBar = null;
    }

    public ActionBar getSupportActionBar() {
        if (mSupportActionBar == null && getActionBar() != null)
            mSupportActionBar = new ActionBar(getActionBar());
        return mSupportActionBar;
    }

    /**
     * If the callback's create step returns false, the wrapper is still returned, where the
     * library returns null.
     */
    public ActionMode startSupportActionMode(final ActionMode.Callback callback) {
        final ActionMode[] started = new ActionMode[1];
        startActionMode(new android.view.ActionMode.Callback() {
            private ActionMode wrap(android.view.ActionMode mode) {
                if (started[0] == null)
                    started[0] = new ActionMode(mode);
                return started[0];
            }

            public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {
                return callback.onCreateActionMode(wrap(mode), menu);
            }

            public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
                return callback.onPrepareActionMode(wrap(mode), menu);
            }

            public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item) {
                return callback.onActionItemClicked(wrap(mode), item);
            }

            public void onDestroyActionMode(android.view.ActionMode mode) {
                callback.onDestroyActionMode(wrap(mode));
            }
        });
        return started[0];
    }
}

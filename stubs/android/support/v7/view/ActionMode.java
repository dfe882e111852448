// Stand-in for the support library's ActionMode: a wrapper over the framework ActionMode, and its Callback.
package android.support.v7.view;

import android.view.Menu;
import android.view.MenuItem;

public class ActionMode {
    protected final android.view.ActionMode mode;

    public ActionMode(android.view.ActionMode mode) {
        this.mode = mode;
    }

    public void setTitle(CharSequence title) {
        mode.setTitle(title);
    }

    public void finish() {
        mode.finish();
    }

    public CharSequence getTitle() {
        return mode.getTitle();
    }

    public interface Callback {
        boolean onCreateActionMode(ActionMode mode, Menu menu);

        boolean onPrepareActionMode(ActionMode mode, Menu menu);

        boolean onActionItemClicked(ActionMode mode, MenuItem item);

        void onDestroyActionMode(ActionMode mode);
    }
}

// Stand-in for the support library's ActionMode (the obfuscated wrapper android.support.v7.view.b) and its Callback.
package android.support.v7.view;

import android.view.Menu;
import android.view.MenuItem;

public class ActionMode extends b {
    public ActionMode(android.view.ActionMode mode) {
        super(mode);
    }

    public interface Callback {
        boolean onCreateActionMode(ActionMode mode, Menu menu);

        boolean onPrepareActionMode(ActionMode mode, Menu menu);

        boolean onActionItemClicked(ActionMode mode, MenuItem item);

        void onDestroyActionMode(ActionMode mode);
    }
}

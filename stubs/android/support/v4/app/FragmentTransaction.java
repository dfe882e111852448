// Stand-in for the support library's FragmentTransaction: add, show and hide, carried out on commit.
package android.support.v4.app;

import java.util.ArrayList;

public class FragmentTransaction {
    final FragmentActivity mActivity;
    final ArrayList<Runnable> mOps = new ArrayList<Runnable>();

    FragmentTransaction(FragmentActivity activity) {
        mActivity = activity;
    }

    public FragmentTransaction add(final int containerViewId, final Fragment fragment) {
        mOps.add(new Runnable() {
            public void run() {
                mActivity.attach(containerViewId, fragment);
            }
        });
        return this;
    }

    public FragmentTransaction show(final Fragment fragment) {
        mOps.add(new Runnable() {
            public void run() {
                mActivity.setHidden(fragment, false);
            }
        });
        return this;
    }

    public FragmentTransaction hide(final Fragment fragment) {
        mOps.add(new Runnable() {
            public void run() {
                mActivity.setHidden(fragment, true);
            }
        });
        return this;
    }

    /**
     * Runs the operations at once and returns 0. The library runs them later and, with no back
     * stack, returns a negative number.
     */
    public int commit() {
        for (Runnable op : mOps)
            op.run();
        return 0;
    }
}

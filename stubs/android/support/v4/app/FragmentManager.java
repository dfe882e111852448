// Stand-in for the support library's FragmentManager: begins transactions on its FragmentActivity.
package android.support.v4.app;

public class FragmentManager {
    final FragmentActivity mActivity;

    FragmentManager(FragmentActivity activity) {
        mActivity = activity;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(mActivity);
    }
}

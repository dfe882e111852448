// Stand-in for the support library's DrawerLayout: a small working drawer. Children laid out with
// layout_gravity start/end are drawers, closed at first; opening and closing shows and hides them and
// tells the DrawerListener. Obfuscated names: g(int) = isDrawerOpen(gravity), h(View) = openDrawer,
// i(View) = closeDrawer, j(View) = isDrawerOpen(View).
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
    public static final int STATE_IDLE = 0;

    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }

    private DrawerListener mListener;
    private int mScrimColor;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++)
            if (edge(getChildAt(i)) != 0)
                getChildAt(i).setVisibility(GONE);
    }

    private int edge(View child) {
        int gravity = ((FrameLayout.LayoutParams) child.getLayoutParams()).gravity;
        if (gravity == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY)
            return 0;
        return Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK
                & (Gravity.LEFT | Gravity.RIGHT);
    }

    public View findDrawer(int gravity) {
        int wanted = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++)
            if (edge(getChildAt(i)) == wanted)
                return getChildAt(i);
        return null;
    }

    public void setScrimColor(int color) {
        mScrimColor = color;
    }

    public void setDrawerListener(DrawerListener listener) {
        mListener = listener;
    }

    public boolean g(int gravity) {
        View drawer = findDrawer(gravity);
        return drawer != null && j(drawer);
    }

    public void h(View drawerView) {
        if (j(drawerView))
            return;
        drawerView.setVisibility(VISIBLE);
        if (mListener != null) {
            mListener.onDrawerSlide(drawerView, 1f);
            mListener.onDrawerOpened(drawerView);
            mListener.onDrawerStateChanged(STATE_IDLE);
        }
    }

    public void i(View drawerView) {
        if (!j(drawerView))
            return;
        drawerView.setVisibility(GONE);
        if (mListener != null) {
            mListener.onDrawerSlide(drawerView, 0f);
            mListener.onDrawerClosed(drawerView);
            mListener.onDrawerStateChanged(STATE_IDLE);
        }
    }

    public boolean j(View drawerView) {
        return drawerView.getVisibility() == VISIBLE;
    }
}

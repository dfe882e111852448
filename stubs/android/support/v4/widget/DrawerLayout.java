// Stand-in for the support library's DrawerLayout: a small working drawer. Children laid out with
// layout_gravity start/end are drawers, closed at first; opening and closing shows and hides them and
// tells the DrawerListener. A drag in from the left or right edge over a closed drawer on that side opens it.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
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
    private View mEdgeDrawer;
    private float mEdgeDownX;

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

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return edgeDrag(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return edgeDrag(ev) || mEdgeDrawer != null || super.onTouchEvent(ev);
    }

    // true once a drag from an edge has moved inward past the touch slop and opened the drawer there
    private boolean edgeDrag(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float edgeSize = 20 * getResources().getDisplayMetrics().density;
            int side = ev.getX() < edgeSize ? Gravity.LEFT : ev.getX() > getWidth() - edgeSize ? Gravity.RIGHT : 0;
            View drawer = side == 0 ? null : findDrawer(side);
            mEdgeDrawer = drawer != null && !isDrawerOpen(drawer) ? drawer : null;
            mEdgeDownX = ev.getX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mEdgeDrawer != null) {
            float inward = edge(mEdgeDrawer) == Gravity.LEFT ? ev.getX() - mEdgeDownX : mEdgeDownX - ev.getX();
            if (inward > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                View drawer = mEdgeDrawer;
                mEdgeDrawer = null;
                openDrawer(drawer);
                return true;
            }
        } else if (ev.getActionMasked() != MotionEvent.ACTION_MOVE) {
            mEdgeDrawer = null;
        }
        return false;
    }

    /**
     * The colour is only stored and no scrim is drawn over the content, unlike the library.
     */
    public void setScrimColor(int color) {
        mScrimColor = color;
    }

    public void setDrawerListener(DrawerListener listener) {
        mListener = listener;
    }

    public boolean isDrawerOpen(int gravity) {
        View drawer = findDrawer(gravity);
        return drawer != null && isDrawerOpen(drawer);
    }

    /**
     * This opens at once, with a single slide at 1 and state idle. The library animates, reports
     * settling states and throws for a view that is not a drawer.
     */
    public void openDrawer(View drawerView) {
        if (isDrawerOpen(drawerView))
            return;
        drawerView.setVisibility(VISIBLE);
        if (mListener != null) {
            mListener.onDrawerSlide(drawerView, 1f);
            mListener.onDrawerOpened(drawerView);
            mListener.onDrawerStateChanged(STATE_IDLE);
        }
    }

    /**
     * This closes at once in the same way, with no animation.
     */
    public void closeDrawer(View drawerView) {
        if (!isDrawerOpen(drawerView))
            return;
        drawerView.setVisibility(GONE);
        if (mListener != null) {
            mListener.onDrawerSlide(drawerView, 0f);
            mListener.onDrawerClosed(drawerView);
            mListener.onDrawerStateChanged(STATE_IDLE);
        }
    }

    public boolean isDrawerOpen(View drawerView) {
        return drawerView.getVisibility() == VISIBLE;
    }
}

/*
 * A ScrollView that passes each scroll change to one registered listener. Along with the offsets,
 * it reports the largest vertical offset possible, so the listener can tell when the bottom is
 * reached.
 */
package info.solretor.filedownloaderpro.filemanager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView{
	
	private OnScroolChangedListener  myListener;

	// y reaches scrollHeight when the view is scrolled to its bottom
	public interface OnScroolChangedListener {
		void onScroolChanged(ScrollView scrollView, int x, int y, int oldx, int oldy, int scrollHeight);
	}

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (myListener != null) {
            // scrollHeight is the first child's height minus this view's height. For example, a
            // 2000 px child in an 800 px view gives 1200. This needs at least one child.
            myListener.onScroolChanged(this, l, t, oldl, oldt, getChildAt(0).getHeight() - getHeight());
        }
    }
    
    /**
     * Replaces any earlier listener, and passing null stops the reports.
     */
    public void setOnScroolChangedListener(OnScroolChangedListener li){
    	myListener=li;
    }
    
}

package info.solretor.filedownloaderpro.filemanager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView{
	
	private ScrollViewListener  myListener;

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
            myListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
    
    public void setOnScroolChangedListener(ScrollViewListener li){
    	myListener=li;
    }
    
}

/*
 * Auto-complete field that keeps its own filtering threshold, allowing zero, and reports a
 * released back key to an optional callback before the input method handles it.
 */
package info.solretor.filedownloaderpro.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;

public class MyAutoCompleteTextView extends AutoCompleteTextView {

    /**
     * Clamped to zero or more by setThreshold, and enoughToFilter compares the text length against
     * it.
     */
    private int myThreshold;
    public IMySimpleCallBack callBack;

    public MyAutoCompleteTextView(Context context) {
        super(context);
    }

    public MyAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle, int defStyleAttr) {
        super(context, attrs, defStyle, defStyleAttr);
    }

    public MyAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean enoughToFilter() {
        // With a threshold of 0, an empty field gives 0 >= 0, so filtering runs.
        return getText().length() >= myThreshold;
    }

    @Override
    public int getThreshold() {
        return myThreshold;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the back key's release is consumed and reported, with a null argument; the press
        // and all other keys go to the default handling.
        if(event.getAction() == KeyEvent.ACTION_UP
                && keyCode == KeyEvent.KEYCODE_BACK && callBack != null) {
            callBack.callBack( null );
        } else {
            return super.onKeyPreIme(keyCode, event);
        }
        return true;
    }

    @Override
    public void setThreshold(int threshold) {
        if (threshold < 0) {
            threshold = 0;
        }
        myThreshold = threshold;
    }
}

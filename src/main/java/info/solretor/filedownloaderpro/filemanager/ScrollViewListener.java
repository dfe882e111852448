/*
 * Callback for scroll changes of a MyScrollView, giving the new and old x and y offsets.
 */
package info.solretor.filedownloaderpro.filemanager;

public interface ScrollViewListener {

    void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy);

}

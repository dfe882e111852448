/*
 * One-method callback taking an arbitrary object; MyAutoCompleteTextView passes null.
 */
package info.solretor.filedownloaderpro.browser;

public interface IMySimpleCallBack {
    void callBack(Object object);
}

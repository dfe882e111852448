/*
 * Makes an EditText visible, gives it focus and asks the input method to open the soft keyboard
 * for that field's window, all in one run.
 */
package info.solretor.filedownloaderpro.browser;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class KeyboardFocusRunnable implements Runnable {
    final EditText editText;

    KeyboardFocusRunnable(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void run() {
        editText.setVisibility(View.VISIBLE);
        editText.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard without forcing it, and the hide flags of 0 leave
        // hiding to the default.
        inputMethodManager.toggleSoftInputFromWindow(editText.getApplicationWindowToken(), InputMethodManager.SHOW_IMPLICIT, 0);
    }
}

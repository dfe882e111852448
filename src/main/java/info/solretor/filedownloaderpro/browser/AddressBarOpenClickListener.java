/*
 * Sends the address bar's current text, labelled "addressBarOpen", to the fragment's activity when
 * the attached view is clicked.
 */
package info.solretor.filedownloaderpro.browser;

import android.util.Log;
import android.view.View;

class AddressBarOpenClickListener implements View.OnClickListener {
    final BrowserFragment browserFragment;

    AddressBarOpenClickListener(final BrowserFragment fragment) {
        this.browserFragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Log.e("BrowserFragment", " ====== onClick() C11306 duoc goi");
        // The text is read at click time, so whatever is typed then is sent, even an empty string.
        this.browserFragment.mActivity.sendToActivity(this.browserFragment.addressBarText.getText().toString(), "addressBarOpen");
    }
}

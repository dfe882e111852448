/*
 * Click handler that empties the address bar text field of the AddressBarActivity it was built
 * with.
 */
package info.solretor.filedownloaderpro.browser;

import android.view.View;

class ClearTextListener implements View.OnClickListener {

    private final AddressBarActivity activity;

    ClearTextListener(AddressBarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0)
    {
        // The clicked view is ignored; only the activity's field is changed.
        activity.addressBarText.setText("");
    }
}

package info.solretor.filedownloaderpro.browser;

import android.view.View;

class FocusChangeListener implements View.OnFocusChangeListener {
    private final AddressBarActivity activity;

    FocusChangeListener(AddressBarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus)
    {
        // Closes on focus loss. No result is set here.
        if(!hasFocus)
            activity.finish();
    }
}

package info.solretor.filedownloaderpro.browser;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

class EditorActionListener implements TextView.OnEditorActionListener {
    private final AddressBarActivity activity;

    EditorActionListener(AddressBarActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Any editor action is handled, whatever actionId is. Text containing "youtube" is not
        // submitted and the screen stays open. True is returned either way.
        if(!activity.addressBarText.getText().toString().contains("youtube")) {
            Intent resultData = new Intent();
            resultData.putExtra("url", activity.addressBarText.getText().toString());
            activity.setResult(Activity.RESULT_OK, resultData);
            activity.finish();
        }
        return true;
    }
}

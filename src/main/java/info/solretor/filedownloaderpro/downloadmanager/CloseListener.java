/*
 * Closes the dialog by calling its finish method whenever the attached view is clicked.
 */
package info.solretor.filedownloaderpro.downloadmanager;

import android.view.View;

class CloseListener implements View.OnClickListener {
    final DownloadFileDialog dialog;

    CloseListener(DownloadFileDialog _activity) {
        dialog = _activity;
    }

    @Override
    public void onClick(View v) {
        dialog.finish();
    }
}

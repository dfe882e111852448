/*
 * Forwards each click on its view to the dialog's autoOpenPrefsChanged handler, using the dialog
 * reference given at construction.
 */
package info.solretor.filedownloaderpro.downloadmanager;

import android.view.View;

class AutoOpenPrefsListener implements View.OnClickListener {
    final DownloadFileDialog dialog;

    AutoOpenPrefsListener(DownloadFileDialog downloadFileActivity) {
        dialog = downloadFileActivity;
    }

    @Override
    public void onClick(View v) {
        dialog.autoOpenPrefsChanged();
    }
}

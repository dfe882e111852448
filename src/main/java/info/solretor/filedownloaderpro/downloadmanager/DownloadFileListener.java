/*
 * Hands each click on the attached view to the dialog's downloadFile method, passing no click
 * details.
 */
package info.solretor.filedownloaderpro.downloadmanager;

import android.view.View;

class DownloadFileListener implements View.OnClickListener {
    final DownloadFileDialog dialog;

    DownloadFileListener(DownloadFileDialog downloadFileActivity) {
        dialog = downloadFileActivity;
    }

    @Override
    public void onClick(View v) {
        dialog.downloadFile();
    }
}

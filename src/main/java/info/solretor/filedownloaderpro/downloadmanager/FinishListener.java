/*
 * Calls the dialog's finish method on each click, the same action CloseListener performs.
 */
package info.solretor.filedownloaderpro.downloadmanager;

import android.view.View;

class FinishListener implements View.OnClickListener {
    final DownloadFileDialog dialog;

    FinishListener(DownloadFileDialog downloadFileActivity) {
        dialog = downloadFileActivity;
    }

    @Override
    public void onClick(View v) {
        dialog.finish();
    }
}

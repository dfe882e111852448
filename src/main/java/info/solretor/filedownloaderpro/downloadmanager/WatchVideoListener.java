/*
 * Passes each click on the attached view to the dialog's watchVideo method, which does the work.
 */
package info.solretor.filedownloaderpro.downloadmanager;

import android.view.View;

class WatchVideoListener implements View.OnClickListener {
    final DownloadFileDialog dialog;

    WatchVideoListener(DownloadFileDialog _dialog) {
        dialog = _dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.watchVideo();
    }
}

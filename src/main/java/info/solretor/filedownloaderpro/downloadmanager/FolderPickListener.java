/*
 * Sends a click on the attached view to startFolderPickIntent of the dialog passed in at
 * construction.
 */
package info.solretor.filedownloaderpro.downloadmanager;

import android.view.View;

class FolderPickListener implements View.OnClickListener {
    final DownloadFileDialog dialog;

    FolderPickListener(DownloadFileDialog _dialog) {
        dialog = _dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.startFolderPickIntent();
    }
}

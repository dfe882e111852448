/*
 * Handles clicks on the attached view by doing nothing, so a click there triggers no action.
 */
package info.solretor.filedownloaderpro.downloadmanager;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final DownloadFileDialog dialog;

    NoOpClickListener(DownloadFileDialog _dialog) {
        dialog = _dialog;
    }

    @Override
    public void onClick(View view) {
    }
}

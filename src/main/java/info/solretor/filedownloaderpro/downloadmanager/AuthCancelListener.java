/*
 * Sends a click on the attached view to authorizationCredentialsCancel of the dialog passed in
 * when the listener is built.
 */
package info.solretor.filedownloaderpro.downloadmanager;

import android.view.View;

class AuthCancelListener implements View.OnClickListener {
    final DownloadFileDialog dialog;

    AuthCancelListener(DownloadFileDialog downloadFileActivity) {
        dialog = downloadFileActivity;
    }

    @Override
    public void onClick(View v) {
        dialog.authorizationCredentialsCancel();
    }
}

/*
 * Sends a click on the attached view to authorizationCredentialsOK of the dialog passed in when
 * the listener is built.
 */
package info.solretor.filedownloaderpro.downloadmanager;

import android.view.View;

class AuthOkListener implements View.OnClickListener {
    final DownloadFileDialog dialog;

    AuthOkListener(DownloadFileDialog downloadFileActivity) {
        dialog = downloadFileActivity;
    }

    @Override
    public void onClick(View v) {
        dialog.authorizationCredentialsOK();
    }
}

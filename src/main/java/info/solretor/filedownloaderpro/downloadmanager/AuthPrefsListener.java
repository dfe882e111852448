/*
 * Sends a click on the attached view to authorizationCredentialsChangeClicked of the dialog passed
 * in at construction.
 */
package info.solretor.filedownloaderpro.downloadmanager;

import android.view.View;

class AuthPrefsListener implements View.OnClickListener {
    final DownloadFileDialog dialog;

    AuthPrefsListener(DownloadFileDialog _dialog) {
        dialog = _dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.authorizationCredentialsChangeClicked();
    }
}

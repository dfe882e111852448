package info.solretor.filedownloaderpro.downloadmanager;

import android.view.View;

class DownloadFileDialogClosure3 implements View.OnClickListener {
    final DownloadFileDialog dialog;

    DownloadFileDialogClosure3(DownloadFileDialog _dialog) {
        dialog = _dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.authorizationCredentialsChangeClicked();
    }
}

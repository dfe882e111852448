package info.solretor.filedownloaderpro.downloadmanager;

import android.view.View;

class DownloadFileDialogClosure2 implements View.OnClickListener {
    final DownloadFileDialog dialog;

    DownloadFileDialogClosure2(DownloadFileDialog downloadFileActivity) {
        dialog = downloadFileActivity;
    }

    @Override
    public void onClick(View v) {
        dialog.authorizationCredentialsOK();
    }
}

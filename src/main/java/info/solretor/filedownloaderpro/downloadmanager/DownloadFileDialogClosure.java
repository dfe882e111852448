package info.solretor.filedownloaderpro.downloadmanager;

import android.view.View;

class DownloadFileDialogClosure implements View.OnClickListener {
    final DownloadFileDialog dialog;

    DownloadFileDialogClosure(DownloadFileDialog downloadFileActivity) {
        dialog = downloadFileActivity;
    }

    @Override
    public void onClick(View v) {
        dialog.authorizationCredentialsCancel();
    }
}

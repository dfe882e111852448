package info.solretor.filedownloaderpro.downloadmanager;

import android.view.View;

class DownloadFileDialogClosure4 implements View.OnClickListener {
    final DownloadFileDialog dialog;

    DownloadFileDialogClosure4(DownloadFileDialog _dialog) {
        dialog = _dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.startFolderPickIntent();
    }
}

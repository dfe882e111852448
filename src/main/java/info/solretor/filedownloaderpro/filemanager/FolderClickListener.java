package info.solretor.filedownloaderpro.filemanager;

import android.view.View;

import info.solretor.filedownloaderpro.main.common.MyFileNameFilter;

class FolderClickListener implements View.OnClickListener {
    final FolderPickDialog dialog;

    FolderClickListener(FolderPickDialog fileManager) {
        dialog = fileManager;
    }

    @Override
    public void onClick(View v) {
        if (((FilesLayout) v.getParent()).isDirectory) {
            if (dialog.currentFolder.listFiles(new MyFileNameFilter()).length > (Integer) v.getTag()) {
                dialog.currentFolder = dialog.currentFolder.listFiles(new MyFileNameFilter())[(Integer) v
                        .getTag()];
                dialog.adaptFilesLayouts();
            }
        }
    }
}

/*
 * Opens the folder that a row stands for: when the row's parent FilesLayout is a directory, its
 * tag indexes shownFiles, and that entry becomes currentFolder before the list is redrawn.
 */
package info.solretor.filedownloaderpro.filemanager;

import android.view.View;

class FolderClickListener implements View.OnClickListener {
    final FolderPickDialog dialog;

    FolderClickListener(FolderPickDialog folderPickDialog) {
        dialog = folderPickDialog;
    }

    @Override
    public void onClick(View v) {
        if (((FilesLayout) v.getParent()).isDirectory) {
            if (dialog.shownFiles.length > (Integer) v.getTag()) {
                dialog.currentFolder = dialog.shownFiles[(Integer) v
                        .getTag()];
                dialog.adaptFilesLayouts();
            }
        }
    }
}

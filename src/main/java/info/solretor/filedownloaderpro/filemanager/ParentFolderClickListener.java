/*
 * Moves the folder picker one level up when its header is tapped, then redraws the list.
 */
package info.solretor.filedownloaderpro.filemanager;

import android.view.View;

class ParentFolderClickListener implements View.OnClickListener {
    final FolderPickDialog dialog;

    ParentFolderClickListener(FolderPickDialog folderPickDialog) {
        dialog = folderPickDialog;
    }

    @Override
    public void onClick(View v) {
        // Stays put when there is no parent or the parent is "/": from /sdcard nothing happens,
        // from /sdcard/Download it moves to /sdcard.
        if (dialog.currentFolder.getParentFile() == null
                || dialog.currentFolder.getParentFile().getName() == null
                || dialog.currentFolder.getParentFile().getAbsolutePath().equals("/")) {
        } else {
            if (dialog.currentFolder != null) {
                dialog.currentFolder = dialog.currentFolder.getParentFile();
                dialog.adaptFilesLayouts();
            }
        }
    }
}

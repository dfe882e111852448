/*
 * Forwards a row checkbox click to FolderPickDialog, passing the row's Integer tag as the position
 * and whether the box is now checked.
 */
package info.solretor.filedownloaderpro.filemanager;

import android.view.View;
import android.widget.CheckBox;

class FileCheckClickListener implements View.OnClickListener {
    final FolderPickDialog dialog;

    FileCheckClickListener(FolderPickDialog folderPickDialog) {
        dialog = folderPickDialog;
    }

    @Override
    public void onClick(View v) {
        Integer position = (Integer) v.getTag();
        dialog.onFileItemCheckChanged(position, ((CheckBox) v).isChecked());
    }
}

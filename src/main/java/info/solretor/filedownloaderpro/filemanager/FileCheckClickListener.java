package info.solretor.filedownloaderpro.filemanager;

import android.view.View;
import android.widget.CheckBox;

class FileCheckClickListener implements View.OnClickListener {
    final FolderPickDialog dialog;

    FileCheckClickListener(FolderPickDialog fileManager) {
        dialog = fileManager;
    }

    @Override
    public void onClick(View v) {
        Integer x = (Integer) v.getTag();
        dialog.onFileItemCheckChanged(x, ((CheckBox) v).isChecked());
    }
}

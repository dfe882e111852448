/*
 * Click handler that steps the dialog's partCount to its next value, shows it in txtPart and
 * writes it to the app's shared preferences, so the field, the display and the stored setting
 * change together.
 */
package info.solretor.filedownloaderpro.downloadmanager;

import android.content.SharedPreferences;
import android.view.View;

import info.solretor.filedownloaderpro.main.structs.AD;

class PartCountListener implements View.OnClickListener {
    final DownloadFileDialog dialog;

    PartCountListener(DownloadFileDialog _dialog) {
        dialog = _dialog;
    }

    @Override
    public void onClick(View v) {
        // Cycles the parallel part count 1 -> 2 -> 4 -> 8 -> 1
        switch (dialog.partCount) {
            case 1:
                dialog.partCount = 2;
                break;
            case 2:
                dialog.partCount = 4;
                break;
            case 4:
                dialog.partCount = 8;
                break;
            case 8:
                dialog.partCount = 1;
                break;
            // A value outside 1, 2, 4 and 8 is left as it is, but it is still shown and saved
            // below.
            default:
        }
        // Adding "" makes text. Passing the Integer directly would unbox to setText(int), which
        // reads the number as a resource id.
        dialog.txtPart.setText(dialog.partCount + "");

        SharedPreferences.Editor ed = dialog.appData.appPrefs.edit();
        ed.putString("pref_download_parallel_download_part_count", dialog.partCount.toString());
        // The put takes effect only once the editor is applied or committed, which is left to
        // AD.applyPrefs.
        AD.applyPrefs(ed);
    }
}

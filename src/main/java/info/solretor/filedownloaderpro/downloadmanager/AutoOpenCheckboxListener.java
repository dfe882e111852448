/*
 * Forwards each check-state change to the dialog so it writes the auto-open preference from the
 * checkbox; the new state itself is not passed.
 */
package info.solretor.filedownloaderpro.downloadmanager;

import android.widget.CompoundButton;

class AutoOpenCheckboxListener implements CompoundButton.OnCheckedChangeListener {
    final DownloadFileDialog dialog;

    AutoOpenCheckboxListener(DownloadFileDialog downloadFileActivity) {
        dialog = downloadFileActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        dialog.writeAutoOpenPrefsFromCheckbox();
    }
}

/*
 * Toggles the dialog's options layout between shown and hidden on each click.
 */
package info.solretor.filedownloaderpro.downloadmanager;

import android.view.View;

class OptionsToggleListener implements View.OnClickListener {
    final DownloadFileDialog dialog;

    OptionsToggleListener(DownloadFileDialog downloadFileActivity) {
        dialog = downloadFileActivity;
    }

    @Override
    public void onClick(View v) {
        // INVISIBLE counts as hidden too and becomes VISIBLE; hiding uses GONE so the layout frees
        // its space.
        if (dialog.lytOptions.getVisibility() != View.VISIBLE) {
            dialog.lytOptions.setVisibility(View.VISIBLE);
        } else {
            dialog.lytOptions.setVisibility(View.GONE);
        }
    }
}

/*
 * Passes each click on the attached view to the dialog's searchYoutubeVideo method, with no click
 * details.
 */
package info.solretor.filedownloaderpro.downloadmanager;

import android.view.View;

class SearchYoutubeListener implements View.OnClickListener {
    final DownloadFileDialog dialog;

    SearchYoutubeListener(DownloadFileDialog _dialog) {
        dialog = _dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.searchYoutubeVideo();
    }
}

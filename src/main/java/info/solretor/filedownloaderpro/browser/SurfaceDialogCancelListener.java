/*
 * When the surface fullscreen dialog is cancelled, runs the chrome client's onHideCustomView,
 * which restores portrait, notifies WebView and clears the fragment's onCustom flag.
 */
package info.solretor.filedownloaderpro.browser;

import android.content.DialogInterface;
import android.util.Log;

class SurfaceDialogCancelListener implements DialogInterface.OnCancelListener {
    final BrowserWebChromeClient chromeClient;

    SurfaceDialogCancelListener(BrowserWebChromeClient c) {
        chromeClient = c;
    }

    @Override
    public void onCancel(DialogInterface arg0) {
        Log.e("BrowserFragment", " ====== webViewInit() WebChromeClient C11152 onCancel() duoc goi");
        chromeClient.onHideCustomView();
    }
}

/*
 * Runs onHideCustomView when the surface fullscreen dialog is dismissed; since cancelling also
 * dismisses, the onCustom check there keeps teardown from running twice.
 */
package info.solretor.filedownloaderpro.browser;

import android.content.DialogInterface;
import android.util.Log;

class SurfaceDialogDismissListener implements DialogInterface.OnDismissListener {
    final BrowserWebChromeClient chromeClient;

    SurfaceDialogDismissListener(BrowserWebChromeClient c) {
        chromeClient = c;
    }

    @Override
    public void onDismiss(DialogInterface arg0) {
        Log.e("BrowserFragment", " ====== webViewInit() WebChromeClient C11163 onDismiss() duoc goi");
        chromeClient.onHideCustomView();
    }
}

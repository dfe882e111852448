package info.solretor.filedownloaderpro.browser;

import android.webkit.WebBackForwardList;

class WebView3HistoryReloader implements Runnable {

    final String url;
    final JavascriptCatcherWebView1 this$1;

    WebView3HistoryReloader(JavascriptCatcherWebView1 webview1interfacce, String s) {
        super();
        this$1 = webview1interfacce;
        url = s;
    }

    @Override
    public void run() {
        {
            WebBackForwardList chh = this$1.this$0.mwv3.copyBackForwardList();
            int k = -5;
            Integer itemmatches = null;
            // Look for the URL among the history entries around the current one
            for (; k < 5; k++)
                if (chh.getCurrentIndex() + k >= 0 && chh.getCurrentIndex() + k < chh.getSize())
                    if (chh.getItemAtIndex(chh.getCurrentIndex() + k).getUrl().equals(url)) {
                        itemmatches = 1;
                    }

            if (!this$1.this$0.mwv3.getUrl().equals(url) && itemmatches == null) {
                this$1.this$0.mwv3.loadUrl(url);
            }
        }
    }
}

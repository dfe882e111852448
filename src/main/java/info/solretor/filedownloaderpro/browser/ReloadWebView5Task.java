package info.solretor.filedownloaderpro.browser;

import android.webkit.WebBackForwardList;

class ReloadWebView5Task implements Runnable {
    final /* synthetic */ JavascriptCatcherWebView1 this$1;
    final /* synthetic */ String val$strVideoUrl;

    ReloadWebView5Task(JavascriptCatcherWebView1 this$1, String str) {
        this.this$1 = this$1;
        this.val$strVideoUrl = str;
    }

    @Override
    public void run() {
        WebBackForwardList wfl = this.this$1.this$0.mwv5.copyBackForwardList();
        int k = wfl.getCurrentIndex() + -5;
        Integer urlExistsInHistory = null;
        // Look for the url in the history entries around the current one
        while (k < wfl.getCurrentIndex() + 5) {
            if (k >= 0 && k < wfl.getSize() && wfl.getItemAtIndex(k).getUrl().equals(this.val$strVideoUrl)) {
                urlExistsInHistory = Integer.valueOf(1);
            }
            k++;
        }
        if (!this.this$1.this$0.mwv5.getUrl().equals(this.val$strVideoUrl) && urlExistsInHistory == null) {
            this.this$1.this$0.mwv5.loadUrl(this.val$strVideoUrl);
        }
    }
}

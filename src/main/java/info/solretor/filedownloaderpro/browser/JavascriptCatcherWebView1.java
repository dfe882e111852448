package info.solretor.filedownloaderpro.browser;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

import info.solretor.filedownloaderpro.downloadmanager.structs.DownloadStartData;
import info.solretor.filedownloaderpro.downloadmanager.structs.DownloadStartDataType;
import info.solretor.filedownloaderpro.main.MainActivity;
import info.solretor.filedownloaderpro.main.structs.VisibleScreenTypes;

class JavascriptCatcherWebView1 {
    final /* synthetic */ BrowserFragment this$0;
    Context mContext;

    JavascriptCatcherWebView1(BrowserFragment this$0, Context c) {
        this.this$0 = this$0;
        this.mContext = c;
    }

    @JavascriptInterface
    public void interceptBrowse(String strVideoUrl) {
        Log.e("BrowserFragment", "Webview 1 - interceptBrowse() duoc goi");
        if (!strVideoUrl.contains(this.this$0.iframeLoadUrl)) {
            int index = strVideoUrl.indexOf('?');
            if (index > 1) {
                this.this$0.iframeLoadUrl = strVideoUrl.substring(0, index);
            } else {
                this.this$0.iframeLoadUrl = strVideoUrl;
            }
            if (strVideoUrl.length() > 15) {
                if (this.this$0.visibleViewId == VisibleScreenTypes.webView1) {
                    this.this$0.mActivity.runOnUiThread(new WebView1HistoryReloader(this, strVideoUrl));
                } else if (this.this$0.visibleViewId == VisibleScreenTypes.webView2) {
                    this.this$0.mActivity.runOnUiThread(new WebView2HistoryReloader(this, strVideoUrl));
                } else if (this.this$0.visibleViewId == VisibleScreenTypes.webView3) {
                    this.this$0.mActivity.runOnUiThread(new WebView3HistoryReloader(this, strVideoUrl));
                } else if (this.this$0.visibleViewId == VisibleScreenTypes.webView4) {
                    this.this$0.mActivity.runOnUiThread(new ReloadWebView4Task(this, strVideoUrl));
                } else if (this.this$0.visibleViewId == VisibleScreenTypes.webView5) {
                    this.this$0.mActivity.runOnUiThread(new ReloadWebView5Task(this, strVideoUrl));
                }
            }
        }
    }

    @JavascriptInterface
    public void interceptLog(String sb) {
        Log.e("BrowserFragment", "Webview 1 - interceptLog() duoc goi");
        if (sb.length() > 4000) {
            Log.d("VideoCatcher", "sb.length = " + sb.length());
            int chunkCount = sb.length() / 4000;
            for (int i = 0; i <= chunkCount; i++) {
                int max = (i + 1) * 4000;
                if (max >= sb.length()) {
                    Log.d("VideoCatcher", "chunk " + i + " of " + chunkCount + ":" + sb.substring(i * 4000));
                } else {
                    Log.d("VideoCatcher", "chunk " + i + " of " + chunkCount + ":" + sb.substring(i * 4000, max));
                }
            }
            return;
        }
        Log.v("VideoCatcher", sb);
    }

    @JavascriptInterface
    public void interceptPlay(String strVideoUrl) {
        Log.e("BrowserFragment", "Webview 1 - interceptPlay() duoc goi");
        if (strVideoUrl != null && strVideoUrl.length() > 15) {
            Integer DsdUrlExists = null;
            for (int k = 0; k < this.this$0.appData.dsdCurrentItems.size(); k++) {
                if (((DownloadStartData) this.this$0.appData.dsdCurrentItems.get(k)).url.equals(strVideoUrl)) {
                    DsdUrlExists = 1;
                    break;
                }
            }
            if (DsdUrlExists == null && this.this$0.instantVideoDSD == null) {
                this.this$0.instantVideoDSD = new DownloadStartData();
                this.this$0.instantVideoDSD.url = strVideoUrl;
                this.this$0.instantVideoDSD.fileName = MainActivity.getFileNameFromUrl(this.this$0.instantVideoDSD.url);
                this.this$0.instantVideoDSD.fileType = MainActivity.getFileTypeFromUrl(this.this$0.instantVideoDSD.url);
                this.this$0.instantVideoDSD.userAgent = this.this$0.appData.getUserAgent();
                this.this$0.instantVideoDSD.type = DownloadStartDataType.browserUrlCatch;
                this.this$0.instantVideoDSD.fileSize = 0L;
                if (this.this$0.visibleViewId == VisibleScreenTypes.webView1
                        || this.this$0.visibleViewId == VisibleScreenTypes.webView2
                        || this.this$0.visibleViewId == VisibleScreenTypes.webView3
                        || this.this$0.visibleViewId == VisibleScreenTypes.webView4
                        || this.this$0.visibleViewId == VisibleScreenTypes.webView5) {
                    this.this$0.mActivity.runOnUiThread(new AddInstantVideoTask(this));
                }
            }
        }
    }
}

package info.solretor.filedownloaderpro.browser;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

import info.solretor.filedownloaderpro.downloadmanager.structs.DownloadStartData;
import info.solretor.filedownloaderpro.downloadmanager.structs.DownloadStartDataType;
import info.solretor.filedownloaderpro.main.MainActivity;
import info.solretor.filedownloaderpro.main.structs.VisibleScreenTypes;

class JavascriptCatcher {
    final BrowserFragment browserFragment;
    Context mContext;

    JavascriptCatcher(BrowserFragment fragment, Context c) {
        this.browserFragment = fragment;
        this.mContext = c;
    }

    @JavascriptInterface
    public void interceptBrowse(String strVideoUrl) {
        Log.e("BrowserFragment", "Webview 1 - interceptBrowse() duoc goi");
        // A URL containing the last recorded one is skipped, so repeated reports of the same frame
        // do not reload it again.
        if (!strVideoUrl.contains(this.browserFragment.iframeLoadUrl)) {
            int index = strVideoUrl.indexOf('?');
            if (index > 1) {
                this.browserFragment.iframeLoadUrl = strVideoUrl.substring(0, index);
            } else {
                this.browserFragment.iframeLoadUrl = strVideoUrl;
            }
            // URLs of 15 characters or fewer are recorded but not reloaded.
            if (strVideoUrl.length() > 15) {
                if (this.browserFragment.visibleViewId == VisibleScreenTypes.webView1) {
                    this.browserFragment.mActivity.runOnUiThread(new WebView1HistoryReloader(this, strVideoUrl));
                } else if (this.browserFragment.visibleViewId == VisibleScreenTypes.webView2) {
                    this.browserFragment.mActivity.runOnUiThread(new WebView2HistoryReloader(this, strVideoUrl));
                } else if (this.browserFragment.visibleViewId == VisibleScreenTypes.webView3) {
                    this.browserFragment.mActivity.runOnUiThread(new WebView3HistoryReloader(this, strVideoUrl));
                } else if (this.browserFragment.visibleViewId == VisibleScreenTypes.webView4) {
                    this.browserFragment.mActivity.runOnUiThread(new ReloadWebView4Task(this, strVideoUrl));
                } else if (this.browserFragment.visibleViewId == VisibleScreenTypes.webView5) {
                    this.browserFragment.mActivity.runOnUiThread(new ReloadWebView5Task(this, strVideoUrl));
                }
            }
        }
    }

    @JavascriptInterface
    public void interceptLog(String sb) {
        Log.e("BrowserFragment", "Webview 1 - interceptLog() duoc goi");
        // Logcat truncates long entries, so text over 4000 characters is logged in 4000-character
        // chunks. For example, 9000 characters give chunkCount 2 and chunks 0 to 2, covering
        // 0-4000, 4000-8000 and 8000-9000.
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
        // Null URLs and URLs of 15 characters or fewer are ignored.
        if (strVideoUrl != null && strVideoUrl.length() > 15) {
            Integer DsdUrlExists = null;
            for (int k = 0; k < this.browserFragment.appData.dsdCurrentItems.size(); k++) {
                if (this.browserFragment.appData.dsdCurrentItems.get(k).url.equals(strVideoUrl)) {
                    DsdUrlExists = 1;
                    break;
                }
            }
            // Only one caught video is pending at a time. A new one is taken only when its URL is
            // not already in the current download list and instantVideoDSD is null.
            if (DsdUrlExists == null && this.browserFragment.instantVideoDSD == null) {
                this.browserFragment.instantVideoDSD = new DownloadStartData();
                this.browserFragment.instantVideoDSD.url = strVideoUrl;
                this.browserFragment.instantVideoDSD.fileName = MainActivity.getFileNameFromUrl(this.browserFragment.instantVideoDSD.url);
                this.browserFragment.instantVideoDSD.fileType = MainActivity.getFileTypeFromUrl(this.browserFragment.instantVideoDSD.url);
                this.browserFragment.instantVideoDSD.userAgent = this.browserFragment.appData.getUserAgent();
                this.browserFragment.instantVideoDSD.type = DownloadStartDataType.browserUrlCatch;
                this.browserFragment.instantVideoDSD.fileSize = 0L;
                // The task is posted only while one of the five web views is visible.
                if (this.browserFragment.visibleViewId == VisibleScreenTypes.webView1
                        || this.browserFragment.visibleViewId == VisibleScreenTypes.webView2
                        || this.browserFragment.visibleViewId == VisibleScreenTypes.webView3
                        || this.browserFragment.visibleViewId == VisibleScreenTypes.webView4
                        || this.browserFragment.visibleViewId == VisibleScreenTypes.webView5) {
                    this.browserFragment.mActivity.runOnUiThread(new AddInstantVideoTask(this));
                }
            }
        }
    }
}

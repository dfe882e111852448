package info.solretor.filedownloaderpro.browser;

import android.webkit.CookieSyncManager;

import info.solretor.filedownloaderpro.main.structs.VisibleScreenTypes;

class AddInstantVideoTask implements Runnable {
    final /* synthetic */ JavascriptCatcherWebView1 this$1;

    AddInstantVideoTask(JavascriptCatcherWebView1 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void run() {
        this.this$1.this$0.menuItemList.clear();
        this.this$1.this$0.mActivity.supportInvalidateOptionsMenu();
        this.this$1.this$0.instantVideoDSD.auth = ".";
        this.this$1.this$0.instantVideoDSD.referer = this.this$1.this$0.instantVideoDSD.url;
        this.this$1.this$0.instantVideoDSD.cookie = this.this$1.this$0.appData.getCookie(this.this$1.this$0.instantVideoDSD.url);
        this.this$1.this$0.instantVideoDSD.userAgent = this.this$1.this$0.appData.getUserAgent();
        if (this.this$1.this$0.visibleViewId == VisibleScreenTypes.webView1) {
            CookieSyncManager.createInstance(this.this$1.this$0.mwv1.getContext());
            this.this$1.this$0.instantVideoDSD.referer = this.this$1.this$0.mwv1UrlString;
        } else if (this.this$1.this$0.visibleViewId == VisibleScreenTypes.webView2) {
            CookieSyncManager.createInstance(this.this$1.this$0.mwv2.getContext());
            this.this$1.this$0.instantVideoDSD.referer = this.this$1.this$0.mwv2UrlString;
        } else if (this.this$1.this$0.visibleViewId == VisibleScreenTypes.webView3) {
            CookieSyncManager.createInstance(this.this$1.this$0.mwv3.getContext());
            this.this$1.this$0.instantVideoDSD.referer = this.this$1.this$0.mwv3UrlString;
        } else if (this.this$1.this$0.visibleViewId == VisibleScreenTypes.webView4) {
            CookieSyncManager.createInstance(this.this$1.this$0.mwv4.getContext());
            this.this$1.this$0.instantVideoDSD.referer = this.this$1.this$0.mwv4UrlString;
        } else if (this.this$1.this$0.visibleViewId == VisibleScreenTypes.webView5) {
            CookieSyncManager.createInstance(this.this$1.this$0.mwv5.getContext());
            this.this$1.this$0.instantVideoDSD.referer = this.this$1.this$0.mwv5UrlString;
        }
        this.this$1.this$0.addDownloadStartDataTolist(this.this$1.this$0.instantVideoDSD);
        this.this$1.this$0.instantVideoDSD = null;
    }
}

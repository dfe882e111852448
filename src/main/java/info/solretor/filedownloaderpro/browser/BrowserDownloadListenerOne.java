package info.solretor.filedownloaderpro.browser;

import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;

import info.solretor.filedownloaderpro.main.structs.VisibleScreenTypes;

class BrowserDownloadListenerOne implements DownloadListener {
    final BrowserFragment this$0;

    BrowserDownloadListenerOne(BrowserFragment browserfragment) {
        super();
        this$0 = browserfragment;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        if (url != null) {
            String type = "";
            if (mimetype != null && mimetype.indexOf("/") > 0) {
                type = mimetype.substring(0, mimetype.indexOf("/"));
            }
            String filename = this$0.getFileNameFromUrl(url, contentDisposition, mimetype);
            if (contentDisposition != null && contentDisposition.contains("attachment")) {
                try {
                    // Take the file name from the Content-Disposition header
                    filename = fileNamePart(contentDisposition.substring(contentDisposition.indexOf("filename") + 10, contentDisposition.lastIndexOf("\"")), filename);
                    try {
                        url = url + "#/" + filename;
                        filename = filename.replace("(", "").replace(")", "").replace(" ", "").replace("_", "_");
                        filename = filename.replace("-", "_");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            String cookie = ".";
            String referer = "";
            if (this$0.visibleViewId == VisibleScreenTypes.webView1) {
                CookieSyncManager.createInstance(this$0.mwv1.getContext());
                String[] userCredentialwv1 = this$0.mwv1.getHttpAuthUsernamePassword(this$0.hostwmv1, this$0.realmwmv1);

                if ((userCredentialwv1 != null) && (userCredentialwv1.length >= 2)) {
                    cookie = userCredentialwv1[0] + ":" + userCredentialwv1[1];
                }
                referer = this$0.mwv1UrlString;
            } else if (this$0.visibleViewId == VisibleScreenTypes.webView2) {
                CookieSyncManager.createInstance(this$0.mwv2.getContext());
                String[] userCredentialwv2 = this$0.mwv2.getHttpAuthUsernamePassword(this$0.hostwmv2, this$0.realmwmv2);
                if ((userCredentialwv2 != null) && (userCredentialwv2.length >= 2)) {
                    cookie = userCredentialwv2[0] + ":" + userCredentialwv2[1];
                }
                referer = this$0.mwv2UrlString;
            } else if (this$0.visibleViewId == VisibleScreenTypes.webView3) {
                CookieSyncManager.createInstance(this$0.mwv3.getContext());
                String[] userCredentialwv3 = this$0.mwv3.getHttpAuthUsernamePassword(this$0.hostwmv3, this$0.realmwmv3);
                if ((userCredentialwv3 != null) && (userCredentialwv3.length >= 2)) {
                    cookie = userCredentialwv3[0] + ":" + userCredentialwv3[1];
                }
                referer = this$0.mwv3UrlString;
            } else if (this$0.visibleViewId == VisibleScreenTypes.webView4) {
                CookieSyncManager.createInstance(this$0.mwv4.getContext());
                String[] userCredentialwv4 = this$0.mwv4.getHttpAuthUsernamePassword(this$0.hostwmv4, this$0.realmwmv4);
                if ((userCredentialwv4 != null) && (userCredentialwv4.length >= 2)) {
                    cookie = userCredentialwv4[0] + ":" + userCredentialwv4[1];
                }
                referer = this$0.mwv4UrlString;
            } else if (this$0.visibleViewId == VisibleScreenTypes.webView5) {
                CookieSyncManager.createInstance(this$0.mwv5.getContext());
                String[] userCredentialwv5 = this$0.mwv5.getHttpAuthUsernamePassword(this$0.hostwmv5, this$0.realmwmv5);
                if ((userCredentialwv5 != null) && (userCredentialwv5.length >= 2)) {
                    cookie = userCredentialwv5[0] + ":" + userCredentialwv5[1];
                }

                referer = this$0.mwv5UrlString;
            } else {
                referer = url;
            }
            this$0.showDownloadDialogWithParameters(url, filename, referer, cookie);
        }
    }

    private static String fileNamePart(String name, String fallback) {
        int cut = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        String base = name.substring(cut + 1);
        if (base.equals(".") || base.equals("..")) {
            return fallback;
        }
        return base;
    }
}

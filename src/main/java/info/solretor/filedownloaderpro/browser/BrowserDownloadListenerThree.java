package info.solretor.filedownloaderpro.browser;

import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;

import info.solretor.filedownloaderpro.main.structs.VisibleScreenTypes;

class BrowserDownloadListenerThree implements DownloadListener {
    final /* synthetic */ BrowserFragment this$0;

    BrowserDownloadListenerThree(BrowserFragment this$0) {
        this.this$0 = this$0;
    }

    private static String baseFileName(String name) {
        int cut = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        String base = name.substring(cut + 1);
        if (base.equals(".") || base.equals("..")) {
            return "_";
        }
        return base;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        if (url != null) {
            if (!(mimetype == null || mimetype.indexOf("/") <= 0)) {
                mimetype.substring(0, mimetype.indexOf("/"));
            }
            String modifiedFileName = this.this$0.getFileNameFromUrl(url, contentDisposition, mimetype);
            String modifiedUrl = url;
            if (contentDisposition != null && contentDisposition.contains("attachment")) {
                try {
                    modifiedFileName = baseFileName(contentDisposition.substring(contentDisposition.indexOf("filename") + 10, contentDisposition.lastIndexOf("\"")));
                    try {
                        modifiedUrl = url + "#/" + modifiedFileName;
                        modifiedFileName = modifiedFileName.replace("(", "").replace(")", "").replace(" ", "").replace("_", "_");
                        modifiedFileName = modifiedFileName.replace("-", "_");
                    } catch (Exception e) {
                        e.printStackTrace();
                        String auth = ".";
                        String referer;
                        if (this.this$0.visibleViewId == VisibleScreenTypes.webView1) {
                            CookieSyncManager.createInstance(this.this$0.mwv1.getContext());
                            String[] httpAuth = this.this$0.mwv1.getHttpAuthUsernamePassword(this.this$0.hostwmv1, this.this$0.realmwmv1);
                            if (httpAuth != null && httpAuth.length >= 2) {
                                auth = httpAuth[0] + ":" + httpAuth[1];
                            }
                            referer = this.this$0.mwv1UrlString;
                        } else if (this.this$0.visibleViewId == VisibleScreenTypes.webView2) {
                            CookieSyncManager.createInstance(this.this$0.mwv2.getContext());
                            String[] httpAuth = this.this$0.mwv2.getHttpAuthUsernamePassword(this.this$0.hostwmv2, this.this$0.realmwmv2);
                            if (httpAuth != null && httpAuth.length >= 2) {
                                auth = httpAuth[0] + ":" + httpAuth[1];
                            }
                            referer = this.this$0.mwv2UrlString;
                        } else if (this.this$0.visibleViewId == VisibleScreenTypes.webView3) {
                            CookieSyncManager.createInstance(this.this$0.mwv3.getContext());
                            String[] httpAuth = this.this$0.mwv3.getHttpAuthUsernamePassword(this.this$0.hostwmv3, this.this$0.realmwmv3);
                            if (httpAuth != null && httpAuth.length >= 2) {
                                auth = httpAuth[0] + ":" + httpAuth[1];
                            }
                            referer = this.this$0.mwv3UrlString;
                        } else if (this.this$0.visibleViewId == VisibleScreenTypes.webView4) {
                            CookieSyncManager.createInstance(this.this$0.mwv4.getContext());
                            String[] httpAuth = this.this$0.mwv4.getHttpAuthUsernamePassword(this.this$0.hostwmv4, this.this$0.realmwmv4);
                            if (httpAuth != null && httpAuth.length >= 2) {
                                auth = httpAuth[0] + ":" + httpAuth[1];
                            }
                            referer = this.this$0.mwv4UrlString;
                        } else if (this.this$0.visibleViewId != VisibleScreenTypes.webView5) {
                            referer = modifiedUrl;
                        } else {
                            CookieSyncManager.createInstance(this.this$0.mwv5.getContext());
                            String[] httpAuth = this.this$0.mwv5.getHttpAuthUsernamePassword(this.this$0.hostwmv5, this.this$0.realmwmv5);
                            if (httpAuth != null && httpAuth.length >= 2) {
                                auth = httpAuth[0] + ":" + httpAuth[1];
                            }
                            referer = this.this$0.mwv5UrlString;
                        }
                        this.this$0.showDownloadDialogWithParameters(modifiedUrl, modifiedFileName, referer, auth);
                        return;
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    String auth = ".";
                    String referer;
                    if (this.this$0.visibleViewId == VisibleScreenTypes.webView1) {
                        CookieSyncManager.createInstance(this.this$0.mwv1.getContext());
                        String[] httpAuth = this.this$0.mwv1.getHttpAuthUsernamePassword(this.this$0.hostwmv1, this.this$0.realmwmv1);
                        if (httpAuth != null && httpAuth.length >= 2) {
                            auth = httpAuth[0] + ":" + httpAuth[1];
                        }
                        referer = this.this$0.mwv1UrlString;
                    } else if (this.this$0.visibleViewId == VisibleScreenTypes.webView2) {
                        CookieSyncManager.createInstance(this.this$0.mwv2.getContext());
                        String[] httpAuth = this.this$0.mwv2.getHttpAuthUsernamePassword(this.this$0.hostwmv2, this.this$0.realmwmv2);
                        if (httpAuth != null && httpAuth.length >= 2) {
                            auth = httpAuth[0] + ":" + httpAuth[1];
                        }
                        referer = this.this$0.mwv2UrlString;
                    } else if (this.this$0.visibleViewId == VisibleScreenTypes.webView3) {
                        CookieSyncManager.createInstance(this.this$0.mwv3.getContext());
                        String[] httpAuth = this.this$0.mwv3.getHttpAuthUsernamePassword(this.this$0.hostwmv3, this.this$0.realmwmv3);
                        if (httpAuth != null && httpAuth.length >= 2) {
                            auth = httpAuth[0] + ":" + httpAuth[1];
                        }
                        referer = this.this$0.mwv3UrlString;
                    } else if (this.this$0.visibleViewId == VisibleScreenTypes.webView4) {
                        CookieSyncManager.createInstance(this.this$0.mwv4.getContext());
                        String[] httpAuth = this.this$0.mwv4.getHttpAuthUsernamePassword(this.this$0.hostwmv4, this.this$0.realmwmv4);
                        if (httpAuth != null && httpAuth.length >= 2) {
                            auth = httpAuth[0] + ":" + httpAuth[1];
                        }
                        referer = this.this$0.mwv4UrlString;
                    } else if (this.this$0.visibleViewId == VisibleScreenTypes.webView5) {
                        CookieSyncManager.createInstance(this.this$0.mwv5.getContext());
                        String[] httpAuth = this.this$0.mwv5.getHttpAuthUsernamePassword(this.this$0.hostwmv5, this.this$0.realmwmv5);
                        if (httpAuth != null && httpAuth.length >= 2) {
                            auth = httpAuth[0] + ":" + httpAuth[1];
                        }
                        referer = this.this$0.mwv5UrlString;
                    } else {
                        referer = modifiedUrl;
                    }
                    this.this$0.showDownloadDialogWithParameters(modifiedUrl, modifiedFileName, referer, auth);
                    return;
                }
            }
            String auth = ".";
            String referer;
            if (this.this$0.visibleViewId == VisibleScreenTypes.webView1) {
                CookieSyncManager.createInstance(this.this$0.mwv1.getContext());
                String[] httpAuth = this.this$0.mwv1.getHttpAuthUsernamePassword(this.this$0.hostwmv1, this.this$0.realmwmv1);
                if (httpAuth != null && httpAuth.length >= 2) {
                    auth = httpAuth[0] + ":" + httpAuth[1];
                }
                referer = this.this$0.mwv1UrlString;
            } else if (this.this$0.visibleViewId == VisibleScreenTypes.webView2) {
                CookieSyncManager.createInstance(this.this$0.mwv2.getContext());
                String[] httpAuth = this.this$0.mwv2.getHttpAuthUsernamePassword(this.this$0.hostwmv2, this.this$0.realmwmv2);
                if (httpAuth != null && httpAuth.length >= 2) {
                    auth = httpAuth[0] + ":" + httpAuth[1];
                }
                referer = this.this$0.mwv2UrlString;
            } else if (this.this$0.visibleViewId == VisibleScreenTypes.webView3) {
                CookieSyncManager.createInstance(this.this$0.mwv3.getContext());
                String[] httpAuth = this.this$0.mwv3.getHttpAuthUsernamePassword(this.this$0.hostwmv3, this.this$0.realmwmv3);
                if (httpAuth != null && httpAuth.length >= 2) {
                    auth = httpAuth[0] + ":" + httpAuth[1];
                }
                referer = this.this$0.mwv3UrlString;
            } else if (this.this$0.visibleViewId == VisibleScreenTypes.webView4) {
                CookieSyncManager.createInstance(this.this$0.mwv4.getContext());
                String[] httpAuth = this.this$0.mwv4.getHttpAuthUsernamePassword(this.this$0.hostwmv4, this.this$0.realmwmv4);
                if (httpAuth != null && httpAuth.length >= 2) {
                    auth = httpAuth[0] + ":" + httpAuth[1];
                }
                referer = this.this$0.mwv4UrlString;
            } else if (this.this$0.visibleViewId == VisibleScreenTypes.webView5) {
                CookieSyncManager.createInstance(this.this$0.mwv5.getContext());
                String[] httpAuth = this.this$0.mwv5.getHttpAuthUsernamePassword(this.this$0.hostwmv5, this.this$0.realmwmv5);
                if (httpAuth != null && httpAuth.length >= 2) {
                    auth = httpAuth[0] + ":" + httpAuth[1];
                }
                referer = this.this$0.mwv5UrlString;
            } else {
                referer = modifiedUrl;
            }
            this.this$0.showDownloadDialogWithParameters(modifiedUrl, modifiedFileName, referer, auth);
        }
    }
}

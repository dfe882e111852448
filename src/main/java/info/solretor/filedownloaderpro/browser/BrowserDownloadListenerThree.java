/*
 * Handles downloads started in the browser's web views by working out a file name, URL, referer
 * and HTTP auth string, then opening the fragment's download dialog with them. A
 * Content-Disposition attachment header overrides the name the fragment derives from the URL and
 * appends that name to the URL after "#/". Every path taken for a non-null url, including both
 * exception handlers, picks auth and referer from the visible web view by the same rules and opens
 * exactly one dialog. A null url does nothing.
 */
package info.solretor.filedownloaderpro.browser;

import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;

import info.solretor.filedownloaderpro.main.structs.VisibleScreenTypes;

/**
 * One listener picks the web view by visibleViewId at call time, not by which view raised the
 * event.
 */
class BrowserDownloadListenerThree implements DownloadListener {
    final BrowserFragment browserFragment;

    BrowserDownloadListenerThree(BrowserFragment browserFragment) {
        this.browserFragment = browserFragment;
    }

    /**
     * Keeps only the part after the last slash or backslash, and keeps the whole name when there
     * is neither (cut is -1). For example, ../dir\clip.mp4 gives cut 6 and returns clip.mp4. A
     * bare "." or ".." would name a directory, so it becomes "_". A name ending in a separator
     * yields an empty string, which is returned as is.
     */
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
        // With a null url no name is worked out and no dialog is shown.
        if (url != null) {
            if (!(mimetype == null || mimetype.indexOf("/") <= 0)) {
                mimetype.substring(0, mimetype.indexOf("/"));
            }
            // The default name comes from the fragment's URL-based logic, and modifiedUrl starts
            // as the raw url. Both keep these values if header parsing throws before they are
            // reassigned.
            String modifiedFileName = this.browserFragment.getFileNameFromUrl(url, contentDisposition, mimetype);
            String modifiedUrl = url;
            // Only attachment headers are parsed. The +10 skips the eight letters of filename plus
            // the "=" and the opening quote, and the name ends at the last double quote. For
            // example, attachment; filename="My Clip (1).mp4" yields My Clip (1).mp4. A header
            // with no double quote makes substring throw, which lands in the outer catch with the
            // default name.
            if (contentDisposition != null && contentDisposition.contains("attachment")) {
                try {
                    modifiedFileName = baseFileName(contentDisposition.substring(contentDisposition.indexOf("filename") + 10, contentDisposition.lastIndexOf("\"")));
                    try {
                        // The URL receives the name before cleanup, for example url#/My Clip
                        // (1).mp4, while the name itself is cleaned below.
                        modifiedUrl = url + "#/" + modifiedFileName;
                        // Removes parentheses and spaces, then turns hyphens into underscores. My
                        // Clip (1).mp4 becomes MyClip1.mp4, and a-b.mp4 becomes a_b.mp4.
                        modifiedFileName = modifiedFileName.replace("(", "").replace(")", "").replace(" ", "").replace("_", "_");
                        modifiedFileName = modifiedFileName.replace("-", "_");
                    } catch (Exception e) {
                        // If the cleanup throws, modifiedUrl already carries the header name but
                        // modifiedFileName may still hold the uncleaned name. The dialog is shown
                        // with the usual auth and referer rules.
                        e.printStackTrace();
                        // Auth stays "." unless the visible view has credentials saved for its
                        // recorded host and realm, which become user:password. For example, user
                        // and pw give user:pw.
                        String auth = ".";
                        String referer;
                        // Each branch makes sure the cookie sync singleton exists using that
                        // view's context, reads credentials saved for that view's host and realm
                        // fields, and uses that view's URL string as referer.
                        if (this.browserFragment.visibleViewId == VisibleScreenTypes.webView1) {
                            CookieSyncManager.createInstance(this.browserFragment.mwv1.getContext());
                            String[] httpAuth = this.browserFragment.mwv1.getHttpAuthUsernamePassword(this.browserFragment.hostwmv1, this.browserFragment.realmwmv1);
                            if (httpAuth != null && httpAuth.length >= 2) {
                                auth = httpAuth[0] + ":" + httpAuth[1];
                            }
                            referer = this.browserFragment.mwv1UrlString;
                        } else if (this.browserFragment.visibleViewId == VisibleScreenTypes.webView2) {
                            CookieSyncManager.createInstance(this.browserFragment.mwv2.getContext());
                            String[] httpAuth = this.browserFragment.mwv2.getHttpAuthUsernamePassword(this.browserFragment.hostwmv2, this.browserFragment.realmwmv2);
                            if (httpAuth != null && httpAuth.length >= 2) {
                                auth = httpAuth[0] + ":" + httpAuth[1];
                            }
                            referer = this.browserFragment.mwv2UrlString;
                        } else if (this.browserFragment.visibleViewId == VisibleScreenTypes.webView3) {
                            CookieSyncManager.createInstance(this.browserFragment.mwv3.getContext());
                            String[] httpAuth = this.browserFragment.mwv3.getHttpAuthUsernamePassword(this.browserFragment.hostwmv3, this.browserFragment.realmwmv3);
                            if (httpAuth != null && httpAuth.length >= 2) {
                                auth = httpAuth[0] + ":" + httpAuth[1];
                            }
                            referer = this.browserFragment.mwv3UrlString;
                        } else if (this.browserFragment.visibleViewId == VisibleScreenTypes.webView4) {
                            CookieSyncManager.createInstance(this.browserFragment.mwv4.getContext());
                            String[] httpAuth = this.browserFragment.mwv4.getHttpAuthUsernamePassword(this.browserFragment.hostwmv4, this.browserFragment.realmwmv4);
                            if (httpAuth != null && httpAuth.length >= 2) {
                                auth = httpAuth[0] + ":" + httpAuth[1];
                            }
                            referer = this.browserFragment.mwv4UrlString;
                        } else if (this.browserFragment.visibleViewId != VisibleScreenTypes.webView5) {
                            referer = modifiedUrl;
                        } else {
                            CookieSyncManager.createInstance(this.browserFragment.mwv5.getContext());
                            String[] httpAuth = this.browserFragment.mwv5.getHttpAuthUsernamePassword(this.browserFragment.hostwmv5, this.browserFragment.realmwmv5);
                            if (httpAuth != null && httpAuth.length >= 2) {
                                auth = httpAuth[0] + ":" + httpAuth[1];
                            }
                            referer = this.browserFragment.mwv5UrlString;
                        }
                        // Without this return, control would leave both try blocks and reach the
                        // shared block at the end, opening a second dialog.
                        this.browserFragment.showDownloadDialogWithParameters(modifiedUrl, modifiedFileName, referer, auth);
                        return;
                    }
                } catch (Exception e2) {
                    // Reached when header parsing fails. At that point modifiedFileName is still
                    // the URL-based name and modifiedUrl is still the raw url, so the referer
                    // fallback is the raw url too.
                    e2.printStackTrace();
                    String auth = ".";
                    String referer;
                    if (this.browserFragment.visibleViewId == VisibleScreenTypes.webView1) {
                        CookieSyncManager.createInstance(this.browserFragment.mwv1.getContext());
                        String[] httpAuth = this.browserFragment.mwv1.getHttpAuthUsernamePassword(this.browserFragment.hostwmv1, this.browserFragment.realmwmv1);
                        if (httpAuth != null && httpAuth.length >= 2) {
                            auth = httpAuth[0] + ":" + httpAuth[1];
                        }
                        referer = this.browserFragment.mwv1UrlString;
                    } else if (this.browserFragment.visibleViewId == VisibleScreenTypes.webView2) {
                        CookieSyncManager.createInstance(this.browserFragment.mwv2.getContext());
                        String[] httpAuth = this.browserFragment.mwv2.getHttpAuthUsernamePassword(this.browserFragment.hostwmv2, this.browserFragment.realmwmv2);
                        if (httpAuth != null && httpAuth.length >= 2) {
                            auth = httpAuth[0] + ":" + httpAuth[1];
                        }
                        referer = this.browserFragment.mwv2UrlString;
                    } else if (this.browserFragment.visibleViewId == VisibleScreenTypes.webView3) {
                        CookieSyncManager.createInstance(this.browserFragment.mwv3.getContext());
                        String[] httpAuth = this.browserFragment.mwv3.getHttpAuthUsernamePassword(this.browserFragment.hostwmv3, this.browserFragment.realmwmv3);
                        if (httpAuth != null && httpAuth.length >= 2) {
                            auth = httpAuth[0] + ":" + httpAuth[1];
                        }
                        referer = this.browserFragment.mwv3UrlString;
                    } else if (this.browserFragment.visibleViewId == VisibleScreenTypes.webView4) {
                        CookieSyncManager.createInstance(this.browserFragment.mwv4.getContext());
                        String[] httpAuth = this.browserFragment.mwv4.getHttpAuthUsernamePassword(this.browserFragment.hostwmv4, this.browserFragment.realmwmv4);
                        if (httpAuth != null && httpAuth.length >= 2) {
                            auth = httpAuth[0] + ":" + httpAuth[1];
                        }
                        referer = this.browserFragment.mwv4UrlString;
                    } else if (this.browserFragment.visibleViewId == VisibleScreenTypes.webView5) {
                        CookieSyncManager.createInstance(this.browserFragment.mwv5.getContext());
                        String[] httpAuth = this.browserFragment.mwv5.getHttpAuthUsernamePassword(this.browserFragment.hostwmv5, this.browserFragment.realmwmv5);
                        if (httpAuth != null && httpAuth.length >= 2) {
                            auth = httpAuth[0] + ":" + httpAuth[1];
                        }
                        referer = this.browserFragment.mwv5UrlString;
                    } else {
                        referer = modifiedUrl;
                    }
                    this.browserFragment.showDownloadDialogWithParameters(modifiedUrl, modifiedFileName, referer, auth);
                    // The return keeps the shared block below from opening a second dialog.
                    return;
                }
            }
            // Reached for downloads without an attachment header, and after a successful header
            // parse, in which case the name is cleaned and the URL carries the "#/" suffix.
            String auth = ".";
            String referer;
            // For example, with webView2 visible and no saved credentials, the dialog gets auth
            // "." and mwv2UrlString as referer.
            if (this.browserFragment.visibleViewId == VisibleScreenTypes.webView1) {
                CookieSyncManager.createInstance(this.browserFragment.mwv1.getContext());
                String[] httpAuth = this.browserFragment.mwv1.getHttpAuthUsernamePassword(this.browserFragment.hostwmv1, this.browserFragment.realmwmv1);
                if (httpAuth != null && httpAuth.length >= 2) {
                    auth = httpAuth[0] + ":" + httpAuth[1];
                }
                referer = this.browserFragment.mwv1UrlString;
            } else if (this.browserFragment.visibleViewId == VisibleScreenTypes.webView2) {
                CookieSyncManager.createInstance(this.browserFragment.mwv2.getContext());
                String[] httpAuth = this.browserFragment.mwv2.getHttpAuthUsernamePassword(this.browserFragment.hostwmv2, this.browserFragment.realmwmv2);
                if (httpAuth != null && httpAuth.length >= 2) {
                    auth = httpAuth[0] + ":" + httpAuth[1];
                }
                referer = this.browserFragment.mwv2UrlString;
            } else if (this.browserFragment.visibleViewId == VisibleScreenTypes.webView3) {
                CookieSyncManager.createInstance(this.browserFragment.mwv3.getContext());
                String[] httpAuth = this.browserFragment.mwv3.getHttpAuthUsernamePassword(this.browserFragment.hostwmv3, this.browserFragment.realmwmv3);
                if (httpAuth != null && httpAuth.length >= 2) {
                    auth = httpAuth[0] + ":" + httpAuth[1];
                }
                referer = this.browserFragment.mwv3UrlString;
            } else if (this.browserFragment.visibleViewId == VisibleScreenTypes.webView4) {
                CookieSyncManager.createInstance(this.browserFragment.mwv4.getContext());
                String[] httpAuth = this.browserFragment.mwv4.getHttpAuthUsernamePassword(this.browserFragment.hostwmv4, this.browserFragment.realmwmv4);
                if (httpAuth != null && httpAuth.length >= 2) {
                    auth = httpAuth[0] + ":" + httpAuth[1];
                }
                referer = this.browserFragment.mwv4UrlString;
            } else if (this.browserFragment.visibleViewId == VisibleScreenTypes.webView5) {
                CookieSyncManager.createInstance(this.browserFragment.mwv5.getContext());
                String[] httpAuth = this.browserFragment.mwv5.getHttpAuthUsernamePassword(this.browserFragment.hostwmv5, this.browserFragment.realmwmv5);
                if (httpAuth != null && httpAuth.length >= 2) {
                    auth = httpAuth[0] + ":" + httpAuth[1];
                }
                referer = this.browserFragment.mwv5UrlString;
            } else {
                // An id outside the five views falls back to the download URL itself as referer.
                referer = modifiedUrl;
            }
            this.browserFragment.showDownloadDialogWithParameters(modifiedUrl, modifiedFileName, referer, auth);
        }
    }
}

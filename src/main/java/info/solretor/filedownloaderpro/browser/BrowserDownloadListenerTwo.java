/*
 * Turns a WebView download event into one call to the fragment's download dialog with a URL, a
 * file name, a referer and an auth string. The name comes from getFileNameFromUrl, or from the
 * quoted value of an attachment Content-Disposition, which is also appended to the URL after "#/".
 * The credential and referer lookup appears three times: once in each of the two catch blocks,
 * which show the dialog and return at once, and once on the normal path at the end. Each copy
 * picks the WebView that visibleViewId marks as visible among five, so a change to that lookup
 * belongs in all three places.
 */
package info.solretor.filedownloaderpro.browser;

import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;

import info.solretor.filedownloaderpro.main.structs.VisibleScreenTypes;

class BrowserDownloadListenerTwo implements DownloadListener {
    /**
     * Fragment supplying the WebViews, stored host and realm pairs, current URL strings and the
     * dialog; it is set once in the constructor.
     */
    final BrowserFragment browserFragment;

    BrowserDownloadListenerTwo(BrowserFragment browserfragment) {
        super();
        browserFragment = browserfragment;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // A null URL skips everything, so no dialog appears.
        if (url != null) {
            String type = "";
            if (mimetype != null && mimetype.indexOf("/") > 0) {
                type = mimetype.substring(0, mimetype.indexOf("/"));
            }
            // This name is what the dialog gets when there is no attachment header or when header
            // parsing fails before the assignment below.
            String filename = browserFragment.getFileNameFromUrl(url, contentDisposition, mimetype);
            if (contentDisposition != null && contentDisposition.contains("attachment")) {
                // The start index skips the eight letters of filename plus =", so attachment;
                // filename="a b.txt" yields a b.txt, ending before the last quote, and
                // fileNamePart then drops any leading path.
                try {
                    // Take the file name from the Content-Disposition header
                    filename = fileNamePart(contentDisposition.substring(contentDisposition.indexOf("filename") + 10, contentDisposition.lastIndexOf("\"")), filename);
                    try {
                        // The URL is extended before the name is cleaned, so for a b.txt it gains
                        // "#/a b.txt" while the dialog later gets ab.txt, with hyphens turned into
                        // underscores.
                        url = url + "#/" + filename;
                        filename = filename.replace("(", "").replace(")", "").replace(" ", "").replace("_", "_");
                        filename = filename.replace("-", "_");
                    } catch (Exception e) {
                        // This path runs after the URL may already carry the "#/" suffix. It
                        // passes the name as far as cleanup got, then returns so the shared block
                        // at the end does not show a second dialog.
                        e.printStackTrace();
                        // "." stands for no credentials; otherwise the value is user:password from
                        // the visible view's stored HTTP auth for its host and realm.
                        String auth = ".";
                        String referer;
                        if (browserFragment.visibleViewId == VisibleScreenTypes.webView1) {
                            // Each branch creates the cookie sync manager from its own WebView's
                            // context before reading that view's credentials.
                            CookieSyncManager.createInstance(browserFragment.mwv1.getContext());
                            String[] userCredentialwv1 = browserFragment.mwv1.getHttpAuthUsernamePassword(browserFragment.hostwmv1, browserFragment.realmwmv1);
                            if ((userCredentialwv1 != null) && (userCredentialwv1.length >= 2)) {
                                auth = userCredentialwv1[0] + ":" + userCredentialwv1[1];
                            }
                            referer = browserFragment.mwv1UrlString;
                        } else if (browserFragment.visibleViewId == VisibleScreenTypes.webView2) {
                            CookieSyncManager.createInstance(browserFragment.mwv2.getContext());
                            String[] userCredentialwv2 = browserFragment.mwv2.getHttpAuthUsernamePassword(browserFragment.hostwmv2, browserFragment.realmwmv2);
                            if ((userCredentialwv2 != null) && (userCredentialwv2.length >= 2)) {
                                auth = userCredentialwv2[0] + ":" + userCredentialwv2[1];
                            }
                            referer = browserFragment.mwv2UrlString;
                        } else if (browserFragment.visibleViewId == VisibleScreenTypes.webView3) {
                            CookieSyncManager.createInstance(browserFragment.mwv3.getContext());
                            String[] userCredentialwv3 = browserFragment.mwv3.getHttpAuthUsernamePassword(browserFragment.hostwmv3, browserFragment.realmwmv3);
                            if ((userCredentialwv3 != null) && (userCredentialwv3.length >= 2)) {
                                auth = userCredentialwv3[0] + ":" + userCredentialwv3[1];
                            }
                            referer = browserFragment.mwv3UrlString;
                        } else if (browserFragment.visibleViewId == VisibleScreenTypes.webView4) {
                            CookieSyncManager.createInstance(browserFragment.mwv4.getContext());
                            String[] userCredentialwv4 = browserFragment.mwv4.getHttpAuthUsernamePassword(browserFragment.hostwmv4, browserFragment.realmwmv4);
                            if ((userCredentialwv4 != null) && (userCredentialwv4.length >= 2)) {
                                auth = userCredentialwv4[0] + ":" + userCredentialwv4[1];
                            }
                            referer = browserFragment.mwv4UrlString;
                        } else if (browserFragment.visibleViewId != VisibleScreenTypes.webView5) {
                            referer = url;
                        } else {
                            CookieSyncManager.createInstance(browserFragment.mwv5.getContext());
                            String[] userCredentialwv5 = browserFragment.mwv5.getHttpAuthUsernamePassword(browserFragment.hostwmv5, browserFragment.realmwmv5);
                            if ((userCredentialwv5 != null) && (userCredentialwv5.length >= 2)) {
                                auth = userCredentialwv5[0] + ":" + userCredentialwv5[1];
                            }
                            referer = browserFragment.mwv5UrlString;
                        }
                        browserFragment.showDownloadDialogWithParameters(url, filename, referer, auth);
                        return;
                    }
                } catch (Exception e2) {
                    // This path is reached when the header substring fails, for example when a
                    // missing closing quote makes lastIndexOf return -1. Here url and filename
                    // still hold their values from before the try.
                    e2.printStackTrace();
                    // Same lookup as the normal path; it repeats here because this block returns
                    // right after showing the dialog.
                    String auth = ".";
                    String referer;
                    if (browserFragment.visibleViewId == VisibleScreenTypes.webView1) {
                        CookieSyncManager.createInstance(browserFragment.mwv1.getContext());
                        String[] userCredentialwv1 = browserFragment.mwv1.getHttpAuthUsernamePassword(browserFragment.hostwmv1, browserFragment.realmwmv1);
                        if ((userCredentialwv1 != null) && (userCredentialwv1.length >= 2)) {
                            auth = userCredentialwv1[0] + ":" + userCredentialwv1[1];
                        }
                        referer = browserFragment.mwv1UrlString;
                    } else if (browserFragment.visibleViewId == VisibleScreenTypes.webView2) {
                        CookieSyncManager.createInstance(browserFragment.mwv2.getContext());
                        String[] userCredentialwv2 = browserFragment.mwv2.getHttpAuthUsernamePassword(browserFragment.hostwmv2, browserFragment.realmwmv2);
                        if ((userCredentialwv2 != null) && (userCredentialwv2.length >= 2)) {
                            auth = userCredentialwv2[0] + ":" + userCredentialwv2[1];
                        }
                        referer = browserFragment.mwv2UrlString;
                    } else if (browserFragment.visibleViewId == VisibleScreenTypes.webView3) {
                        CookieSyncManager.createInstance(browserFragment.mwv3.getContext());
                        String[] userCredentialwv3 = browserFragment.mwv3.getHttpAuthUsernamePassword(browserFragment.hostwmv3, browserFragment.realmwmv3);
                        if ((userCredentialwv3 != null) && (userCredentialwv3.length >= 2)) {
                            auth = userCredentialwv3[0] + ":" + userCredentialwv3[1];
                        }
                        referer = browserFragment.mwv3UrlString;
                    } else if (browserFragment.visibleViewId == VisibleScreenTypes.webView4) {
                        CookieSyncManager.createInstance(browserFragment.mwv4.getContext());
                        String[] userCredentialwv4 = browserFragment.mwv4.getHttpAuthUsernamePassword(browserFragment.hostwmv4, browserFragment.realmwmv4);
                        if ((userCredentialwv4 != null) && (userCredentialwv4.length >= 2)) {
                            auth = userCredentialwv4[0] + ":" + userCredentialwv4[1];
                        }
                        referer = browserFragment.mwv4UrlString;
                    } else if (browserFragment.visibleViewId == VisibleScreenTypes.webView5) {
                        CookieSyncManager.createInstance(browserFragment.mwv5.getContext());
                        String[] userCredentialwv5 = browserFragment.mwv5.getHttpAuthUsernamePassword(browserFragment.hostwmv5, browserFragment.realmwmv5);
                        if ((userCredentialwv5 != null) && (userCredentialwv5.length >= 2)) {
                            auth = userCredentialwv5[0] + ":" + userCredentialwv5[1];
                        }
                        referer = browserFragment.mwv5UrlString;
                    } else {
                        // With no view marked visible, the unchanged download URL is the referer.
                        referer = url;
                    }
                    browserFragment.showDownloadDialogWithParameters(url, filename, referer, auth);
                    // The early return keeps the event to exactly one dialog.
                    return;
                }
            }
            // Normal path, reached when there is no attachment header or when both try blocks
            // finish without error.
            String auth = ".";
            String referer = "";
            if (browserFragment.visibleViewId == VisibleScreenTypes.webView1) {
                // The cookie sync manager comes from the visible WebView's context before that
                // view's stored credentials are read.
                CookieSyncManager.createInstance(browserFragment.mwv1.getContext());
                String[] userCredentialwv1 = browserFragment.mwv1.getHttpAuthUsernamePassword(browserFragment.hostwmv1, browserFragment.realmwmv1);

                if ((userCredentialwv1 != null) && (userCredentialwv1.length >= 2)) {
                    auth = userCredentialwv1[0] + ":" + userCredentialwv1[1];
                }
                referer = browserFragment.mwv1UrlString;
            } else if (browserFragment.visibleViewId == VisibleScreenTypes.webView2) {
                CookieSyncManager.createInstance(browserFragment.mwv2.getContext());
                String[] userCredentialwv2 = browserFragment.mwv2.getHttpAuthUsernamePassword(browserFragment.hostwmv2, browserFragment.realmwmv2);
                if ((userCredentialwv2 != null) && (userCredentialwv2.length >= 2)) {
                    auth = userCredentialwv2[0] + ":" + userCredentialwv2[1];
                }
                referer = browserFragment.mwv2UrlString;
            } else if (browserFragment.visibleViewId == VisibleScreenTypes.webView3) {
                CookieSyncManager.createInstance(browserFragment.mwv3.getContext());
                String[] userCredentialwv3 = browserFragment.mwv3.getHttpAuthUsernamePassword(browserFragment.hostwmv3, browserFragment.realmwmv3);
                if ((userCredentialwv3 != null) && (userCredentialwv3.length >= 2)) {
                    auth = userCredentialwv3[0] + ":" + userCredentialwv3[1];
                }
                referer = browserFragment.mwv3UrlString;
            } else if (browserFragment.visibleViewId == VisibleScreenTypes.webView4) {
                CookieSyncManager.createInstance(browserFragment.mwv4.getContext());
                String[] userCredentialwv4 = browserFragment.mwv4.getHttpAuthUsernamePassword(browserFragment.hostwmv4, browserFragment.realmwmv4);
                if ((userCredentialwv4 != null) && (userCredentialwv4.length >= 2)) {
                    auth = userCredentialwv4[0] + ":" + userCredentialwv4[1];
                }
                referer = browserFragment.mwv4UrlString;
            } else if (browserFragment.visibleViewId == VisibleScreenTypes.webView5) {
                CookieSyncManager.createInstance(browserFragment.mwv5.getContext());
                String[] userCredentialwv5 = browserFragment.mwv5.getHttpAuthUsernamePassword(browserFragment.hostwmv5, browserFragment.realmwmv5);
                if ((userCredentialwv5 != null) && (userCredentialwv5.length >= 2)) {
                    auth = userCredentialwv5[0] + ":" + userCredentialwv5[1];
                }

                referer = browserFragment.mwv5UrlString;
            } else {
                // With no view marked visible, the URL, including any "#/" suffix, is also the
                // referer.
                referer = url;
            }
            String finalurl = "";
            // The final URL is the download URL, carrying "#/name" when the header was parsed.
            finalurl = url;

            browserFragment.showDownloadDialogWithParameters(finalurl, filename, referer, auth);
        }
    }

    /**
     * Keeps what follows the last slash or backslash, so dir/x.pdf gives x.pdf, and a bare "." or
     * ".." gives fallback. A trailing separator yields an empty string.
     */
    private static String fileNamePart(String name, String fallback) {
        int cut = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        String base = name.substring(cut + 1);
        if (base.equals(".") || base.equals("..")) {
            return fallback;
        }
        return base;
    }
}

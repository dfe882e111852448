/*
 * Reacts to page events from the fragment's web view tabs. It sizes a progress bar to the load,
 * refreshes the favicon and title of the tab named by the WebView tag, and turns a fullscreen
 * video request into one of three things: a download dialog, an external player or an in-app
 * fullscreen dialog. Shared state lives on the BrowserFragment: visibleViewId picks which tab's
 * progress, title and credentials are used, and onCustom marks that the fullscreen dialog is up.
 * onShowCustomView sets onCustom, and onHideCustomView clears it; the latter is reached directly
 * or through the dialog listeners. New windows and file uploads are also routed into the fragment.
 */
package info.solretor.filedownloaderpro.browser;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.VideoView;

import info.solretor.filedownloaderpro.R;
import info.solretor.filedownloaderpro.main.structs.ResultCodes;
import info.solretor.filedownloaderpro.main.structs.VisibleScreenTypes;

import java.lang.reflect.Field;

/**
 * One client is shared by the fragment's tabs, and callbacks find their tab by casting the WebView
 * tag to VisibleScreenTypes.
 */
class BrowserWebChromeClient extends MyWebChromeClient {
    /**
     * Set on every onShowCustomView call, including calls that end in a download, and notified by
     * onHideCustomView; null until the first fullscreen request.
     */
    WebChromeClient.CustomViewCallback cvCallBack;
    final BrowserFragment browserFragment;

    BrowserWebChromeClient(BrowserFragment b) {
        super();
        browserFragment = b;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message message) {
        Log.e("BrowserFragment", " ====== webViewInit() WebChromeClient onCreateWindow() duoc goi");
        if (!isDialog && isUserGesture) {
            WebView newWebView = new WebView(browserFragment.appData.mActivity);
            newWebView.setWebViewClient(new NewWindowPageStartedClient(this));
            ((WebView.WebViewTransport) message.obj).setWebView(newWebView);
            // The message is sent only after setWebView has filled in the transport, so the opener
            // receives the new view.
            message.sendToTarget();
            return true;
        }
        return false;
    }

    @Override
    public void onHideCustomView() {
        Log.e("BrowserFragment", " ====== webViewInit() WebChromeClient onHideCustomView() duoc goi");
        // The dialog's cancel and dismiss listeners and WebView can all call this method. The
        // onCustom check makes any call after the first teardown do nothing, and ignores calls
        // when no fullscreen dialog was shown.
        if (browserFragment.onCustom) {
            // Undoes the landscape orientation that onShowCustomView forced when it opened the
            // dialog.
            browserFragment.mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            browserFragment.webFullScreenVideoDialog.cancel();
            super.onHideCustomView();
            if (this.cvCallBack != null) {
                // Tells WebView, through the callback kept by onShowCustomView, that the
                // fullscreen view is gone.
                this.cvCallBack.onCustomViewHidden();
            }
            browserFragment.onCustom = false;
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        Log.e("BrowserFragment", " ====== webViewInit() WebChromeClient onProgressChanged() duoc goi");
        // Only the tab on screen drives the shared bar; the identity comparison works because tags
        // are enum constants.
        if (view.getTag() == browserFragment.visibleViewId) {
            // For progress 0 to 20 and 99 to 100 the bar is hidden and its layout reset to full
            // width with no margins.
            if (newProgress <= 20 || newProgress >= 99) {
                int viewWidth = browserFragment.rootView.getMeasuredWidth();
                LinearLayout.LayoutParams lp = ((LinearLayout.LayoutParams) browserFragment.progressbar.getLayoutParams());
                lp.leftMargin = 0;
                lp.setMargins(0, 0, 0, 0);
                lp.width = viewWidth;
                browserFragment.progressbar.setLayoutParams(lp);
                browserFragment.progressbar.setVisibility(View.GONE);
            } else {
                int viewWidth = browserFragment.rootView.getMeasuredWidth();
                LinearLayout.LayoutParams lp = ((LinearLayout.LayoutParams) browserFragment.progressbar.getLayoutParams());
                lp.leftMargin = 0;
                // Width and right margin split the root width by progress. With a root 1000 px
                // wide and progress 40, width becomes 400 and the right margin 600, so the bar
                // grows from the left edge.
                lp.setMargins(0, 0, (int) (viewWidth - (viewWidth * (((float) newProgress) / 100.0f))), 0);
                lp.width = (int) (viewWidth * (((float) newProgress) / 100.0f));
                browserFragment.progressbar.setLayoutParams(lp);
                browserFragment.progressbar.setVisibility(View.VISIBLE);
            }
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        Log.e("BrowserFragment", " ====== webViewInit() WebChromeClient onReceivedIcon() duoc goi");
        // The icon argument is not passed on; the fragment is only told which tab changed and
        // reads favicon and title itself.
        VisibleScreenTypes id = (VisibleScreenTypes) view.getTag();
        if (id == VisibleScreenTypes.webView1) {
            browserFragment.setFaviconAndTitleFromWebView(VisibleScreenTypes.webView1);
        }
        if (id == VisibleScreenTypes.webView2) {
            browserFragment.setFaviconAndTitleFromWebView(VisibleScreenTypes.webView2);
        }
        if (id == VisibleScreenTypes.webView3) {
            browserFragment.setFaviconAndTitleFromWebView(VisibleScreenTypes.webView3);
        }
        if (id == VisibleScreenTypes.webView4) {
            browserFragment.setFaviconAndTitleFromWebView(VisibleScreenTypes.webView4);
        }
        if (id == VisibleScreenTypes.webView5) {
            browserFragment.setFaviconAndTitleFromWebView(VisibleScreenTypes.webView5);
        }
        super.onReceivedIcon(view, icon);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        Log.e("BrowserFragment", " ====== webViewInit() WebChromeClient onReceivedTitle() duoc goi");
        // Same dispatch as onReceivedIcon: the title argument is not passed on, only the tab that
        // changed.
        VisibleScreenTypes id = (VisibleScreenTypes) view.getTag();
        if (id == VisibleScreenTypes.webView1) {
            browserFragment.setFaviconAndTitleFromWebView(VisibleScreenTypes.webView1);
        } else if (id == VisibleScreenTypes.webView2) {
            browserFragment.setFaviconAndTitleFromWebView(VisibleScreenTypes.webView2);
        } else if (id == VisibleScreenTypes.webView3) {
            browserFragment.setFaviconAndTitleFromWebView(VisibleScreenTypes.webView3);
        } else if (id == VisibleScreenTypes.webView4) {
            browserFragment.setFaviconAndTitleFromWebView(VisibleScreenTypes.webView4);
        } else if (id == VisibleScreenTypes.webView5) {
            browserFragment.setFaviconAndTitleFromWebView(VisibleScreenTypes.webView5);
        }
        super.onReceivedTitle(view, title);
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        Log.e("BrowserFragment", " ====== webViewInit() WebChromeClient onShowCustomView() duoc goi");
        // What happens depends on the frame's focused child. A VideoView's source is handed off, a
        // SurfaceView's source is offered for download, and anything else is shown in a fullscreen
        // dialog. A view that is not a FrameLayout is neither shown nor passed to super, though
        // its callback is kept.
        Uri mWMVUri = null;
        this.cvCallBack = callback;
        if (view instanceof FrameLayout) {
            FrameLayout frame = (FrameLayout) view;
            View focusedChild = frame.getFocusedChild();
            if (focusedChild instanceof VideoView) {
                VideoView video = (VideoView) focusedChild;
                // Inline playback is paused because the video is handed to another viewer just
                // below.
                video.pause();
                try {
                    // VideoView exposes no public getter for its URI, so the private mUri field is
                    // read reflectively. Any failure leaves mWMVUri null, and then nothing is
                    // opened.
                    Field field2 = VideoView.class.getDeclaredField("mUri");
                    field2.setAccessible(true);
                    Object mw = field2.get(video);
                    if (mw != null) {
                        mWMVUri = (Uri) mw;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mWMVUri != null && "file".equals(mWMVUri.getScheme())) {
                    browserFragment.openFileIntent(mWMVUri.getPath());
                } else if (mWMVUri != null) {
                    Intent openFile = new Intent(Intent.ACTION_VIEW);
                    openFile.setDataAndType(mWMVUri, "video/*");
                    browserFragment.startActivity(openFile);
                }
            } else if (focusedChild instanceof SurfaceView) {
                Field field = null;
                String windowClass = null;
                // Read the video URI from the platform's HTML5 fullscreen surface view via reflection
                try {
                    // The surface is an inner class, so its this$0 field points at the enclosing
                    // object, and mUri is declared on that object's superclass. Any exception
                    // along this chain is swallowed and leaves windowClass null.
                    Class<?> classToFind = Class.forName("android.webkit.HTML5VideoFullScreen$VideoSurfaceView");
                    Field f = classToFind.getDeclaredField("this$0");
                    f.setAccessible(true);
                    Object mw = f.get(focusedChild);
                    Class outerClass = f.getType();
                    Class superClass = outerClass.getSuperclass();
                    field = superClass.getDeclaredField("mUri");
                    field.setAccessible(true);
                    mw = field.get(mw);
                    if (mw != null) {
                        mWMVUri = (Uri) mw;
                    }
                    // Marks success so the texture-view lookup below is skipped. It is set once
                    // every step succeeded, even if mUri itself was null.
                    windowClass = "android.webkit.HTML5VideoFullScreen$VideoSurfaceView";
                } catch (Exception e) {}

                // Fall back to the texture view variant when the surface view lookup failed
                try {
                   // Runs only when the surface-view chain failed, applying the same this$0 and
                   // superclass mUri steps to the texture variant and logging the reflection
                   // exceptions it catches.
                   if (windowClass == null) {
                       Class<?> classToFind2 = Class.forName("android.webkit.HTML5VideoFullScreen$VideoTextureView");
                       Field f2 = classToFind2.getDeclaredField("this$0");
                       f2.setAccessible(true);
                       Object mw2 = f2.get(focusedChild);
                       Class outerClass2 = f2.getType();
                       Class superClass2 = outerClass2.getSuperclass();
                       field = superClass2.getDeclaredField("mUri");
                       field.setAccessible(true);
                       mw2 = field.get(mw2);
                       if (mw2 != null) {
                           mWMVUri = (Uri) mw2;
                       }
                   }
                }  catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

                if (mWMVUri != null) {
                    String authString = ".";
                    String fileNameFromTitle;
                    String url = mWMVUri.toString();
                    String title = "";
                    // The visible tab's page title names the file; title stays empty when
                    // visibleViewId matches no tab.
                    if (browserFragment.visibleViewId == VisibleScreenTypes.webView1) {
                        title = browserFragment.mwv1.getTitle();
                    } else if (browserFragment.visibleViewId == VisibleScreenTypes.webView2) {
                        title = browserFragment.mwv2.getTitle();
                    } else if (browserFragment.visibleViewId == VisibleScreenTypes.webView3) {
                        title = browserFragment.mwv3.getTitle();
                    } else if (browserFragment.visibleViewId == VisibleScreenTypes.webView4) {
                        title = browserFragment.mwv4.getTitle();
                    } else if (browserFragment.visibleViewId == VisibleScreenTypes.webView5) {
                        title = browserFragment.mwv5.getTitle();
                    }
                    if (title != null) {
                        title = title.trim();
                        // Everything but ASCII letters and digits is dropped, so " My Clip! 2 "
                        // gives MyClip2.mp4 and an all-symbol title gives just .mp4. A null title
                        // falls back to the URI host with no extension.
                        title = title.replaceAll("[^A-Za-z0-9]+", "");
                        fileNameFromTitle = title + ".mp4";
                    } else {
                        fileNameFromTitle = mWMVUri.getHost();
                    }
                    // A stored HTTP auth pair for the visible tab's host and realm becomes
                    // user:pass; otherwise authString stays ".". The url is replaced by the URL
                    // string the fragment keeps for that tab, and stays the video URI if no tab
                    // matches.
                    if (browserFragment.visibleViewId == VisibleScreenTypes.webView1) {
                        CookieSyncManager.createInstance(browserFragment.mwv1.getContext());
                        String[] up = browserFragment.mwv1.getHttpAuthUsernamePassword(browserFragment.hostwmv1, browserFragment.realmwmv1);
                        if (up != null && up.length >= 2) {
                            authString = up[0] + ":" + up[1];
                        }
                        url = browserFragment.mwv1UrlString;
                    } else if (browserFragment.visibleViewId == VisibleScreenTypes.webView2) {
                        CookieSyncManager.createInstance(browserFragment.mwv2.getContext());
                        String[] up = browserFragment.mwv2.getHttpAuthUsernamePassword(browserFragment.hostwmv2, browserFragment.realmwmv2);
                        if (up != null && up.length >= 2) {
                            authString = up[0] + ":" + up[1];
                        }
                        url = browserFragment.mwv2UrlString;
                    } else if (browserFragment.visibleViewId == VisibleScreenTypes.webView3) {
                        CookieSyncManager.createInstance(browserFragment.mwv3.getContext());
                        String[] up = browserFragment.mwv3.getHttpAuthUsernamePassword(browserFragment.hostwmv3, browserFragment.realmwmv3);
                        if (up != null && up.length >= 2) {
                            authString = up[0] + ":" + up[1];
                        }
                        url = browserFragment.mwv3UrlString;
                    } else if (browserFragment.visibleViewId == VisibleScreenTypes.webView4) {
                        CookieSyncManager.createInstance(browserFragment.mwv4.getContext());
                        String[] up = browserFragment.mwv4.getHttpAuthUsernamePassword(browserFragment.hostwmv4, browserFragment.realmwmv4);
                        if (up != null && up.length >= 2) {
                            authString = up[0] + ":" + up[1];
                        }
                        url = browserFragment.mwv4UrlString;
                    } else if (browserFragment.visibleViewId == VisibleScreenTypes.webView5) {
                        CookieSyncManager.createInstance(browserFragment.mwv5.getContext());
                        String[] up = browserFragment.mwv5.getHttpAuthUsernamePassword(browserFragment.hostwmv5, browserFragment.realmwmv5);
                        if (up != null && up.length >= 2) {
                            authString = up[0] + ":" + up[1];
                        }
                        url = browserFragment.mwv5UrlString;
                    }
                    // The dialog receives the video URI, the derived file name, the tab's page URL
                    // and the credential string, in that order.
                    browserFragment.showDownloadDialogWithParameters(mWMVUri.toString(), fileNameFromTitle, url, authString);
                } else {
                    // With no URI found, the surface is shown in a fullscreen dialog instead;
                    // nothing is shown while the activity is finishing.
                    if (!browserFragment.getActivity().isFinishing()) {
                        LayoutInflater inflate = (LayoutInflater) browserFragment.appData.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        FrameLayout gap = (FrameLayout) inflate.inflate(R.layout.webview_fullscreen_viewing_layout, null, false);
                        // The inflated layout is emptied so the custom view becomes its only
                        // child, filling it and centred.
                        gap.removeAllViews();
                        FrameLayout.LayoutParams menuParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT, Gravity.CENTER);
                        gap.addView(view, menuParams);
                        // Landscape is forced here and undone by onHideCustomView, which the
                        // cancel and dismiss listeners call when the dialog goes away.
                        browserFragment.mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        gap.setVisibility(View.VISIBLE);
                        gap.bringToFront();
                        view.setVisibility(View.VISIBLE);

                        browserFragment.webFullScreenVideoDialog = new Dialog(browserFragment.appData.mActivity, browserFragment.appData.getSelectedApplicationTheme_Fullscreen());
                        browserFragment.webFullScreenVideoDialog.setTitle(browserFragment.appData.appRes.getString(R.string.str_fullscreen));
                        browserFragment.webFullScreenVideoDialog.setContentView(gap, menuParams);
                        browserFragment.webFullScreenVideoDialog.show();
                        browserFragment.webFullScreenVideoDialog.setOnCancelListener(new SurfaceDialogCancelListener(this));
                        browserFragment.webFullScreenVideoDialog.setOnDismissListener(new SurfaceDialogDismissListener(this));
                        // onCustom is set only after the dialog exists and is shown, so
                        // onHideCustomView never cancels a dialog that was not built.
                        browserFragment.onCustom = true;
                        super.onShowCustomView(view, callback);
                    }
                }
            } else {
                // For any other focused child, this builds the same fullscreen dialog with its own
                // listener pair. An exception while building it is logged and leaves onCustom
                // unset unless it came after that assignment.
                if (!browserFragment.getActivity().isFinishing()) {
                    try {
                        LayoutInflater inflate = (LayoutInflater) browserFragment.appData.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        FrameLayout gap = (FrameLayout) inflate.inflate(R.layout.webview_fullscreen_viewing_layout, null, false);
                        gap.removeAllViews();
                        FrameLayout.LayoutParams menuParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT, Gravity.CENTER);
                        gap.addView(view, menuParams);
                        browserFragment.mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        gap.setVisibility(View.VISIBLE);
                        gap.bringToFront();
                        view.setVisibility(View.VISIBLE);

                        browserFragment.webFullScreenVideoDialog = new Dialog(browserFragment.appData.mActivity, browserFragment.appData.getSelectedApplicationTheme_Fullscreen());
                        browserFragment.webFullScreenVideoDialog.setTitle(browserFragment.appData.appRes.getString(R.string.str_fullscreen));
                        browserFragment.webFullScreenVideoDialog.setContentView(gap, menuParams);
                        browserFragment.webFullScreenVideoDialog.show();
                        browserFragment.webFullScreenVideoDialog.setOnCancelListener(new FallbackDialogCancelListener(this));
                        browserFragment.webFullScreenVideoDialog.setOnDismissListener(new FallbackDialogDismissListener(this));
                        browserFragment.onCustom = true;
                        super.onShowCustomView(view, callback);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Stores the upload callback on the fragment and opens a system chooser for openable image
     * documents. The result returns to the activity under FILECHOOSER_RESULTCODE.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        Log.e("BrowserFragment", " ====== webViewInit() WebChromeClient openFileChooser() duoc goi");
        browserFragment.mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        browserFragment.mActivity.startActivityForResult(Intent.createChooser(i, "Image Chooser"), ResultCodes.FILECHOOSER_RESULTCODE);
    }

    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        openFileChooser(uploadMsg);
    }

    /**
     * capture is ignored as well, and this overload falls back to the same image-only chooser.
     */
    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        openFileChooser(uploadMsg);
    }
}

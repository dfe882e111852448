/*
 * Runs the video-catcher JavaScript in the third web view on every touch event it receives. The
 * script is read from the "pref_browser_video_catcher_javascript" preference, or the built-in
 * default when the preference is unset. The listener returns false, so the web view still handles
 * the touch itself for scrolling, taps and long presses.
 */
package info.solretor.filedownloaderpro.browser;

import android.view.MotionEvent;
import android.view.View;

class WebView3TouchListener implements View.OnTouchListener {
    /**
     * Fragment that provides mwv3 and the preferences in appData.
     */
    final BrowserFragment browserFragment;

    WebView3TouchListener(final BrowserFragment fragment) {
        this.browserFragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A single gesture delivers several events, such as down, a series of moves and up, so the
        // script runs once for each of them. The default sends video and source URLs to
        // DmfaJavascriptCatcher.interceptPlay and matching iframe URLs to
        // DmfaJavascriptCatcher.interceptBrowse.
        this.browserFragment.mwv3.loadUrl(this.browserFragment.appData.appPrefs.getString("pref_browser_video_catcher_javascript",
                "javascript:if(document.getElementsByTagName(\"video\")[0]!==null){var vds=document.getElementsByTagName(\"video\");if(typeof vds!==\"undefined\"&&vds.length!==0){for(var iv=0;iv<vds.length;iv++){if(vds[iv].src!==null&&vds[iv].src!==\"\"){var source=vds[iv].src;if(source!==document.location.href&&source!==null&&source!==\"\"){DmfaJavascriptCatcher.interceptPlay(source)}}else{if(typeof vds[iv]!==undefined&&vds[iv].getElementsByTagName(\"source\")!==\"undefined\"&&vds[iv].getElementsByTagName(\"source\").length!==0&&vds[iv].getElementsByTagName(\"source\")[0]!==null&&vds[iv].getElementsByTagName(\"source\")[0].src!==null){var innerSource=vds[iv].getElementsByTagName(\"source\")[0].src;if(innerSource!=document.location.href&&innerSource!==null&&innerSource!==\"\"){DmfaJavascriptCatcher.interceptPlay(innerSource)}}}}}}if(typeof document.getElementsByTagName(\"iframe\")!==\"undefined\"&&document.getElementsByTagName(\"iframe\").length!==0){var ifrms=document.getElementsByTagName(\"iframe\");for(var f=0;f<ifrms.length;f++){if(ifrms[f].src.match(\"dailymotion.com/embed/video/\")!==null||ifrms[f].src.match(\"sozcu.web.tv/embed/\")!==null||ifrms[f].src.match(\"blip.tv/players/\")!==null||ifrms[f].src.match(\"phanfare.com/embed/\")!==null){DmfaJavascriptCatcher.interceptBrowse(ifrms[f].src)}}}"));
        // False leaves the event unconsumed, so normal touch handling continues.
        return false;
    }
}

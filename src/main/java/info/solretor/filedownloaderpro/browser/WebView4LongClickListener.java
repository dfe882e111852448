/*
 * Handles a long press on the fourth tab. A link or image under the finger starts the fragment's
 * long-press action mode, titled with the target URL and echoed in a short toast. A script then
 * runs in the page to report video sources to the page object DmfaJavascriptCatcher.
 */
package info.solretor.filedownloaderpro.browser;

import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import info.solretor.filedownloaderpro.main.structs.ActionModTypes;

class WebView4LongClickListener implements View.OnLongClickListener {
    final BrowserFragment browserFragment;

    WebView4LongClickListener(BrowserFragment b) {
        browserFragment = b;
    }

    @Override
    public boolean onLongClick(View v) {
        WebView.HitTestResult result = browserFragment.mwv4.getHitTestResult();
        int htrtypeLong = result.getType();
        // Only anchors, image anchors and images count; for these getExtra holds the target URL,
        // which is kept on the fragment for the action mode.
        if(htrtypeLong == WebView.HitTestResult.SRC_ANCHOR_TYPE || htrtypeLong == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE || htrtypeLong == WebView.HitTestResult.IMAGE_TYPE) {
            browserFragment.longClickHtrResult = result.getExtra();
            browserFragment.startActionModeType(ActionModTypes.browLongPressMenu);
            browserFragment.getActionBar().setTitle(browserFragment.longClickHtrResult);
            String toastMessage = browserFragment.longClickHtrResult;
            // Text over 100 characters is cut to its first 99, so 150 characters become 99, while
            // exactly 100 stay as they are.
            if (toastMessage.length() > 100) {toastMessage = toastMessage.substring(0, 99);}
            Toast.makeText(browserFragment.appData.appContext, toastMessage, Toast.LENGTH_SHORT).show();
        }
        // Runs on every long press, whatever was hit. Each video's src, or failing that its first
        // source child's src, goes to interceptPlay when non-empty and not the page's own address.
        // Iframes whose src matches one of the listed embed paths go to interceptBrowse.
        String injct = "javascript:if(document.getElementsByTagName(\"video\")[0]!==null){" +
                "var vds=document.getElementsByTagName(\"video\");" +
                "if(typeof vds!==\"undefined\"&&vds.length!==0){" +
                "for(var iv=0;iv<vds.length;iv++){" +
                "if(vds[iv].src!==null&&vds[iv].src!==\"\"){" +
                "var source=vds[iv].src;" +
                "if(source!==document.location.href&&source!==null&&source!==\"\"){DmfaJavascriptCatcher.interceptPlay(source)}" +
                "}else{" +
                "if(typeof vds[iv]!==undefined&&vds[iv].getElementsByTagName(\"source\")!==\"undefined\"&&vds[iv].getElementsByTagName(\"source\").length!==0&&vds[iv].getElementsByTagName(\"source\")[0]!==null&&vds[iv].getElementsByTagName(\"source\")[0].src!==null){" +
                "var innerSource=vds[iv].getElementsByTagName(\"source\")[0].src;" +
                "if(innerSource!=document.location.href&&innerSource!==null&&innerSource!==\"\"){DmfaJavascriptCatcher.interceptPlay(innerSource)}" +
                "}" +
                "}" +
                "}" +
                "}" +
                "}" +
                "if(typeof document.getElementsByTagName(\"iframe\")!==\"undefined\"&&document.getElementsByTagName(\"iframe\").length!==0){" +
                "var ifrms=document.getElementsByTagName(\"iframe\");" +
                "for(var f=0;f<ifrms.length;f++){" +
                "if(ifrms[f].src.match(\"dailymotion.com/embed/video/\")!==null||ifrms[f].src.match(\"sozcu.web.tv/embed/\")!==null||ifrms[f].src.match(\"blip.tv/players/\")!==null||ifrms[f].src.match(\"phanfare.com/embed/\")!==null)" +
                "{DmfaJavascriptCatcher.interceptBrowse(ifrms[f].src)}" +
                "}" +
                "}";
        // A script stored under pref_browser_video_catcher_javascript replaces the built-in one,
        // which serves only as the default.
        injct = browserFragment.appData.appPrefs.getString("pref_browser_video_catcher_javascript", injct);
        browserFragment.mwv4.loadUrl(injct);
        // Returning false leaves the long press unconsumed, so the view's own long-press handling
        // still runs.
        return false;
    }
}

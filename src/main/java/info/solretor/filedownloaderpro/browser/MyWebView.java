/*
 * WebView subclass whose constructors all apply one fixed settings profile: JavaScript, zoom, wide
 * viewport, DOM storage, databases, app cache and geolocation are turned on, with storage placed
 * under the app's private files directory.
 */
package info.solretor.filedownloaderpro.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class MyWebView extends WebView {
    public MyWebView(Context context) {
        super( context );
        // init runs after the superclass constructor, so the settings object exists when it is
        // read.
        init(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super( context, attrs );
        init(context);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyle) {
        super( context, attrs, defStyle );
        init(context);
    }

    @SuppressLint("NewApi")
    private void init(Context context){

        Log.e( "MyWebView", "init() duoc goi" );
        WebSettings webSettings = this.getSettings();

        webSettings.setLayoutAlgorithm( WebSettings.LayoutAlgorithm.NARROW_COLUMNS );
        webSettings.setGeolocationEnabled( true );
        // Geolocation data and web databases share the same databases folder under getFilesDir.
        webSettings.setGeolocationDatabasePath( context.getFilesDir().getPath() + "/databases/" );
        webSettings.setJavaScriptEnabled( true );
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom( true );
        webSettings.setBuiltInZoomControls( true );
        webSettings.setLightTouchEnabled(true);
        webSettings.setSupportMultipleWindows( false );
        // Passwords and form data entered in pages are kept by the WebView.
        webSettings.setSavePassword( true );
        webSettings.setSaveFormData( true );

        webSettings.setDatabasePath( context.getFilesDir().getPath() + "/databases/");
        // The app cache sits in a cache folder beside it, capped at 8388608 bytes.
        webSettings.setAppCachePath( context.getFilesDir().getPath() + "/cache/" );
        webSettings.setAppCacheMaxSize( 8*1024*1024 ); // 8 MB cache size

        webSettings.setDomStorageEnabled( true );
        webSettings.setDatabaseEnabled( true );
        webSettings.setAppCacheEnabled( true );
        webSettings.setAllowFileAccess( true );

        // Plugins are turned on only for SDK levels 8 through 16: level 16 takes the branch, while
        // level 17 and above skip it.
        if(Build.VERSION.SDK_INT  >= 8 ) {
            if(Build.VERSION.SDK_INT  < 17 ){
                webSettings.setPluginState( WebSettings.PluginState.ON );
            }
        }

    }


}

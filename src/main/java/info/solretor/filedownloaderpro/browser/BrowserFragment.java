/*
 * Runs an in-app browser with five fixed tabs, each a MyWebView with its own parallel fields for
 * the last requested URL, a loading flag and an HTTP auth host and realm, plus a bookmark panel
 * and a history panel that can cover the front tab. Tab state is shared through appData: the
 * opened flags, the last-opened tab, and each tab's URL, title and icon, which the hosting
 * activity is told to refresh. onCreateView inflates the layout, initBrowserFragmentViews finds
 * and wires the WebViews through webViewInit, and the bookmark rows are built only after that.
 * Typed or passed-in text enters through browserGoClick, openWebPageOnAvailableTab or openNewTab,
 * which choose a tab, turn the text into a URL or a search, and load it. A long press starts an
 * action mode whose items act on the link in longClickHtrResult: copy, share, bookmark, download
 * or open in a new tab. Downloads and other requests go to MainActivity as DownloadStartData or
 * plain messages through myCallback.sendToActivity.
 */
package info.solretor.filedownloaderpro.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.view.ActionMode;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import info.solretor.filedownloaderpro.R;
import info.solretor.filedownloaderpro.browser.structs.BookmarkSites;
import info.solretor.filedownloaderpro.browser.structs.VisitedSites;
import info.solretor.filedownloaderpro.downloadmanager.structs.DownloadStartData;
import info.solretor.filedownloaderpro.downloadmanager.structs.DownloadStartDataType;
import info.solretor.filedownloaderpro.main.ApplicationModel;
import info.solretor.filedownloaderpro.main.MainActivity;
import info.solretor.filedownloaderpro.main.common.MyFragment;
import info.solretor.filedownloaderpro.main.structs.AD;
import info.solretor.filedownloaderpro.main.structs.ADDef;
import info.solretor.filedownloaderpro.main.structs.ActionModTypes;
import info.solretor.filedownloaderpro.main.structs.ModelStates;
import info.solretor.filedownloaderpro.main.structs.ObserverData;
import info.solretor.filedownloaderpro.main.structs.PublishingNetworks;
import info.solretor.filedownloaderpro.main.structs.ResultCodes;
import info.solretor.filedownloaderpro.main.structs.VisibleScreenTypes;
import info.solretor.filedownloaderpro.main.tasks.FavoritesIconDownloadTask;
import info.solretor.filedownloaderpro.musicplayer.structs.PlayModeTypes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.Observable;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The five tabs are kept as five sets of fields and code branches suffixed 1 to 5 rather than as a
 * collection, so a change to how one tab is handled has to be repeated in the other four branches
 * of the same method.
 */
public class BrowserFragment extends MyFragment {
			
	//Variables
	String mwv1UrlString = "";
	/**
	 * These per-tab strings hold the URL this fragment last asked each tab to load, set in
	 * browserGoClick and openWebPageOnAvailableTab, not the WebView's own getUrl(); they seed the
	 * address bar text in onCreateOptionsMenu and become the referer in browLongDownloadClicked.
	 */
	String mwv2UrlString = "";
	String mwv3UrlString = "";
	String mwv4UrlString = "";
	String mwv5UrlString = "";
    Context mContext;
    /**
     * Looked up from the layout in initBrowserFragmentViews; this class does not show or hide it
     * itself.
     */
    public View progressbar;    
    View rootView;
    public Object lock;
    
    //Used arrays.
    ArrayList menuItemList;
    /**
     * menuItemList above holds the options-menu IDs that setMenuItemList rebuilds before each menu
     * creation; this list holds the long-press action-mode IDs and is replaced with a new list by
     * each startActionModeType call.
     */
    ArrayList actModeItemList;
    
    //Used booleans.
    private boolean renameDialogVisible = false;
    /**
     * Starts false, is raised to true only while startActionModeType starts the support action
     * mode, and is set back to false straight after.
     */
    private boolean dontDestroy;
    boolean onCustom;
    
	//Other Variables.    
    String hostwmv1 = "", realmwmv1 = "";
	/**
	 * Host and realm per tab, passed to getHttpAuthUsernamePassword in browLongDownloadClicked to
	 * look up stored credentials; this class reads them and starts them empty.
	 */
	String hostwmv2 = "", realmwmv2 = "";
    String hostwmv3 = "", realmwmv3 = "";
	String hostwmv4 = "", realmwmv4 = "";
	String hostwmv5 = "", realmwmv5 = "";

    //Web views and related views.
    public DownloadStartData instantVideoDSD;
    /**
     * Pending file-chooser callback; the FILECHOOSER_RESULTCODE branch of onActivityResult
     * delivers the picked Uri, or null when the pick failed or was cancelled, and then clears it
     * so each callback gets one value.
     */
    ValueCallback mUploadMessage;
    View browserHistoryView;
    /**
     * The front tab, read by almost every per-tab branch in this class. It starts as
     * browserhomepage, which matches none of the webView1 to webView5 branches, so tab-specific
     * actions such as reload, back or bookmark do nothing until some tab has been opened.
     */
    VisibleScreenTypes visibleViewId;
	ScrollView bookmarkView;
	/**
	 * The five tab WebViews, found from the layout in initBrowserFragmentViews and each tagged
	 * with its own VisibleScreenTypes value.
	 */
	MyWebView mwv1, mwv2, mwv3, mwv4, mwv5;
	Dialog webFullScreenVideoDialog;
	/**
	 * Inflated anew in onCreateOptionsMenu whenever ID 206 is in the menu list and set as the
	 * action bar's custom view; it stays null until the first such menu build, which is why its
	 * users check for null.
	 */
	TextView addressBarText;
    
	//Used actionmodes.
	public static short demTipLongClick = 0;
    private ActionMode myActMode;
    
	//Used booleans.
	boolean mwv1Loading = false;
	/**
	 * Per-tab loading flags; setMenuItemList offers the cancel item 215 while the front tab's flag
	 * is true and the refresh item 214 otherwise. This class only reads them, so here they stay at
	 * false.
	 */
	boolean mwv2Loading = false;
	boolean mwv3Loading = false;
	boolean mwv4Loading = false;
	boolean mwv5Loading = false;
    
	//Used strings.    
    String iframeLoadUrl = "downloadmanagerforandroid";
	/**
	 * The link that the last long press was on; every browLong*Clicked handler acts on it and
	 * startActionModeType uses it as the action-mode title.
	 */
	String longClickHtrResult = "";
	/**
	 * A URL queued before the view exists; onCreateView opens it on the first free tab and then
	 * sets it back to null so it is loaded only once.
	 */
	public String openImmediateUrl;
	
	//Constructor method.
	public BrowserFragment()
	{
		// Views exist only after onCreateView, so the constructor sets plain fields to their
		// starting values and nothing else.
		Log.e("BrowserFragment", " ====== BrowserFragment() duoc goi");
		
		//Set the visible screen to its initial value.
		visibleViewId = VisibleScreenTypes.browserhomepage;
		
		//Set the other variables to their initial values.
		instantVideoDSD = null;
		lock = new Object();
      	menuItemList = new ArrayList();
      	onCustom = false;
      	dontDestroy = false;
      	openImmediateUrl = null;
	}
	
	//OTHER METHODS.
    final void addBookmark(String newUrl, MyWebView webView)
    {
    	// Adds newUrl to appData.bookmarkSites unless an entry with an equal URL already exists; a
    	// null URL does nothing. The title and favicon are taken from the given WebView, which
    	// callers pass as the front tab, and the favicon is saved as a PNG named after the domain
    	// hash in the thumbs folder. Only when a new entry is added are the bookmark rows rebuilt
    	// and prefs written.
    	Log.e("BrowserFragment", " ====== addBookmark() duoc goi");
    	if(newUrl != null)
    	{
    		// Used as a found flag: it stays null until a match is seen, and the loop goes through
    		// the whole list without stopping early.
    		Integer itemPresentInList = null;
    		for(int i = 0; i < appData.bookmarkSites.size(); i++)
    		{
    			// equals is called on the stored URL, so a stored bookmark needs a non-null url
    			// for this check.
    			if(appData.bookmarkSites.get(i).url.equals(newUrl)){ itemPresentInList = 1; }
    		}
    		if(itemPresentInList == null)
    		{
    			BookmarkSites bkt = new BookmarkSites();
    			bkt.url = newUrl;
    			bkt.title = webView.getTitle();
    			appData.bookmarkSites.add(bkt);
    			// Favicon.
    			Bitmap favicon = webView.getFavicon();
    			if(favicon != null)
    			{
					try
					{
						File bIcon = new File(appData.folderPathImageThumbs, ApplicationModel.getDomainHash(newUrl, "favicon") + ".png");
	    				// The existence check keeps the first icon saved for a domain hash; a
	    				// later favicon for the same domain is not written over it.
	    				if(!bIcon.exists())
	    				{
	    					FileOutputStream out = new FileOutputStream(appData.folderPathImageThumbs 
	    							+ "/" + ApplicationModel.getDomainHash(newUrl, "favicon") + ".png");
	    					// The quality argument of 100 has no effect for PNG, which is
	    					// lossless.
	    					favicon.compress(Bitmap.CompressFormat.PNG, 100, out);
	    					out.close();
	    				}
					} 
					catch (IOException e) { e.printStackTrace(); }
				}
    			updateBookmarkSites();
    			appData.writePrefs();
    		}
    	}
    }
    final void addDownloadStartDataTolist(DownloadStartData downloadParams){
		
		// Hands the download parameters to MainActivity, which shows its download dialog; requests
		// without a URL are dropped. myCallback is filled lazily from getActivity(), and while the
		// fragment is detached it stays null and nothing is sent.
		Log.e("BrowserFragment", " ====== addDownloadStartDataTolist() duoc goi");
		if(downloadParams != null && downloadParams.url != null){			
			if(myCallback == null){myCallback = (MainActivity) getActivity();}
			if(myCallback != null){myCallback.sendToActivity(downloadParams, "showDownloadDialog");}
		}
	}	
    final void addVisitedSiteToHistory(String url, String title)
    {
    	// Records a visit unless the incognito preference is on. A visit to a URL already in the
    	// list raises its count, stamps the time and moves it to the front; a new URL is inserted
    	// at the front, and once the list holds 100 entries the last one is removed first, so a
    	// list that starts at or below 100 entries never grows past 100.
    	Log.e("BrowserFragment", " ====== addVisitedSiteToHistory() duoc goi");
    	try
    	{
    		// The preference default comes from ADDef, so an unset preference follows that
    		// constant.
    		if(appData.appPrefs.getBoolean("pref_browser_is_incognitio_mode_enabled", ADDef.DEFLT_BROWSER_IS_INCOGNITIO_MODE_ENABLED) == false)
    		{
    			Integer itemPresentInList = null;
    			// Moving a match to index 0 during the loop does not make the loop skip anything:
    			// after remove(i) and add(0, tmp), entries after i keep their positions. Example:
    			// [a, b, c] with a match at index 1 becomes [b, a, c], and the loop goes on to c
    			// at index 2.
    			for(int i = 0; i < appData.visitedSites.size(); i++){
    				if(appData.visitedSites.get(i).url.equals(url)){
    					appData.visitedSites.get(i).visitCount += 1;
    					VisitedSites tmp = appData.visitedSites.get(i);
    					tmp.lastVisitTime = Calendar.getInstance().getTimeInMillis();
    					appData.visitedSites.remove(i);
    					appData.visitedSites.add(0, tmp);
    					itemPresentInList = 1; 
    				}
    			}	
    			if(itemPresentInList == null){
    				VisitedSites bkt = new VisitedSites();
    				bkt.url = url;
    				bkt.setDomain();
    				bkt.title = title;
    				bkt.visitCount = 1;
    				bkt.lastVisitTime = Calendar.getInstance().getTimeInMillis();
    				// Both branches insert at index 0, so the list stays ordered from most recent
    				// to oldest visit until addressBarSuggestInit sorts it.
    				if(appData.visitedSites.size() < 100) {
    					appData.visitedSites.add(0, bkt);
    				} else {
    					// Dropping the last entry removes the oldest new-site visit, since new and
    					// revisited entries are always put at the front.
    					appData.visitedSites.remove(appData.visitedSites.size() - 1);
    					appData.visitedSites.add(0, bkt);
    				}
    				
    				// Only the new-entry path refreshes suggestions and writes prefs; a revisit
    				// updates the list in memory and leaves persisting to the next write.
    				updateVisitedSites();
    				appData.writePrefs();
    			}
    		}
    	} catch (Exception ex) {
    		// Any exception while updating is printed and the visit is simply not recorded, so
    		// page loading goes on.
    		ex.printStackTrace();
    	}
    }
    private void addressBarSuggestInit()
    {
    	// Sorts appData.visitedSites in place with VisitCountComparator, which needs at least two
    	// entries to matter, and writes prefs when an address bar exists. Because the shared list
    	// is sorted in place, the recency order kept by addVisitedSiteToHistory is replaced by the
    	// comparator's order as a side effect.
    	Log.e("BrowserFragment", " ====== addressBarSuggestInit() duoc goi");
    	if(appData != null && appData.visitedSites != null && appData.visitedSites.size() > 1){
   	    	Collections.sort(appData.visitedSites, new info.solretor.filedownloaderpro.home.VisitCountComparator(null));
   	    }
		if(addressBarText != null && appData != null && appData.visitedSites != null)
		{
			appData.writePrefs();
		}
    }
    private void applyOptions() {
    	// Pushes the JavaScript preference and then the user agent onto every existing tab;
    	// reached through webViewSettings.
    	Log.e("BrowserFragment", " ====== applyOptions() duoc goi");
    	setJavascriptOptions();
        userAgentChanged();
    }
    private void browserHistoryViewInit()
    {
    	// Builds a new adapter over appData.visitedSites each time it runs, so the panel shows the
    	// in-memory history as it stands at that moment; child clicks go to
    	// HistoryChildClickListener with that adapter.
    	Log.e("BrowserFragment", " ====== browserHistoryViewInit() duoc goi");
    	ExpandableListView eView = (ExpandableListView) rootView.findViewById(R.id.activity_browser_history_expandable_list);
    	BrowserHistoryExpandableListAdapter adapter = new BrowserHistoryExpandableListAdapter
    			(appData.appContext, appData.visitedSites);
    	eView.setAdapter(adapter);
    	eView.setOnChildClickListener(new HistoryChildClickListener(this, adapter));
	}
    final String fileExt(String url) {
        Log.e("BrowserFragment", " ====== fileExt() duoc goi");
        if (url != null) {
            if (url.indexOf("?") > 0) {
                url = url.substring(0, url.indexOf("?"));
            }
            if (url.lastIndexOf(".") == -1) {
                return "none";
            } else {
                String ext = url.substring(url.lastIndexOf("."));
                if (ext.indexOf("%") > -1) {
                    ext = ext.substring(0, ext.indexOf("%"));
                }
                if (ext.indexOf("/") > -1) {
                    ext = ext.substring(0, ext.indexOf("/"));
                }
                return ext.toLowerCase(Locale.getDefault());
            }
        } else {
            return "none";
        }
    }
    private static char getRandomChar(Random random) {
		 // nextInt(26) returns 0 to 25, so each lowercase ASCII letter is equally likely.
		 final String chars = "abcdefghijklmnopqrstuvwxyz";
		 return chars.charAt(random.nextInt(chars.length()));
	}
    private void hideSoftKeyboard()
    {
    	// Hides the keyboard for the view that has focus in the activity, then again for the
    	// address bar's window, so it is also closed when the action-bar field is not the focused
    	// view. getActivity() must be non-null when this runs.
    	Log.e("BrowserFragment", " ====== hideSoftKeyboard() duoc goi");
    	if(getActivity().getCurrentFocus() != null) 
        {
	    	// Cast to InputMethodManager from the system service lookup on the app context.
	    	InputMethodManager imm = (InputMethodManager)appData.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
	    	imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    	}
        // The second lookup is independent of the first block, so it runs even when no view has
        // focus.
        InputMethodManager imm = (InputMethodManager)appData.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
	    if(imm != null && addressBarText != null){ imm.hideSoftInputFromWindow(addressBarText.getWindowToken(), 0); }
    }
    private void initBookmarks()
    {	
    	// Rebuilds the bookmark rows from appData.bookmarkSites. Child 0 of the scroll view's
    	// LinearLayout is the fixed add-bookmark row and is kept; every later row is removed, then
    	// one row is inflated per bookmark, so bookmark i sits at child i + 1. Each row's icon,
    	// URL text and delete button carry the bookmark URL as their view tag and get their own
    	// listener bound to this fragment.
    	Log.e("BrowserFragment", " ====== initBookmarks() duoc goi");
    	((LinearLayout) bookmarkView.getChildAt(0)).removeViews(1, ((LinearLayout) bookmarkView.getChildAt(0)).getChildCount() - 1);
    	((LinearLayout) bookmarkView.getChildAt(0)).getChildAt(0).setOnClickListener(new BookmarkAddClickListener(this));
    	
    	for(int i = 0; i < appData.bookmarkSites.size(); i++)
    	{
        	// inflate with a root attaches the new row at the end of that layout, which is why
        	// getChildAt(i + 1) below is the row just added.
        	LinearLayout.inflate(appData.appContext, R.layout.browser__bookmark_row_layout, (LinearLayout) bookmarkView.getChildAt(0));
        	ImageView bookmarkIcon_i = (ImageView) ((LinearLayout) bookmarkView.getChildAt(0)).getChildAt(i + 1).findViewById(R.id.activity_browser_bookmark_row_site_icon);
        	bookmarkIcon_i.setTag(appData.bookmarkSites.get(i).url);
        	bookmarkIcon_i.setOnClickListener(new BookmarkOpenClickListener(this));
        	TextView bookmarkUrl_i = (TextView) ((LinearLayout) bookmarkView.getChildAt(0)).getChildAt(i + 1).findViewById(R.id.activity_browser_bookmark_row_site_url_text); 
        	bookmarkUrl_i.setText(appData.bookmarkSites.get(i).url);
        	bookmarkUrl_i.setTag(appData.bookmarkSites.get(i).url);
        	bookmarkUrl_i.setOnClickListener(new BookmarkOpenFocusClickListener(this));
        	ImageButton bookmarkDeleteButton_i = (ImageButton) ((LinearLayout) bookmarkView.getChildAt(0)).getChildAt(i + 1).findViewById(R.id.activity_browser_bookmark_row_site_delete_image_button);
        	bookmarkDeleteButton_i.setTag(appData.bookmarkSites.get(i).url);
        	bookmarkDeleteButton_i.setOnClickListener(new BookmarkRemoveClickListener(this));
        }
    }
    private void initBrowserFragmentViews(){
    	
    	// Finds and configures the five tab WebViews, marks every tab closed in appData, hides all
    	// tabs and the history panel and wires clients and listeners. It needs rootView inflated
    	// and appData set, which onCreateView does first; because the opened flags are reset, tabs
    	// that were open before the view was rebuilt are treated as free again.
    	Log.e("BrowserFragment", " ====== initBrowserFragmentViews() duoc goi");
    	
    	//Initialize progress bar.
		progressbar = rootView.findViewById(R.id.activity_main_progress_wheel);
	    
		//Initialize the visible screen and tab state variables.
		visibleViewId = VisibleScreenTypes.browserhomepage;
		// Tab 1 is the last-opened tab until another tab is opened, so openBrowser falls back to
		// it.
		appData.lastOpenedWebViewTabIndex = VisibleScreenTypes.webView1;
		appData.webview1Opened  = false;
		appData.webview2Opened  = false;
		appData.webview3Opened  = false;
		appData.webview4Opened  = false;
		appData.webview5Opened  = false;
		
		//Initialize the Scroll and Linear views.	
		bookmarkView = (ScrollView) rootView.findViewById(R.id.activity_main_bookmark_scrollview);
		browserHistoryView = rootView.findViewById(R.id.activity_browser_history_view);
		mwv1 = (MyWebView) rootView.findViewById(R.id.activity_main_webview);
		mwv1.setVerticalScrollBarEnabled(true); 
		mwv1.setHorizontalScrollBarEnabled(true);
		// The tag carries the tab's VisibleScreenTypes value; the same is done for the other four
		// tabs below.
		mwv1.setTag(VisibleScreenTypes.webView1);
		mwv2 = (MyWebView) rootView.findViewById(R.id.activity_main_webview2);
		mwv2.setVerticalScrollBarEnabled(true); 
		mwv2.setHorizontalScrollBarEnabled(true);
		mwv2.setTag(VisibleScreenTypes.webView2);
		mwv3 = (MyWebView) rootView.findViewById(R.id.activity_main_webview3);
		mwv3.setVerticalScrollBarEnabled(true); 
		mwv3.setHorizontalScrollBarEnabled(true);
		mwv3.setTag(VisibleScreenTypes.webView3);
		mwv4 = (MyWebView) rootView.findViewById(R.id.activity_main_webview4);
		mwv4.setVerticalScrollBarEnabled(true); 
		mwv4.setHorizontalScrollBarEnabled(true);
		mwv4.setTag(VisibleScreenTypes.webView4);
		mwv5 = (MyWebView) rootView.findViewById(R.id.activity_main_webview5);
		mwv5.setVerticalScrollBarEnabled(true); 
		mwv5.setHorizontalScrollBarEnabled(true);
		mwv5.setTag(VisibleScreenTypes.webView5);
				
		//Initialize the scrollbar features and style.
		mwv1.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		mwv2.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		mwv3.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		mwv4.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		mwv5.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		
		//Initialize WebView settings.
		webViewSettings();
		
		//Close views.
		viewClose(mwv1);
		viewClose(mwv2);
		viewClose(mwv3);
		viewClose(mwv4);
		viewClose(mwv5);
		viewClose(browserHistoryView);
		
		//Initialize WebViews.
		webViewInit();
		
		//Initialize address bar suggestions.
		if(!appData.appPrefs.getBoolean("pref_app_publishing_only_one_site", ADDef.DEFLT_APP_PUBLISHING_ONLY_ONE_SITE))	//Initialize autocomplete operation.
		{
			// Suggestions are only set up when the single-site publishing preference is off, the
			// same condition under which setMenuItemList adds the address bar.
			addressBarSuggestInit();
		}
    }
    /**
     * Decides whether address-bar text is a URL (true) or a search query (false). The pattern
     * wants one or more dotted labels, optionally after a scheme, then a 2 to 4 character word
     * ending and an optional path. Example: "example.com/a" matches; "cats" has no dot and is
     * searched; "averyveryverylongword1", 22 characters without a space, is taken as a URL by the
     * fallback below.
     */
    private boolean isUrlMatch(String newUrl){
    	Log.e("BrowserFragment", " ====== isUrlMatch() duoc goi");
    	boolean result = false;
	    try{
	        // The pattern is compiled on each call; a RuntimeException while matching leaves
	        // result false, and the fallback still runs.
	        Pattern URL_PATTERN = Pattern.compile("((([\\w]*://)([\\w-]+\\.))|([\\w-]+\\.))+(([\\w-]){2,4})+(/[\\w\\-#./?%&=]*)?$");
	        Matcher matcher = URL_PATTERN.matcher(newUrl);
	        result = matcher.matches();
	    }
	    catch(RuntimeException ex){}
	     
	    // Fallback: any text longer than 20 characters without a space counts as a URL even if the
	    // pattern failed.
	    if(!result && newUrl.length() > 20 && !newUrl.contains(" ")){
	        result = true;
	    }
	    return result;
	}
    /**
     * Brings back the tab stored in appData.lastOpenedWebViewTabIndex and sets the action bar
     * subtitle to its page title when it has one. Tabs 2 to 5 are reopened with an empty string,
     * which loads nothing new when that tab is already marked opened; the title is then reset to
     * the browser string.
     */
    private void openBrowser()
    {
    		if(appData.lastOpenedWebViewTabIndex == VisibleScreenTypes.webView1)
    		{
    			openWebView1(null);
    			if(mwv1.getTitle() != null) {
    				getActionBar().setSubtitle(mwv1.getTitle());
    			}
    		}
    		if(appData.lastOpenedWebViewTabIndex == VisibleScreenTypes.webView2)
    		{
    			openWebView2("");
    			if(mwv2.getTitle() != null) {
    				getActionBar().setSubtitle(mwv2.getTitle());
    			}
    		}
    		if(appData.lastOpenedWebViewTabIndex == VisibleScreenTypes.webView3)
    		{
    			openWebView3("");
    			if(mwv3.getTitle() != null) {
    				getActionBar().setSubtitle(mwv3.getTitle());
    			}
    		}
    		if(appData.lastOpenedWebViewTabIndex == VisibleScreenTypes.webView4)
    		{
    			openWebView4("");	
    			if(mwv4.getTitle() != null) {
    				getActionBar().setSubtitle(mwv4.getTitle());
    			}
    		}
    		if(appData.lastOpenedWebViewTabIndex == VisibleScreenTypes.webView5)
    		{
    			openWebView5("");
    			if(mwv5.getTitle() != null) {
    				getActionBar().setSubtitle(mwv5.getTitle());
    			}
    		}
    		// Makes the activity rebuild the options menu so back, forward and refresh reflect the
    		// new front tab.
    		mActivity.supportInvalidateOptionsMenu();
    		getActionBar().setTitle(R.string.browser);
	}
    /**
     * Asks the system to open a local file with an app that handles its type. The MIME type is
     * looked up from fileExt's result with the dot removed, so "/x/a.PDF" looks up "pdf"; an
     * extension the map does not know gives a null type. When no app matches, a toast is shown
     * instead.
     */
    final void openFileIntent(String filePath) {
    	
    	Log.e("BrowserFragment", " ====== openFileIntent() duoc goi");
	    File myFile = new File(filePath);   
        if(myFile != null)
        {
        	try
        	{
		        Intent intent = new Intent(Intent.ACTION_VIEW);
	            intent.setDataAndType(Uri.fromFile(myFile), MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExt(myFile.getAbsolutePath()).replace(".", "")));
	            mActivity.startActivityForResult(intent, ResultCodes.OPENWITH_RESULTCODE);
        	}
        	catch(ActivityNotFoundException aex)
        	{
        		aex.printStackTrace();
        		Toast.makeText(appData.appContext, appData.appRes.getString(R.string.media_url_unable_to_find_app), Toast.LENGTH_SHORT).show();
        	}
        }
	}
    /**
     * Shows tab 1 and makes it the front and last-opened tab; a URL containing "youtube" makes the
     * whole call do nothing. The given URL is loaded only when the tab is not yet marked opened;
     * for an open tab the call just brings it forward with its current page. The address bar, when
     * it is in use, and appData's URL, title and icon for the tab are then refreshed from the
     * WebView.
     */
    private void openWebView1(String urls){
    	
    	Log.e("BrowserFragment", " ====== openWebView1() duoc goi");
    	if(!urls.contains("youtube")){
    		
    		visibleViewId = VisibleScreenTypes.webView1;	
    		appData.lastOpenedWebViewTabIndex = VisibleScreenTypes.webView1; 
    		// Settings are reapplied just before the first load so it uses the current JavaScript
    		// and user-agent preferences.
    		if(urls != null && !appData.webview1Opened){   		    			
    			appData.webview1Opened = true;
    			webViewSettings(); 
    			mwv1.loadUrl(urls);
    		}
    		// The other tabs and the bookmark panel are hidden after this tab is shown; the
    		// history panel is left as it is.
    		if(mwv1.getVisibility() != View.VISIBLE){ viewOpen(mwv1);}	
    		viewClose(bookmarkView);
    		viewClose(mwv2);
    		viewClose(mwv3);
    		viewClose(mwv4);
    		viewClose(mwv5);
    		mwv1.requestFocus();
    		if(!appData.appPrefs.getBoolean("pref_app_publishing_only_one_site", ADDef.DEFLT_APP_PUBLISHING_ONLY_ONE_SITE))	//Initialize autocomplete operation.
    		{
    			// getUrl() can be null before anything has loaded, which leaves the address bar
    			// empty.
    			if(mwv1 != null && addressBarText != null) {addressBarText.setText(mwv1.getUrl());}
    			else if(addressBarText != null) { addressBarText.setText(""); }
    		}
    		setFaviconAndTitle(VisibleScreenTypes.webView1, mwv1.getUrl(), mwv1.getTitle(), mwv1);
    	}
    }
    /**
     * Switches to tab 1 through openWebView1 with an empty string, then refreshes the options menu
     * for it; used by closeTab and openTab.
     */
    private void openWebView1Drawer(boolean usingDrawer){    	
    	Log.e("BrowserFragment", " ====== openWebView1Drawer() duoc goi");
    	openWebView1("");
    	mActivity.supportInvalidateOptionsMenu();
	}
    /**
     * Tab 2 form of openWebView1, with the same steps in the same order on the tab 2 fields.
     */
    private void openWebView2(String urls){
    	
    	Log.e("BrowserFragment", " ====== openWebView2() duoc goi");
    	if(!urls.contains("youtube")){
    		
	    	visibleViewId = VisibleScreenTypes.webView2;	
	    	appData.lastOpenedWebViewTabIndex = VisibleScreenTypes.webView2;
	    			
			if(urls != null && !appData.webview2Opened) {			
				appData.webview2Opened = true;
				webViewSettings(); 
				mwv2.loadUrl(urls);
			}
			if(mwv2.getVisibility() != View.VISIBLE){ viewOpen(mwv2);}
			viewClose(bookmarkView);	
			viewClose(mwv1);
			viewClose(mwv3);
			viewClose(mwv4);
			viewClose(mwv5);
			mwv2.requestFocus();
			if(!appData.appPrefs.getBoolean("pref_app_publishing_only_one_site", ADDef.DEFLT_APP_PUBLISHING_ONLY_ONE_SITE))	//Initialize autocomplete operation.
    		{
    			if(mwv2 != null && addressBarText != null) {addressBarText.setText(mwv2.getUrl());} 
    			else if(addressBarText != null) { addressBarText.setText(""); }
    		}
			setFaviconAndTitle(VisibleScreenTypes.webView2, mwv2.getUrl(), mwv2.getTitle(), mwv2);
    	}
	}
	/**
	 * Tab 2 form of openWebView1Drawer.
	 */
	private void openWebView2Drawer(boolean usingDrawer){    	
		
		Log.e("BrowserFragment", " ====== openWebView2Drawer() duoc goi");
		openWebView2("");
		mActivity.supportInvalidateOptionsMenu();
	}
    /**
     * Tab 3 form of openWebView1, with the same steps in the same order on the tab 3 fields.
     */
    private void openWebView3(String urls){
    	
    	Log.e("BrowserFragment", " ====== openWebView3() duoc goi");
    	if(!urls.contains("youtube")){
    		
    	visibleViewId = VisibleScreenTypes.webView3;	appData.lastOpenedWebViewTabIndex = VisibleScreenTypes.webView3;
		if(urls != null && !appData.webview3Opened) {			
			appData.webview3Opened = true;
			webViewSettings(); 
			mwv3.loadUrl(urls);
		}
		if(mwv3.getVisibility() != View.VISIBLE){ viewOpen(mwv3);}
		viewClose(bookmarkView);	
		viewClose(mwv1);
		viewClose(mwv2);
		viewClose(mwv4);
		viewClose(mwv5);
		mwv3.requestFocus();
		if(!appData.appPrefs.getBoolean("pref_app_publishing_only_one_site", ADDef.DEFLT_APP_PUBLISHING_ONLY_ONE_SITE))	//Initialize autocomplete operation.
		{
			if(mwv3 != null && addressBarText != null) {addressBarText.setText(mwv3.getUrl());} 
			else if(addressBarText != null) { addressBarText.setText(""); }
		}
		setFaviconAndTitle(VisibleScreenTypes.webView3, mwv3.getUrl(), mwv3.getTitle(), mwv3);
		
    	}
	}
	/**
	 * Tab 3 form of openWebView1Drawer.
	 */
	private void openWebView3Drawer(boolean usingDrawer){    	
		
		Log.e("BrowserFragment", " ====== openWebView3Drawer() duoc goi");
		openWebView3("");
		mActivity.supportInvalidateOptionsMenu();
	}
    /**
     * Tab 4 form of openWebView1, with the same steps in the same order on the tab 4 fields.
     */
    private void openWebView4(String urls){
    	
    	Log.e("BrowserFragment", " ====== openWebView4() duoc goi");
    	if(!urls.contains("youtube")){
    		
    	visibleViewId = VisibleScreenTypes.webView4;	appData.lastOpenedWebViewTabIndex = VisibleScreenTypes.webView4;
		if(urls != null && !appData.webview4Opened) {			
			appData.webview4Opened = true;
			webViewSettings();
			mwv4.loadUrl(urls);
		}
		if(mwv4.getVisibility() != View.VISIBLE){ viewOpen(mwv4);}
		viewClose(bookmarkView);
		viewClose(mwv1);
		viewClose(mwv2);
		viewClose(mwv3);
		viewClose(mwv5);
		mwv4.requestFocus();
		if(!appData.appPrefs.getBoolean("pref_app_publishing_only_one_site", ADDef.DEFLT_APP_PUBLISHING_ONLY_ONE_SITE))	//Initialize autocomplete operation.
		{
			if(mwv4 != null && addressBarText != null) {addressBarText.setText(mwv4.getUrl());} 
			else if(addressBarText != null) { addressBarText.setText(""); }
		}
		setFaviconAndTitle(VisibleScreenTypes.webView4, mwv4.getUrl(), mwv4.getTitle(), mwv4);
		
    	}
	}
	/**
	 * Tab 4 form of openWebView1Drawer.
	 */
	private void openWebView4Drawer(boolean usingDrawer){    	
		Log.e("BrowserFragment", " ====== openWebView4Drawer() duoc goi");
		openWebView4("");
		mActivity.supportInvalidateOptionsMenu();
	}
    /**
     * Tab 5 form of openWebView1, with the same steps in the same order on the tab 5 fields.
     */
    private void openWebView5(String urls){
    	
    	Log.e("BrowserFragment", " ====== openWebView5() duoc goi");
    	if(!urls.contains("youtube")){
    		
    	visibleViewId = VisibleScreenTypes.webView5;	appData.lastOpenedWebViewTabIndex = VisibleScreenTypes.webView5;
		if(urls != null && !appData.webview5Opened) {			
			appData.webview5Opened = true;
			webViewSettings(); 
			mwv5.loadUrl(urls);
		}
		if(mwv5.getVisibility() != View.VISIBLE){ viewOpen(mwv5);}
		viewClose(bookmarkView);
		viewClose(mwv1);
		viewClose(mwv2);
		viewClose(mwv3);
		viewClose(mwv4);
		mwv5.requestFocus();
		if(!appData.appPrefs.getBoolean("pref_app_publishing_only_one_site", ADDef.DEFLT_APP_PUBLISHING_ONLY_ONE_SITE))	//Initialize autocomplete operation.
		{
			if(mwv5 != null && addressBarText != null) {addressBarText.setText(mwv5.getUrl());} 
			else if(addressBarText != null) { addressBarText.setText(""); }
		}
		setFaviconAndTitle(VisibleScreenTypes.webView5, mwv5.getUrl(), mwv5.getTitle(), mwv5);
		
    	}
	}	
	/**
	 * Tab 5 form of openWebView1Drawer.
	 */
	private void openWebView5Drawer(boolean usingDrawer){    	
		Log.e("BrowserFragment", " ====== openWebView5Drawer() duoc goi");
		openWebView5("");
		mActivity.supportInvalidateOptionsMenu();
	}
	/**
	 * Deletes the bookmark whose URL equals removeUrl, then rebuilds the rows and writes prefs
	 * through updateBookmarkSites. addBookmark keeps URLs unique, so one entry at most is expected
	 * to match; an unknown URL still rebuilds and writes.
	 */
	final void removeBookmark(String removeUrl)
    {
    	Log.e("BrowserFragment", " ====== removeBookmark() duoc goi");
    	for(int i = 0; i < appData.bookmarkSites.size(); i++)
    	{
    		if(appData.bookmarkSites.get(i).url.equals(removeUrl)){
    			appData.bookmarkSites.remove(i);
    		}
    	}
    	updateBookmarkSites();
    }
    /**
     * Saves the tab's page favicon into the thumbs folder, stores the tab's URL, title and an icon
     * bitmap in appData, and notifies the activity. Nothing is stored when url is null, but the
     * activity is notified either way. Tab 1 stores the bitmap held in favicon after the
     * launcher-icon step below; tabs 2 to 5 store a bundled logo bitmap.
     */
    final void setFaviconAndTitle(VisibleScreenTypes type, String url, String title, WebView specialWebView)
    {	
    	Log.e("BrowserFragment", " ====== setFaviconAndTitle() duoc goi");
		Bitmap favicon = specialWebView.getFavicon();
		if(favicon != null) {
			
			try {				
				FileOutputStream out = new FileOutputStream(appData.folderPathImageThumbs 
					+ ApplicationModel.getDomainHash(url, "favicon") + ".png");
				favicon.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			} catch (IOException e) { e.printStackTrace(); }
		}	
		try {
        	// favicon is replaced here by the launcher icon, so tab 1 stores that bitmap rather
        	// than the page icon written above; if this lookup throws, the page favicon, which may
        	// be null, is kept.
        	favicon = ((BitmapDrawable) appData.appRes.getDrawable(R.mipmap.ic_launcher)).getBitmap();
        } catch(Exception ex) { ex.printStackTrace(); }
    	if(url != null){			
			if(type == VisibleScreenTypes.webView1){
				appData.webview1Url = url;
				appData.webview1Favicon = favicon;
				appData.webview1PageTitle = title;
			} else if(type == VisibleScreenTypes.webView2){				
				appData.webview2Url = url;
				appData.webview2Favicon = ((BitmapDrawable) appData.appRes.getDrawable(R.drawable.dmfaapplogo72fit)).getBitmap();
				appData.webview2PageTitle = title;
			}		
			if(type == VisibleScreenTypes.webView3){				
				appData.webview3Url = url;
				appData.webview3Favicon = ((BitmapDrawable) appData.appRes.getDrawable(R.drawable.dmfaapplogo72fit)).getBitmap();
				appData.webview3PageTitle = title;
			}
			if(type == VisibleScreenTypes.webView4){
				
				appData.webview4Url = url;
				appData.webview4Favicon = ((BitmapDrawable) appData.appRes.getDrawable(R.drawable.dmfaapplogo72fit)).getBitmap();
				appData.webview4PageTitle = title;
			}
			if(type == VisibleScreenTypes.webView5){				
				appData.webview5Url = url;
				appData.webview5Favicon = ((BitmapDrawable) appData.appRes.getDrawable(R.drawable.dmfaapplogo72fit)).getBitmap();
				appData.webview5PageTitle = title;
			}
    	}
		// The message carries no payload, so the new values reach the activity only through the
		// appData fields just set.
		if(myCallback == null){myCallback = (MainActivity) getActivity();}
    	if(myCallback != null){myCallback.sendToActivity(null, "navigationFaviconAndTitleUpdate");}
    }
    /**
     * Maps a tab type to its WebView and passes that WebView's URL and title to
     * setFaviconAndTitle, using the URL as the title when the page has none.
     */
    @SuppressWarnings("deprecation")
	final void setFaviconAndTitleFromWebView(VisibleScreenTypes type)
    {
    	Log.e("BrowserFragment", " ====== setFaviconAndTitleFromWebView() duoc goi");
    	WebView specialWebView = null;
		if(type == VisibleScreenTypes.webView1) {specialWebView = mwv1;}
		else if(type == VisibleScreenTypes.webView2) {specialWebView = mwv2;}
		else if(type == VisibleScreenTypes.webView3) {specialWebView = mwv3;}
		else if(type == VisibleScreenTypes.webView4) {specialWebView = mwv4;}
		else if(type == VisibleScreenTypes.webView5) {specialWebView = mwv5;}
		
		String title = specialWebView.getTitle();
		if(title == null){title = specialWebView.getUrl();}
		setFaviconAndTitle(type, specialWebView.getUrl(), title, specialWebView);
    }
    /**
     * Applies the JavaScript preference to the shared appData.webSettings and to each tab's own
     * settings. When no shared settings object exists yet, the first non-null tab's settings is
     * adopted, so once views exist the shared object is tab 1's settings.
     */
    private void setJavascriptOptions()
    {
    	Log.e("BrowserFragment", " ====== setJavascriptOptions() duoc goi");
    	// The adoption order is tab 1 first, then 2 to 5, each tried only when all earlier tabs
    	// are null.
    	if(appData != null && appData.webSettings == null)
		{
			if(mwv1 != null) {appData.webSettings = mwv1.getSettings();}
			else if(mwv2 != null) {appData.webSettings = mwv2.getSettings();}
			else if(mwv3 != null) {appData.webSettings = mwv3.getSettings();}
			else if(mwv4 != null) {appData.webSettings = mwv4.getSettings();}
			else if(mwv5 != null) {appData.webSettings = mwv5.getSettings();}
		}
		if(appData != null && appData.webSettings != null) 
		{
			// The preference is read again for each tab; all tabs end up with the same value.
			appData.webSettings.setJavaScriptEnabled(appData.appPrefs.getBoolean
					("pref_browser_is_javascript_enabled", ADDef.DEFLT_BROWSER_IS_JAVASCRIPT_ENABLED));
			
			if(mwv1 != null) { mwv1.getSettings().setJavaScriptEnabled(appData.appPrefs.getBoolean
					("pref_browser_is_javascript_enabled", ADDef.DEFLT_BROWSER_IS_JAVASCRIPT_ENABLED)); }			
			if(mwv2 != null) { mwv2.getSettings().setJavaScriptEnabled(appData.appPrefs.getBoolean
					("pref_browser_is_javascript_enabled", ADDef.DEFLT_BROWSER_IS_JAVASCRIPT_ENABLED)); }			
			if(mwv3 != null) { mwv3.getSettings().setJavaScriptEnabled(appData.appPrefs.getBoolean
					("pref_browser_is_javascript_enabled", ADDef.DEFLT_BROWSER_IS_JAVASCRIPT_ENABLED)); }			
			if(mwv4 != null) { mwv4.getSettings().setJavaScriptEnabled(appData.appPrefs.getBoolean
					("pref_browser_is_javascript_enabled", ADDef.DEFLT_BROWSER_IS_JAVASCRIPT_ENABLED)); }		
			if(mwv5 != null) { mwv5.getSettings().setJavaScriptEnabled(appData.appPrefs.getBoolean
					("pref_browser_is_javascript_enabled", ADDef.DEFLT_BROWSER_IS_JAVASCRIPT_ENABLED)); }
		}
	}
    /**
     * Focuses the field through a KeyboardFocusRunnable posted 50 ms later; new Handler() binds to
     * the calling thread's Looper, so it must be called from a thread that has one, such as the
     * main thread.
     */
    public static void setKeyboardFocus(final EditText editText){
    	 
    	new Handler().postDelayed(new KeyboardFocusRunnable(editText), 50); 
    }
	/**
	 * Rebuilds the options-menu ID list and resets the action bar before onCreateOptionsMenu turns
	 * IDs into items. 206 (address bar) appears only with single-site publishing off; 209, 207,
	 * 216 and 220 are always present; the front tab then adds 215 (cancel) or 214 (refresh) and
	 * adds 218 (back) and 217 (forward) only when its history allows. Example: tab 2 in front, not
	 * loading, with back history only gives 206, 209, 207, 216, 220, 214, 218.
	 */
	private void setMenuItemList()
	{
		Log.e("BrowserFragment", " ====== setMenuItemList() duoc goi");
        
		menuItemList.clear();
		ActionBar actionBar = getActionBar();	
		actionBar.setDisplayShowCustomEnabled(true);	
		actionBar.setSubtitle(null);
		actionBar.setTitle(R.string.app_name);
		actionBar.setBackgroundDrawable(new ColorDrawable(appData.appRes.getColor(R.color.main_theme_color)));
		// The status bar colour can only be set from API 21; the system-bar flag has to be added
		// and translucent status cleared for setStatusBarColor to show.
		if(android.os.Build.VERSION.SDK_INT >= 21) {
	        Window window = mActivity.getWindow();
	        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	        window.setStatusBarColor(getResources().getColor(R.color.userAgentBottomColor));
	    }	
		if(!appData.appPrefs.getBoolean("pref_app_publishing_only_one_site", ADDef.DEFLT_APP_PUBLISHING_ONLY_ONE_SITE))
		{
			menuItemList.add(206);
		}
		menuItemList.add(209);
		menuItemList.add(207);
		menuItemList.add(216);
		menuItemList.add(220);
		// With no tab in front none of these branches match, so neither refresh nor cancel nor
		// back or forward is offered.
		if(visibleViewId == VisibleScreenTypes.webView1)
		{
			if(mwv1Loading){ menuItemList.add(215); }
			else{ menuItemList.add(214); }		
			if(mwv1 != null && mwv1.canGoBack()){ menuItemList.add(218); }
			if(mwv1 != null && mwv1.canGoForward()){ menuItemList.add(217); }
		}
		else if(visibleViewId == VisibleScreenTypes.webView2)
		{
			if(mwv2Loading){ menuItemList.add(215); }
			else{ menuItemList.add(214); }		
			if(mwv2 != null && mwv2.canGoBack()){ menuItemList.add(218); }
			if(mwv2 != null && mwv2.canGoForward()){ menuItemList.add(217); }
		}
		else if(visibleViewId == VisibleScreenTypes.webView3)
		{
			if(mwv3Loading){ menuItemList.add(215); }
			else{ menuItemList.add(214); }		
			if(mwv3 != null && mwv3.canGoBack()){ menuItemList.add(218); }
			if(mwv3 != null && mwv3.canGoForward()){ menuItemList.add(217); }
		}
		else if(visibleViewId == VisibleScreenTypes.webView4)
		{
			if(mwv4Loading){ menuItemList.add(215); }
			else{ menuItemList.add(214); }		
			if(mwv4 != null && mwv4.canGoBack()){ menuItemList.add(218); }
			if(mwv4 != null && mwv4.canGoForward()){ menuItemList.add(217); }
		}
		else if(visibleViewId == VisibleScreenTypes.webView5)
		{
			if(mwv5Loading){ menuItemList.add(215); }
			else{ menuItemList.add(214); }		
			if(mwv5 != null && mwv5.canGoBack()){ menuItemList.add(218); }
			if(mwv5 != null && mwv5.canGoForward()){ menuItemList.add(217); }
		}
	}
	/**
	 * Builds a DownloadStartData of type browserUrlCatch for a URL caught in the browser, with the
	 * file type derived from the URL, cookie and user agent taken from appData, the caller's file
	 * name, referer and auth, and a file size of 0, then asks the activity to show its download
	 * dialog. A null URL does nothing.
	 */
	final void showDownloadDialogWithParameters(String downloadUrl, String relatedFileName, String relatedReferer, String relatedAuth)
	{
		Log.e("BrowserFragment", " ====== showDownloadDialogWithParameters() duoc goi");
		if(downloadUrl != null)
		{
    		DownloadStartData tempDSD = new DownloadStartData();
    		tempDSD.url = downloadUrl;
    			
    		//fileName
    		tempDSD.fileName = relatedFileName;
    			
    		//fileType
    		tempDSD.fileType = MainActivity.getFileTypeFromUrl(tempDSD.url);
    			
    		//Cookie.
    		tempDSD.cookie = appData.getCookie(tempDSD.url);
    			
    		//HTTP Authentication Username:Password.
    		tempDSD.auth = relatedAuth;
    			
    		//User Agent.
    		tempDSD.userAgent = appData.getUserAgent();
    		
    		//Referer.
    		tempDSD.referer = relatedReferer;
    			
    		//DownloadType.
    		tempDSD.type = DownloadStartDataType.browserUrlCatch;
    			
    		//fileSize
    		tempDSD.fileSize = 0;
    			
    		//Send this obj to the Activity class to show the download dialog.
    		myCallback.sendToActivity(tempDSD, "showDownloadDialog");
		}
	}    
	/**
	 * Rebuilds the bookmark rows and persists appData; it needs bookmarkView, so it can only run
	 * after initBrowserFragmentViews.
	 */
	private void updateBookmarkSites()
	{
		Log.e("BrowserFragment", " ====== updateBookmarkSites() duoc goi");
		initBookmarks();
		appData.writePrefs();
	}
	/**
	 * Sets appData.getUserAgent() as the user agent string on every non-null tab. It also adopts a
	 * shared settings object the same way setJavascriptOptions does, though the user agent itself
	 * is only written per tab.
	 */
	private void userAgentChanged()
	{
		Log.e("BrowserFragment", " ====== userAgentChanged() duoc goi");
		if(appData != null && appData.webSettings == null)
		{
			if(mwv1 != null) {appData.webSettings = mwv1.getSettings();}
			else if(mwv2 != null) {appData.webSettings = mwv2.getSettings();}
			else if(mwv3 != null) {appData.webSettings = mwv3.getSettings();}
			else if(mwv4 != null) {appData.webSettings = mwv4.getSettings();}
			else if(mwv5 != null) {appData.webSettings = mwv5.getSettings();}
		}
		
		// Read once, so all five tabs get the same string.
		String UA = appData.getUserAgent();
		if(mwv1 != null) { mwv1.getSettings().setUserAgentString(UA); }		
		if(mwv2 != null) { mwv2.getSettings().setUserAgentString(UA); }		
		if(mwv3 != null) { mwv3.getSettings().setUserAgentString(UA); }		
		if(mwv4 != null) { mwv4.getSettings().setUserAgentString(UA); }		
		if(mwv5 != null) { mwv5.getSettings().setUserAgentString(UA); }
	}
	/**
	 * Wires all five tabs with one shared WebViewClient and WebChromeClient, multi-window support,
	 * touch and long-click listeners, a JavaScript bridge and a download listener, and clears
	 * their caches. Cookies are accepted globally through CookieManager. The WebViews must already
	 * be found, as initBrowserFragmentViews does before calling this.
	 */
	@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
	private void webViewInit()
	{	
		Log.e("BrowserFragment", " ====== webViewInit() duoc goi");
		CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(appData.appContext);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieSyncManager.sync();
	    cookieManager.setAcceptCookie(true);
	    // One client and one chrome client serve all five tabs; their callbacks receive the
	    // WebView they were called for.
	    BrowserWebViewClient fullScreenWebViewClient = new BrowserWebViewClient(this);
	    BrowserWebChromeClient fullScreenWebChromeClient = new BrowserWebChromeClient(this);
	    mwv1.setWebViewClient(fullScreenWebViewClient);
	    mwv1.setWebChromeClient(fullScreenWebChromeClient);
	    mwv2.setWebViewClient(fullScreenWebViewClient);
	    mwv2.setWebChromeClient(fullScreenWebChromeClient);
	    mwv3.setWebViewClient(fullScreenWebViewClient);
	    mwv3.setWebChromeClient(fullScreenWebChromeClient);
	    mwv4.setWebViewClient(fullScreenWebViewClient);
	    mwv4.setWebChromeClient(fullScreenWebChromeClient);
	    mwv5.setWebViewClient(fullScreenWebViewClient);
	    mwv5.setWebChromeClient(fullScreenWebChromeClient);
	    // Multiple-window support lets pages ask for new windows, which arrive through the chrome
	    // client's onCreateWindow.
	    mwv1.getSettings().setSupportMultipleWindows(true);
	    mwv2.getSettings().setSupportMultipleWindows(true);
	    mwv3.getSettings().setSupportMultipleWindows(true);
	    mwv4.getSettings().setSupportMultipleWindows(true);
	    mwv5.getSettings().setSupportMultipleWindows(true);
	    // setMixedContentMode exists only from API 21; the setting blocks insecure subresources on
	    // secure pages, and older platforms keep their default.
	    if (Build.VERSION.SDK_INT >= 21)
	    {
	    	mwv1.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
	    	mwv2.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
	    	mwv3.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
	    	mwv4.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
	    	mwv5.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
	    }   	
	    // Each tab gets its own touch and long-click listener class bound to this fragment.
	    mwv1.setOnTouchListener(new WebView1TouchListener(this));
	    mwv2.setOnTouchListener(new WebView2TouchListener(this));
	    mwv3.setOnTouchListener(new WebView3TouchListener(this));
	    mwv4.setOnTouchListener(new WebView4TouchListener(this));
	    mwv5.setOnTouchListener(new WebView5TouchListener(this));
	    mwv1.setOnLongClickListener(new WebView1LongClickListener(this));
	    mwv2.setOnLongClickListener(new WebView2LongClickListener(this));
	    mwv3.setOnLongClickListener(new WebView3LongClickListener(this));
	    mwv4.setOnLongClickListener(new WebView4LongClickListener(this));
	    mwv5.setOnLongClickListener(new WebView5LongClickListener(this));
	    webViewSettings();
	    // clearCache(true) also removes the disk cache files, so each view setup starts with empty
	    // caches.
	    mwv1.clearCache(true); 
	    mwv2.clearCache(true);
	    mwv3.clearCache(true);
	    mwv4.clearCache(true);
	    mwv5.clearCache(true);
	    
	    //Set javascript interfaces.
	    mwv1.addJavascriptInterface(new JavascriptCatcher(this, mContext), "DmfaJavascriptCatcher");
	    // Each tab gets its own JavascriptCatcher, exposed to page scripts under the name
	    // DmfaJavascriptCatcher; pages can reach it only while JavaScript is enabled.
	    mwv2.addJavascriptInterface(new JavascriptCatcher(this, mContext), "DmfaJavascriptCatcher");
	    mwv3.addJavascriptInterface(new JavascriptCatcher(this, mContext), "DmfaJavascriptCatcher");
	    mwv4.addJavascriptInterface(new JavascriptCatcher(this, mContext), "DmfaJavascriptCatcher");
	    mwv5.addJavascriptInterface(new JavascriptCatcher(this, mContext), "DmfaJavascriptCatcher");
	    
	    //Set download listeners.
	    mwv1.setDownloadListener(new BrowserDownloadListenerOne(this));
        // Each tab gets its own BrowserDownloadListenerOne bound to this fragment.
        mwv2.setDownloadListener(new BrowserDownloadListenerOne(this));
        mwv3.setDownloadListener(new BrowserDownloadListenerOne(this));
        mwv4.setDownloadListener(new BrowserDownloadListenerOne(this));
        mwv5.setDownloadListener(new BrowserDownloadListenerOne(this));
	}
	
	//PUBLIC METHODS.
	public boolean backPress()
	{
		// Back handling in priority order: close the bookmark panel, else close the history panel,
		// else go back in the front tab's history, else close the front tab. It returns false only
		// in that last case, leaving the caller to take its own back action; with no tab in front
		// and no panel shown it returns true having done nothing.
		boolean handled = true;
		Log.e("BrowserFragment", "======= backPress() duoc goi");
		// Closing a panel reshows the front tab directly with setVisibility rather than viewOpen.
		if(bookmarkView.getVisibility() == View.VISIBLE)
		{
			bookmarkView.setVisibility(View.GONE);
			if(visibleViewId == VisibleScreenTypes.webView1){ mwv1.setVisibility(View.VISIBLE); mwv1.requestFocus(); }
			else if(visibleViewId == VisibleScreenTypes.webView2){ mwv2.setVisibility(View.VISIBLE); mwv2.requestFocus(); }
			else if(visibleViewId == VisibleScreenTypes.webView3){ mwv3.setVisibility(View.VISIBLE); mwv3.requestFocus(); }
			else if(visibleViewId == VisibleScreenTypes.webView4){ mwv4.setVisibility(View.VISIBLE); mwv4.requestFocus(); }
			else if(visibleViewId == VisibleScreenTypes.webView5){ mwv5.setVisibility(View.VISIBLE); mwv5.requestFocus(); }
		}
		else if(browserHistoryView.getVisibility() == View.VISIBLE)
		{
			browserHistoryView.setVisibility(View.GONE);
			if(visibleViewId == VisibleScreenTypes.webView1){ mwv1.setVisibility(View.VISIBLE); mwv1.requestFocus(); }
			else if(visibleViewId == VisibleScreenTypes.webView2){ mwv2.setVisibility(View.VISIBLE); mwv2.requestFocus(); }
			else if(visibleViewId == VisibleScreenTypes.webView3){ mwv3.setVisibility(View.VISIBLE); mwv3.requestFocus(); }
			else if(visibleViewId == VisibleScreenTypes.webView4){ mwv4.setVisibility(View.VISIBLE); mwv4.requestFocus(); }
			else if(visibleViewId == VisibleScreenTypes.webView5){ mwv5.setVisibility(View.VISIBLE); mwv5.requestFocus(); }
		}
		else if(visibleViewId == VisibleScreenTypes.webView1)
		{
			// Going back also empties appData.dsdCurrentItems and drops instantVideoDSD, the same
			// reset browserGoClick does before a new page.
			if (mwv1.canGoBack()) {
				mwv1.goBack();
				appData.dsdCurrentItems.clear();
				instantVideoDSD = null;
            } else {
            	// closeTab brings forward the next open tab, if any, before false is returned.
            	closeTab(visibleViewId);
            	handled = false;
            }
		}		
		else if(visibleViewId == VisibleScreenTypes.webView2)
		{
			if (mwv2.canGoBack()) {
				mwv2.goBack();
				appData.dsdCurrentItems.clear();
				instantVideoDSD = null;
            } else {
            	closeTab(visibleViewId);
            	handled = false;
            }
		}
		else if(visibleViewId == VisibleScreenTypes.webView3)
		{
			if (mwv3.canGoBack()) {
				mwv3.goBack();
				appData.dsdCurrentItems.clear();
				instantVideoDSD = null;
            } else {
            	closeTab(visibleViewId);
            	handled = false;
            }
		}
		else if(visibleViewId == VisibleScreenTypes.webView4)
		{
			if (mwv4.canGoBack()) {
				mwv4.goBack();	
				appData.dsdCurrentItems.clear();
				instantVideoDSD = null;
            } else {
            	closeTab(visibleViewId);
            	handled = false;
            }
		}
		else if(visibleViewId == VisibleScreenTypes.webView5)
		{
			if (mwv5.canGoBack()) {
				mwv5.goBack();
				appData.dsdCurrentItems.clear();
				instantVideoDSD = null;
            } else {
            	closeTab(visibleViewId);
            	handled = false;
            }
		}
		return handled;
	}
	public void browLongBookmarkClicked(){
		
		// Bookmarks the long-pressed link, but the title and favicon come from the front tab, so
		// the saved title is that of the page the link was on, not of the link's target.
		Log.e("BrowserFragment", "======= browLongBookmarkClicked() duoc goi");
		if(visibleViewId == VisibleScreenTypes.webView1){			
			addBookmark(longClickHtrResult, mwv1);			
		} else if(visibleViewId == VisibleScreenTypes.webView2){			
			addBookmark(longClickHtrResult, mwv2);			
		} else if(visibleViewId == VisibleScreenTypes.webView3){			
			addBookmark(longClickHtrResult, mwv3);			
		} else if(visibleViewId == VisibleScreenTypes.webView4){			
			addBookmark(longClickHtrResult, mwv4);			
		} else if(visibleViewId == VisibleScreenTypes.webView5){			
			addBookmark(longClickHtrResult, mwv5);			
		}
	}
	public void browLongCopyClicked(){
		
		// Copies the long-pressed link as plain text through the older
		// android.text.ClipboardManager API.
		Log.e("BrowserFragment", "======= browLongCopyClicked() duoc goi");
		//The actually space where the url is copied to.
		ClipboardManager cm = (ClipboardManager)appData.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setText(longClickHtrResult);
	}
	public void browLongDownloadClicked(){
		
		// Collects what a download of the long-pressed link needs: stored HTTP auth for the front
		// tab's host and realm, the tab's last requested URL as referer, cookies and user agent,
		// then sends it to the activity's download dialog. auth stays "." when no username and
		// password pair is stored, and referer stays the link itself when no tab is in front.
		// Example: stored user "u" and password "p" give auth "u:p".
		Log.e("BrowserFragment", "======= browLongDownloadClicked() duoc goi");
		String auth = ".";
		String referer = longClickHtrResult;
		if(visibleViewId == VisibleScreenTypes.webView1){
			
			// Creates or fetches the CookieSyncManager singleton for this context before cookies
			// are read below.
			CookieSyncManager.createInstance(mwv1.getContext());
			String[] usernamePassword = mwv1.getHttpAuthUsernamePassword(hostwmv1, realmwmv1);
			// Only a result with at least two elements is used; index 0 is the user name and index
			// 1 the password.
			if(usernamePassword != null && usernamePassword.length >= 2){ auth = usernamePassword[0] + ":" + usernamePassword[1];}
			referer = mwv1UrlString;
		} else if(visibleViewId == VisibleScreenTypes.webView2){					
			
			CookieSyncManager.createInstance(mwv2.getContext());
			String[] usernamePassword = mwv2.getHttpAuthUsernamePassword(hostwmv2, realmwmv2);
			if(usernamePassword != null && usernamePassword.length >= 2){ auth = usernamePassword[0] + ":" + usernamePassword[1];}
			referer = mwv2UrlString;
		} else if(visibleViewId == VisibleScreenTypes.webView3){					
			
			CookieSyncManager.createInstance(mwv3.getContext());
			String[] usernamePassword = mwv3.getHttpAuthUsernamePassword(hostwmv3, realmwmv3);
			if(usernamePassword != null && usernamePassword.length >= 2){ auth = usernamePassword[0] + ":" + usernamePassword[1];}
			referer = mwv3UrlString;
		} else if(visibleViewId == VisibleScreenTypes.webView4){					
			
			CookieSyncManager.createInstance(mwv4.getContext());
			String[] usernamePassword = mwv4.getHttpAuthUsernamePassword(hostwmv4, realmwmv4);
			if(usernamePassword != null && usernamePassword.length >= 2){ auth = usernamePassword[0] + ":" + usernamePassword[1];}
			referer = mwv4UrlString;
		} else if(visibleViewId == VisibleScreenTypes.webView5){					
			
			CookieSyncManager.createInstance(mwv5.getContext());
			String[] usernamePassword = mwv5.getHttpAuthUsernamePassword(hostwmv5, realmwmv5);
			if(usernamePassword != null && usernamePassword.length >= 2){ auth = usernamePassword[0] + ":" + usernamePassword[1];}
			referer = mwv5UrlString;
		}		
		
		DownloadStartData dsd = new DownloadStartData();
		// The file name and file type are both derived from the link URL alone.
		dsd.url = longClickHtrResult;
		dsd.fileName = MainActivity.getFileNameFromUrl(dsd.url);
		dsd.cookie = appData.getCookie(dsd.url);
		dsd.auth = auth;
		dsd.userAgent = appData.getUserAgent();
		dsd.referer = referer;
		dsd.fileType = MainActivity.getFileTypeFromUrl(dsd.url);
		if(myCallback == null){myCallback = (MainActivity) getActivity();}
		if(myCallback != null){myCallback.sendToActivity(dsd, "showDownloadDialog");}
	}
	public void browLongShareClicked(){
	
		// Offers the link as plain text to any app that accepts ACTION_SEND, with the app name as
		// subject, started with LINKSHARE_RESULTCODE.
		Log.e("BrowserFragment", "======= browLongShareClicked() duoc goi");
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, longClickHtrResult);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, appData.appRes.getString(R.string.app_name));
		sendIntent.setType("text/plain");
		mActivity.startActivityForResult(sendIntent, ResultCodes.LINKSHARE_RESULTCODE);
	} 
	public void browLongTabClicked() {
		
		// Opens the long-pressed link in the lowest-numbered tab not yet open and brings it
		// forward; when all five are open nothing happens, and a link containing "youtube" is
		// ignored. Unlike openWebView1 to openWebView5, this loads the URL directly and does not
		// update the address bar or the tab's stored icon and title.
		Log.e("BrowserFragment", "======= browLongTabClicked() duoc goi");
		if(!longClickHtrResult.contains("youtube")){								
			
			// Tabs are tried in order 1 to 5, so tab 1 is reused first after it is closed.
			// Example: tabs 1 and 3 open, tab 2 closed, gives tab 2.
			if(!appData.webview1Opened){
				
				visibleViewId = VisibleScreenTypes.webView1;
				appData.lastOpenedWebViewTabIndex = VisibleScreenTypes.webView1;
				appData.webview1Opened = true;
				// The lookup only runs when the field is null; after initBrowserFragmentViews it
				// is already set and this block is skipped.
				if(mwv1 == null) {mwv1 = (MyWebView) rootView.findViewById(R.id.activity_main_webview);
				mwv1.setVerticalScrollBarEnabled(true);
				mwv1.setHorizontalScrollBarEnabled(true);
				mwv1.setTag(visibleViewId);}
				webViewSettings();
				mwv1.loadUrl(longClickHtrResult);
				viewOpen(mwv1);
				viewClose(mwv2);
				viewClose(mwv3);
				viewClose(mwv4);
				viewClose(mwv5);
				viewClose(bookmarkView);	
			} else if(!appData.webview2Opened){
				
				visibleViewId = VisibleScreenTypes.webView2;
				appData.lastOpenedWebViewTabIndex = VisibleScreenTypes.webView2;
				appData.webview2Opened = true;
				if(mwv2 == null) {mwv2 = (MyWebView) rootView.findViewById(R.id.activity_main_webview2);
				mwv2.setVerticalScrollBarEnabled(true);
				mwv2.setHorizontalScrollBarEnabled(true);
				mwv2.setTag(visibleViewId);}
				webViewSettings();
				mwv2.loadUrl(longClickHtrResult);
				viewOpen(mwv2);
				viewClose(mwv1);
				viewClose(mwv3);
				viewClose(mwv4);
				viewClose(mwv5);	
				viewClose(bookmarkView);	
			} else if(!appData.webview3Opened){
				
				visibleViewId = VisibleScreenTypes.webView3;
				appData.lastOpenedWebViewTabIndex = VisibleScreenTypes.webView3;
				appData.webview3Opened = true;
				if(mwv3 == null) {mwv3 = (MyWebView) rootView.findViewById(R.id.activity_main_webview3);
				mwv3.setVerticalScrollBarEnabled(true);
				mwv3.setHorizontalScrollBarEnabled(true);
				mwv3.setTag(visibleViewId);}
				webViewSettings();
				mwv3.loadUrl(longClickHtrResult);
				viewOpen(mwv3);
				viewClose(mwv2);
				viewClose(bookmarkView);		
				viewClose(mwv1);
				viewClose(mwv4);
				viewClose(mwv5);	
			} else if(!appData.webview4Opened){
				
				visibleViewId = VisibleScreenTypes.webView4;
				appData.lastOpenedWebViewTabIndex = VisibleScreenTypes.webView4;
				appData.webview4Opened = true;
				if(mwv4 == null) {mwv4 = (MyWebView) rootView.findViewById(R.id.activity_main_webview4);
				mwv4.setVerticalScrollBarEnabled(true);
				mwv4.setHorizontalScrollBarEnabled(true);
				mwv4.setTag(visibleViewId);}
				webViewSettings();
				mwv4.loadUrl(longClickHtrResult);
				viewOpen(mwv4);
				viewClose(mwv2);
				viewClose(mwv3);	
				viewClose(bookmarkView);	
				viewClose(mwv1);
				viewClose(mwv5);
			} else if(!appData.webview5Opened){
				
				visibleViewId = VisibleScreenTypes.webView5;
				appData.lastOpenedWebViewTabIndex = VisibleScreenTypes.webView5;
				appData.webview5Opened = true;
				if(mwv5 == null) {mwv5 = (MyWebView) rootView.findViewById(R.id.activity_main_webview5);
				mwv5.setVerticalScrollBarEnabled(true);
				mwv5.setHorizontalScrollBarEnabled(true);
				mwv5.setTag(visibleViewId);}
				webViewSettings();
				mwv5.loadUrl(longClickHtrResult);
				viewOpen(mwv5);
				viewClose(mwv2);
				viewClose(mwv3);	
				viewClose(mwv4);	
				viewClose(bookmarkView);	
				viewClose(mwv1);
    		}
		}
	}
	public void browserGoClick(String newUrl)
	{
		Log.e("BrowserFragment", "======= browserGoClick() duoc goi");
		// Input containing "youtube" does nothing at all, not even a search.
		if(!newUrl.contains("youtube")){					
			
			//Initialize an empty DownloadStart object.
			instantVideoDSD = null;
			
			// The first five branches keep the current front tab and only mark it opened; the
			// later branches run only when visibleViewId is not a webView value. Example: a fresh
			// start with visibleViewId browserhomepage and no tab open picks tab 1. With no tab in
			// front and all five open, no branch matches and the load below finds no front tab.
			if(visibleViewId == VisibleScreenTypes.webView1){
				
				visibleViewId = VisibleScreenTypes.webView1;
				appData.lastOpenedWebViewTabIndex = VisibleScreenTypes.webView1;
				appData.webview1Opened = true;
				if(mwv1 == null) {mwv1 = (MyWebView) rootView.findViewById(R.id.activity_main_webview);
				mwv1.setVerticalScrollBarEnabled(true);
				mwv1.setHorizontalScrollBarEnabled(true);
				mwv1.setTag(visibleViewId);}
				webViewSettings();
				if(mwv1.getVisibility() != View.VISIBLE){ viewOpen(mwv1);}
				viewClose(mwv2);
				viewClose(mwv3);
				viewClose(mwv4);
				viewClose(mwv5);
				viewClose(bookmarkView);
			} else if(visibleViewId == VisibleScreenTypes.webView2){
				
				visibleViewId = VisibleScreenTypes.webView2;
				appData.lastOpenedWebViewTabIndex = VisibleScreenTypes.webView2;
				appData.webview2Opened = true;
				if(mwv2 == null) {mwv2 = (MyWebView) rootView.findViewById(R.id.activity_main_webview2);
				mwv2.setVerticalScrollBarEnabled(true);
				mwv2.setHorizontalScrollBarEnabled(true);
				mwv2.setTag(visibleViewId);}
				if(mwv2.getVisibility() != View.VISIBLE){ viewOpen(mwv2);}
				viewClose(bookmarkView);	
				viewClose(mwv1);
				viewClose(mwv3);
				viewClose(mwv4);
				viewClose(mwv5);				
			} else if(visibleViewId == VisibleScreenTypes.webView3){
				
				visibleViewId = VisibleScreenTypes.webView3;
				appData.lastOpenedWebViewTabIndex = VisibleScreenTypes.webView3;
				appData.webview3Opened = true;
				if(mwv3 == null) {mwv3 = (MyWebView) rootView.findViewById(R.id.activity_main_webview3);
				mwv3.setVerticalScrollBarEnabled(true);
				mwv3.setHorizontalScrollBarEnabled(true);
				mwv3.setTag(visibleViewId);}
				if(mwv3.getVisibility() != View.VISIBLE){ viewOpen(mwv3);}
				viewClose(mwv2);
				viewClose(bookmarkView);	
				viewClose(mwv1);
				viewClose(mwv4);
				viewClose(mwv5);				
			} else if(visibleViewId == VisibleScreenTypes.webView4){
				
				visibleViewId = VisibleScreenTypes.webView4;
				appData.lastOpenedWebViewTabIndex = VisibleScreenTypes.webView4;
				appData.webview4Opened = true;
				if(mwv4 == null) {mwv4 = (MyWebView) rootView.findViewById(R.id.activity_main_webview4);
				mwv4.setVerticalScrollBarEnabled(true);
				mwv4.setHorizontalScrollBarEnabled(true);
				mwv4.setTag(visibleViewId);}
				if(mwv4.getVisibility() != View.VISIBLE){ viewOpen(mwv4);}
				viewClose(mwv2);
				viewClose(mwv3);
				viewClose(bookmarkView);	
				viewClose(mwv1);
				viewClose(mwv5);				
			} else if(visibleViewId == VisibleScreenTypes.webView5){
				
				visibleViewId = VisibleScreenTypes.webView5;
				appData.lastOpenedWebViewTabIndex = VisibleScreenTypes.webView5;
				appData.webview5Opened = true;
				if(mwv5 == null) {mwv5 = (MyWebView) rootView.findViewById(R.id.activity_main_webview5);
				mwv5.setVerticalScrollBarEnabled(true);
				mwv5.setHorizontalScrollBarEnabled(true);
				mwv5.setTag(visibleViewId);}
				if(mwv5.getVisibility() != View.VISIBLE){ viewOpen(mwv5);}
				viewClose(mwv2);
				viewClose(mwv3);
				viewClose(mwv4);
				viewClose(bookmarkView);	
				viewClose(mwv1);				
			} else if(!appData.webview1Opened){				
				visibleViewId = VisibleScreenTypes.webView1;
				appData.lastOpenedWebViewTabIndex = VisibleScreenTypes.webView1;
				appData.webview1Opened = true;
				if(mwv1 == null) {mwv1 = (MyWebView) rootView.findViewById(R.id.activity_main_webview);
				mwv1.setVerticalScrollBarEnabled(true);
				mwv1.setHorizontalScrollBarEnabled(true);
				mwv1.setTag(visibleViewId);}
				webViewSettings();
				if(mwv1.getVisibility() != View.VISIBLE){ viewOpen(mwv1);}
				viewClose(mwv2);
				viewClose(mwv3);
				viewClose(mwv4);
				viewClose(mwv5);
				viewClose(bookmarkView);
			} else if(!appData.webview2Opened){				
				visibleViewId = VisibleScreenTypes.webView2;
				appData.lastOpenedWebViewTabIndex = VisibleScreenTypes.webView2;
				appData.webview2Opened = true;
				if(mwv2 == null) {mwv2 = (MyWebView) rootView.findViewById(R.id.activity_main_webview2);
				mwv2.setVerticalScrollBarEnabled(true);
				mwv2.setHorizontalScrollBarEnabled(true);
				mwv2.setTag(visibleViewId);}
				if(mwv2.getVisibility() != View.VISIBLE){ viewOpen(mwv2);}
				viewClose(bookmarkView);	
				viewClose(mwv1);
				viewClose(mwv3);
				viewClose(mwv4);
				viewClose(mwv5);
			} else if(!appData.webview3Opened){				
				visibleViewId = VisibleScreenTypes.webView3;
				appData.lastOpenedWebViewTabIndex = VisibleScreenTypes.webView3;
				appData.webview3Opened = true;
				if(mwv3 == null) {mwv3 = (MyWebView) rootView.findViewById(R.id.activity_main_webview3);
				mwv3.setVerticalScrollBarEnabled(true);
				mwv3.setHorizontalScrollBarEnabled(true);
				mwv3.setTag(visibleViewId);}
				if(mwv3.getVisibility() != View.VISIBLE){ viewOpen(mwv3);}
				viewClose(mwv2);
				viewClose(bookmarkView);	
				viewClose(mwv1);
				viewClose(mwv4);
				viewClose(mwv5);
			} else if(!appData.webview4Opened){				
				visibleViewId = VisibleScreenTypes.webView4;
				appData.lastOpenedWebViewTabIndex = VisibleScreenTypes.webView4;
				appData.webview4Opened = true;
				if(mwv4 == null) {mwv4 = (MyWebView) rootView.findViewById(R.id.activity_main_webview4);
				mwv4.setVerticalScrollBarEnabled(true);
				mwv4.setHorizontalScrollBarEnabled(true);
				mwv4.setTag(visibleViewId);}
				if(mwv4.getVisibility() != View.VISIBLE){ viewOpen(mwv4);}
				viewClose(mwv2);
				viewClose(mwv3);
				viewClose(bookmarkView);	
				viewClose(mwv1);
				viewClose(mwv5);
			} else if(!appData.webview5Opened){				
				visibleViewId = VisibleScreenTypes.webView5;
				appData.lastOpenedWebViewTabIndex = VisibleScreenTypes.webView5;
				appData.webview5Opened = true;
				if(mwv5 == null) {mwv5 = (MyWebView) rootView.findViewById(R.id.activity_main_webview5);
				mwv5.setVerticalScrollBarEnabled(true);
				mwv5.setHorizontalScrollBarEnabled(true);
				mwv5.setTag(visibleViewId);}
				if(mwv5.getVisibility() != View.VISIBLE){ viewOpen(mwv5);}
				viewClose(mwv2);
				viewClose(mwv3);
				viewClose(mwv4);
				viewClose(bookmarkView);	
				viewClose(mwv1);							
			}
			// Stored download items are cleared before each navigation, as in backPress.
			appData.dsdCurrentItems.clear();
			if(!isUrlMatch(newUrl)){
				
				//Add the search site URL in front of the search text.
	    		String searchSiteUrl = appData.searchSites.get(0).url;
	    		// Search site choice: a stored index of 0 or less uses entry 0, and a positive
	    		// index n uses entry n - 1. Example: index 2 picks searchSites.get(1); index 0 and
	    		// index 1 both pick entry 0.
	    		if(appData.appPrefs.getInt("pref_browser_selected_search_site_index", ADDef.DEFLT_BROWSER_SELECTED_SEARCH_SITE_INDEX) > 0)
	    		{
	    			searchSiteUrl = appData.searchSites.get(appData.appPrefs.getInt
	    					("pref_browser_selected_search_site_index", ADDef.DEFLT_BROWSER_SELECTED_SEARCH_SITE_INDEX) - 1).url;
	    		}
	    		if(visibleViewId == VisibleScreenTypes.webView1){
	    			
	    			// The query is appended as typed, without URL encoding; the combined string is
	    			// also kept as the tab's last requested URL.
	    			mwv1.loadUrl(searchSiteUrl + newUrl);
	    			mwv1.requestFocus();
	    			mwv1UrlString = searchSiteUrl + newUrl;
	    		} else if(visibleViewId == VisibleScreenTypes.webView2){	    			
	    			mwv2.loadUrl(searchSiteUrl + newUrl);
	    			mwv2.requestFocus();
	    			mwv2UrlString = searchSiteUrl + newUrl;
	    		} else if(visibleViewId == VisibleScreenTypes.webView3){	    			
	    			mwv3.loadUrl(searchSiteUrl + newUrl);
	    			mwv3.requestFocus();
	    			mwv3UrlString = searchSiteUrl + newUrl;
	    		} else if(visibleViewId == VisibleScreenTypes.webView4){	    			
	    			mwv4.loadUrl(searchSiteUrl + newUrl);
	    			mwv4.requestFocus();
	    			mwv4UrlString = searchSiteUrl + newUrl;
	    		} else if(visibleViewId == VisibleScreenTypes.webView5){	    			
	    			mwv5.loadUrl(searchSiteUrl + newUrl);
	    			mwv5.requestFocus();
	    			mwv5UrlString = searchSiteUrl + newUrl;
	    		}
			} else {
				
					//Add the http or https part to the beginning of the url.				
					if(!newUrl.startsWith("http://") && !newUrl.startsWith("https://") && !newUrl.startsWith("ftp://") && !newUrl.startsWith("file://")) {
						
						// Text with some other scheme is given to the system as ACTION_VIEW; when
						// no app handles it, a toast says so.
						if(newUrl.contains("://")){										
							
							try{
				        		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl));
				        		mActivity.startActivityForResult(intent, ResultCodes.OPENWITH_RESULTCODE);
				        	} catch(Exception ex){ex.printStackTrace(); Toast.makeText(appData.appContext, 
				        			appData.appRes.getString(R.string.media_url_unable_to_find_app), Toast.LENGTH_SHORT).show();}
						} else {						
							newUrl = "http://" + newUrl;
						}
					}

					// The load goes to whichever tab the branches above made the front tab.
					if(visibleViewId == VisibleScreenTypes.webView1){
						
						mwv1.loadUrl(newUrl);	
						mwv1UrlString = newUrl;
					} else if(visibleViewId == VisibleScreenTypes.webView2){			
						
						mwv2.loadUrl(newUrl);
						mwv2UrlString = newUrl;
					} else if(visibleViewId == VisibleScreenTypes.webView3){			
						
						mwv3.loadUrl(newUrl);
						mwv3UrlString = newUrl;
					} else if(visibleViewId == VisibleScreenTypes.webView4){			
						
						mwv4.loadUrl(newUrl);
						mwv4UrlString = newUrl;
					} else if(visibleViewId == VisibleScreenTypes.webView5){			
						
						mwv5.loadUrl(newUrl);	
						mwv5UrlString = newUrl;
					}
			}
			// Runs on both the search and the URL path, after loading has started.
			hideSoftKeyboard();
		}
	}
	/**
	 * Pauses video in the front tab, then blanks the given tab, clears its history and memory
	 * cache, marks it closed and hides it, and brings forward the lowest-numbered tab still open.
	 * When no tab is left open, nothing is brought forward and visibleViewId keeps the closed
	 * tab's value. Before onCreateView has built rootView the call does nothing.
	 */
	public void closeTab(VisibleScreenTypes closeTabVisibleViewId) {
		
		Log.e("BrowserFragment", "======= closeTab() duoc goi");
		if(rootView != null){
			
			// The pause runs on the front tab, which may differ from the tab being closed.
			stopVideos(false);
			if(closeTabVisibleViewId == VisibleScreenTypes.webView1){				
				mwv1.stopLoading();
				// about:blank is loaded before clearHistory so the page is replaced, then the
				// history is emptied; clearCache(false) clears the memory cache and keeps disk
				// files.
				mwv1.loadUrl("about:blank");
				mwv1.clearHistory();
				mwv1.clearCache(false);
				appData.webview1Opened = false;
				viewClose(mwv1);
			} else if(closeTabVisibleViewId == VisibleScreenTypes.webView2){			
				mwv2.stopLoading();
				mwv2.loadUrl("about:blank");
				mwv2.clearHistory();
				mwv2.clearCache(false);
				appData.webview2Opened = false;
				viewClose(mwv2);
			} else if(closeTabVisibleViewId == VisibleScreenTypes.webView3){			
				mwv3.stopLoading();
				mwv3.loadUrl("about:blank");
				mwv3.clearHistory();
				mwv3.clearCache(false);
				appData.webview3Opened = false;
				viewClose(mwv3);
			} else if(closeTabVisibleViewId == VisibleScreenTypes.webView4){			
				mwv4.stopLoading();
				mwv4.loadUrl("about:blank");
				mwv4.clearHistory();
				mwv4.clearCache(false);
				appData.webview4Opened = false;
				viewClose(mwv4);
			} else if(closeTabVisibleViewId == VisibleScreenTypes.webView5){			
				mwv5.stopLoading();
				mwv5.loadUrl("about:blank");
				mwv5.clearHistory();
				mwv5.clearCache(false);
				appData.webview5Opened = false;
				viewClose(mwv5);
			}
			// The tab to show next is chosen by number, not by which tab was last in front.
			if(appData.webview1Opened){			
				openWebView1Drawer(false);			
			}
			else if(appData.webview2Opened){			
				openWebView2Drawer(false);			
			}
			else if(appData.webview3Opened){			
				openWebView3Drawer(false);			
			}
			else if(appData.webview4Opened){			
				openWebView4Drawer(false);			
			}
			else if(appData.webview5Opened){			
				openWebView5Drawer(false);			
			}
		}
	}
	
	public String getDomain(String url) {
        String domain = "none";
        try {
            if (url != null) {
                int one = url.indexOf('/');
                int two = url.indexOf('/', one + 2);
                if (two > 0) {
                    if (url.substring(one + 2, two) != null) {
                        domain = url.substring(one + 2, two);
                    }
                } else {
                    if (url.substring(one + 2) != null) {
                        domain = url.substring(one + 2);
                    }
                }
            }
        } catch (Exception e) {
            domain = "none";
            e.printStackTrace();
        }
        return domain;
    }
	
	/**
	 * Shorthand for the three-argument form with no Content-Disposition and no MIME type.
	 */
	public static String getFileNameFromUrl(String url)
	{
		Log.e("BrowserFragment", "======= getFileNameFromUrl() duoc goi");
		return getFileNameFromUrl(url, null, null);
	}
	
	/**
	 * Builds a file name with URLUtil.guessFileName on the lowercased URL, removes every character
	 * other than ASCII letters, digits and dots, turns ".bin" into ".mp4", and prefixes "file" to
	 * names shorter than 4 characters. Example: a URL ending "/My_Clip.BIN" becomes "myclip.mp4";
	 * a guessed name ".a" becomes "file.a". Any exception, such as from a null URL, gives
	 * "downloadfile.mp4".
	 */
	public static String getFileNameFromUrl(String url, String contentDisposition, String mimeType)
	{
		Log.e("BrowserFragment", "======= getFileNameFromUrl() duoc goi");
		String file = "";
		try
		{
			//Generate a file name.
			file = URLUtil.guessFileName(url.toLowerCase(java.util.Locale.ENGLISH), contentDisposition, mimeType); 
			// A null guess returns an empty string rather than the fallback name.
			if(file == null){return "";}
			// replaceAll runs before replace, so underscores, hyphens and spaces are already gone
			// when ".bin" is replaced; replace changes every occurrence, not only a final one.
			file = file.trim().replaceAll("[^A-Za-z0-9.]+", "").replace(".bin", ".mp4");
			try
			{ 
				// Names of 0 to 3 characters get the prefix. Example: "" becomes "file".
				if(file.length() < 4){file = "file" + file;}
			}
			catch(Exception e){e.printStackTrace();}
		}
		catch(Exception ex){file = "downloadfile.mp4"; ex.printStackTrace(); }
		return file;
	}
	
	public String getPathHash(String url, String key){			
		 Log.e("BrowserFragment", "======= getPathHash() duoc goi");
		 if(url != null){				
			// Wraps the URL's String.hashCode() in the key on both sides. Example: key "k" and a
			// hash of 42 give "k42k"; a negative hash keeps its minus sign. Different URLs with
			// the same hash code get the same name.
			return key + url.hashCode() + key;
		 } else {				
			// A null URL gets a fixed middle part, so all null URLs share one name per key.
			return key + "123456789" + key;
		 }
	}
	
	/**
	 * Captures the view's drawing cache and returns a square thumbnail at most 256 pixels wide;
	 * the image is only scaled and cropped. Width becomes 256, or stays if narrower, height is
	 * divided by the same integer factor, and then the top-left min(w, h) square is kept. Example:
	 * a 1080 x 1920 view gives factor 1080 / 256 = 4, a 256 x 480 bitmap, cropped to 256 x 256. It
	 * returns null when there is no cache or an exception occurs.
	 */
	public Bitmap getViewBlurredImage(View content)
    { 	
    	Log.e("BrowserFragment", "======= getViewBlurredImage() duoc goi");
    	Bitmap bmp1 = null;
    	try
    	{
    		// Turning the cache off and on drops any earlier capture, so buildDrawingCache draws
    		// the current content.
    		content.setDrawingCacheEnabled(false);
        	content.setDrawingCacheEnabled(true);
        	content.buildDrawingCache();
        	Bitmap bmp = content.getDrawingCache();
        	if(bmp != null)
        	{
        		int w = 256;
        		if(bmp.getWidth() < 256){w = bmp.getWidth();}
        		// The factor is an integer division, so height is scaled by a rounded-down factor,
        		// not exactly by 256 / width.
        		int h = bmp.getHeight()/(bmp.getWidth()/w);
        		bmp1 = Bitmap.createScaledBitmap(bmp, w, h, false);
        		// Cropping from the top-left keeps the top part of a tall page.
        		bmp1 = Bitmap.createBitmap(bmp1, 0, 0, Math.min(w, h), Math.min(w, h));
        	}
        } 
    	catch(Exception ex){ ex.printStackTrace(); }  	
    	return bmp1;
    }
	
	/**
	 * When the fragment is hidden, the pause script runs in all five tabs, not only the front one.
	 */
	@Override
	public void hideCalled() {
		
		Log.e("BrowserFragment", "======= hideCalled() duoc goi");
		stopVideos(true);
	}
	
	/**
	 * Routes results by request code: file chooser, speech search, download-dialog choices and
	 * address-bar entries, then always passes the result to super, except when the file-chooser
	 * branch returns early because no callback is pending.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
				
		Log.e("BrowserFragment", "======= onActivityResult() duoc goi");
		if(requestCode == ResultCodes.FILECHOOSER_RESULTCODE) {
			
			 if (null == mUploadMessage) return;
             // A cancelled or failed pick delivers null, so the waiting callback still receives a
             // value before being cleared.
             Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null : data.getData();
             mUploadMessage.onReceiveValue(result);
             mUploadMessage = null;
		}
		else if(requestCode == ResultCodes.SPEECHSEARCH_RESULTCODE) {				
			if(resultCode == Activity.RESULT_OK && data != null) {				
				// The recognizer lists its candidates best first; the top one is put in the
				// address bar and focused, not loaded.
				ArrayList<String> kResults  = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				addressBarText.setText(kResults.get(0));
				addressBarText.requestFocus();
            } 
        }
		else if(requestCode == ResultCodes.DOWNLOADDIALOG_RESULTCODE) {	
			
			if(resultCode == Activity.RESULT_OK && data != null) {
				
				// For a "youtube_search" result, the front tab's title with every "YouTube"
				// removed is appended to the video search site URL from preferences, loaded in
				// that tab and shown in the address bar; a tab without a title searches for the
				// word itself.
				if(data.getStringExtra("type") != null && data.getStringExtra("type").equals("youtube_search")){
					
					if(visibleViewId == VisibleScreenTypes.webView1){
						
						String addUrl = mwv1.getTitle();
						if(addUrl != null){
							
							// replaceAll treats the first argument as a regular expression; this
							// one has no special characters, so it removes that exact text.
							addUrl = addUrl.replaceAll("YouTube", "");
						} else {
							
							addUrl = "YouTube";
						}
						mwv1.loadUrl(appData.appPrefs.getString("pref_download_dialog_video_search_site_url", "http://www.dailymotion.com/search/") + addUrl);
						addressBarText.setText(appData.appPrefs.getString("pref_download_dialog_video_search_site_url", "http://www.dailymotion.com/search/") + addUrl);
					} else if(visibleViewId == VisibleScreenTypes.webView2){
						
						String addUrl = mwv2.getTitle();
						if(addUrl != null){
							
							addUrl = addUrl.replaceAll("YouTube", "");
						} else {
							
							addUrl = "YouTube";
						}
						mwv2.loadUrl(appData.appPrefs.getString("pref_download_dialog_video_search_site_url", "http://www.dailymotion.com/search/") + addUrl);
						addressBarText.setText(appData.appPrefs.getString("pref_download_dialog_video_search_site_url", "http://www.dailymotion.com/search/") + addUrl);
					} else if(visibleViewId == VisibleScreenTypes.webView3){
						
						String addUrl = mwv3.getTitle();
						if(addUrl != null){
							
							addUrl = addUrl.replaceAll("YouTube", "");
						} else {
							
							addUrl = "YouTube";
						}
						mwv3.loadUrl(appData.appPrefs.getString("pref_download_dialog_video_search_site_url", "http://www.dailymotion.com/search/") + addUrl);
						addressBarText.setText(appData.appPrefs.getString("pref_download_dialog_video_search_site_url", "http://www.dailymotion.com/search/") + addUrl);
					} else if(visibleViewId == VisibleScreenTypes.webView4){
						
						String addUrl = mwv4.getTitle();
						if(addUrl != null){
							
							addUrl = addUrl.replaceAll("YouTube", "");
						} else {
							
							addUrl = "YouTube";
						}
						mwv4.loadUrl(appData.appPrefs.getString("pref_download_dialog_video_search_site_url", "http://www.dailymotion.com/search/") + addUrl);
						addressBarText.setText(appData.appPrefs.getString("pref_download_dialog_video_search_site_url", "http://www.dailymotion.com/search/") + addUrl);
					} else if(visibleViewId == VisibleScreenTypes.webView5){
						
						String addUrl = mwv5.getTitle();
						if(addUrl != null){
							
							addUrl = addUrl.replaceAll("YouTube", "");
						} else {
							
							addUrl = "YouTube";
						}
						mwv5.loadUrl(appData.appPrefs.getString("pref_download_dialog_video_search_site_url", "http://www.dailymotion.com/search/") + addUrl);
						addressBarText.setText(appData.appPrefs.getString("pref_download_dialog_video_search_site_url", "http://www.dailymotion.com/search/") + addUrl);
					} 
				} else if(data.getStringExtra("type") != null && data.getStringExtra("videoPath") != null && data.getStringExtra("type").equals("watch_video")) {
					
					// "watch_video" and "download" results both pause the front tab's video first,
					// then pass a path or a rebuilt DownloadStartData to the activity to play or
					// start.
					stopVideos(false);
					if(myCallback == null) {myCallback = (MainActivity) getActivity();}
					if(myCallback != null) {myCallback.sendToActivity(data.getStringExtra("videoPath"), "startVideoAtFullscreenPlayer");}
				} else if(data.getStringExtra("type") != null && data.getStringExtra("url") != null && data.getStringExtra("type").equals("download")){
					
					stopVideos(false);
					// Every field comes from the result extras except fileType, which is derived
					// from the URL again.
					DownloadStartData dsd = new DownloadStartData();
					dsd.url = data.getStringExtra("url");
					dsd.fileName = data.getStringExtra("fileName");
					dsd.fileType = MainActivity.getFileTypeFromUrl(dsd.url);
					dsd.cookie = data.getStringExtra("cookie");
					dsd.auth = data.getStringExtra("auth");
					dsd.userAgent = data.getStringExtra("userAgent");
					dsd.referer = data.getStringExtra("referer");
					if(myCallback == null) {myCallback = (MainActivity) getActivity();}
					if(myCallback != null) {myCallback.sendToActivity(dsd, "startNewDownload");}
				} 
			}
		}
		
		else if(requestCode == ResultCodes.FILECHOOSER_RESULTCODE) {
			
			 if (null == mUploadMessage) return;
             Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null : data.getData();
             mUploadMessage.onReceiveValue(result);
             mUploadMessage = null;
		}
		
		else if(requestCode == ResultCodes.ADDRESSBAR_RESULTCODE) {
			
			if(resultCode == Activity.RESULT_OK && data != null){				
				// toString() is called on the extra before the null test, so this branch needs the
				// url extra to be present.
				String result = data.getStringExtra("url").toString();
				if(result != null){ browserGoClick(result); }
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onAttach(Context context) {
		
	    super.onAttach(context);
	    // mContext is kept for the JavascriptCatcher instances created in webViewInit, which runs
	    // later from onCreateView.
	    mContext = context;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Log.e("BrowserFragment", "======= onCreate() duoc goi");
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		Log.e("BrowserFragment", "======= onCreateOptionsMenu() duoc goi");
		
		//Create the menu.
		setMenuItemList();
		
		// Clearing first means every rebuild starts from an empty menu, so items are not
		// duplicated across invalidations.
		menu.clear();
		for(int i = 0; i < menuItemList.size(); i++)
		{           
			// The list holds boxed Integers, so each entry is cast back before the switch.
			switch(((Integer) menuItemList.get(i)).intValue())
	        {
				case 206:
					
					String edittextUrl = "";
					if(visibleViewId == VisibleScreenTypes.webView1)
					{
						edittextUrl = mwv1UrlString;
					}
					else if(visibleViewId == VisibleScreenTypes.webView2)
					{
						edittextUrl = mwv2UrlString;
					}
					else if(visibleViewId == VisibleScreenTypes.webView3)
					{
						edittextUrl = mwv3UrlString;
					}
					else if(visibleViewId == VisibleScreenTypes.webView4)
					{
						edittextUrl = mwv4UrlString;
					}
					else if(visibleViewId == VisibleScreenTypes.webView5)
					{
						edittextUrl = mwv5UrlString;
					}
					//Full width, content height.
					ActionBar.LayoutParams ll = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
					LayoutInflater li = 
			            (LayoutInflater) appData.appContext.getSystemService(
			                      Context.LAYOUT_INFLATER_SERVICE
			               );
					addressBarText = (TextView) li.inflate
			            (R.layout.browser__address_bar_autocomplete_text_view, null);
					addressBarText.setOnClickListener(new AddressBarOpenClickListener(this));
					// The text comes from the mwvNUrlString fields, that is, what this fragment
					// last asked the tab to load, not the WebView's getUrl().
					addressBarText.setText(edittextUrl);
		            getActionBar().setCustomView(addressBarText, ll);
					
		            addressBarSuggestInit();
					break;
				case 209:
					// SHOW_AS_ACTION_NEVER keeps these entries in the overflow menu.
					MenuItemCompat.setShowAsAction(menu.add(200, 209, 209, R.string.new_tab), MenuItemCompat.SHOW_AS_ACTION_NEVER);
					break;
				case 207:
					MenuItemCompat.setShowAsAction(menu.add(200, 207, 207, R.string.bookmarks), MenuItemCompat.SHOW_AS_ACTION_NEVER);
					break;
				case 216:
					MenuItemCompat.setShowAsAction(menu.add(200, 216, 216, R.string.bookmark_add), MenuItemCompat.SHOW_AS_ACTION_NEVER);
					break;
				case 217:
					MenuItemCompat.setShowAsAction(menu.add(200, 217, 217, R.string.forward), MenuItemCompat.SHOW_AS_ACTION_NEVER);
					break;
				case 218:
					MenuItemCompat.setShowAsAction(menu.add(200, 218, 218, R.string.back), MenuItemCompat.SHOW_AS_ACTION_NEVER);
					break;
				case 220:
					MenuItemCompat.setShowAsAction(menu.add(200, 220, 220, R.string.history), MenuItemCompat.SHOW_AS_ACTION_NEVER);
					break;
				case 214:
					MenuItem refToRefreshButton = menu.add(200, 214, 214, R.string.update_page);
					refToRefreshButton.setIcon(R.drawable.ic_refresh_white_24dp); 
					MenuItemCompat.setShowAsAction(refToRefreshButton, MenuItemCompat.SHOW_AS_ACTION_NEVER);
					break;
				case 215:
					MenuItem refToCancelButton = menu.add(200, 215, 215, R.string.cancel);
					refToCancelButton.setIcon(R.drawable.ic_close_white_24dp); 
					// Cancel is always shown as an icon, while refresh stays in the overflow.
					MenuItemCompat.setShowAsAction(refToCancelButton, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
					break;
				case 221:
					MenuItem refToDownloadsButton = menu.add(200, 221, 221, R.string.downloads);
					refToDownloadsButton.setIcon(R.drawable.ic_menu_downloads); 
					MenuItemCompat.setShowAsAction(refToDownloadsButton, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
					break;
				default:
					break;
	        }
		}
		// playerMode is read from appData, so the pause item follows the shared player state at
		// menu build time.
		if(appData.playerMode == PlayModeTypes.player_playing)
	    {
			MenuItem pauseMusicMenu = menu.add(500, 502, 502, "Pause");
			pauseMusicMenu.setIcon(R.drawable.ic_pause_white_24dp); 
			MenuItemCompat.setShowAsAction(pauseMusicMenu, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
	    }
		
		if(appData != null && appData.appPrefs.getString("pref_app_publishing_network", ADDef.DEFLT_APP_PUBLISHING_NETWORK).equals(PublishingNetworks.google))
		{
			
		}
		
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	/**
	 * Order matters: appData must exist before initBrowserFragmentViews reads preferences, and the
	 * bookmark rows are built only after bookmarkView has been found. setRetainInstance(true)
	 * keeps this fragment object and its fields across configuration changes while the view is
	 * rebuilt, and a queued openImmediateUrl is opened last, once the tabs exist.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){	
	    
		Log.e("BrowserFragment", "======= onCreateView() duoc goi");
		
		//Create the view here.
		rootView = inflater.inflate(R.layout.browser_layout, container, false);
	    // appData is taken from the AD singleton only when still null, so a retained instance
	    // keeps the one it had.
	    if(appData == null){appData = AD.getInstance(getActivity().getBaseContext());}
	    
	    //Set the fragment to hold an options menu and also the fragment retains its instance state.
	    setHasOptionsMenu(true);
	    setRetainInstance(true);
	    
	    //Initialize the browser fragment views.
	    initBrowserFragmentViews();
	    
	    //Initialize the WebView settings.
	    webViewSettings();
	    
	    //Build the bookmarks list.
	    updateBookmarkSites();
	    // Clearing after opening means a later view rebuild does not load the same URL again.
	    if(openImmediateUrl != null) {
	    	openWebPageOnAvailableTab(openImmediateUrl);
	    	openImmediateUrl = null;
	    }
	    
	    return rootView;
	}

	/**
	 * Dispatches long-press action items: 201 to browLongTabClicked, 202 to
	 * browLongDownloadClicked, 203 to browLongCopyClicked, 204 to browLongBookmarkClicked, 205 to
	 * browLongShareClicked.
	 */
	@Override
	public boolean onMyFragmentActionItemClicked(ActionMode mode, MenuItem item)
	{
		Log.e("BrowserFragment", "======= onMyFragmentActionItemClicked() duoc goi");
		switch(item.getItemId())
		{
			case 201:
				browLongTabClicked();
				break;
			case 202:
				browLongDownloadClicked();
				break;
			case 203:
				browLongCopyClicked();
				break;
			case 204:
				browLongBookmarkClicked();
				break;
			case 205:
				browLongShareClicked();
				break;
		}
		// The action mode is finished after any item, including an ID not listed above, before
		// super sees the item.
		myActMode.finish();
		return super.onMyFragmentActionItemClicked(mode, item);
	}
	
	/**
	 * Adds the five long-press items in group 200 with their ID as order; tab shows as an icon
	 * always, download when there is room, and bookmark, copy and share stay in the overflow.
	 * Returns true.
	 */
	@Override
	public boolean onMyFragmentCreateActionMode(ActionMode mode, Menu menu){
		
		Log.e("BrowserFragment", "======= onMyFragmentCreateActionMode() duoc goi");
		
		//Create the actionmode menu.
        MenuItemCompat.setShowAsAction(menu.add(200, 204, 204, R.string.bookmark_add), MenuItemCompat.SHOW_AS_ACTION_NEVER);
        
        MenuItemCompat.setShowAsAction(menu.add(200, 203, 203, R.string.copy), MenuItemCompat.SHOW_AS_ACTION_NEVER);
        MenuItem downI = menu.add(200, 202, 202, R.string.download);
        downI.setIcon(R.drawable.ic_menu_download);
		MenuItemCompat.setShowAsAction(downI, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
		MenuItemCompat.setShowAsAction(menu.add(200, 205, 205, R.string.share), MenuItemCompat.SHOW_AS_ACTION_NEVER);
		MenuItem tabI = menu.add(200, 201, 201, R.string.tab);
		tabI.setIcon(R.drawable.ic_tab_white_24dp); 
		MenuItemCompat.setShowAsAction(tabI, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		
        return true;
	}
	
	/**
	 * Handles menu IDs: 207 toggles bookmarks and 220 toggles history in place of the front tab,
	 * 216 bookmarks the current page, 209 opens a new tab, 214 reloads, 215 stops loading, 217 and
	 * 218 go forward and back, 221 asks the activity for the downloads drawer, 213 starts speech
	 * search and 502 pauses music. Every item is passed on to super afterwards.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item){		
		
		Log.e("BrowserFragment", "======= onOptionsItemSelected() duoc goi");
		if(item.getItemId() == 207)
		{
			// Bookmarks and history take the front tab's place, so opening one closes the other
			// first.
			viewClose(browserHistoryView);
			if(bookmarkView.getVisibility() != View.VISIBLE){
				bookmarkView.setVisibility(View.VISIBLE);		
				if(visibleViewId == VisibleScreenTypes.webView1){
						
					mwv1.setVisibility(View.GONE);
				} else if(visibleViewId == VisibleScreenTypes.webView2){
						
					mwv2.setVisibility(View.GONE);
				} else if(visibleViewId == VisibleScreenTypes.webView3){
						
					mwv3.setVisibility(View.GONE);
				} else if(visibleViewId == VisibleScreenTypes.webView4){
						
					mwv4.setVisibility(View.GONE);
				} else if(visibleViewId == VisibleScreenTypes.webView5){
						
					mwv5.setVisibility(View.GONE);
				}
			} else {
				bookmarkView.setVisibility(View.GONE);
				if(visibleViewId == VisibleScreenTypes.webView1){
						
					mwv1.setVisibility(View.VISIBLE);
					mwv1.requestFocus();
				} else if(visibleViewId == VisibleScreenTypes.webView2){
						
					mwv2.setVisibility(View.VISIBLE);
					mwv2.requestFocus();
				} else if(visibleViewId == VisibleScreenTypes.webView3){
						
					mwv3.setVisibility(View.VISIBLE);
					mwv3.requestFocus();
				} else if(visibleViewId == VisibleScreenTypes.webView4){
						
					mwv4.setVisibility(View.VISIBLE);
					mwv4.requestFocus();
				} else if(visibleViewId == VisibleScreenTypes.webView5){
						
					mwv5.setVisibility(View.VISIBLE);
					mwv5.requestFocus();
				}
			}
		} else if(item.getItemId() == 220){
			
			// The history adapter is rebuilt on each selection, even when the panel is about to be
			// closed.
			browserHistoryViewInit();
			if(browserHistoryView.getVisibility() != View.VISIBLE){
				viewOpen(browserHistoryView);		
				if(visibleViewId == VisibleScreenTypes.webView1){
						
					mwv1.setVisibility(View.GONE);
				} else if(visibleViewId == VisibleScreenTypes.webView2){
						
					mwv2.setVisibility(View.GONE);
				} else if(visibleViewId == VisibleScreenTypes.webView3){
						
					mwv3.setVisibility(View.GONE);
				} else if(visibleViewId == VisibleScreenTypes.webView4){
						
					mwv4.setVisibility(View.GONE);
				} else if(visibleViewId == VisibleScreenTypes.webView5){
						
					mwv5.setVisibility(View.GONE);
				}
			} else {	
				viewClose(browserHistoryView);
				if(visibleViewId == VisibleScreenTypes.webView1){
						
					mwv1.setVisibility(View.VISIBLE);
					mwv1.requestFocus();
				} else if(visibleViewId == VisibleScreenTypes.webView2){
						
					mwv2.setVisibility(View.VISIBLE);
					mwv2.requestFocus();
				} else if(visibleViewId == VisibleScreenTypes.webView3){
						
					mwv3.setVisibility(View.VISIBLE);
					mwv3.requestFocus();
				} else if(visibleViewId == VisibleScreenTypes.webView4){
						
					mwv4.setVisibility(View.VISIBLE);
					mwv4.requestFocus();
				} else if(visibleViewId == VisibleScreenTypes.webView5){
						
					mwv5.setVisibility(View.VISIBLE);
					mwv5.requestFocus();
				}
			}
			viewClose(bookmarkView);
			
		} else if(item.getItemId() == 216){
	
			// The page's current getUrl() is bookmarked here, not the last requested URL.
			if(visibleViewId == VisibleScreenTypes.webView1){					
				addBookmark(mwv1.getUrl(), mwv1);					
			} else if(visibleViewId == VisibleScreenTypes.webView2){						
				addBookmark(mwv2.getUrl(), mwv2);					
			} else if(visibleViewId == VisibleScreenTypes.webView3){						
				addBookmark(mwv3.getUrl(), mwv3);					
			} else if(visibleViewId == VisibleScreenTypes.webView4){						
				addBookmark(mwv4.getUrl(), mwv4);					
			} else if(visibleViewId == VisibleScreenTypes.webView5){						
				addBookmark(mwv5.getUrl(), mwv5);					
			}
		} else if(item.getItemId() == 209){
			
			// An empty string is passed, and openNewTab picks the lowest-numbered free tab.
			openNewTab("");
		} else if(item.getItemId() == 214){		
			
			viewClose(browserHistoryView);
			viewClose(bookmarkView);
			if(visibleViewId == VisibleScreenTypes.webView1){
				
				// Reload also reshows the tab directly, since the panels were just hidden.
				mwv1.reload();			
				mwv1.setVisibility(View.VISIBLE);
			} else if(visibleViewId == VisibleScreenTypes.webView2){
				
				mwv2.reload();			
				mwv2.setVisibility(View.VISIBLE);
			} else if(visibleViewId == VisibleScreenTypes.webView3){
				
				mwv3.reload();			
				mwv3.setVisibility(View.VISIBLE);
			} else if(visibleViewId == VisibleScreenTypes.webView4){
				
				mwv4.reload();			
				mwv4.setVisibility(View.VISIBLE);
			} else if(visibleViewId == VisibleScreenTypes.webView5){
				
				mwv5.reload();			
				mwv5.setVisibility(View.VISIBLE);
			}
		} else if(item.getItemId() == 221){		
			
			viewClose(browserHistoryView);
			viewClose(bookmarkView);
			// Only sent when myCallback is already set; no getActivity() lookup is done here.
			if(myCallback != null){myCallback.sendToActivity(null, "openRightDownloadsDrawer");}
		} else if(item.getItemId() == 215){			
			
			if(visibleViewId == VisibleScreenTypes.webView1){
				mwv1.stopLoading();
			} else if(visibleViewId == VisibleScreenTypes.webView2){
					mwv2.stopLoading();
			} else if(visibleViewId == VisibleScreenTypes.webView3){
					mwv3.stopLoading();
			} else if(visibleViewId == VisibleScreenTypes.webView4){
					mwv4.stopLoading();
			} else if(visibleViewId == VisibleScreenTypes.webView5){
					mwv5.stopLoading();
			}
		} else if(item.getItemId() == 213){			
			
			try
			{
				// Starting an activity with no matching app throws ActivityNotFoundException,
				// which leads to the toast below.
				speechSearch();
			}
			catch(Exception ex) 
			{
				ex.printStackTrace();
				
				//And handle this exception here.
				Toast toast = Toast.makeText(appData.appContext, appData.appRes.getString(R.string.speech_search_not_installed), Toast.LENGTH_SHORT);
		        
		        //Make the message background transparent.
				View vl = toast.getView();
		        // android.R.id.message is the text view inside the standard toast layout returned
		        // by getView().
		        TextView tv_new = (TextView) vl.findViewById(android.R.id.message);
		        tv_new.setBackgroundColor(Color.TRANSPARENT);
		         
		        //Show the new toast.
		        toast.show();
			}
		} else if(item.getItemId() == 217){		
			
			viewClose(browserHistoryView);
			viewClose(bookmarkView);
			// Forward and back act only when the front tab is visible; viewClose above hides the
			// panels but does not reshow the tab, so if a panel was covering it the step is
			// skipped.
			if(visibleViewId == VisibleScreenTypes.webView1 && mwv1.getVisibility() == View.VISIBLE)
			{
				if(mwv1.canGoForward()){mwv1.goForward();}
			}
			if(visibleViewId == VisibleScreenTypes.webView2 && mwv2.getVisibility() == View.VISIBLE)
			{
				if(mwv2.canGoForward()){mwv2.goForward();}
			}
			if(visibleViewId == VisibleScreenTypes.webView3 && mwv3.getVisibility() == View.VISIBLE)
			{
				if(mwv3.canGoForward()){mwv3.goForward();}
			}
			if(visibleViewId == VisibleScreenTypes.webView4 && mwv4.getVisibility() == View.VISIBLE)
			{
				if(mwv4.canGoForward()){mwv4.goForward();}
			}
			if(visibleViewId == VisibleScreenTypes.webView5 && mwv5.getVisibility() == View.VISIBLE)
			{
				if(mwv5.canGoForward()){mwv5.goForward();}
			}
		} else if(item.getItemId() == 218){
					
			viewClose(browserHistoryView);
			viewClose(bookmarkView);
			if(visibleViewId == VisibleScreenTypes.webView1 && mwv1.getVisibility() == View.VISIBLE)
			{
				if(mwv1.canGoBack()){mwv1.goBack();}
			}
			if(visibleViewId == VisibleScreenTypes.webView2 && mwv2.getVisibility() == View.VISIBLE)
			{
				if(mwv2.canGoBack()){mwv2.goBack();}
			}
			if(visibleViewId == VisibleScreenTypes.webView3 && mwv3.getVisibility() == View.VISIBLE)
			{
				if(mwv3.canGoBack()){mwv3.goBack();}
			}
			if(visibleViewId == VisibleScreenTypes.webView4 && mwv4.getVisibility() == View.VISIBLE)
			{
				if(mwv4.canGoBack()){mwv4.goBack();}
			}
			if(visibleViewId == VisibleScreenTypes.webView5 && mwv5.getVisibility() == View.VISIBLE)
			{
				if(mwv5.canGoBack()){mwv5.goBack();}
			}
		} else if(item.getItemId() == 502){
			
			viewClose(browserHistoryView);
			viewClose(bookmarkView);
			// myCallback is filled from getActivity() first, as in the other senders that do the
			// lookup.
			if(myCallback == null){myCallback = (MainActivity) getActivity();}
			if(myCallback != null){myCallback.sendToActivity(null, "musicPlayerRemoteMediaPause");}
		} 
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onResume()
	{
		// The activity is told the browser fragment has loaded only while initialized is false;
		// settings are reapplied on every resume, which picks up the current JavaScript and
		// user-agent preferences.
		Log.e("BrowserFragment", "======= onResume() duoc goi");
		if(!initialized)
		{
			//Start related fragment. 
			if(myCallback == null){myCallback = (MainActivity) getActivity();}
			if(myCallback != null){myCallback.sendToActivity(null, "fragmentLoadedBrowser");}
		}
		webViewSettings();
		super.onResume();		
	}
	
	/**
	 * Hides both panels, pauses video in the front tab and opens the lowest-numbered free tab with
	 * newUrl; when all five are open only the menu refresh happens. Does nothing before rootView
	 * exists.
	 */
	public void openNewTab(String newUrl)
	{
		Log.e("BrowserFragment", "======= openNewTab() duoc goi");
		if(rootView != null)
		{
			viewClose(browserHistoryView);
			viewClose(bookmarkView);
			stopVideos(false);
			// openWebView1 marks the tab opened itself when it runs; the flag is set here again
			// after it returns.
			if(!appData.webview1Opened){				
				openWebView1(newUrl);			
				appData.webview1Opened = true;
			}			
			else if(!appData.webview2Opened){				
				openWebView2(newUrl);			
				appData.webview2Opened = true;
			}			
			else if(!appData.webview3Opened){				
				openWebView3(newUrl);			
				appData.webview3Opened = true;
			}			
			else if(!appData.webview4Opened){				
				openWebView4(newUrl);
				appData.webview4Opened = true;
			}			
			else if(!appData.webview5Opened){				
				openWebView5(newUrl);		
				appData.webview5Opened = true;
			}
			mActivity.supportInvalidateOptionsMenu();
		}
	}
	
	/**
	 * Brings the given tab forward through its openWebViewNDrawer method and records it as last
	 * opened; other values are ignored, as is any call before the view exists.
	 */
	public void openTab(VisibleScreenTypes tabToOpen)
	{
		Log.e("BrowserFragment", "======= openTab() duoc goi");
		if(rootView != null)
		{
			if(tabToOpen == VisibleScreenTypes.webView1){				
				openWebView1Drawer(false);
				appData.lastOpenedWebViewTabIndex = tabToOpen;
			} else if(tabToOpen == VisibleScreenTypes.webView2){			
				openWebView2Drawer(false);
				appData.lastOpenedWebViewTabIndex = tabToOpen;
			} else if(tabToOpen == VisibleScreenTypes.webView3){			
				openWebView3Drawer(false);
				appData.lastOpenedWebViewTabIndex = tabToOpen;
			} else if(tabToOpen == VisibleScreenTypes.webView4){			
				openWebView4Drawer(false);
				appData.lastOpenedWebViewTabIndex = tabToOpen;
			} else if(tabToOpen == VisibleScreenTypes.webView5){			
				openWebView5Drawer(false);
				appData.lastOpenedWebViewTabIndex = tabToOpen;
			}
		}
	}
	
	/**
	 * Works like browserGoClick but always uses the lowest-numbered tab not yet open, and the
	 * search or scheme handling runs before the tab is chosen. When all five tabs are open the URL
	 * is not loaded. Example: tabs 1 and 2 open, "news today" fails isUrlMatch, gets the search
	 * site prefix and loads in tab 3.
	 */
	public void openWebPageOnAvailableTab(String newUrl){
		
		Log.e("BrowserFragment", "======= openWebPageOnAvailableTab() duoc goi");
		if(!isUrlMatch(newUrl)){
				
			//Add the search site URL at the beginning of the url.
    		String searchSiteUrl = appData.searchSites.get(0).url;
    		// Same index rule as in browserGoClick: a positive index n selects entry n - 1,
    		// anything else entry 0.
    		if(appData.appPrefs.getInt("pref_browser_selected_search_site_index", ADDef.DEFLT_BROWSER_SELECTED_SEARCH_SITE_INDEX) > 0)
    		{
    			searchSiteUrl = appData.searchSites.get(appData.appPrefs.getInt
    					("pref_browser_selected_search_site_index", ADDef.DEFLT_BROWSER_SELECTED_SEARCH_SITE_INDEX) - 1).url;
    		}
    		newUrl = searchSiteUrl + newUrl;
		} 
		else 
		{
			//Add the http or https part to the beginning of the url.				
			if(!newUrl.startsWith("http://") && !newUrl.startsWith("https://") && !newUrl.startsWith("ftp://") && !newUrl.startsWith("file://"))
			{
				// Another scheme is offered to other apps, and the unchanged string then continues
				// to the tab load below.
				if(newUrl.contains("://"))
				{										
					try{
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl));
						mActivity.startActivityForResult(intent, ResultCodes.OPENWITH_RESULTCODE);
					} catch(Exception ex){ex.printStackTrace(); Toast.makeText(appData.appContext, 
							appData.appRes.getString(R.string.media_url_unable_to_find_app), Toast.LENGTH_SHORT).show();}
				} 
				else 
				{						
					newUrl = "http://" + newUrl;
				}
			}
		}
		// Video in the tab that is in front now is paused before another tab takes over.
		stopVideos(false);
		// The "youtube" test runs on the final string, so a search whose query contains that word
		// is not loaded either.
		if(!newUrl.contains("youtube"))
		{
			// Only tab 1 reapplies settings before loading here; tabs 2 to 5 load with the
			// settings already in place.
			if(!appData.webview1Opened){
				
				visibleViewId = VisibleScreenTypes.webView1;
				appData.lastOpenedWebViewTabIndex = VisibleScreenTypes.webView1;
				appData.webview1Opened = true;
				if(mwv1 == null) {mwv1 = (MyWebView) rootView.findViewById(R.id.activity_main_webview);
				mwv1.setVerticalScrollBarEnabled(true);
				mwv1.setHorizontalScrollBarEnabled(true);
				mwv1.setTag(visibleViewId);}
				webViewSettings();
				mwv1.loadUrl(newUrl);
				mwv1UrlString = newUrl;					
				if(mwv1.getVisibility() != View.VISIBLE){ viewOpen(mwv1);}
				viewClose(bookmarkView);
				viewClose(mwv2);
				viewClose(mwv3);
				viewClose(mwv4);
				viewClose(mwv5);
				
			} else if(!appData.webview2Opened){
				
				visibleViewId = VisibleScreenTypes.webView2;
				appData.lastOpenedWebViewTabIndex = VisibleScreenTypes.webView2;
				appData.webview2Opened = true;
				if(mwv2 == null) {mwv2 = (MyWebView) rootView.findViewById(R.id.activity_main_webview2);
				mwv2.setVerticalScrollBarEnabled(true);
				mwv2.setHorizontalScrollBarEnabled(true);
				mwv2.setTag(visibleViewId);}
				mwv2.loadUrl(newUrl);
				mwv2UrlString = newUrl;
				if(mwv2.getVisibility() != View.VISIBLE){ viewOpen(mwv2);}
				viewClose(bookmarkView);
				viewClose(mwv1);
				viewClose(mwv3);
				viewClose(mwv4);
				viewClose(mwv5);				
			} else if(!appData.webview3Opened){
				
				visibleViewId = VisibleScreenTypes.webView3;
				appData.lastOpenedWebViewTabIndex = VisibleScreenTypes.webView3;
				appData.webview3Opened = true;
				if(mwv3 == null) {mwv3 = (MyWebView) rootView.findViewById(R.id.activity_main_webview3);
				mwv3.setVerticalScrollBarEnabled(true);
				mwv3.setHorizontalScrollBarEnabled(true);
				mwv3.setTag(visibleViewId);}
				mwv3.loadUrl(newUrl);
				mwv3UrlString = newUrl;
				if(mwv3.getVisibility() != View.VISIBLE){ viewOpen(mwv3);}
				viewClose(mwv2);
				viewClose(bookmarkView);	
				viewClose(mwv1);
				viewClose(mwv4);
				viewClose(mwv5);				
			} else if(!appData.webview4Opened){
				
				visibleViewId = VisibleScreenTypes.webView4;
				appData.lastOpenedWebViewTabIndex = VisibleScreenTypes.webView4;
				appData.webview4Opened = true;
				if(mwv4 == null) {mwv4 = (MyWebView) rootView.findViewById(R.id.activity_main_webview4);
				mwv4.setVerticalScrollBarEnabled(true);
				mwv4.setHorizontalScrollBarEnabled(true);
				mwv4.setTag(visibleViewId);}
				mwv4.loadUrl(newUrl);
				mwv4UrlString = newUrl;
				if(mwv4.getVisibility() != View.VISIBLE){ viewOpen(mwv4);}
				viewClose(mwv2);
				viewClose(mwv3);
				viewClose(bookmarkView);	
				viewClose(mwv1);
				viewClose(mwv5);				
			} else if(!appData.webview5Opened){
				
				visibleViewId = VisibleScreenTypes.webView5;
				appData.lastOpenedWebViewTabIndex = VisibleScreenTypes.webView5;
				appData.webview5Opened = true;
				if(mwv5 == null) {mwv5 = (MyWebView) rootView.findViewById(R.id.activity_main_webview5);
				mwv5.setVerticalScrollBarEnabled(true);
				mwv5.setHorizontalScrollBarEnabled(true);
				mwv5.setTag(visibleViewId);}
				mwv5.loadUrl(newUrl);
				mwv5UrlString = newUrl;
				if(mwv5.getVisibility() != View.VISIBLE){ viewOpen(mwv5);}
				viewClose(mwv2);
				viewClose(mwv3);
				viewClose(mwv4);
				viewClose(bookmarkView);	
				viewClose(mwv1);				
			}
		}
	}
	/**
	 * Writes a square PNG snapshot of the view to the thumbs folder, named from
	 * backgroundImagePath through getPathHash with key "webthumb", then tells the activity which
	 * path was updated; an existing file of that name is overwritten. A null view or path does
	 * nothing.
	 */
	public void saveWebViewImage(final View webView, final String backgroundImagePath)
	{
		Log.e("BrowserFragment", "======= saveWebViewImage() duoc goi");
		if(webView == null || backgroundImagePath == null) {return;} 
		// Unlike setFaviconAndTitle, a "/" is put between the folder and the file name here.
		String fixedFilePath = appData.folderPathImageThumbs + "/" + getPathHash(backgroundImagePath, "webthumb") + ".png";		
		File file = new File(fixedFilePath);		
		try
		{
			//Save webView background snapshot to file first.
			Bitmap blurredBitmap = getViewBlurredImage(webView);
	        
	        // A null snapshot writes nothing and sends no update.
	        if(blurredBitmap != null)
	        {
				OutputStream fOut = new FileOutputStream(file);
						
				blurredBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		        fOut.close();
				
		        //Update home screen thumbs.
		        if(myCallback != null){myCallback.sendToActivity(backgroundImagePath, "webThumbImageUpdate");}
	        }
		} 
		catch(Exception ex)
		{
			ex.printStackTrace();
			webView.setDrawingCacheEnabled(false); //Clear memory if problem occurs here.
		} 
		// The drawing cache is switched off on both the success and the failure path, releasing
		// the captured bitmap.
		webView.setDrawingCacheEnabled(false); //Clear memory here.
	}
	@Override
	public Object sendToFragment(Object object, String operation)
	{
		Log.e("BrowserFragment", "======= sendToFragment() duoc goi");
		// Only "addressBarSendUrl" is handled: the object must be a String and is navigated to as
		// if typed; every call returns null.
		if(operation != null && operation.equals("addressBarSendUrl"))
		{
			browserGoClick((String)object);
		}
		return null;
	}
	
	public void speechSearch()
	{
		Log.e("BrowserFragment", "======= speechSearch() duoc goi");
	 	Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
	    // Free-form recognition with a prompt; the request code matches the
	    // SPEECHSEARCH_RESULTCODE branch of onActivityResult.
	    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
	    intent.putExtra(RecognizerIntent.EXTRA_PROMPT, appData.appRes.getString(R.string.speech_search));
	    mActivity.startActivityForResult(intent, ResultCodes.SPEECHSEARCH_RESULTCODE);
    }
	
	public void startActionModeType(ActionModTypes homeScreenActionType)
	{
		Log.e("BrowserFragment", "======= startActionModeType() duoc goi");
		
		//Set the dont Kill variable.
		dontDestroy = true;
		
		//And continue.
		ArrayList tmp = new ArrayList();
		// For browLongPressMenu the IDs are 204, 203, 202, 205, 201; any other type leaves the
		// list empty.
		switch(homeScreenActionType)	
		{
			case browLongPressMenu :
				tmp.add(204);
				tmp.add(203);
				tmp.add(202);
				tmp.add(205);
				tmp.add(201);
				break;
			default:
				break;
		}
		actModeItemList = tmp;
		
		// The action mode is started on the activity with the shared callback from MyFragment,
		// which leads to onMyFragmentCreateActionMode above.
		myActMode = mActivity.startSupportActionMode(myFragmentActionModeCallback);
		// The title shows the pressed link so the user can see which link the items act on.
		myActMode.setTitle(longClickHtrResult);
		
		dontDestroy = false;
	} 
	
	public void stopVideos(boolean runOnAllWebViews)
	{
		Log.e("BrowserFragment", "======= stopVideos() duoc goi");
		// Runs the pause script from preferences, by default pausing the page's first video
		// element, in the front tab, or in all five when runOnAllWebViews is true. Loading a
		// "javascript:" URL runs that script in the current page instead of navigating.
		if(runOnAllWebViews || visibleViewId == VisibleScreenTypes.webView1) {mwv1.loadUrl(appData.appPrefs.getString
				("pref_browser_video_stopper_javascript", "javascript:document.getElementsByTagName('video')[0].pause();"));}
		
		if(runOnAllWebViews || visibleViewId == VisibleScreenTypes.webView2) {mwv2.loadUrl(appData.appPrefs.getString
				("pref_browser_video_stopper_javascript", "javascript:document.getElementsByTagName('video')[0].pause();"));}
		
		if(runOnAllWebViews || visibleViewId == VisibleScreenTypes.webView3) {mwv3.loadUrl(appData.appPrefs.getString
				("pref_browser_video_stopper_javascript", "javascript:document.getElementsByTagName('video')[0].pause();"));}
		
		if(runOnAllWebViews || visibleViewId == VisibleScreenTypes.webView4) {mwv4.loadUrl(appData.appPrefs.getString
				("pref_browser_video_stopper_javascript", "javascript:document.getElementsByTagName('video')[0].pause();"));}
		
		if(runOnAllWebViews || visibleViewId == VisibleScreenTypes.webView5) {mwv5.loadUrl(appData.appPrefs.getString
				("pref_browser_video_stopper_javascript", "javascript:document.getElementsByTagName('video')[0].pause();"));}
	}
	
	public void thumbImageLoader(final String newSite)
	{	
		Log.e("BrowserFragment", "======= thumbImageLoader() duoc goi");
		// Skips the download when a file named from the site's domain, dots replaced by
		// underscores and wrapped by getPathHash with key "favorites", already exists in the
		// thumbs folder.
		if(new File(appData.folderPathImageThumbs, getPathHash((ApplicationModel.getDomain(newSite).replace('.', '_')), "favorites") + ".png").exists()){ return; }
		
		FavoritesIconDownloadTask downloadImageTask = new FavoritesIconDownloadTask(appData);
		// From Honeycomb on, plain execute() runs AsyncTasks one at a time, so the thread pool
		// executor is used to run this download alongside other tasks.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) 				
		{
			downloadImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, newSite);	
		} else{ downloadImageTask.execute(newSite); }
	}
	
	//OVERRIDDEN METHODS OF OBSERVER INTERFACE.	
	@Override
	public void update(Observable observable, Object updateData) {
		
		Log.e("BrowserFragment", "======= update() duoc goi");
		ObserverData observerData = (ObserverData) updateData;
		if(observerData.mState != ModelStates.browser)
		{
		}
	}
	
	public void updateVisitedSites()
	{
		Log.e("BrowserFragment", "======= updateVisitedSites() duoc goi");
		// Suggestions are only refreshed when the address bar can exist, that is with single-site
		// publishing off; through addressBarSuggestInit this also re-sorts the history and writes
		// prefs.
		if(!appData.appPrefs.getBoolean("pref_app_publishing_only_one_site", ADDef.DEFLT_APP_PUBLISHING_ONLY_ONE_SITE))	//Initialize autocomplete operation.
		{
			addressBarSuggestInit();
		}
	}
	
	public void viewClose(View viewClose){
		
		Log.e("BrowserFragment", "======= viewClose() duoc goi");
		// Hides with GONE, so the view takes no layout space; a view that is GONE or INVISIBLE
		// already is left as it is.
		if(viewClose.getVisibility() == View.VISIBLE){
			viewClose.setVisibility(View.GONE);
		}
	}
	
	public void viewOpen(View viewOpen){
		
		Log.e("BrowserFragment", "======= viewOpen() duoc goi");
		// Makes the view visible only when it is not already; both helpers log on every call.
		if(viewOpen.getVisibility() != View.VISIBLE){
			viewOpen.setVisibility(View.VISIBLE);
		}
	}
		
	/**
	 * Makes sure appData.webSettings refers to the first existing tab's settings, then applies the
	 * JavaScript and user-agent preferences through applyOptions. Any exception is printed, so
	 * callers such as onResume and the tab openers carry on; each call just reapplies the same
	 * preferences.
	 */
	public void webViewSettings()
	{
		Log.e("BrowserFragment", "======= webViewSettings() duoc goi");
		try
		{
	        if(appData.webSettings == null)
			{
				if(mwv1 != null) {appData.webSettings = mwv1.getSettings();}
				else if(mwv2 != null) {appData.webSettings = mwv2.getSettings();}
				else if(mwv3 != null) {appData.webSettings = mwv3.getSettings();}
				else if(mwv4 != null) {appData.webSettings = mwv4.getSettings();}
				else if(mwv5 != null) {appData.webSettings = mwv5.getSettings();}
			}			
			// applyOptions runs whether or not a shared settings object was found, since it writes
			// each tab's settings directly.
			applyOptions();
		} catch (Exception ex) {ex.printStackTrace();}
	}
}

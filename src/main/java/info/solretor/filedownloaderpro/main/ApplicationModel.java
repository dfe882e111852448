/*
 * Loads the app's saved data from preferences into the shared AD holder, runs the background
 * tasks, and passes their results to observers as ObserverData messages. Each message carries a
 * ModelStates screen, a LauncherModelActions action and, where needed, an mInteger or mString
 * payload. The constructor reads all stored lists first. initializeModelAsync then starts the
 * initializer, file-data and optional file-name tasks, and always ends in remotePrefFinished,
 * which reloads search and domain data, writes preferences and tells observers the data is loaded.
 * The download callbacks find an item's index in dItems and send it, so a view can refresh just
 * that row.
 */
package info.solretor.filedownloaderpro.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.TextView;
import android.widget.Toast;

import info.solretor.filedownloaderpro.R;
import info.solretor.filedownloaderpro.browser.structs.BookmarkSites;
import info.solretor.filedownloaderpro.browser.structs.SearchEngineSites;
import info.solretor.filedownloaderpro.browser.structs.VisitedSites;
import info.solretor.filedownloaderpro.downloadmanager.DownloadItem;
import info.solretor.filedownloaderpro.downloadmanager.structs.DownloadStartData;
import info.solretor.filedownloaderpro.downloadmanager.structs.DownloadStatus;
import info.solretor.filedownloaderpro.filemanager.tasks.FileManagerDataCollector;
import info.solretor.filedownloaderpro.filemanager.tasks.FileThumbImageUpdater;
import info.solretor.filedownloaderpro.home.structs.DomainDetails;
import info.solretor.filedownloaderpro.main.options.OptionsCommander;
import info.solretor.filedownloaderpro.main.structs.AD;
import info.solretor.filedownloaderpro.main.structs.ADDef;
import info.solretor.filedownloaderpro.main.structs.LauncherModelActions;
import info.solretor.filedownloaderpro.main.structs.ModelStates;
import info.solretor.filedownloaderpro.main.structs.ObserverData;
import info.solretor.filedownloaderpro.main.tasks.ApplicationInitializerTask;
import info.solretor.filedownloaderpro.main.tasks.ExternalFileNameReaderTask;
import info.solretor.filedownloaderpro.musicplayer.structs.PlaylistItem;
import info.solretor.filedownloaderpro.musicplayer.tasks.ProgressBarUpdaterTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Observable;

public class ApplicationModel extends Observable {
	/**
	 * Created on the first getInstance call. Later calls return the same object and ignore the
	 * context they pass.
	 */
	private static ApplicationModel singletonObject = null;

	/**
	 * Set by startPlayerProgress. Cancelled by progressBarUpdate once playerIsActive is false, and
	 * by onDestroy.
	 */
	public ProgressBarUpdaterTask progressUpdater;
	/**
	 * Replaced on each fileThumbsCreation call, which cancels the previous task first so only the
	 * newest directory's thumbnails keep being made.
	 */
	public FileThumbImageUpdater fileThumbUpdater;
	
	/**
	 * Shared data holder from AD.getInstance. Every list this model reads, clears or notifies
	 * about lives here.
	 */
	public AD appData;
	/**
	 * Guard for startFileDataCollection. It is true after construction, false while a
	 * FileManagerDataCollector has been started, and set back to true only by
	 * updateFileManagerHomePage.
	 */
	public boolean isFileDataThreadFinished;
	
	
	private String fileExt(String url) {
		String ret = "none";
		if (url != null) {
			// The query is cut only when '?' is found past index 0, so a string that starts with
			// '?' keeps it.
			if (url.indexOf("?") > 0) {
				url = url.substring(0, url.indexOf("?"));
			}

			if (url.lastIndexOf(".") == -1) {
				ret = "none";
			} else {
				
				if (url.lastIndexOf(".") != -1) {
					ret = url.substring(url.lastIndexOf("."));

					// Drops escaped trailing text, so ".mp3%20copy" becomes ".mp3".
					if (ret.indexOf("%") > -1) {
						ret = ret.substring(0, ret.indexOf("%"));
					}
					// Drops anything after a slash that follows the last dot, so ".mp3/" becomes
					// ".mp3".
					if (ret.indexOf("/") > -1) {
						ret = ret.substring(0, ret.indexOf("/"));
					}
				}

				ret = ret.toLowerCase(Locale.getDefault());
			}

		}
		
		return ret;
	}
	

	
	/**
	 * appContext is stored on the holder before dataFileReader runs, because every read method
	 * goes through appData for its preferences.
	 */
	public ApplicationModel(Context context) {
		isFileDataThreadFinished = true;
		appData = AD.getInstance(context);
		appData.appContext = context;

		// Runs on the calling thread. Most readers fill a list only when it is still null, so a
		// holder that already has data keeps it.
		dataFileReader(); // read datas to ram
		
		// The engine icon list is rebuilt on every construction with a single entry taken from the
		// app resources.
		appData.searchEngineDrawables = new ArrayList<Drawable>();
		appData.searchEngineDrawables.add(appData.appRes.getDrawable(R.drawable.google));
	}

	/**
	 * Opens an HttpURLConnection, decodes the whole response with BitmapFactory and returns the
	 * result. It returns null on an IOException, or when the bytes are not an image BitmapFactory
	 * can decode. It does network I/O on the caller's thread, so on Android it must not be called
	 * from the main thread.
	 */
	public static Bitmap getBitmapFromURL(String src) {
		Bitmap bitmap = null;
		HttpURLConnection connection = null;
		try {
			URL url = new URL(src);
			connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			// decodeStream reads the stream to the end, so the stream is closed only after
			// decoding has finished.
			bitmap = BitmapFactory.decodeStream(input);
			input.close();

			return bitmap;
		} catch (IOException e) {
		} finally {
			// Runs on both success and failure, so the connection is released even when the early
			// return has already produced the result.
			if (connection != null)
				connection.disconnect();
		}

		return bitmap;
	}

	public static String getDomain(String url) {
		String ret = "none";
		
		if (url != null) {
			try {
				
				// start points at the first slash of "//". Adding 2 moves the search past both
				// slashes of the scheme separator.
				int start = url.indexOf('/') ;
				start = url.indexOf('/', start + 2);
				
				if(start > 0) {
					if(url.substring(url.indexOf('/') + 2, start) != null) {
						ret = url.substring(url.indexOf('/') + 2, start);
					}
				}
				else {
					if(url.substring(url.indexOf('/') + 2) != null) {
						ret = url.substring(url.indexOf('/') + 2) ;
					}
				}
				
			} catch (Exception e) {
				ret = "none";
				e.printStackTrace();
			}
		}
		return ret;
	}

	public static String getDomainHash(String url, String delimeter) {

		if (url != null) {
			String ret = delimeter + url.replaceAll("[^a-zA-Z0-9]", "") + delimeter;
			return ret;
		} else {
			return delimeter + "123456789" + delimeter;
		}
	}

	/**
	 * Lazy creation with no locking. The context matters only on the very first call, when the
	 * constructor reads all stored data.
	 */
	public static ApplicationModel getInstance(Context context) {
		if (singletonObject == null)
			singletonObject = new ApplicationModel(context);

		return singletonObject;
	}
	
	/**
	 * Applying options means persisting the holder's current state through AD.writePrefs.
	 */
	public void applyOptions() {
		appData.writePrefs();
	}
	
	/**
	 * Fills every list on the holder from preferences. readSearchSitesFromPrefs and
	 * readDomainDetailsFromPrefs always reparse and replace their lists. The other six keep a list
	 * that is already loaded.
	 */
	public void dataFileReader() {
		readVisitedSitesFromPrefs();
		readDownloadFromPrefs();
		readPlaylistFromPrefs();
		readBookmarksFromPrefs();
		readSearchSitesFromPrefs();
		readDownloadStartDataFromPrefs();
		readDomainDetailsFromPrefs();
		readRemovedSpeedDialSitesFromPrefs();
	}
	
	/**
	 * On Honeycomb and later, executeOnExecutor with THREAD_POOL_EXECUTOR lets the thumbnail task
	 * run alongside the other AsyncTasks instead of waiting in the serial default queue. A failure
	 * to start is printed, and the new task stays in fileThumbUpdater.
	 */
	@SuppressLint("NewApi")
	public void fileThumbsCreation(String dirName) {
		// create thumb images if need
		if (fileThumbUpdater != null && !fileThumbUpdater.isCancelled())
			fileThumbUpdater.cancel(true);
		
		fileThumbUpdater = new FileThumbImageUpdater(this);
		
		try {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				fileThumbUpdater.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, dirName);
			} else {
				fileThumbUpdater.execute(dirName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String getDownloadDomain(String url) {
		if(url == null) {
			return "(none)";
		}
		else {
			int start = url.indexOf('/') ;
			start = url.indexOf('/', start + 2);
			
			if(start > 0) {
				return "(" + url.substring(url.indexOf('/') + 2, start) + ")" ;
			}
			else {
				return "(" + url.substring(url.indexOf('/') + 2) + ")" ;
			}
		}
	}
	
	/**
	 * Joins the build brand and model with '_' and URL-encodes the result as UTF-8, so spaces
	 * become '+'. If encoding throws, the raw name is used with spaces replaced by '_'.
	 */
	public String getMyDeviceName() {
		String devNameReal = Build.BRAND + "_" + Build.MODEL;
		String devName;
		try {
			devName = URLEncoder.encode(devNameReal, "UTF-8");
		} catch (Exception e) {
			devName = devNameReal.replace(" ", "_");
			e.printStackTrace();
		}
		return devName;
	}
	
	/**
	 * Calls must come after construction, because every step reads appData. The data-loaded
	 * notification is always sent from here, whether or not a network is available.
	 */
	@SuppressLint("NewApi")
	public void initializeModelAsync() {
		ApplicationInitializerTask appInitializer = new ApplicationInitializerTask(this);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			// On the pool executor the initializer gets two empty string parameters. The
			// pre-Honeycomb path passes none.
			appInitializer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "", "");
		} else {
			appInitializer.execute();
		}
		
		// This does nothing when a collector started earlier has not yet reported back through
		// updateFileManagerHomePage.
		startFileDataCollection();
		
		ConnectivityManager cm = (ConnectivityManager) appData.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo.State wifi = null;
		NetworkInfo.State mobile = null;
		
		// getNetworkInfo returns null on devices without that network type. The state then stays
		// null, and the check below counts that type as down.
		if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null)
			wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		if(cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null)
			mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
		
		// A network that is only connecting also counts as available on either wifi or mobile.
		if(wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING || mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
			String devID1 = "" + appData.appPrefs.getInt("pref_download_downloaded_item_count", ADDef.DEFLT_DOWNLOAD_DOWNLOADED_ITEM_COUNT);
			String devID2 = "" + appData.appPrefs.getInt("pref_browser_browsed_page_count", ADDef.DEFLT_BROWSER_BROWSED_PAGE_COUNT);
			String devID3 = "" + appData.appPrefs.getInt("pref_music_played_music_count", ADDef.DEFLT_MUSIC_PLAYED_MUSIC_COUNT);
			String deviceName = getMyDeviceName();
			String[] urlPods = new String[4];
			urlPods[0] = devID1;
			urlPods[1] = devID2;
			urlPods[2] = devID3;
			urlPods[3] = deviceName;
			remotePrefFinished();	// nothing is asked of the settings server: the stored settings apply, as offline
		}
		else {
			remotePrefFinished();
		}
		
		// The external file-name reader runs only when this preference is set. Otherwise nothing
		// else is started.
		if(appData.appPrefs.getBoolean("pref_app_external_file_required", ADDef.DEFLT_APP_EXTERNAL_FILE_REQUIRED)) {
			ExternalFileNameReaderTask externalFileNameReaderTask = new ExternalFileNameReaderTask(this);
			
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				// The cast to String[] makes null the whole varargs array rather than a single
				// null element.
				externalFileNameReaderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[])null);
			} else {
				externalFileNameReaderTask.execute((String[])null);
			}
		}
	}
	
	/**
	 * Both tasks are created lazily, so either field may still be null here. cancel(true) may also
	 * interrupt a running background thread.
	 */
	public void onDestroy() {
		if(progressUpdater != null) {
			progressUpdater.cancel(true);
		}
		if(fileThumbUpdater != null) {
			fileThumbUpdater.cancel(true);
		}
	}
	
	/**
	 * Runs queued option commands until getCurrentCommand returns null. Every branch, including
	 * unknown names, calls nextCommand, so the loop always moves forward. None of the branches
	 * writes preferences; the cleared lists are persisted by whichever later call invokes
	 * writePrefs.
	 */
	public void optionsCommanderRequest(OptionsCommander optionsCommander) {
		String cmdStr = optionsCommander.getCurrentCommand();
		while (cmdStr != null) {
			if (cmdStr.equals("DeleteBrowserHistory")) {
				// Clears the in-memory list object, so any holder of the same list reference sees
				// it empty.
				appData.visitedSites.clear();
				Toast toast = Toast.makeText(appData.mActivity, appData.appRes.getString(R.string.browser_msg_history_deleted), Toast.LENGTH_SHORT);
				if (toast.getView() != null)	// text toasts have no view on newer hosts
					((TextView) toast.getView().findViewById(android.R.id.message)).setBackgroundColor(Color.TRANSPARENT);
				toast.show();

				optionsCommander.nextCommand();
			} else if (cmdStr.equals("DeleteDownloadList")) {
				appData.dItems.clear();
				
				Toast toast = Toast.makeText(appData.mActivity, appData.appRes.getString(R.string.downloads_msg_list_deleted), Toast.LENGTH_SHORT);
				if (toast.getView() != null)	// text toasts have no view on newer hosts
					((TextView) toast.getView().findViewById(android.R.id.message)).setBackgroundColor(Color.TRANSPARENT);
				toast.show();
				
				optionsCommander.nextCommand();
			} else if (cmdStr.equals("DeletePlayList")) {
				// Unlike the other two commands, the playlist is replaced with a new empty list
				// instead of being cleared in place.
				appData.playlist = new ArrayList<PlaylistItem>();
				
				Toast toast = Toast.makeText(appData.mActivity, appData.appRes.getString(R.string.musicplayer_msg_list_deleted), Toast.LENGTH_SHORT);
				if (toast.getView() != null)	// text toasts have no view on newer hosts
					((TextView) toast.getView().findViewById(android.R.id.message)).setBackgroundColor(Color.TRANSPARENT);
				toast.show();
				
				optionsCommander.nextCommand();
				
				// Only the playlist command notifies observers, with the clear-list action for the
				// music player screen.
				ObserverData odata = new ObserverData();
				odata.mState = ModelStates.musicplayer;
				odata.mAction = LauncherModelActions.musicPlayerClearList;
				
				setChanged();
				notifyObservers(odata);
			} else {
				optionsCommander.nextCommand();
			}

			cmdStr = optionsCommander.getCurrentCommand();
		}
	}
	
	/**
	 * While playerIsActive is true, each call tells the music player to refresh its progress. Once
	 * the flag is false, the call cancels progressUpdater instead. That relies on
	 * startPlayerProgress having created the task, because the field is dereferenced without a
	 * null check.
	 */
	public void progressBarUpdate() {
		if(appData.playerIsActive) {
			ObserverData odata = new ObserverData();
			odata.mState = ModelStates.musicplayer;
			odata.mAction = LauncherModelActions.musicPlayerProgressUpdate;
			
			setChanged();
			notifyObservers(odata);
		}
		else {
			progressUpdater.cancel(true);
		}
	}
	
	
	/**
	 * Parsed only when no bookmark list is loaded. In the default value, records end with "#bsls#"
	 * and each record holds a URL and a title separated by "#bsvs#".
	 */
	public void readBookmarksFromPrefs() {
		if(appData.bookmarkSites == null) {
			String bss = appData.appPrefs.getString("pref_browser_bookmark_site_list", 
					"http://www.google.com#bsvs#Google#bsls#"
					+ "http://m.facebook.com/#bsvs#Facebook#bsls#"
					+ "http://mobile.twitter.com/#bsvs#Twitter#bsls#"
					+ "http://www.pinterest.com/#bsvs#Pinterest#bsls#"
					+ "http://www.dailymotion.com/#bsvs#Dailymotion#bsls#"
					+ "http://www.tumblr.com/#bsvs#Tumblr#bsls#"
					+ "http://login.live.com/#bsvs#Outlook#bsls#"
					+ "http://www.msn.com/#bsvs#Msn#bsls#"
					+ "http://www.bing.com/#bsvs#Bing#bsls#"
					+ "http://www.yahoo.com/#bsvs#Yahoo#bsls#"
					+ "http://www.linkedin.com/#bsvs#Linkedin#bsls#"
					+ "http://www.wikipedia.org/#bsvs#Wikipedia#bsls#"
					+ "http://www.gmail.com/#bsvs#Gmail#bsls#"
									);
			appData.bookmarkSites = BookmarkSites.MassDeSerialize(bss);
		}
	}
	
	public void readDomainDetailsFromPrefs() {
		// Reparsed on every call, replacing the current list. Each default record ends with
		// "#ddls#" and starts with a domain key whose dots are written as underscores, followed by
		// four numeric fields separated by "#ddvs#". Some keys, such as wapdam_net, occur more
		// than once, and DomainDetails.MassDeSerialize decides how repeats are handled.
		String dds = appData.appPrefs.getString("pref_browser_domain_details", 
				"m_facebook_com#ddvs#255#ddvs#60#ddvs#90#ddvs#153#ddls#"
				+ "www_xnxx_com#ddvs#255#ddvs#1#ddvs#1#ddvs#204#ddls#"
				+ "www_google_com#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "potopon_com#ddvs#255#ddvs#233#ddvs#233#ddvs#233#ddls#"
				+ "www_xvideos_com#ddvs#255#ddvs#0#ddvs#0#ddvs#0#ddls#"
				+ "m_youtube_com#ddvs#255#ddvs#230#ddvs#47#ddvs#39#ddls#"
				+ "redwap_pe#ddvs#255#ddvs#233#ddvs#233#ddvs#233#ddls#"
				+ "www_wikipedia_org#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "www_pinterest_com#ddvs#255#ddvs#215#ddvs#53#ddvs#50#ddls#"
				+ "www_tumblr_com#ddvs#255#ddvs#54#ddvs#70#ddvs#93#ddls#"
				+ "www_dailymotion_com#ddvs#255#ddvs#0#ddvs#100#ddvs#220#ddls#"
				+ "login_live_com#ddvs#255#ddvs#2#ddvs#110#ddvs#193#ddls#"
				+ "www_msn_com#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "www_bing_com#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "www_yahoo_com#ddvs#255#ddvs#69#ddvs#0#ddvs#152#ddls#"
				+ "www_linkedin_com#ddvs#255#ddvs#0#ddvs#123#ddvs#182#ddls#"
				+ "www_gmail_com#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "m_youjizz_com#ddvs#255#ddvs#0#ddvs#0#ddvs#0#ddls#"
				+ "google_com#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "www_iyottube_com#ddvs#255#ddvs#47#ddvs#45#ddvs#44#ddls#"
				+ "video28_com#ddvs#255#ddvs#0#ddvs#0#ddvs#0#ddls#"
				+ "de_m_xhamster_com#ddvs#255#ddvs#248#ddvs#248#ddvs#248#ddls#"
				+ "m_yallakora_com#ddvs#255#ddvs#52#ddvs#59#ddvs#69#ddls#"
				+ "m_dojki_com#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "wapdam_net#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "www_facebook_com#ddvs#255#ddvs#60#ddvs#90#ddvs#153#ddls#"
				+ "pornoz_mobi#ddvs#255#ddvs#26#ddvs#26#ddvs#26#ddls#"
				+ "waptrik_com#ddvs#255#ddvs#214#ddvs#214#ddvs#214#ddls#"
				+ "m_xhamster_com#ddvs#255#ddvs#248#ddvs#248#ddvs#248#ddls#"
				+ "borwap_net#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "redwap_com#ddvs#255#ddvs#233#ddvs#233#ddvs#233#ddls#"
				+ "herwap_net#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "www_google_co_in#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "www_porn_com#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "iyottube_com#ddvs#255#ddvs#47#ddvs#45#ddvs#44#ddls#"
				+ "play_google_com#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "3gpgirls_com#ddvs#255#ddvs#78#ddvs#126#ddvs#163#ddls#"
				+ "waptrick_com#ddvs#255#ddvs#214#ddvs#214#ddvs#214#ddls#"
				+ "indosex_biz#ddvs#255#ddvs#255#ddvs#43#ddvs#122#ddls#"
				+ "www_ixxx_com#ddvs#255#ddvs#40#ddvs#40#ddvs#40#ddls#"
				+ "android_dm#ddvs#255#ddvs#233#ddvs#233#ddvs#233#ddls#"
				+ "www_tube8_com#ddvs#255#ddvs#21#ddvs#24#ddvs#26#ddls#"
				+ "www_youtube_com#ddvs#255#ddvs#230#ddvs#47#ddvs#39#ddls#"
				+ "goo_gl#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "mobile_porn_com#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "tubidy_mobi#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "m_spankbang_com#ddvs#255#ddvs#192#ddvs#57#ddvs#43#ddls#"
				+ "www_3gpking_com#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "www_pornhub_com#ddvs#255#ddvs#27#ddvs#27#ddvs#27#ddls#"
				+ "ournewsbd_com#ddvs#255#ddvs#22#ddvs#20#ddvs#20#ddls#"
				+ "lm_facebook_com#ddvs#255#ddvs#60#ddvs#90#ddvs#153#ddls#"
				+ "mobile_twitter_com#ddvs#255#ddvs#0#ddvs#172#ddvs#237#ddls#"
				+ "facebook_com#ddvs#255#ddvs#60#ddvs#90#ddvs#153#ddls#"
				+ "app_appsflyer_com#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "borwap_com#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "hbox_jp#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "alwadifa-maroc_com#ddvs#255#ddvs#5#ddvs#80#ddvs#111#ddls#"
				+ "wapkid_com#ddvs#255#ddvs#233#ddvs#233#ddvs#233#ddls#"
				+ "joswap_com#ddvs#255#ddvs#233#ddvs#233#ddvs#233#ddls#"
				+ "itvmovie_eu#ddvs#255#ddvs#0#ddvs#0#ddvs#0#ddls#"
				+ "www_youporn_com#ddvs#255#ddvs#0#ddvs#0#ddvs#0#ddls#"
				+ "www_google_co_id#ddvs#255#ddvs#29#ddvs#113#ddvs#239#ddls#"
				+ "www_islamtoleran_com#ddvs#255#ddvs#0#ddvs#72#ddvs#144#ddls#"
				+ "my_mobfox_com#ddvs#255#ddvs#3#ddvs#81#ddvs#138#ddls#"
				+ "herwap_com#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "m_detik_com#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "www_aparat_com#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "www_milfmovs_com#ddvs#255#ddvs#198#ddvs#166#ddvs#217#ddls#"
				+ "a1cinemas_com#ddvs#255#ddvs#0#ddvs#128#ddvs#255#ddls#"
				+ "search_yahoo_com#ddvs#255#ddvs#69#ddvs#0#ddvs#152#ddls#"
				+ "twitter_com#ddvs#255#ddvs#0#ddvs#172#ddvs#237#ddls#"
				+ "www_3gpgirls_com#ddvs#255#ddvs#78#ddvs#126#ddvs#163#ddls#"
				+ "www_coo123_net#ddvs#255#ddvs#112#ddvs#48#ddvs#161#ddls#"
				+ "la-xxx_com#ddvs#255#ddvs#60#ddvs#60#ddvs#60#ddls#"
				+ "www_freelibraryonline_com#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "www_google_com_bd#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "bossip_com#ddvs#255#ddvs#0#ddvs#0#ddvs#0#ddls#"
				+ "www_google_com_ph#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "pop-music_ir#ddvs#255#ddvs#236#ddvs#90#ddvs#90#ddls#"
				+ "mypornwap_com#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "www_google_com_mx#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "line_me#ddvs#255#ddvs#33#ddvs#206#ddvs#38#ddls#"
				+ "www_google_com_br#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "justporno_es#ddvs#255#ddvs#0#ddvs#0#ddvs#0#ddls#"
				+ "h_facebook_com#ddvs#255#ddvs#60#ddvs#90#ddvs#153#ddls#"
				+ "milfs_mobi#ddvs#255#ddvs#55#ddvs#52#ddvs#55#ddls#"
				+ "www_dailymotion_com#ddvs#255#ddvs#0#ddvs#100#ddvs#220#ddls#"
				+ "elahlyelyom_net#ddvs#255#ddvs#201#ddvs#17#ddvs#17#ddls#"
				+ "plus_google_com#ddvs#255#ddvs#221#ddvs#80#ddvs#68#ddls#"
				+ "www_google_dz#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "thestir_cafemom_com#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "mobile_slutload_com#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "www_droitarabe_com#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "xxxsexanal_com#ddvs#255#ddvs#0#ddvs#0#ddvs#0#ddls#"
				+ "mobile_xshare_com#ddvs#255#ddvs#0#ddvs#0#ddvs#0#ddls#"
				+ "www_google_com_tr#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "waptrick_my#ddvs#255#ddvs#214#ddvs#214#ddvs#214#ddls#"
				+ "www_9game_com#ddvs#255#ddvs#255#ddvs#110#ddvs#29#ddls#"
				+ "cafebazaar_ir#ddvs#255#ddvs#160#ddvs#190#ddvs#70#ddls#"
				+ "theater_aebn_net#ddvs#255#ddvs#0#ddvs#124#ddvs#189#ddls#"
				+ "www_crabporn_com#ddvs#255#ddvs#243#ddvs#125#ddvs#105#ddls#"
				+ "vina24h_com#ddvs#255#ddvs#232#ddvs#232#ddvs#232#ddls#"
				+ "m_tubecup_com#ddvs#255#ddvs#232#ddvs#232#ddvs#232#ddls#"
				+ "m_amoory_com#ddvs#255#ddvs#255#ddvs#173#ddvs#220#ddls#"
				+ "m_noonpresse_com#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "www_noonpresse_com#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "m_tubemate_net#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "tubelombia_com#ddvs#255#ddvs#232#ddvs#232#ddvs#232#ddls#"
				+ "m_flirchi_com#ddvs#255#ddvs#254#ddvs#89#ddvs#215#ddls#"
				+ "promoswap_amob_com#ddvs#255#ddvs#0#ddvs#0#ddvs#0#ddls#"
				+ "bursamp3_wapka_mobi#ddvs#255#ddvs#0#ddvs#0#ddvs#0#ddls#"
				+ "m_alyaoum24_com#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "ri_search_yahoo_com#ddvs#255#ddvs#69#ddvs#0#ddvs#152#ddls#"
				+ "3gplive_com#ddvs#255#ddvs#78#ddvs#126#ddvs#163#ddls#"
				+ "gudanglagu_co#ddvs#255#ddvs#47#ddvs#53#ddvs#59#ddls#"
				+ "hollywoodlife_com#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "kickwap_com#ddvs#255#ddvs#45#ddvs#45#ddvs#45#ddls#"
				+ "www_alyaoum24_com#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "www_vidmate_mobi#ddvs#255#ddvs#227#ddvs#77#ddvs#54#ddls#"
				+ "movie_vidmate_mobi#ddvs#255#ddvs#227#ddvs#77#ddvs#54#ddls#"
				+ "mp3_com#ddvs#255#ddvs#0#ddvs#0#ddvs#0#ddls#"
				+ "www_kowalskypage_com#ddvs#255#ddvs#164#ddvs#6#ddvs#6#ddls#"
				+ "www_renkmobil_com#ddvs#255#ddvs#0#ddvs#0#ddvs#0#ddls#"
				+ "bigsex_tv#ddvs#255#ddvs#79#ddvs#79#ddvs#79#ddls#"
				+ "ipv4_google_com#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "koleksibokep3gp_com#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "l_facebook_com#ddvs#255#ddvs#60#ddvs#90#ddvs#153#ddls#"
				+ "pt_nametests_com#ddvs#255#ddvs#248#ddvs#248#ddvs#248#ddls#"
				+ "www_89_com#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "youtu_be#ddvs#255#ddvs#230#ddvs#47#ddvs#39#ddls#"
				+ "docs_google_com#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "en_discoroid_com#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "gallery_mobile9_com#ddvs#255#ddvs#238#ddvs#238#ddvs#238#ddls#"
				+ "irpopup_ir#ddvs#255#ddvs#0#ddvs#0#ddvs#0#ddls#"
				+ "www_google_com_af#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "hqtube_xxx#ddvs#255#ddvs#49#ddvs#57#ddvs#70#ddls#"
				+ "ilovemobi_com#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "setup_cd-r_king_com#ddvs#255#ddvs#255#ddvs#122#ddvs#0#ddls#"
				+ "www_21porno_com#ddvs#255#ddvs#185#ddvs#185#ddvs#200#ddls#"
				+ "ads_trafficjunky_net#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "bilgi_ttnet_com_tr#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "king_com#ddvs#255#ddvs#255#ddvs#122#ddvs#0#ddls#"
				+ "www_ahangestan_in#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "www_amazon_com#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "www_smusic_ir#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "appserver_example#ddvs#255#ddvs#25#ddvs#39#ddvs#53#ddls#"
				+ "market_android_com#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "www_aflamneek_com#ddvs#255#ddvs#0#ddvs#0#ddvs#0#ddls#"
				+ "www_google_com_np#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "www_mobango_com#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "www_ttt4_com#ddvs#255#ddvs#255#ddvs#178#ddvs#122#ddls#"
				+ "drive_google_com#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "m_tempo_co#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "m_yahoo_com#ddvs#255#ddvs#69#ddvs#0#ddvs#152#ddls#"
				+ "www_burmesevideo_com#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "www_google_ru#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "www_ibtimes_com#ddvs#255#ddvs#58#ddvs#58#ddvs#58#ddls#"
				+ "zootube_mx#ddvs#255#ddvs#0#ddvs#0#ddvs#0#ddls#"
				+ "beeg_com#ddvs#255#ddvs#182#ddvs#182#ddvs#182#ddls#"
				+ "noonpresse_com#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "www_godlife_com#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "www_jualo_com#ddvs#255#ddvs#255#ddvs#121#ddvs#0#ddls#"
				+ "125_21_241_25#ddvs#255#ddvs#239#ddvs#28#ddvs#35#ddls#"
				+ "18qt_com#ddvs#255#ddvs#232#ddvs#252#ddvs#167#ddls#"
				+ "atracking_appflood_com#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "joswap_ws#ddvs#255#ddvs#233#ddvs#233#ddvs#233#ddls#"
				+ "m_channelstv_com#ddvs#255#ddvs#0#ddvs#0#ddvs#0#ddls#"
				+ "pardismusic_org#ddvs#255#ddvs#218#ddvs#218#ddvs#218#ddls#"
				+ "pebblebee_com#ddvs#255#ddvs#242#ddvs#233#ddvs#19#ddls#"
				+ "petardashd_com#ddvs#255#ddvs#240#ddvs#2#ddvs#2#ddls#"
				+ "31_210_87_3#ddvs#255#ddvs#214#ddvs#214#ddvs#214#ddls#"
				+ "www_whatsapp_com#ddvs#255#ddvs#69#ddvs#69#ddvs#69#ddls#"
				+ "46_45_135_6#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "wapdam_net#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "46_45_135_7#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "m_youtube_com#ddvs#255#ddvs#230#ddvs#47#ddvs#39#ddls#"
				+ "46_45_135_8#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "31_210_87_3#ddvs#255#ddvs#214#ddvs#214#ddvs#214#ddls#"
				+ "burmeseclassic_info_81#ddvs#255#ddvs#43#ddvs#57#ddvs#102#ddls#"
				+ "dl2_98ia_com#ddvs#255#ddvs#69#ddvs#147#ddvs#193#ddls#"
				+ "pornxs_com#ddvs#255#ddvs#51#ddvs#51#ddvs#51#ddls#"
				+ "dl_pop-music_ir#ddvs#255#ddvs#236#ddvs#90#ddvs#90#ddls#"
				+ "funny_com_mm#ddvs#255#ddvs#51#ddvs#51#ddvs#51#ddls#"
				+ "mobile_pornhub_com#ddvs#255#ddvs#27#ddvs#27#ddvs#27#ddls#"
				+ "mobile_tube8_com#ddvs#255#ddvs#21#ddvs#24#ddvs#26#ddls#"
				+ "www_cdmusic_ir#ddvs#255#ddvs#21#ddvs#30#ddvs#43#ddls#"
				+ "nicmusic_org#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "www_smusic_ir#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "nex1music_ir#ddvs#255#ddvs#0#ddvs#114#ddvs#89#ddls#"
				+ "cabinet_iq#ddvs#255#ddvs#67#ddvs#45#ddvs#47#ddls#"
				+ "www_subs4series_com#ddvs#255#ddvs#147#ddvs#139#ddvs#140#ddls#"
				+ "31_210_87_2#ddvs#255#ddvs#214#ddvs#214#ddvs#214#ddls#"
				+ "smv_to#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "www_daum_net#ddvs#255#ddvs#251#ddvs#251#ddvs#251#ddls#"
				+ "www_diarmusic_ir#ddvs#255#ddvs#75#ddvs#152#ddvs#200#ddls#"
				+ "www_keralapsc_gov_in#ddvs#255#ddvs#158#ddvs#1#ddvs#0#ddls#"
				+ "res_apk_vidmate_net#ddvs#255#ddvs#227#ddvs#77#ddvs#54#ddls#"
				+ "www_france24_com#ddvs#255#ddvs#0#ddvs#167#ddvs#227#ddls#"
				+ "romansara_com#ddvs#255#ddvs#22#ddvs#22#ddvs#22#ddls#"
				+ "getandroid_ir#ddvs#255#ddvs#35#ddvs#35#ddvs#35#ddls#"
				+ "indosex_bokep17_net#ddvs#255#ddvs#35#ddvs#35#ddvs#35#ddls#"
				+ "humas_unimed_ac_id#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "www_jansuraksha_gov_in#ddvs#255#ddvs#247#ddvs#188#ddvs#56#ddls#"
				+ "www_topinearth_com#ddvs#255#ddvs#240#ddvs#240#ddvs#240#ddls#"
				+ "www_google_com_mm#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "trashbox_ru#ddvs#255#ddvs#241#ddvs#241#ddvs#241#ddls#"
				+ "market_android_com#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "bayanbox_ir#ddvs#255#ddvs#240#ddvs#237#ddvs#227#ddls#"
				+ "www_getjar_com#ddvs#255#ddvs#63#ddvs#62#ddvs#78#ddls#"
				+ "indianhot_9ads_in#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "www_pajvak_com#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "tunemovie_is#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "www_dropbox_com#ddvs#255#ddvs#255#ddvs#255#ddvs#255#ddls#"
				+ "soundcloud_com#ddvs#255#ddvs#251#ddvs#83#ddvs#0#ddls#"
				+ "rdjavan_com#ddvs#255#ddvs#0#ddvs#0#ddvs#0#ddls#"
				+"");
		// The parsed result replaces any earlier list, so edits made in memory and not yet written
		// to preferences are lost here.
		appData.domainDetails = DomainDetails.MassDeSerialize(dds);
	}
	
	/**
	 * The stored list defaults to an empty string. This model is passed in so the rebuilt
	 * DownloadItems can report back through updateDItem and the related callbacks.
	 */
	public void readDownloadFromPrefs() {
		if(appData.dItems == null) {
			appData.dItems = DownloadItem.MassDeSerialize(
					appData.appPrefs.getString("pref_download_item_list", ""), this);
		}
	}
	
	/**
	 * Active and history start-data lists live under separate keys. Each is loaded independently,
	 * only while it is still null.
	 */
	public void readDownloadStartDataFromPrefs() {
		if(appData.dsdCurrentItems == null) {
			appData.dsdCurrentItems = DownloadStartData.MassDeSerialize(
					appData.appPrefs.getString("pref_download_start_data_current_item_list", ""));
		}
		if(appData.dsdHistoryItems == null) {
			appData.dsdHistoryItems = DownloadStartData.MassDeSerialize(
					appData.appPrefs.getString("pref_download_start_data_history_item_list", ""));
		}
	}
	
	/**
	 * Loaded only once. Later in-memory changes, such as DeletePlayList, are not overwritten by a
	 * second call.
	 */
	public void readPlaylistFromPrefs() {
		if(appData.playlist == null) {
			appData.playlist = PlaylistItem.MassDeSerialize(
					appData.appPrefs.getString("pref_music_playlist", ""));
		}
	}
	
	/**
	 * Splits the stored value on "#bsis#", so "a#bsis#b" gives ["a", "b"]. A missing or empty
	 * value gives an empty list, which means the field is never left null after this call.
	 */
	public void readRemovedSpeedDialSitesFromPrefs() {
		if(appData.removedSpeedDialSites == null) {
			ArrayList<String> removedSDsitesList = new ArrayList<String>();
			String removedSDsites = appData.appPrefs.getString("pref_browser_removed_speeddial_site_list", "");
			if(removedSDsites != null && !removedSDsites.equals("")) {
				String[] removedSDsitesTmp = removedSDsites.split("#bsis#");
				for(String removedSDSitesTmp2 : removedSDsitesTmp) {
					removedSDsitesList.add(removedSDSitesTmp2);
				}
			}
			
			appData.removedSpeedDialSites = removedSDsitesList;
		}
	}
	
	/**
	 * Reparsed on every call. The default value is one record whose name, query URL prefix and
	 * icon URL are separated by "#ssvs#".
	 */
	public void readSearchSitesFromPrefs() {
		String strSearchSite = appData.appPrefs.getString("pref_browser_search_site_list", 
                "Google#ssvs#https://www.google.com/search?q=#ssvs#http://appserver.example/php/img/search_google.png");
		appData.searchSites = SearchEngineSites.MassDeSerialize(strSearchSite);
	}
	
	/**
	 * Records end with "#vsls#" and fields are split by "#vsvs#". The last default record has no
	 * trailing record separator.
	 */
	public void readVisitedSitesFromPrefs() {
		if(appData.visitedSites == null) {
			String vss = appData.appPrefs.getString("pref_browser_visited_site_list", 
					"http://www.dailymotion.com/#vsvs#null#vsvs#Dailymotion#vsvs#0#vsvs#0#vsvs#0#vsls#"
					+ "https://mobile.twitter.com/#vsvs#null#vsvs#Twitter#vsvs#0#vsvs#0#vsvs#0#vsls#"
					+ "https://m.facebook.com/#vsvs#null#vsvs#Facebook#vsvs#0#vsvs#0#vsvs#0#vsls#"
					+ "http://www.google.com/#vsvs#null#vsvs#Google#vsvs#0#vsvs#0#vsvs#0#vsls#"
					+ "http://www.wikipedia.org/#vsvs#null#vsvs#Wikipedia#vsvs#0#vsvs#0#vsvs#0#vsls#"
					+ "https://www.gmail.com/#vsvs#null#vsvs#Gmail#vsvs#0#vsvs#0#vsvs#0"
							);
			appData.visitedSites = VisitedSites.MassDeSerialize(vss);
		}
	}

	/**
	 * Reloads the two always-reparsed lists so values saved to preferences are picked up, and
	 * persists through applyOptions. It then tells the main activity that data is loaded, with
	 * mInteger 50, and writes preferences once more.
	 */
	public void remotePrefFinished() {
		readSearchSitesFromPrefs();
		readDomainDetailsFromPrefs();
		applyOptions();
		
		ObserverData odata = new ObserverData();
		odata.mState = ModelStates.mainActivity;
		odata.mAction = LauncherModelActions.mainActivityDatasLoaded;
		odata.mInteger = 50;
		
		setChanged();
		notifyObservers(odata);
		
		appData.writePrefs();
	}

	/**
	 * The flag is set to false before the task starts, so a second call made before
	 * updateFileManagerHomePage resets it cannot start a second collector.
	 */
	public void startFileDataCollection() {
		if(isFileDataThreadFinished) {
			isFileDataThreadFinished = false;
			
			FileManagerDataCollector fileManagerDataCollector = new FileManagerDataCollector(this);
			
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				fileManagerDataCollector.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "", "");
			} else {
				fileManagerDataCollector.execute();
			}
		}
	}

	/**
	 * Only forwards the given string to observers with the file-name-reader start action. No
	 * download is created here.
	 */
	public void startFileNameReaderDownload(String downloadItem) {
		ObserverData odata = new ObserverData();
		odata.mState = ModelStates.mainActivity;
		odata.mAction = LauncherModelActions.startNewDownloadWithFileNameReader;
		odata.mString = downloadItem;
		
		setChanged();
		notifyObservers(odata);
	}

	/**
	 * Requires dItems to be non-null, which readDownloadFromPrefs ensures during construction. The
	 * item is put at index 0, so the newest download comes first and every other item's index
	 * moves up by one before the next callback reports it.
	 */
	public void startNewDownload(DownloadStartData dsd) {
		DownloadItem newItem = new DownloadItem(this);
		newItem.url = dsd.url;
		newItem.fileName = dsd.fileName;
		newItem.fileType = dsd.fileType;
		newItem.userAgent = dsd.userAgent;
		newItem.cookie = dsd.cookie;
		newItem.auth = dsd.auth;
		newItem.referer = dsd.referer;
		newItem.setStatus(DownloadStatus.initialized);
		
		
		appData.dItems.add(0, newItem);
		// The item is already in the list when its download starts, so early status callbacks from
		// it can find its index.
		newItem.startDownload();
		
        // apply count to prefs
        AD.applyPrefs(appData.appPrefs
                .edit()
                .putInt("pref_download_downloaded_item_count",
                appData.appPrefs.getInt("pref_download_downloaded_item_count", ADDef.DEFLT_DOWNLOAD_DOWNLOADED_ITEM_COUNT) + 1));

		// Uses the activity saved on the holder, so this must run after mActivity has been set.
		Toast.makeText(appData.mActivity,
				appData.appRes.getString(R.string.downloads_msg_new_download_created) + newItem.fileName,
				Toast.LENGTH_SHORT).show();
		
	}

	/**
	 * Starts a new progress task on every call and stores it in progressUpdater. Any earlier task
	 * is no longer referenced by this field.
	 */
	@SuppressLint("NewApi")
	public void startPlayerProgress() {
		progressUpdater = new ProgressBarUpdaterTask(this);
		
		try {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				progressUpdater.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				progressUpdater.execute();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The flag is set after the task is started, so progressBarUpdate keeps sending updates
		// instead of cancelling.
		appData.playerIsActive = true;
	}
	
	public void updateBookmarkImages() {
		ObserverData odata = new ObserverData();
		odata.mState = ModelStates.homepage;
		odata.mAction = LauncherModelActions.bookmarkImagesUpdate;
		
		setChanged();
		notifyObservers(odata);
	}

	/**
	 * Searches linearly with equals. If the item is at position 2, observers receive
	 * downloadUpdate with mInteger 2. An item that is not in dItems produces no notification.
	 */
	public void updateDItem(DownloadItem item) {
		ObserverData odata = new ObserverData();
		odata.mState = ModelStates.downloads;
		odata.mAction = LauncherModelActions.downloadUpdate;
		
		int i = 0;
		while (i < appData.dItems.size() && !(appData.dItems.get(i).equals(item)))
			i++;
		if (i < appData.dItems.size()) {
			odata.mInteger = i;
			setChanged();
			notifyObservers(odata);
		}
	}

	/**
	 * The guard is reset after observers are notified, which allows the next
	 * startFileDataCollection call to start a new collector.
	 */
	public void updateFileManagerHomePage() {
		ObserverData odata = new ObserverData();
		odata.mState = ModelStates.fileManager;
		odata.mAction = LauncherModelActions.fileManagerHomePageDataUpdate;
		
		setChanged();
		notifyObservers(odata);
		
		isFileDataThreadFinished = true;
	}

	/**
	 * Sends the finished action only when the item is found. Preferences are written in every
	 * case, so the finished state is saved even for an item that is no longer listed.
	 */
	public void updateFinishedDItem(DownloadItem item) {
		int i = 0;
		while (i < appData.dItems.size() && !(appData.dItems.get(i).equals(item)))
			i++;
		if (i < appData.dItems.size()) {
			ObserverData odata = new ObserverData();
			odata.mState = ModelStates.downloads;
			odata.mAction = LauncherModelActions.downloadFinished;
			odata.mInteger = i;
			
			setChanged();
			notifyObservers(odata);
		}
		
		appData.writePrefs();
	}

	public void updateMusicPlayerHomePage() {
		ObserverData odata = new ObserverData();
		odata.mState = ModelStates.musicplayer;
		odata.mAction = LauncherModelActions.musicPlayerFileUpdate;
		
		setChanged();
		notifyObservers(odata);
	}
	
	/**
	 * Sends the same downloadUpdate action as updateDItem when the item is found, but also writes
	 * preferences afterward in every case.
	 */
	public void updateStoppedDItem(DownloadItem item) {
		int i = 0;
		while (i < appData.dItems.size() && !(appData.dItems.get(i).equals(item)))
			i++;
		if (i < appData.dItems.size()) {
			ObserverData odata = new ObserverData();
			odata.mState = ModelStates.downloads;
			odata.mInteger = i;
			odata.mAction = LauncherModelActions.downloadUpdate;
			
			setChanged();
			notifyObservers(odata);
		}
		
		appData.writePrefs();
	}

	/**
	 * Passes the file path so observers can redraw the thumbnail for that one file.
	 */
	public void updateThumbImage(String filePath) {
		ObserverData odata = new ObserverData();
		odata.mState = ModelStates.fileManager;
		odata.mAction = LauncherModelActions.fileThumbImageUpdate;
		odata.mString = filePath;
		
		setChanged();
		notifyObservers(odata);
	}

	/**
	 * The payload is a domain key such as getDomainHash produces, naming the home-page tile whose
	 * image changed.
	 */
	public void updateWebThumbImage(String domainHashName) {
		ObserverData odata = new ObserverData();
		odata.mState = ModelStates.homepage;
		odata.mAction = LauncherModelActions.webThumbImageUpdate;
		odata.mString = domainHashName;
		
		setChanged();
		notifyObservers(odata);
	}
}

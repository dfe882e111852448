/*
 * Holds app-wide shared state in one lazily created instance. That state covers browser tab data,
 * download and playlist lists, and file lists by category with size totals. It also holds the
 * default SharedPreferences handle and the key strings used to store settings. getInstance builds
 * the object on its first call from a Context, reading resources, preferences and the public
 * Downloads folder path; later calls return that same object whatever Context they pass. Other
 * code fills the public list fields, and writePrefs then serializes each non-null list into its
 * own preference key through applyPrefs. The theme getters map the stored theme id to resource
 * ids, and getUserAgent builds the browser user agent from preferences plus the package version
 * name.
 */
package info.solretor.filedownloaderpro.main.structs;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import info.solretor.filedownloaderpro.browser.structs.BookmarkSites;
import info.solretor.filedownloaderpro.browser.structs.SearchEngineSites;
import info.solretor.filedownloaderpro.browser.structs.VisitedSites;
import info.solretor.filedownloaderpro.downloadmanager.DownloadItem;
import info.solretor.filedownloaderpro.downloadmanager.structs.DownloadStartData;
import info.solretor.filedownloaderpro.home.structs.DomainDetails;
import info.solretor.filedownloaderpro.main.MainActivity;
import info.solretor.filedownloaderpro.main.ads.GooglePlayServicesChecker;
import info.solretor.filedownloaderpro.musicplayer.structs.PlayModeTypes;
import info.solretor.filedownloaderpro.musicplayer.structs.PlaylistItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fields are public and are read and written directly by other code, so there is no encapsulation
 * to preserve when changing them; any rename reaches every caller.
 */
public class AD {
	public Resources appRes;
	public Context appContext;
	/**
	 * The browser, download and domain collections have no initializer and stay null until
	 * assigned elsewhere; each private write method checks for null and skips that list rather
	 * than storing an empty value.
	 */
	public ArrayList<BookmarkSites> bookmarkSites;
	public ArrayList<VisitedSites> visitedSites;
	public ArrayList<SearchEngineSites> searchSites;
	public ArrayList<Drawable> searchEngineDrawables;
	public ArrayList<DownloadStartData> dsdCurrentItems;
	public ArrayList<DownloadStartData> dsdHistoryItems;
	public HashMap<String, DomainDetails> domainDetails;
	public ArrayList<String> removedSpeedDialSites;
	/**
	 * The URL fields start null, while the page titles below start as empty strings, so titles can
	 * be concatenated or measured without a null check but URLs cannot.
	 */
	public String webview1Url;
	public String webview2Url;
	public String webview3Url;
	public String webview4Url;
	public String webview5Url;
	public boolean webview1Opened = false;
	public boolean webview2Opened = false;
	public boolean webview3Opened = false;
	public boolean webview4Opened = false;
	public boolean webview5Opened = false;
	public String webview1PageTitle = "";
	public String webview2PageTitle = "";
	public String webview3PageTitle = "";
	public String webview4PageTitle = "";
	public String webview5PageTitle = "";
	/**
	 * Starts at the first tab slot, so code reading it before any tab is opened gets webView1.
	 */
	public VisibleScreenTypes lastOpenedWebViewTabIndex = VisibleScreenTypes.webView1;
	public Bitmap webview1Favicon;
	public Bitmap webview2Favicon;
	public Bitmap webview3Favicon;
	public Bitmap webview4Favicon;
	public Bitmap webview5Favicon;
	/**
	 * No initializer, so the playlist position starts at index 0.
	 */
	public int playListPos;
	/**
	 * Shuffle and repeat start on and the player starts paused, before any saved state is applied.
	 */
	public PlayModeTypes shuffleMode = PlayModeTypes.shuffle_on;
	public PlayModeTypes repeatMode = PlayModeTypes.repeat_on;
	public PlayModeTypes playerMode = PlayModeTypes.player_paused;
	public boolean playerIsActive = false;
	/**
	 * A boxed Boolean initialized to false, so unboxing it does not throw unless null is assigned
	 * later.
	 */
	public Boolean youtubeWarning = false;
	public ArrayList<PlaylistItem> playlist;
	public WebSettings webSettings;
	public ArrayList<DownloadItem> dItems;
	public SharedPreferences appPrefs;
	public SharedPreferences.Editor prefEditor;
	/**
	 * getUserAgent calls into this activity inside a try block, so while it is null the resulting
	 * exception is caught and the version suffix stays empty.
	 */
	public MainActivity mActivity;

	/**
	 * The file category lists are created eagerly and are never null, unlike the collections
	 * above, so callers can clear or add to them at once.
	 */
	public ArrayList<File> imageFiles = new ArrayList<File>();
	public ArrayList<File> videoFiles = new ArrayList<File>();
	public ArrayList<File> audioFiles = new ArrayList<File>();
	public ArrayList<File> documentFiles = new ArrayList<File>();
	public ArrayList<File> apkFiles = new ArrayList<File>();
	public ArrayList<File> zipFiles = new ArrayList<File>();
	public ArrayList<File> recentFiles = new ArrayList<File>();
	public ArrayList<File> recentImageFiles = new ArrayList<File>();
	public ArrayList<File> recentVideoFiles = new ArrayList<File>();
	public ArrayList<File> recentAudioFiles = new ArrayList<File>();
	public ArrayList<File> recentDocumentFiles = new ArrayList<File>();
	public ArrayList<File> recentApkFiles = new ArrayList<File>();
	public ArrayList<File> recentZipFiles = new ArrayList<File>();

	/**
	 * Running totals for the matching file lists, starting at zero; nothing in this class keeps
	 * them in step with the lists.
	 */
	public long imageFilesSize = 0;
	public long videoFilesSize = 0;
	public long audioFilesSize = 0;
	public long documentFilesSize = 0;
	public long apkFilesSize = 0;
	public long zipFilesSize = 0;
	/**
	 * Stays empty until the constructor fills in the internal thumbnail cache path.
	 */
	public String folderPathImageThumbs = "";
	/**
	 * Starts with the ADDef default and is replaced in the constructor by the device's public
	 * Downloads path when one is available.
	 */
	public String DEFLT_DOWNLOAD_ROOT_DOWNLOAD_FOLDER_FROYO = ADDef.DEFLT_DOWNLOAD_ROOT_DOWNLOAD_FOLDER_;

	/**
	 * Key names under which URLs of remote pages are stored in preferences.
	 */
	public static final String PREF_APP_SEND_DOWNLOAD_INFO_PAGE = "pref_app_send_download_info_page";
	public static final String PREF_APP_SEND_PUSH_MESSAGE_INFO_PAGE = "pref_app_send_push_message_info_page";
	public static final String PREF_APP_RATE_US_PAGE_URL = "pref_app_rate_us_page_url";
	public static final String PREF_APP_PRIVACY_POLICY_PAGE_URL = "pref_app_privacy_policy_page_url";
	public static final String PREF_APP_FEEDBACK_PAGE_URL = "pref_app_feedback_page_url";
	public static final String PREF_APP_MARKET_URL = "pref_app_market_url";
	public static final String PREF_APP_REMOTE_PREF_PAGE = "pref_app_remote_pref_page";
	public static final String PREF_APP_PUSH_SERVICE_PAGE = "pref_app_push_service_page";
	public static final String PREF_APP_HELP_PAGE_URL = "pref_app_help_page_url";

	// App Preferences
	public static final String PREF_APP_PACKAGE = "pref_app_package";
	/**
	 * Each constant is the literal key in the default SharedPreferences file; changing a string
	 * value leaves data saved under the old key unreachable, while renaming only the Java constant
	 * is harmless.
	 */
	public static final String PREF_APP_INSTALL_REFERRER_PATH = "pref_app_install_referrer_path";
	public static final String PREF_APP_OPEN_COUNT = "pref_app_open_count";
	public static final String PREF_APP_LAST_OPEN_TIME = "pref_app_last_open_time";
	public static final String PREF_APP_INSTALLION_UNIQUE_ID = "pref_app_installion_unique_id";
	public static final String PREF_APP_IS_PRIVACY_POLICY_ACCEPTED = "pref_app_is_privacy_policy_accepted";
	public static final String PREF_APP_IS_RATE_US_PAGE_VISITED = "pref_app_is_rate_us_page_visited";
	public static final String PREF_APP_SELECTED_THEME_ID = "pref_app_selected_theme_id";
	public static final String PREF_APP_FAVORITES_IMAGE_FOLDER_PATH = "pref_app_favorites_image_folder_path";
	public static final String PREF_APP_EXTERNAL_FILE_REQUIRED = "pref_app_external_file_required";

	public static final String PREF_APP_PUBLISHING_NAME = "pref_app_publishing_name";
	public static final String PREF_APP_PUBLISHING_TYPE = "pref_app_publishing_type";
	public static final String PREF_APP_PUBLISHING_NETWORK = "pref_app_publishing_network";
	public static final String PREF_APP_PUBLISHING_MIN_API_LEVEL = "pref_app_publishing_min_api_level";
	public static final String PREF_APP_PUBLISHING_ONLY_ONE_SITE = "pref_app_publishing_only_one_site";

	// Navigation Drawer Preferences
	public static final String PREF_NAVDRAWER_IS_USER_LEARNED_DRAWER_OPEN = "pref_navdrawer_is_user_learned_drawer_open";
	public static final String PREF_NAVDRAWER_IS_BROWSER_TABS_SPINNER_OPENED = "pref_navdrawer_is_browser_tabs_spinner_opened";

	// Browser Preferences
	public static final String PREF_BROWSER_IS_BROWSER_INFO_DISMISSED = "pref_browser_is_browser_info_dismissed";
	/**
	 * The browser lists are stored as single serialized strings under these keys by the write
	 * methods below.
	 */
	public static final String PREF_BROWSER_VISITED_SITE_LIST = "pref_browser_visited_site_list";
	public static final String PREF_BROWSER_BOOKMARK_SITE_LIST = "pref_browser_bookmark_site_list";
	public static final String PREF_BROWSER_SELECTED_SEARCH_SITE_INDEX = "pref_browser_selected_search_site_index";
	public static final String PREF_BROWSER_SEARCH_SITE_LIST = "pref_browser_search_site_list";
	public static final String PREF_BROWSER_USER_AGENT = "pref_browser_user_agent";
	public static final String PREF_BROWSER_USER_AGENT_ADDITION = "pref_browser_user_agent_addition";
	public static final String PREF_BROWSER_IS_JAVASCRIPT_ENABLED = "pref_browser_is_javascript_enabled";
	public static final String PREF_BROWSER_IS_INCOGNITIO_MODE_ENABLED = "pref_browser_is_incognitio_mode_enabled";
	public static final String PREF_BROWSER_VIDEO_CATCHER_JAVASCRIPT = "pref_browser_video_catcher_javascript";
	public static final String PREF_BROWSER_VIDEO_STOPPER_JAVASCRIPT = "pref_browser_video_stopper_javascript";
	/**
	 * Holds the removed speed dial entries joined by the separator used in
	 * writeRemovedSpeedDialSitesToPrefs.
	 */
	public static final String PREF_BROWSER_REMOVED_SPEEDDIAL_SITE_LIST = "pref_browser_removed_speeddial_site_list";
	public static final String PREF_BROWSER_DOMAIN_DETAILS="pref_browser_domain_details";
	public static final String PREF_BROWSER_BROWSED_PAGE_COUNT="pref_browser_browsed_page_count";

	// Music Player Preferences
	public static final String PREF_MUSIC_IS_MUSIC_INFO_DISMISSED = "pref_music_is_music_info_dismissed";
	/**
	 * Receives the serialized playlist from writePlaylistToPrefs.
	 */
	public static final String PREF_MUSIC_PLAYLIST = "pref_music_playlist";
	public static final String PREF_MUSIC_SELECTED_PLAYLIST_ITEM_INDEX = "pref_music_selected_playlist_item_index";
	public static final String PREF_MUSIC_PLAYED_MUSIC_COUNT="pref_music_played_music_count";

	// Files Preferences
	public static final String PREF_FILES_IS_FILES_INFO_DISMISSED = "pref_files_is_files_info_dismissed";
	
	public static final String PREF_VIDEO_PLAYED_VIDEO_COUNT="pref_video_played_video_count";

	// Download Manager Preferences
	public static final String PREF_DOWNLOAD_IS_DOWNLOAD_INFO_DISMISSED = "pref_download_is_download_info_dismissed";
	/**
	 * The three download lists are written under these keys by writeDownloadsToPrefs and
	 * writeDownloadStartDatasToPrefs.
	 */
	public static final String PREF_DOWNLOAD_ITEM_LIST = "pref_download_item_list";
	public static final String PREF_DOWNLOAD_START_DATA_CURRENT_ITEM_LIST = "pref_download_start_data_current_item_list";
	public static final String PREF_DOWNLOAD_START_DATA_HISTORY_ITEM_LIST = "pref_download_start_data_history_item_list";
	public static final String PREF_DOWNLOAD_IS_COMPLETED_SOUND_ENABLED = "pref_download_is_completed_sound_enabled";
	public static final String PREF_DOWNLOAD_IS_NOTIFICATION_ENABLED = "pref_download_is_notification_enabled";
	public static final String PREF_DOWNLOAD_DOWNLOAD_BUFFER_SIZE = "pref_download_download_buffer_size";
	public static final String PREF_DOWNLOAD_IS_MOBILE_NETWORK_ENABLED = "pref_download_is_mobile_network_enabled";
	public static final String PREF_DOWNLOAD_PARALLEL_DOWNLOAD_PART_COUNT = "pref_download_parallel_download_part_count";
	public static final String PREF_DOWNLOAD_ROOT_DOWNLOAD_FOLDER = "pref_download_root_download_folder";
	public static final String PREF_DOWNLOAD_IS_EXTERNAL_PREFS_READED = "pref_download_is_external_prefs_readed";
	public static final String PREF_DOWNLOAD_DIALOG_IS_SEND_BACKGROUND_ENABLED = "pref_download_dialog_is_send_background_enabled";
	public static final String PREF_DOWNLOAD_DIALOG_AUTO_OPEN = "pref_download_dialog_auto_open";
	public static final String PREF_DOWNLOAD_DIALOG_VIDEO_SEARCH_SITE_URL = "pref_download_dialog_video_search_site_url";
	public static final String PREF_DOWNLOAD_DOWNLOADED_ITEM_COUNT = "pref_download_downloaded_item_count";


	// Push Message Preferences
	public static final String PREF_PUSH_MESSAGE_IS_ENABLED = "pref_push_message_id_enabled";
	public static final String PREF_PUSH_MESSAGE_ID = "pref_push_message_id";
	public static final String PREF_PUSH_MESSAGE_LAST_ID = "pref_push_message_last_id";
	public static final String PREF_PUSH_MESSAGE_DATABASE_ID = "pref_push_message_database_id";
	public static final String PREF_PUSH_MESSAGE_NOTIFICATED_DATABASE_ID = "pref_push_message_natoficated_database_id";
	public static final String PREF_PUSH_MESSAGE_REFRESH_RATE = "pref_push_message_refresh_rate";
	public static final String PREF_PUSH_MESSAGE_TYPE = "pref_push_message_type";
	public static final String PREF_PUSH_MESSAGE_TEXT = "pref_push_message_text";
	public static final String PREF_PUSH_MESSAGE_URL = "pref_push_message_url";

	// In App Billing Preferences
	public static final String PREF_IAP_IS_REMOVE_ADS_PURCHASED = "pref_iap_is_remove_ads_purchased";
	public static final String PREF_IAP_SELECTED_SDK = "pref_iap_selected_sdk";

	// Advertisement Preferences
	public static final String PREF_ADS_BANNER_INMOBI_ID = "pref_ads_banner_inmobi_id";
	public static final String PREF_ADS_BANNER_ADMOB_ID = "pref_ads_banner_admob_id";
	public static final String PREF_ADS_BANNER_FACEBOOK = "pref_ads_banner_facebook";
	public static final String PREF_ADS_BANNER_WEB_URL = "pref_ads_banner_web_url";
	public static final String PREF_ADS_BANNER_SELECTED_NETWORK = "pref_ads_banner_selected_network";
	public static final String PREF_ADS_NATIVE_FACEBOOK = "pref_ads_native_facebook";
	public static final String PREF_ADS_NATIVE_SELECTED_NETWORK = "pref_ads_native_selected_network";
	public static final String PREF_ADS_FULLSCREEN_INMOBI_ID = "pref_ads_fullscreen_inmobi_id";
	public static final String PREF_ADS_FULLSCREEN_ADMOB_ID = "pref_ads_fullscreen_admob_id";
	public static final String PREF_ADS_FULLSCREEN_FACEBOOK = "pref_ads_fullscreen_facebook";
	public static final String PREF_ADS_FULLSCREEN_REFRESH_RATE = "pref_ads_fullscreen_refresh_rate";
	public static final String PREF_ADS_FULLSCREEN_WEB_URL = "pref_ads_fullscreen_web_url";
	public static final String PREF_ADS_FULLSCREEN_ADCOLONY_APPID = "pref_ads_fullscreen_adcolony_appid";
	public static final String PREF_ADS_FULLSCREEN_ADCOLONY_ZONEIDS = "pref_ads_fullscreen_adcolony_zoneids";
	public static final String PREF_ADS_FULLSCREEN_ADCOLONY_OPTIONS = "pref_ads_fullscreen_adcolony_options";
	public static final String PREF_ADS_FULLSCREEN_SELECTED_NETWORK = "pref_ads_fullscreen_selected_network";

	public static final String PREF_ANALYTICS_SELECTED_SDK = "pref_analytics_selected_sdk";

	/**
	 * The single shared instance, created by getInstance and then kept for the life of the
	 * process.
	 */
	private static AD singletonObject;

	/**
	 * Private, so instances can only come from getInstance. Caches the context's resources and
	 * default preferences, then resolves the two path fields.
	 */
	@SuppressLint("NewApi")
	private AD(Context context) {
		this.appContext = context;
		this.appRes = appContext.getResources();
		this.appPrefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		// Only replaces the ADDef default when the public Downloads directory yields a path; the
		// directory lookup is repeated for the assignment.
		if (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() != null) {
			DEFLT_DOWNLOAD_ROOT_DOWNLOAD_FOLDER_FROYO = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
		}
		// Built from the app's internal files directory with a trailing slash, so callers can
		// append a file name directly; the directory itself is not created here.
		folderPathImageThumbs = appContext.getFilesDir().getAbsolutePath() + "/cache/image_thumbs/";
	}

	/**
	 * Stores an editor's pending changes using apply, which writes to disk asynchronously, on API
	 * levels from Gingerbread up, where apply exists. Older levels fall back to commit, which
	 * writes synchronously. Every write in this class goes through it.
	 */
	@SuppressLint("NewApi")
	public static void applyPrefs(SharedPreferences.Editor editor) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
			editor.apply();
		} else {
			editor.commit();
		}
	}

	/**
	 * Creates the instance on the first call only. The Context passed on that call is the one
	 * kept, and later arguments are ignored, so values derived from it are fixed from then on.
	 */
	public static AD getInstance(Context context) {
		if (singletonObject == null) {
			singletonObject = new AD(context);
		}
		return singletonObject;
	}

	/**
	 * Returns true only when the checker's status string exactly equals "Success"; any other text,
	 * including a different letter case, gives false.
	 */
	public static boolean isGooglePlayServicesSuccess(Context context) {
		String status = GooglePlayServicesChecker.getGooglePlayServicesStatus(context);
		if (status.equals("Success"))
			return true;
		else
			return false;
	}

	/**
	 * Serializes the bookmark list with BookmarkSites.MassSerialize and stores it; a null list
	 * leaves the stored value untouched.
	 */
	private void writeBookmarsToPrefs() {
		if (bookmarkSites != null) {
			applyPrefs(appPrefs.edit().putString(PREF_BROWSER_BOOKMARK_SITE_LIST, BookmarkSites.MassSerialize(bookmarkSites)));
		}
	}
	
	/**
	 * Same pattern for the domain map, keyed by string, using DomainDetails.MassSerialize.
	 */
	private void writeDomainDetailsToPrefs() {
		if (domainDetails != null) {
			applyPrefs(appPrefs.edit().putString(PREF_BROWSER_DOMAIN_DETAILS, DomainDetails.MassSerialize(domainDetails)));
		}
	}

	/**
	 * The current and history lists are checked and stored independently, each with its own editor
	 * and apply, so one can be saved while the other is null.
	 */
	private void writeDownloadStartDatasToPrefs() {
		if (dsdCurrentItems != null) {
			applyPrefs(appPrefs.edit().putString(PREF_DOWNLOAD_START_DATA_CURRENT_ITEM_LIST, DownloadStartData.MassSerialize(dsdCurrentItems)));
		}
		
		if (dsdHistoryItems != null) {
			applyPrefs(appPrefs.edit().putString(PREF_DOWNLOAD_START_DATA_HISTORY_ITEM_LIST, DownloadStartData.MassSerialize(dsdHistoryItems)));
		}
	}

	/**
	 * Stores the download item list through DownloadItem.MassSerialize when it has been assigned.
	 */
	private void writeDownloadsToPrefs() {
		if (dItems != null) {
			applyPrefs(appPrefs.edit().putString(PREF_DOWNLOAD_ITEM_LIST, DownloadItem.MassSerialize(dItems)));
		}
	}

	/**
	 * Stores the playlist through PlaylistItem.MassSerialize when it has been assigned.
	 */
	private void writePlaylistToPrefs() {
		if (playlist != null) {
			applyPrefs(appPrefs.edit().putString(PREF_MUSIC_PLAYLIST, PlaylistItem.MassSerialize(playlist)));
		}
	}

	/**
	 * Joins entries with "#bsis#" between them and none at the end. For example ["a", "b", "c"]
	 * gives "a#bsis#b#bsis#c", ["a"] gives "a", and an empty list stores "". An entry that itself
	 * contains the separator would split into extra items when read back.
	 */
	private void writeRemovedSpeedDialSitesToPrefs() {
		if (removedSpeedDialSites != null) {
			String sites = "";
			for (int i = 0; i < removedSpeedDialSites.size(); i++) {
				sites += removedSpeedDialSites.get(i);
				// Adds the separator only when another entry follows, which is what keeps the
				// result free of a trailing separator.
				if (i + 1 < removedSpeedDialSites.size()) {
					sites += "#bsis#";
				}
			}
			applyPrefs(appPrefs.edit().putString(PREF_BROWSER_REMOVED_SPEEDDIAL_SITE_LIST, sites));
		}
	}

	/**
	 * Stores the search engine list through SearchEngineSites.MassSerialize when it has been
	 * assigned.
	 */
	private void writeSearchSitesToPrefs() {
		if (searchSites != null) {
			applyPrefs(appPrefs.edit().putString(PREF_BROWSER_SEARCH_SITE_LIST, SearchEngineSites.MassSerialize(searchSites)));
		}
	}

	/**
	 * Stores the visited site list through VisitedSites.MassSerialize when it has been assigned.
	 */
	private void writeVisitedSitesToPrefs() {
		if (visitedSites != null) {
			applyPrefs(appPrefs.edit().putString(PREF_BROWSER_VISITED_SITE_LIST, VisitedSites.MassSerialize(visitedSites)));
		}
	}

	/**
	 * Returns the cookie header for a site, or "." as a placeholder. Below KitKat the placeholder
	 * is always returned without querying the CookieManager.
	 */
	public String getCookie(String siteName) {
		String CookieValue = ".";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			CookieManager cookieManager = CookieManager.getInstance();
			if (cookieManager != null) {
				CookieValue = cookieManager.getCookie(siteName);
			} else {
				CookieValue = ".";
			}
		}

		// Normalizes a null or one-character result to the placeholder; for example a cookie
		// string "x" of length 1 becomes ".", while "a=b" is returned unchanged.
		if (CookieValue == null || CookieValue.length() < 2) {
			CookieValue = ".";
		}
		return CookieValue;
	}
	
	/**
	 * Maps the stored theme id to the main theme resource. An id matching none of the three known
	 * themes falls back to the light-with-dark-action-bar resource, the same result as that theme
	 * itself. The dialog, fullscreen, preferences and splash getters below follow the identical
	 * mapping for their own resource sets.
	 */
	public int getSelectedApplicationTheme(){
		int selectedTheme = appPrefs.getInt(PREF_APP_SELECTED_THEME_ID, ADDef.DEFLT_APP_SELECTED_THEME_ID);
		int rval = ThemeTypes.dmfa_apptheme_lightwithdarkactionbar_resource_id;
		if (selectedTheme == ThemeTypes.dmfa_apptheme_light){
			rval = ThemeTypes.dmfa_apptheme_light_resource_id;
		} else if (selectedTheme == ThemeTypes.dmfa_apptheme_dark){
			rval = ThemeTypes.dmfa_apptheme_dark_resource_id;
		} else if (selectedTheme == ThemeTypes.dmfa_apptheme_lightwithdarkactionbar){
			rval = ThemeTypes.dmfa_apptheme_lightwithdarkactionbar_resource_id;
		}
		return rval;
	}
	
	/**
	 * Dialog variant of the theme mapping, with the same fallback.
	 */
	public int getSelectedApplicationTheme_Dialog(){
		int selectedTheme = appPrefs.getInt(PREF_APP_SELECTED_THEME_ID, ADDef.DEFLT_APP_SELECTED_THEME_ID);
		int rval = ThemeTypes.dmfa_apptheme_dialog_lightwithdarkactionbar_resource_id;
		if (selectedTheme == ThemeTypes.dmfa_apptheme_light){
			rval = ThemeTypes.dmfa_apptheme_dialog_light_resource_id;
		} else if (selectedTheme == ThemeTypes.dmfa_apptheme_dark){
			rval = ThemeTypes.dmfa_apptheme_dialog_dark_resource_id;
		} else if (selectedTheme == ThemeTypes.dmfa_apptheme_lightwithdarkactionbar){
			rval = ThemeTypes.dmfa_apptheme_dialog_lightwithdarkactionbar_resource_id;
		}
		return rval;
	}
	
	/**
	 * Fullscreen variant of the theme mapping, with the same fallback.
	 */
	public int getSelectedApplicationTheme_Fullscreen(){
		int selectedTheme = appPrefs.getInt(PREF_APP_SELECTED_THEME_ID, ADDef.DEFLT_APP_SELECTED_THEME_ID);
		int rval = ThemeTypes.dmfa_apptheme_fullscreen_lightwithdarkactionbar_resource_id;
		if (selectedTheme == ThemeTypes.dmfa_apptheme_light){
			rval = ThemeTypes.dmfa_apptheme_fullscreen_light_resource_id;
		} else if (selectedTheme == ThemeTypes.dmfa_apptheme_dark){
			rval = ThemeTypes.dmfa_apptheme_fullscreen_dark_resource_id;
		} else if (selectedTheme == ThemeTypes.dmfa_apptheme_lightwithdarkactionbar){
			rval = ThemeTypes.dmfa_apptheme_fullscreen_lightwithdarkactionbar_resource_id;
		}
		return rval;
	}
	
	/**
	 * Preferences screen variant of the theme mapping, with the same fallback.
	 */
	public int getSelectedApplicationTheme_Preferences(){
		int selectedTheme = appPrefs.getInt(PREF_APP_SELECTED_THEME_ID, ADDef.DEFLT_APP_SELECTED_THEME_ID);
		int rval = ThemeTypes.dmfa_apptheme_preferences_lightwithdarkactionbar_resource_id;
		if (selectedTheme == ThemeTypes.dmfa_apptheme_light){
			rval = ThemeTypes.dmfa_apptheme_preferences_light_resource_id;
		} else if (selectedTheme == ThemeTypes.dmfa_apptheme_dark){
			rval = ThemeTypes.dmfa_apptheme_preferences_dark_resource_id;
		} else if (selectedTheme == ThemeTypes.dmfa_apptheme_lightwithdarkactionbar){
			rval = ThemeTypes.dmfa_apptheme_preferences_lightwithdarkactionbar_resource_id;
		}
		return rval;
	}
	
	/**
	 * Splash screen variant of the theme mapping, with the same fallback.
	 */
	public int getSelectedApplicationTheme_Splash(){
		int selectedTheme = appPrefs.getInt(PREF_APP_SELECTED_THEME_ID, ADDef.DEFLT_APP_SELECTED_THEME_ID);
		int rval = ThemeTypes.dmfa_apptheme_splash_lightwithdarkactionbar_resource_id;
		if (selectedTheme == ThemeTypes.dmfa_apptheme_light){
			rval = ThemeTypes.dmfa_apptheme_splash_light_resource_id;
		} else if (selectedTheme == ThemeTypes.dmfa_apptheme_dark){
			rval = ThemeTypes.dmfa_apptheme_splash_dark_resource_id;
		} else if (selectedTheme == ThemeTypes.dmfa_apptheme_lightwithdarkactionbar){
			rval = ThemeTypes.dmfa_apptheme_splash_lightwithdarkactionbar_resource_id;
		}
		return rval;
	}	
	
	/**
	 * Builds the user agent from three parts: a base string, the stored addition (a fixed suffix
	 * when none is stored), then the app's version name. When webSettings exists the result is
	 * also written back into it. Without webSettings and with the "Default" setting, it returns ""
	 * and changes nothing.
	 */
	public String getUserAgent() {
		String rval = "";
		if (webSettings != null) {
			// "Default" is the sentinel meaning use the WebView's own user agent rather than a
			// custom stored one.
			if (appPrefs.getString(AD.PREF_BROWSER_USER_AGENT, "Default").equals("Default")) {
				// Passing null resets WebSettings to the system user agent before reading it, so
				// repeated calls rebuild from that base instead of appending the suffix again to
				// the previously set value.
				webSettings.setUserAgentString(null);
				// For example, with a system agent S, no stored addition and version name "2.1",
				// the result is S + the default suffix + "2.1".
				rval = webSettings.getUserAgentString() + appPrefs.getString(AD.PREF_BROWSER_USER_AGENT_ADDITION, "/4.05d.1002.m7");

				String pkgVersion = "";
				try {
					// If the version lookup fails for any reason, including a null mActivity, the
					// exception is caught and an empty version is appended.
					pkgVersion = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionName;
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				rval += pkgVersion;
				webSettings.setUserAgentString(rval);
			} else {
				// A custom stored agent replaces the system one entirely; the addition and version
				// are appended the same way.
				rval = appPrefs.getString(AD.PREF_BROWSER_USER_AGENT, "Default") + appPrefs.getString(AD.PREF_BROWSER_USER_AGENT_ADDITION, "/4.05d.1002.m7");

				String pkgVersion = "";
				try {
					pkgVersion = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionName;
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				rval += pkgVersion;
				webSettings.setUserAgentString(rval);
			}
		} else {
			// With no WebSettings to read a system agent from, only a custom stored agent can
			// produce a non-empty result.
			if (!appPrefs.getString(AD.PREF_BROWSER_USER_AGENT, "Default").equals("Default")) {
				rval = appPrefs.getString(AD.PREF_BROWSER_USER_AGENT, "Default") + appPrefs.getString(AD.PREF_BROWSER_USER_AGENT_ADDITION, "/4.05d.1002.m7");

				String pkgVersion = "";
				try {
					pkgVersion = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionName;
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				rval += pkgVersion;
			}
		}
		return rval;
	}

	/**
	 * Scans the services the ActivityManager reports as running, with Integer.MAX_VALUE as the
	 * limit so the list is not truncated. Returns true only when a service's class name matches
	 * the given class and its package is this app's own. A same-named class from another package
	 * therefore does not count.
	 */
	public boolean isMyServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				if (service.service.getPackageName().equals(appContext.getPackageName())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Cycles the stored theme light to dark to light-with-dark-action-bar and back to light. An
	 * unknown stored id is replaced by light-with-dark-action-bar. Only the preference changes;
	 * screens already shown are not restyled here.
	 */
	public void toggleSelectedApplicationTheme(){
		int selectedTheme = appPrefs.getInt(PREF_APP_SELECTED_THEME_ID, ADDef.DEFLT_APP_SELECTED_THEME_ID);
		int rval = ThemeTypes.dmfa_apptheme_lightwithdarkactionbar;
		if (selectedTheme == ThemeTypes.dmfa_apptheme_light){
			rval = ThemeTypes.dmfa_apptheme_dark;
		} else if (selectedTheme == ThemeTypes.dmfa_apptheme_dark){
			rval = ThemeTypes.dmfa_apptheme_lightwithdarkactionbar;
		} else if (selectedTheme == ThemeTypes.dmfa_apptheme_lightwithdarkactionbar){
			rval = ThemeTypes.dmfa_apptheme_light;
		}
		
		applyPrefs(appPrefs.edit().putInt(PREF_APP_SELECTED_THEME_ID, rval));
	}
	
	/**
	 * Saves every in-memory list, each under its own key with a separate apply. Lists still null
	 * are skipped, so their previously stored value stays. The map and the removed speed dial list
	 * are saved as well.
	 */
	public void writePrefs() {
		writeDownloadsToPrefs();
		writePlaylistToPrefs();
		writeBookmarsToPrefs();
		writeVisitedSitesToPrefs();
		writeSearchSitesToPrefs();
		writeDownloadStartDatasToPrefs();
		writeDomainDetailsToPrefs();
		writeRemovedSpeedDialSitesToPrefs();
	}
}

/*
 * Gives the default values for the app's stored settings and counters: theme, usage counts,
 * drawer, browser and download options, and the download folder. The folder path is read from
 * Environment once, when this class is first loaded.
 */
package info.solretor.filedownloaderpro.main.structs;

import android.os.Environment;

public class ADDefStatic {

    public static final int DEFLT_APP_SELECTED_THEME_ID = ThemeTypes.dmfa_apptheme_lightwithdarkactionbar;

    /**
     * All three usage counters start at 0.
     */
    public static final int DEFLT_BROWSER_BROWSED_PAGE_COUNT = 0;
    public static final int DEFLT_DOWNLOAD_DOWNLOADED_ITEM_COUNT = 0;
    public static final int DEFLT_MUSIC_PLAYED_MUSIC_COUNT = 0;

    public static final boolean DEFLT_NAVDRAWER_IS_BROWSER_TABS_SPINNER_OPENED = true;

    public static final boolean DEFLT_BROWSER_IS_JAVASCRIPT_ENABLED = true;
    public static final boolean DEFLT_BROWSER_IS_INCOGNITIO_MODE_ENABLED = false;

    public static final boolean DEFLT_DOWNLOAD_IS_COMPLETED_SOUND_ENABLED = true;
    public static final boolean DEFLT_DOWNLOAD_IS_DOWNLOAD_INFO_DISMISSED = false;
    public static final boolean DEFLT_DOWNLOAD_DIALOG_AUTO_OPEN = false;
    public static final boolean DEFLT_DOWNLOAD_IS_MOBILE_NETWORK_ENABLED = true;

    // the device's public Download folder
    public static final String DEFLT_DOWNLOAD_ROOT_DOWNLOAD_FOLDER_ =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
}

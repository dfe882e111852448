/*
 * String command names that parts of the app pass to each other, covering the navigation drawer,
 * fragment loading, the browser address bar and tabs, the players, downloads, thumbnails and ads.
 * Every value but one spells its field name exactly. All are compile-time constants, so the
 * compiler copies them into the code that uses them, and changing a value means rebuilding that
 * code.
 */
package info.solretor.filedownloaderpro.main.structs;

public class CommandTypes
{
    public final static String onLeftNavigationDrawerClosed = "onLeftNavigationDrawerClosed";

    public static final String onLeftNavigationDrawerOpened = "onLeftNavigationDrawerOpened";

    public static final String onLeftNavigationDrawerSlide = "onLeftNavigationDrawerSlide";

    /**
     * One loaded notice per screen fragment: navigation, homepage, browser, files, music, video
     * and downloads.
     */
    public final static String fragmentLoadedNavigation = "fragmentLoadedNavigation";
    public final static String fragmentLoadedHomepage = "fragmentLoadedHomepage";
    public final static String fragmentLoadedBrowser = "fragmentLoadedBrowser";
    public final static String fragmentLoadedFiles = "fragmentLoadedFiles";
    public final static String fragmentLoadedMusic = "fragmentLoadedMusic";
    public final static String fragmentLoadedVideo = "fragmentLoadedVideo";
    public final static String fragmentLoadedDownloads = "fragmentLoadedDownloads";

    public static final String onLeftNavigationDrawerItemSelected = "onLeftNavigationDrawerItemSelected";

    /**
     * Both names in this one statement get the public static final modifiers, as do the grouped
     * declarations further down.
     */
    public static final String openLeftNavigationDrawer = "openLeftNavigationDrawer",
            openRightDownloadsDrawer = "openRightDownloadsDrawer";

    /**
     * The value ends in a lowercase "click", unlike the field name, so code that matches on the
     * field name's spelling instead of on this constant will not match.
     */
    public final static String browserGoClick = "browserGoclick";

    public static final String wigglewigglewiggle = "wigglewigglewiggle";

    public static final String addFilesToPlaylist = "addFilesToPlaylist";

    public static final String addressBarOpen = "addressBarOpen",
            addressBarClose = "addressBarClose",
            addressBarSendUrl = "addressBarSendUrl";

    public static final String webThumbImageUpdate = "webThumbImageUpdate";

    public static final String startPlayerProgressBarUpdater = "startPlayerProgressBarUpdater";

    public static final String navigationFaviconAndTitleUpdate = "navigationFaviconAndTitleUpdate";

    public static final String startVideoAtFullscreenPlayer = "startVideoAtFullscreenPlayer";

    public static final String showDownloadDialog = "showDownloadDialog";
    public static final String startNewDownload = "startNewDownload";

    /**
     * Play, pause, next and previous commands for remote media control of the music player,
     * declared together; each value equals its name.
     */
    public static final String musicPlayerRemoteMediaPlay = "musicPlayerRemoteMediaPlay",
            musicPlayerRemoteMediaPause = "musicPlayerRemoteMediaPause",
            musicPlayerRemoteMediaNext = "musicPlayerRemoteMediaNext",
            musicPlayerRemoteMediaPrev = "musicPlayerRemoteMediaPrev";

    public static final String startVideoAtVideoPlayer = "startVideoAtVideoPlayer";

    public static final String showFullscreenAd = "showFullscreenAd";

    public static final String openWebPageOnAvailableTab = "openWebPageOnAvailableTab";

    public static final String startFileThumbCreation = "startFileThumbCreation";
}

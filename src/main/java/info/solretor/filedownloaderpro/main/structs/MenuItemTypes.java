/*
 * Integer ids for single menu items, grouped by area into blocks that count up by one from a root
 * value: main 900–909, browser 200–221, download 300–321, file 400–423, music 500–508, video
 * 600–601. The blocks do not overlap, so every id here is distinct. Each is a literal static final
 * int, so it is a compile-time constant that can serve as a switch case label, and callers hold a
 * copied value that only a rebuild updates.
 */
package info.solretor.filedownloaderpro.main.structs;

final public class MenuItemTypes
{

    /**
     * The main block starts at 900, not at MenuItemGroups.mainMenuGroup (100). In the other five
     * blocks the root equals the matching group id; for example browRoot and browMenuGroup are
     * both 200.
     */
    public final static int mainRoot = 900;
    public final static int mainOptions = 901;
    public final static int mainRateUs = 902;
    public final static int mainFeedback = 903;
    public final static int mainHelpInstructions = 904;
    public final static int mainCheckForUpdates = 905;
    public final static int mainShareUs = 906;
    public final static int mainAboutUs = 907;
    public final static int mainExitApp = 908;
    public final static int mainRemoveAds = 909;

    /**
     * Browser ids run without gaps from 200 to 221, so a new one would take 222, still below the
     * download block at 300.
     */
    public final static int browRoot = 200;
    public final static int browLongTab = 201;
    public final static int browLongDownload = 202;
    public final static int browLongCopy = 203;
    public final static int browLongBookmark = 204;
    public final static int browLongShare = 205;
    public final static int browAddressBar = 206;
    public final static int browAllBookmarks = 207;
    public final static int browAllTabs = 208;


    public final static int browAddNewTab = 209;
    public final static int browHomePage = 210;
    public final static int browSearchBar = 211;
    public final static int browSearchInPage = 212;
    public final static int browSpeakSearch = 213;
    public final static int browRefreshPage = 214;
    public final static int browStopLoadingPage = 215;
    public final static int browAddAsBookmark = 216;
    public final static int browHistoryForward = 217;
    public final static int browHistoryBack = 218;
    public final static int browDownloadVideos = 219;
    public final static int browAllHistory = 220;
    public final static int browDownloadDetected = 221;

    /**
     * Download ids run from 300 to 321. The file block repeats most of these actions under its own
     * numbers, so for example downZipFile is 316 while fileZipFile is 414.
     */
    public final static int downRoot = 300;
    public final static int downStartNewDownload = 301;
    public final static int downSelectAll = 302;
    public final static int downResumeDownload = 303;
    public final static int downPauseDownload = 304;
    public final static int downRestartDownload = 305;
    public final static int downSetupApk = 306;
    public final static int downPlayMusic = 307;
    public final static int downWatchVideo = 308;
    public final static int downViewImage = 309;
    public final static int downOpenFile = 310;
    public final static int downShareFile = 311;
    public final static int downSetRingtone = 312;
    public final static int downSetNotification = 313;
    public final static int downSetAlarm = 314;
    public final static int downSetWallpapaer = 315;
    public final static int downZipFile = 316;
    public final static int downUnzipFile = 317;
    public final static int downRenameFile = 318;
    public final static int downRemoveDownload = 319;
    public final static int downDeleteFile = 320;
    public final static int downAddToPlaylist = 321;

    /**
     * File ids run from 400 to 423. Beyond the download set they add folder actions, setting the
     * main download folder, and file search.
     */
    public final static int fileRoot = 400;
    public final static int fileHomeFolder = 401;
    public final static int fileParentFolder = 402;
    public final static int fileSelectAll = 403;
    public final static int fileSetupApk = 404;
    public final static int filePlayMusic = 405;
    public final static int fileWatchVideo = 406;
    public final static int fileViewImage = 407;
    public final static int fileOpenFile = 408;
    public final static int fileShareFile = 409;
    public final static int fileSetRingtone = 410;
    public final static int fileSetNotification = 411;
    public final static int fileSetAlarm = 412;
    public final static int fileSetWallpapaer = 413;
    public final static int fileZipFile = 414;
    public final static int fileUnzipFile = 415;
    public final static int fileRenameFile = 416;
    public final static int fileDeleteFile = 417;
    public final static int fileAddToPlaylist = 418;
    public final static int fileDeleteFolder = 419;
    public final static int fileRenameFolder = 420;
    public final static int fileZipFolder = 421;
    public final static int fileSetMainDownloadFolder = 422;
    public final static int fileSearchFile = 423;

    /**
     * Shuffle and repeat come as on/off pairs, 505–508, so each toggle direction has its own id
     * rather than one id plus a flag.
     */
    public final static int musicRoot = 500;
    public final static int musicPlayMusic = 501;
    public final static int musicPauseMusic = 502;
    public final static int musicNextMusic = 503;
    public final static int musicPrevMusic = 504;
    public final static int musicShuffleOnMode = 505;
    public final static int musicShuffleOffMode = 506;
    public final static int musicRepeatOnMode = 507;
    public final static int musicRepeatOffMode = 508;

    /**
     * Video has one action beyond its root, 601.
     */
    public final static int videoRoot = 600;
    public final static int videoFullscreen = 601;
}

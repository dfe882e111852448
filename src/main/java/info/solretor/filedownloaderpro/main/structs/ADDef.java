/*
 * Default values for app settings: a help page and a store link, a packed bookmark list of
 * thirteen url/title pairs that also ends with its entry separator, a packed search-site list
 * holding one site, a user-agent suffix, a video search page, the publishing identity, and
 * start-up flags and an index. The publishing fields take their values from PublishingTypes,
 * PublishingNames and PublishingNetworks when ADDef is initialized.
 */
package info.solretor.filedownloaderpro.main.structs;

public class ADDef extends ADDefStatic {

    public static final String DEFLT_APP_HELP_PAGE_URL = "http://";

    /**
     * Store link using the market scheme, with the package prefix of these classes as the app id.
     */
    public static final String DEFLT_APP_MARKET_URL =
            "market://details?id=info.solretor.filedownloaderpro";

    // entries are separated by #bsls#, url and title inside an entry by #bsvs#
    public static final String DEFLT_BROWSER_BOOKMARK_SITE_LIST = "http://www.google.com#bsvs#Google#bsls#http://m.facebook.com/#bsvs#Facebook#bsls#http://mobile.twitter.com/#bsvs#Twitter#bsls#http://www.pinterest.com/#bsvs#Pinterest#bsls#http://www.dailymotion.com/#bsvs#Dailymotion#bsls#http://www.tumblr.com/#bsvs#Tumblr#bsls#http://login.live.com/#bsvs#Outlook#bsls#http://www.msn.com/#bsvs#Msn#bsls#http://www.bing.com/#bsvs#Bing#bsls#http://www.yahoo.com/#bsvs#Yahoo#bsls#http://www.linkedin.com/#bsvs#Linkedin#bsls#http://www.wikipedia.org/#bsvs#Wikipedia#bsls#http://www.gmail.com/#bsvs#Gmail#bsls#";

    // name, query url and icon url separated by #ssvs#
    public static final String DEFLT_BROWSER_SEARCH_SITE_LIST = "Google#ssvs#https://www.google.com/search?q=#ssvs#http://images.example/php/img/search_google.png";

    public static final String DEFLT_BROWSER_USER_AGENT_ADDITION = "/4.05d.1002.m7";

    public static final String DEFLT_DOWNLOAD_DIALOG_VIDEO_SEARCH_SITE_URL = "http://www.dailymotion.com/search/";

    public static final String DEFLT_APP_PUBLISHING_TYPE = PublishingTypes.dmfa_google_10;
    /**
     * PublishingNames.dmfa is a reassignable field, so this constant keeps the value that field
     * held when ADDef was initialized; later changes to it do not reach here.
     */
    public static final String DEFLT_APP_PUBLISHING_NAME = PublishingNames.dmfa;
    public static final String DEFLT_APP_PUBLISHING_NETWORK = PublishingNetworks.google;
    /**
     * The boxed Integer and Boolean defaults are not compile-time constants, so callers read them
     * at run time; each holds a literal, so unboxing them never throws.
     */
    public static final Integer DEFLT_APP_PUBLISHING_MIN_API_LEVEL = 10;
    public static final Boolean DEFLT_APP_PUBLISHING_ONLY_ONE_SITE = false;
    public static final Boolean DEFLT_APP_ANIMATIONS_ENABLED = true;
    public static final Boolean DEFLT_APP_IS_PRIVACY_POLICY_ACCEPTED = false;
    public static final Boolean DEFLT_APP_EXTERNAL_FILE_REQUIRED = false;
    public static final Integer DEFLT_BROWSER_SELECTED_SEARCH_SITE_INDEX = 1;

}

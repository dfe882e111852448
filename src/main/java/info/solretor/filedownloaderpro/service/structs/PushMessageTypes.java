/*
 * String names for the actions a push message can request, from opening the app or a web page to
 * starting a download.
 */
package info.solretor.filedownloaderpro.service.structs;

public class PushMessageTypes
{
  public static String none = "none";
  public static String openApp = "openApp";
  public static String watchVideo = "watchVideo";
  public static String openMarketUrl = "openMarketUrl";
  public static String installNewApp = "installNewApp";
  public static String openWebPageUrl = "openWebPageUrl";
  public static String startDownloadUrl = "startDownloadUrl";
}

/*
 * Screens that can be visible: browser home, five web views, downloads, files, music.
 */
package info.solretor.filedownloaderpro.main.structs;

public enum VisibleScreenTypes
{
    browserhomepage,
    webView1,
    webView2,
    webView3,
    webView4,
    webView5,
    downloadManager,
    fileManager,
    musicPlayer
}

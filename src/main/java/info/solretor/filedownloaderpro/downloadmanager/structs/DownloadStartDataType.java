/*
 * Enum of eight constants naming kinds of download start data, beginning with none.
 */
package info.solretor.filedownloaderpro.downloadmanager.structs;

public enum DownloadStartDataType {
    none, firstUrl, externalPrefsRead, browserUrlClick, browserUrlCatch, browserResourceLoad, downloaderNew, externalFromApp
}

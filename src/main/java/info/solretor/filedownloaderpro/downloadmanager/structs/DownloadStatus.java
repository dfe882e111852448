/*
 * Enum of seven download status values, declared in order from awake to deleted.
 */
package info.solretor.filedownloaderpro.downloadmanager.structs;

public enum DownloadStatus {
    awake, initialized, started, downloading, stoped, finished, deleted
}

/*
 * Actions a model reports to its observers, carried in ObserverData.mAction; three names are also
 * CommandTypes strings, so name() gives the same text.
 */
package info.solretor.filedownloaderpro.main.structs;

public enum LauncherModelActions
{
    mainActivityDatasLoading,

    mainActivityDatasLoaded,

    updateRequired,

    downloadUpdate,

    downloadFinished,

    musicPlayerProgressUpdate,

    musicPlayerClearList,

    fileThumbImageUpdate,

    fileManagerHomePageDataUpdate,

    startNewDownloadWithFileNameReader,

    startVideoAtFullscreenPlayer,

    openWebPageOnAvailableTab,

    downloadStarted,

    webThumbImageUpdate,

    bookmarkImagesUpdate,

    musicPlayerFileUpdate

}

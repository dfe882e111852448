/*
 * Menu contexts: main, browser, download, file manager, music and video player.
 */
package info.solretor.filedownloaderpro.main.structs;

public enum ActionMenuTypes
{
    mainMenu,
    browserMenu,
    downloadMenu,
    fileManagerMenu,
    musicPlayerMenu,
    videoPlayerMenu
}

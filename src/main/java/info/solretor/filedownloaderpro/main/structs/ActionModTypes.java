/*
 * Contextual action modes: download entries by file kind, state or multi-selection; file manager
 * entries by kind, folder or multi-selection; and the browser long-press menu.
 */
package info.solretor.filedownloaderpro.main.structs;

public enum ActionModTypes
{
    downApkMenu,
    downVideoMenu,
    downMusicMenu,
    downImageMenu,
    downOtherMenu,
    downZipMenu,
    downContinuesMenu,
    downPausedMenu,
    downMultiFMenu,
    downMultiFMusicMenu,
    downMultiMixedMenu,
    downMultiDownloadingMenu,
    downMultiContinuesMenu,
    downMultiPausedMenu,
    fileApkMenu,
    fileVideoMenu,
    fileMusicMenu,
    fileImageMenu,
    fileOtherMenu,
    fileZipMenu,
    fileFolderMenu,
    fileMultiMenu,
    fileMultiMusicMenu,
    fileMultiFolderMenu,
    fileMultiMixedMenu,
    browLongPressMenu
}

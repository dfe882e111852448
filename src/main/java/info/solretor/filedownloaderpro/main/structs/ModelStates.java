/*
 * App areas a model can be in; ObserverData.mState carries one of them.
 */
package info.solretor.filedownloaderpro.main.structs;

public enum ModelStates
{
    mainActivity,
    browser,
    homepage,
    downloads,
    options,
    musicplayer,
    videoplayer,
    fileManager
}

/*
 * Declares nine constant categories, such as apk, folder and webpage, with no behavior.
 */
package info.solretor.filedownloaderpro.filemanager.structs;

public enum FileTypes {
    apk,
	music,
	video,
	image,
	other,
    folder,
	zip,
    document,
	webpage
}

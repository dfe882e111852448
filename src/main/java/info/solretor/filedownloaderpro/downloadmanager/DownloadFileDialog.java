/*
 * Dialog-style activity that takes a URL from its launching Intent, classifies it by file
 * extension and MIME type, and decides which actions (download, watch, browse, search) and option
 * panels to show. onCreate binds views and listeners and reads preferences, then calls controlUrl,
 * which fills the URL and file name fields and, for some URLs, hands off at once to browseUrl.
 * When the dialog is left through an action method, the custom schemes vd, fddm, dmfa and cb are
 * rewritten to http, and the result is either returned with setResult when the intent set fromApp
 * to "true", or sent to MainActivity with a "type" extra before the dialog finishes. The header
 * values auth, cookie, userAgent and referer live in fields filled from the intent and are carried
 * into the download result.
 */
package info.solretor.filedownloaderpro.downloadmanager;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.solretor.filedownloaderpro.R;
import info.solretor.filedownloaderpro.downloadmanager.structs.DownloadStatus;
import info.solretor.filedownloaderpro.filemanager.FolderPickDialog;
import info.solretor.filedownloaderpro.filemanager.structs.FileTypes;
import info.solretor.filedownloaderpro.main.MainActivity;
import info.solretor.filedownloaderpro.main.structs.AD;
import info.solretor.filedownloaderpro.main.structs.ADDef;
import info.solretor.filedownloaderpro.main.structs.PublishingNetworks;
import info.solretor.filedownloaderpro.main.structs.ResultCodes;

import java.io.File;
import java.util.Locale;

public class DownloadFileDialog extends Activity {
	/**
	 * Shown or hidden by controlUrl and the auth methods; lytAuthFields replaces lytMore,
	 * lytOptions and lytButtonsField while credentials are being entered.
	 */
	LinearLayout lytMore,lytOptions;
	LinearLayout lytAutoOpen, lytAuthPrefs , lytFileName , 
	lytFolderPick , lytAuthFields , lytPartCount ,lytButtonsField;	
	Button btnAuthCancel, btnAuthOK;
	EditText edtxFileName,edtxUrl;

	CheckBox cbAutoOpen;
	Button btnWatch, btnDownload, btnBrowse , btnSearch;
	TextView txtPart, txtFolder;
	/**
	 * Parsed from a string preference in onCreate and refreshInterfaceElements; here it is only
	 * shown in txtPart.
	 */
	Integer partCount = 4;
	AD appData;
	/**
	 * True only when the intent extra fromApp is exactly "true"; each action method uses it to
	 * choose between returning a result and starting MainActivity.
	 */
	private boolean calledFromApp = false;
	private boolean startNewDownload = false;

	/**
	 * controlUrl overwrites these with getStringExtra, so they can become null when an extra is
	 * absent; downloadFile treats null, "" and "." alike and fills defaults.
	 */
	private String auth = "";
	private String cookie = "";
	private String userAgent = "";
	private String referer = "";

	/**
	 * Only restores the normal layout; any auth value already set is kept.
	 */
	final void authorizationCredentialsCancel() {
		lytAuthFields.setVisibility(View.GONE);
		lytMore.setVisibility(View.VISIBLE);
		lytOptions.setVisibility(View.VISIBLE);
		lytButtonsField.setVisibility(View.VISIBLE);
	}

	final void authorizationCredentialsChangeClicked() {
		lytAuthFields.setVisibility(View.VISIBLE);
		lytMore.setVisibility(View.GONE);
		lytOptions.setVisibility(View.GONE);
		lytButtonsField.setVisibility(View.GONE);
	}

	/**
	 * auth is replaced only when both fields are non-empty, e.g. "user" and "pw" give "user:pw";
	 * otherwise the previous value stays.
	 */
	final void authorizationCredentialsOK() {
		lytAuthFields.setVisibility(View.GONE);
		lytMore.setVisibility(View.VISIBLE);
		lytOptions.setVisibility(View.VISIBLE);
		lytButtonsField.setVisibility(View.VISIBLE);
		String username = ((TextView) findViewById(R.id.txtUsername)).getText()
				.toString();
		String password = ((TextView) findViewById(R.id.txtPassword)).getText()
				.toString();
		if ((username != null) && (password != null) & (!username.equals(""))
				& (!password.equals(""))) {
			auth = username + ":" + password;
		}
	}

	/**
	 * Flips the checkbox and then persists its new state, so tapping the whole row acts like
	 * tapping the box.
	 */
	final void autoOpenPrefsChanged() {
		cbAutoOpen.setChecked(!cbAutoOpen.isChecked());
		writeAutoOpenPrefsFromCheckbox();
	}

	private void browseUrl() {
		if (calledFromApp) {
			Intent result = new Intent();
			String url = edtxUrl
					.getText()
					.toString()
					.replaceFirst("vd://", "http://")
					.replaceFirst("fddm://", "http://")
					.replaceFirst("dmfa://", "http://")
					.replaceFirst("cb://", "http://");
			result.putExtra("url", url);
			// The URL goes both into the "url" extra and into the intent data.
			result.setData(Uri.parse(url));
			result.putExtra("type", "browse");
			setResult(RESULT_OK, result);
			finish();
		} else {
			// Outside callers are forwarded to MainActivity; the result set here carries no data.
			Intent download = new Intent(getBaseContext(), MainActivity.class);
			String url = edtxUrl
					.getText()
					.toString()
					.replaceFirst("vd://", "http://")
					.replaceFirst("fddm://", "http://")
					.replaceFirst("dmfa://", "http://")
					.replaceFirst("cb://", "http://");
			download.putExtra("url", url);
			download.setData(Uri.parse(url));

			download.putExtra("type", "browse");
			startActivity(download);
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * Derives passedUrl from one of three sources: the intent data, nothing at all when
	 * startNewDownload is "true", or a shared text extra; it then lays out the dialog for that URL
	 * or for an empty new-download form.
	 */
	private void controlUrl() {

		Intent i = getIntent();
		Uri downloadUrl = null;
		String passedUrl = null;
		if (i != null) {

			if (i.getData() != null) {
				downloadUrl = i.getData();
				String fromApp = i.getStringExtra("fromApp");
				if (fromApp != null && fromApp.equals("true")) {
					calledFromApp = true;
				} else {
					calledFromApp = false;

				}
				// Even when data is present, startNewDownload "true" drops the data URL so the
				// empty new-download form is shown.
				String startNewDownloadSelector = i
						.getStringExtra("startNewDownload");

				if (startNewDownloadSelector != null
						&& startNewDownloadSelector.equals("true")) {
					startNewDownload = true;
					passedUrl = null;

				} else {
					startNewDownload = false;
					passedUrl = downloadUrl.toString();
				}

				// Header extras missing from the intent leave these fields null.
				referer = i.getStringExtra("referrer");
				auth = i.getStringExtra("auth");
				cookie = i.getStringExtra("cookie");
				userAgent = i.getStringExtra("userAgent");

			} else {
				// With no data, either an app-requested new download or a plain text share; a
				// share keeps the header fields at their defaults and treats the caller as outside
				// the app.
				String startNewDownloadSelector = i
						.getStringExtra("startNewDownload");
				if (startNewDownloadSelector != null
						&& startNewDownloadSelector.equals("true")) {
					startNewDownload = true;
					String fromApp = i.getStringExtra("fromApp");
					if (fromApp != null && fromApp.equals("true")) {
						calledFromApp = true;
					} else {
						calledFromApp = false;

					}
					referer = i.getStringExtra("referrer");
					auth = i.getStringExtra("auth");
					cookie = i.getStringExtra("cookie");
					userAgent = i.getStringExtra("userAgent");
					passedUrl = null;

				} else {
					startNewDownload = false;
					passedUrl = i.getStringExtra("android.intent.extra.TEXT");
					calledFromApp = false;
				}

			}

		}
		// Only a non-null passedUrl reaches here; the startNewDownload branch further down handles
		// the rest.
		if (passedUrl != null) {
			String newUrl = passedUrl.replaceFirst("vd://", "http://")
					.replaceFirst("fddm://", "http://")
					.replaceFirst("dmfa://", "http://")
					.replaceFirst("cb://", "http://");
			final MimeTypeMap mime = MimeTypeMap.getSingleton();
			String fileExt = fileExt(newUrl);
			String fileMime = null;
			if (fileExt != null) {
				// substring(1) drops the leading dot, so ".mp4" looks up "mp4".
				fileMime = mime.getMimeTypeFromExtension(fileExt.substring(1));
			}

			// Top-level MIME part such as "video" for an .mp4 URL, or "other" when the type is
			// unknown.
			String category = getCategory(newUrl);

			// Default layout for a URL; the checks below hide or swap buttons for special cases.
			btnDownload.setVisibility(View.VISIBLE);
			lytMore.setVisibility(View.VISIBLE);
			lytOptions.setVisibility(View.VISIBLE);

			btnSearch.setVisibility(View.GONE);
			btnBrowse.setVisibility(View.GONE);
			btnWatch.setVisibility(View.GONE);

			// Stream and blob URLs cannot be fetched as files, so the download button is hidden.
			if (newUrl.startsWith("rtsp://") || newUrl.startsWith("blob:")) {
				btnDownload.setVisibility(View.GONE);
			}

			// A YouTube URL, when the publishing network preference is google, gets search and
			// watch for app callers; outside callers are sent straight to browseUrl, which
			// finishes the dialog.
			if (newUrl.toLowerCase(Locale.getDefault()).contains("youtube")
					&& appData.appPrefs.getString(
							"pref_app_publishing_network",
							ADDef.DEFLT_APP_PUBLISHING_NETWORK).equals(
							PublishingNetworks.google)) {
				if (calledFromApp) {
					btnDownload.setVisibility(View.GONE);
					btnSearch.setVisibility(View.VISIBLE);
					lytMore.setVisibility(View.GONE);
					lytOptions.setVisibility(View.GONE);

					btnBrowse.setVisibility(View.GONE);
					btnWatch.setVisibility(View.VISIBLE);
				} else {
					btnDownload.setVisibility(View.GONE);
					btnSearch.setVisibility(View.GONE);
					lytMore.setVisibility(View.GONE);
					lytOptions.setVisibility(View.GONE);
					btnBrowse.setVisibility(View.VISIBLE);
					btnWatch.setVisibility(View.GONE);

					if (!calledFromApp) {
						browseUrl();
					}
				}
			}

			if (fileExt != null
					&& mime.hasMimeType(fileMime)
					&& !category.equalsIgnoreCase("text")
					&& !fileMime.equals("application/xhtml+xml")
					&& !fileMime.equals("application/xml")
					&& !fileMime.equals("application/xhtml")
					|| (category != null) && category.equalsIgnoreCase("video")) {

				// Holds the URL, name, type and headers; its url and fileName feed the two edit
				// fields below.
				final DownloadItem download = new DownloadItem(null);

				download.url = newUrl;
				download.fileName = MainActivity.getFileNameFromUrl(newUrl);

				// The default folder constant depends on the API level; the same choice is
				// repeated wherever the folder preference is read.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					txtFolder.setText(appData.appPrefs.getString(
							"pref_download_root_download_folder",
							appData.DEFLT_DOWNLOAD_ROOT_DOWNLOAD_FOLDER_FROYO));
				} else {
					txtFolder.setText(appData.appPrefs.getString(
							"pref_download_root_download_folder",
							ADDef.DEFLT_DOWNLOAD_ROOT_DOWNLOAD_FOLDER_));
				}
				// Checked in order: audio, video, image by MIME category, then .apk and .zip by
				// extension, and other for the rest.
				if (category.equalsIgnoreCase("audio")) {
					download.fileType = FileTypes.music;
				} else if (category.equalsIgnoreCase("video")
						|| ((category != null) & category
								.equalsIgnoreCase("video"))) {
					download.fileType = FileTypes.video;
				} else if (category.equalsIgnoreCase("image")) {
					download.fileType = FileTypes.image;
				} else if ((fileExt(newUrl) != null)
						& (fileExt(newUrl).equalsIgnoreCase(".apk"))) {
					download.fileType = FileTypes.apk;

				} else if ((fileExt(newUrl) != null)
						& (fileExt(newUrl).equalsIgnoreCase(".zip"))) {
					download.fileType = FileTypes.zip;
				} else {
					download.fileType = FileTypes.other;
				}

				download.setStatus(DownloadStatus.initialized);
				download.userAgent = userAgent;
				download.cookie = cookie;
				download.auth = auth;
				download.referer = referer;

				// A non-empty fileName extra wins over the name taken from the URL; both pass
				// through getFileName so the shown name is not already in use.
				if ((i.getStringExtra("fileName") != null)
						&& (!(i.getStringExtra("fileName").equals("")))) {
					edtxFileName
							.setText(getFileName(i.getStringExtra("fileName")));
				} else {
					edtxFileName.setText(getFileName(download.fileName));
				}

				// Watch is offered only for video that is neither a stream or blob URL nor a
				// YouTube link.
				if (download.fileType == FileTypes.video) {
					boolean isYouTube = newUrl.toLowerCase(
							Locale.getDefault()).contains("youtube");
					boolean isStreamProtocol = (newUrl.startsWith("rtsp://") | newUrl
							.startsWith("blob:"));

					if (isStreamProtocol || isYouTube) {

					} else {
						btnWatch.setVisibility(View.VISIBLE);

					}
				} else if (download.fileType == FileTypes.apk) {

				} else if (download.fileType == FileTypes.music) {
				} else if (download.fileType == FileTypes.image) {

				} else if (download.fileType == FileTypes.zip) {
				} else if (download.fileType == FileTypes.other) {

				}
				edtxUrl.setText(download.url);
			} else {
				// Not recognised as a downloadable file: download and browse are shown, and the
				// options panel stays hidden.
				btnDownload.setVisibility(View.VISIBLE);
				lytMore.setVisibility(View.VISIBLE);
				lytOptions.setVisibility(View.GONE);
				btnSearch.setVisibility(View.GONE);
				btnBrowse.setVisibility(View.VISIBLE);
				if (newUrl.toLowerCase(Locale.getDefault()).contains("youtube")
						&& appData.appPrefs.getString(
								"pref_app_publishing_network",
								ADDef.DEFLT_APP_PUBLISHING_NETWORK)
								.equals(PublishingNetworks.google)) {
					if (calledFromApp) {
						btnDownload.setVisibility(View.GONE);
						btnSearch.setVisibility(View.VISIBLE);
						lytMore.setVisibility(View.GONE);
						lytOptions.setVisibility(View.GONE);
						btnBrowse.setVisibility(View.GONE);
						btnWatch.setVisibility(View.VISIBLE);
					} else {
						btnDownload.setVisibility(View.GONE);
						btnSearch.setVisibility(View.GONE);
						lytMore.setVisibility(View.GONE);
						lytOptions.setVisibility(View.GONE);
						btnBrowse.setVisibility(View.VISIBLE);
						btnWatch.setVisibility(View.GONE);
					}
				}
				final DownloadItem download = new DownloadItem(null);

				download.url = newUrl;
				download.fileName = MainActivity.getFileNameFromUrl(newUrl);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					txtFolder.setText(appData.appPrefs.getString(
							"pref_download_root_download_folder",
							appData.DEFLT_DOWNLOAD_ROOT_DOWNLOAD_FOLDER_FROYO));
				} else {
					txtFolder.setText(appData.appPrefs.getString(
							"pref_download_root_download_folder",
							ADDef.DEFLT_DOWNLOAD_ROOT_DOWNLOAD_FOLDER_));
				}

				download.setStatus(DownloadStatus.initialized);
				download.userAgent = userAgent;
				download.cookie = cookie;
				download.auth = auth;
				download.referer = referer;
				// Unrecognised URLs are always typed as other here.
				download.fileType = FileTypes.other;

				if ((i.getStringExtra("fileName") != null)
						&& (!(i.getStringExtra("fileName").equals("")))) {
					edtxFileName
							.setText(getFileName(i.getStringExtra("fileName")));
				} else {
					edtxFileName.setText(getFileName(download.fileName));
				}
				edtxUrl.setText(download.url);

				// edtxUrl is filled just above, so browseUrl reads this URL; for outside callers
				// the dialog finishes immediately.
				if (!calledFromApp) {
					browseUrl();
				}
			}

		} else if (startNewDownload) {

			// Empty form for a new download: the file name row is hidden and the URL field is
			// cleared for the user to type.
			lytFileName.setVisibility(View.GONE);

			btnDownload.setVisibility(View.VISIBLE);
			lytMore.setVisibility(View.GONE);
			lytOptions.setVisibility(View.VISIBLE);
			btnSearch.setVisibility(View.GONE);
			btnBrowse.setVisibility(View.GONE);
			btnWatch.setVisibility(View.GONE);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				txtFolder.setText(appData.appPrefs.getString(
						"pref_download_root_download_folder",
						appData.DEFLT_DOWNLOAD_ROOT_DOWNLOAD_FOLDER_FROYO));
			} else {
				txtFolder.setText(appData.appPrefs.getString(
						"pref_download_root_download_folder",
						ADDef.DEFLT_DOWNLOAD_ROOT_DOWNLOAD_FOLDER_));
			}

			// Placeholder name; downloadFile swaps it for a name derived from the entered URL.
			edtxFileName.setText("startNewDownload");
			edtxFileName.setVisibility(View.GONE);
			edtxUrl.setText("");
		}
	}

	/**
	 * Outside callers get MainActivity with the URL and name as entered; app callers get the URL
	 * checked and the header defaults filled before the result is returned.
	 */
	final void downloadFile() {
		if (!calledFromApp) {
			Intent download = new Intent(getBaseContext(), MainActivity.class);
			String url = edtxUrl
					.getText()
					.toString()
					.replaceFirst("vd://", "http://")
					.replaceFirst("fddm://", "http://")
					.replaceFirst("dmfa://", "http://")
					.replaceFirst("cb://", "http://");
			download.putExtra("url", url);
			download.setData(Uri.parse(url));
			download.putExtra("fileName", edtxFileName.getText().toString());
			download.putExtra("type", "download");
			startActivity(download);
			setResult(RESULT_OK);
			finish();
		} else {

			if (edtxUrl.getText() != null) {
				if (edtxUrl.getText().toString() != null) {
					if (edtxUrl.getText().toString() != "") {
						if (edtxUrl.getText().length() > 8) {
							Intent result = new Intent();
							String url = edtxUrl
									.getText()
									.toString()
									.replaceFirst("vd://", "http://")
									.replaceFirst("fddm://", "http://")
									.replaceFirst("dmfa://", "http://")
									.replaceFirst("cb://", "http://");
							result.putExtra("url", url);
							// Replaces the new-download placeholder with a free name derived from
							// the URL.
							if (edtxFileName.getText().toString()
									.equals("startNewDownload")) {
								edtxFileName
										.setText(getFileName(MainActivity
												.getFileNameFromUrl(url)));
							}

							// Missing or "." headers get defaults: the cookie stored for this URL,
							// the app user agent, "." for auth, and the URL itself as referer.
							if (cookie == null || "".equals(cookie) || ".".equals(cookie)) {
								cookie = appData.getCookie(url);
							}
							if (userAgent == null || "".equals(userAgent)
									|| ".".equals(userAgent)) {
								userAgent = appData.getUserAgent();
							}

							if (auth == null || "".equals(auth) || ".".equals(auth)) {
								auth = ".";
							}
							if (referer == null || "".equals(referer) || ".".equals(referer)) {

								referer = url;
							}

							// The result uses the key "referer", while incoming intents and the
							// MainActivity launch in searchYoutubeVideo use "referrer".
							result.putExtra("fileName", edtxFileName.getText()
									.toString());
							result.putExtra("auth", auth);
							result.putExtra("referer", referer);
							result.putExtra("cookie", cookie);
							result.putExtra("userAgent", userAgent);
							result.putExtra("type", "download");
							setResult(RESULT_OK, result);
							finish();
						} else {
							// Invalid input shakes the URL field and keeps the dialog open.
							Animation shakeAnimation = AnimationUtils
									.loadAnimation(this, R.anim.shake_dialog);
							edtxUrl.startAnimation(shakeAnimation);
						}
					} else {
						Animation shakeAnimation = AnimationUtils.loadAnimation(
								this, R.anim.shake_dialog);
						edtxUrl.startAnimation(shakeAnimation);
					}
				} else {
					Animation shakeAnimation = AnimationUtils.loadAnimation(
							this, R.anim.shake_dialog);
					edtxUrl.startAnimation(shakeAnimation);
				}
			} else {
				Animation shakeAnimation = AnimationUtils.loadAnimation(this,
						R.anim.shake_dialog);
				edtxUrl.startAnimation(shakeAnimation);
			}

		}
	}

	/**
	 * 
	 * @param url
	 *            check for file type via url
	 * @return fileExt "none" if none found
	 * 
	 */
	private String fileExt(String url) {
		String ext = "none";

		if (url != null) {
			// A "?" at index 0 is not treated as a query start.
			if (url.indexOf("?") > 0) {
				url = url.substring(0, url.indexOf("?"));
			}
			if (url.lastIndexOf(".") == -1) {
				return "none";
			} else {

				if (url.lastIndexOf(".") != -1) {
					ext = url.substring(url.lastIndexOf("."));
					if (ext.indexOf("%") > -1) {
						ext = ext.substring(0, ext.indexOf("%"));

					}
					if (ext.indexOf("/") > -1) {
						ext = ext.substring(0, ext.indexOf("/"));

					}
					ext = ext
							.toLowerCase(Locale.getDefault());

				}
			}
		}
		return ext;
	}

	/**
	 * 
	 * @param url
	 * @return lower case file name taken from the url
	 */
	@SuppressWarnings("unused")
	private String fileName(String url) {

		if (url.indexOf("?") > -1) {
			url = url.substring(0, url.indexOf("?"));
		}
		url = url
				.substring(url.lastIndexOf("/") + 1)
				.toLowerCase(Locale.getDefault());
		return url;
	}

	/**
	 * 
	 * @param url
	 * @return the mime type's top-level part, or "other" if unknown
	 */
	private String getCategory(String url) {
		// Stays "other" when the URL is null or no MIME type is known for its extension.
		String category = "other";
		if ((url != null) & (url != "")) {
			final MimeTypeMap mime = MimeTypeMap.getSingleton();
			String fileExt = fileExt(url);
			String fileMime = null;
			if (fileExt != null) {
				fileMime = mime.getMimeTypeFromExtension(fileExt.substring(1));
			}
			if (fileMime != null) {
				// The part before the slash, e.g. "audio/mpeg" gives "audio".
				category = fileMime.substring(0, fileMime.indexOf("/"));
			}
		}
		return category;
	}

	/**
	 * 
	 * @param fileName
	 * @return a name not yet taken in the download folder or by other downloads
	 */
	private String getFileName(String fileName) {

		String name = "";
		String extension = "";

		// Keeps only the last path segment, so a name passed with directories loses them.
		fileName = new File(fileName).getName();
		name = fileName;

		// Splits at the last dot so counters go before the extension; a name without a dot gets
		// the counter at the end.
		if (fileName.contains(".")) {
			name = fileName.substring(0, fileName.lastIndexOf('.'));
			extension = fileName.substring(fileName.lastIndexOf('.'));

		}
		File file;
		// default download folder:
		String downloadLocation;
		// Uniqueness is checked against the default download folder preference, not the folder
		// shown in txtFolder.
		if ((appData != null)
				& (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)) {
			downloadLocation = appData.appPrefs.getString(
					"pref_download_root_download_folder",
					appData.DEFLT_DOWNLOAD_ROOT_DOWNLOAD_FOLDER_FROYO);
		} else {
			downloadLocation = appData.appPrefs.getString(
					"pref_download_root_download_folder",
					ADDef.DEFLT_DOWNLOAD_ROOT_DOWNLOAD_FOLDER_);
		}

		boolean fileExists = new File(downloadLocation + "/" + fileName)
				.exists();
		// check other downloads:
		if (!fileExists && (appData != null) && (appData.dItems != null)) {
			for (int i = 0; i < appData.dItems.size(); i++) {
				// OR-ing with the previous value makes any single item with the same name and
				// parent folder mark the name as taken.
				fileExists = (fileName.equals(appData.dItems.get(i).fileName)
						&& downloadLocation.equals(appData.dItems.get(i).parentFolder)) || fileExists;
			}
		}
		if (fileExists) {
			int count = 0;

			// Tries name1, name2 and so on until neither the disk nor any listed download uses the
			// name. Example: if "song.mp3" and "song1.mp3" exist, the result is "song2.mp3".
			while (fileExists) {
				count++;
				fileName = name + count + extension;
				file = new File(downloadLocation + "/" + fileName);
				fileExists = file.exists();

				// check other downloads:
				if (!file.exists() && (appData != null)
						&& (appData.dItems != null)) {
					for (int i = 0; i < appData.dItems.size(); i++) {

						fileExists = (fileName
								.equals(appData.dItems.get(i).fileName)
								&& downloadLocation
										.equals(appData.dItems
												.get(i).parentFolder)) || fileExists;

					}
				}

			}

		}
		return fileName;

	}

	private void refreshInterfaceElements() {
		// Re-reads part count, folder and auto-open state from preferences; parseInt throws
		// NumberFormatException if the stored count is not numeric.
		partCount = Integer.parseInt(appData.appPrefs.getString(
				"pref_download_parallel_download_part_count", "4"));
		txtPart.setText(partCount + "");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			txtFolder.setText(appData.appPrefs.getString(
					"pref_download_root_download_folder",
					appData.DEFLT_DOWNLOAD_ROOT_DOWNLOAD_FOLDER_FROYO));
		} else {
			txtFolder.setText(appData.appPrefs.getString(
					"pref_download_root_download_folder",
					ADDef.DEFLT_DOWNLOAD_ROOT_DOWNLOAD_FOLDER_));
		}

		cbAutoOpen.setChecked(appData.appPrefs.getBoolean(
				"pref_download_dialog_auto_open",
				ADDef.DEFLT_DOWNLOAD_DIALOG_AUTO_OPEN));

	}

	final void searchYoutubeVideo() {
		if (calledFromApp) {
			// App callers get the URL and name with type "youtube_search" and no intent data.
			Intent result = new Intent();
			String url = edtxUrl
					.getText()
					.toString()
					.replaceFirst("vd://", "http://")
					.replaceFirst("fddm://", "http://")
					.replaceFirst("dmfa://", "http://")
					.replaceFirst("cb://", "http://");
			result.putExtra("url", url);

			result.putExtra("fileName", edtxFileName.getText().toString());
			result.putExtra("type", "youtube_search");
			setResult(RESULT_OK, result);
			finish();
		} else {
			Intent download = new Intent(getBaseContext(), MainActivity.class);
			String url = edtxUrl
					.getText()
					.toString()
					.replaceFirst("vd://", "http://")
					.replaceFirst("fddm://", "http://")
					.replaceFirst("dmfa://", "http://")
					.replaceFirst("cb://", "http://");
			download.putExtra("url", url);
			download.setData(Uri.parse(url));

			download.putExtra("fileName", edtxFileName.getText().toString());
			// The URL also serves as the referrer for the MainActivity search.
			download.putExtra("referrer", url);
			download.putExtra("type", "youtube_search");
			startActivity(download);
			setResult(RESULT_OK);
			finish();
		}
	}

	final void startFolderPickIntent() {
		Intent intent = new Intent(this, FolderPickDialog.class);
		// onActivityResult matches this request code to refresh the shown folder.
		startActivityForResult(intent, ResultCodes.FOLDERPICK_RESULTCODE);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// resultCode is not checked, so the fields are refreshed even when the picker is
		// cancelled.
		if (requestCode == ResultCodes.FOLDERPICK_RESULTCODE) {
			refreshInterfaceElements();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	final void watchVideo() {
		if (calledFromApp) {
			Intent result = new Intent();

			String url = edtxUrl
					.getText()
					.toString()
					.replaceFirst("vd://", "http://")
					.replaceFirst("fddm://", "http://")
					.replaceFirst("dmfa://", "http://")
					.replaceFirst("cb://", "http://");
			// Watch results carry the URL under "videoPath" rather than "url".
			result.putExtra("videoPath", url);
			result.setData(Uri.parse(url));

			result.putExtra("type", "watch_video");
			setResult(RESULT_OK, result);
			finish();
		} else {
			Intent download = new Intent(getBaseContext(), MainActivity.class);
			String url = edtxUrl
					.getText()
					.toString()
					.replaceFirst("vd://", "http://")
					.replaceFirst("fddm://", "http://")
					.replaceFirst("dmfa://", "http://")
					.replaceFirst("cb://", "http://");
			download.putExtra("videoPath", url);
			download.setData(Uri.parse(url));

			download.putExtra("type", "watch_video");
			startActivity(download);
			setResult(RESULT_OK);
			finish();
		}

	}

	final void writeAutoOpenPrefsFromCheckbox() {
		Editor editor = appData.appPrefs.edit();
		// The edited preference is passed to AD.applyPrefs to be stored.
		AD
				.applyPrefs(editor.putBoolean("pref_download_dialog_auto_open",
						cbAutoOpen.isChecked()));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// On LGE devices at or below Jelly Bean, the MENU key-down is consumed so the matching
		// key-up can open the options menu; all other keys and devices use the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
				if ((Build.MANUFACTURER.compareTo("LGE") == 0)) {
					return true;
				} else {
					return super.onKeyDown(keyCode, event);
				}
			} else {
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
				if ((Build.MANUFACTURER.compareTo("LGE") == 0)) {
					// Opens the menu on release, paired with the consumed key-down above.
					openOptionsMenu();
					return true;
				} else {
					return super.onKeyUp(keyCode, event);
				}
			} else {
				return super.onKeyUp(keyCode, event);
			}
		} else {
			return super.onKeyUp(keyCode, event);
		}

	}

	@Override
	protected void onCreate(Bundle bundle) {
		
		// appData must exist before setTheme, and the theme must be set before super.onCreate and
		// setContentView for the dialog theme to apply.
		if (appData == null) {
			appData = AD.getInstance(getBaseContext());
		}
		setTheme(appData.getSelectedApplicationTheme_Dialog());

		super.onCreate(bundle);
		setContentView(R.layout.activity_download_file);

		partCount = Integer.parseInt(appData.appPrefs.getString(
				"pref_download_parallel_download_part_count", "4"));

		String downloadLocation;

		txtPart = (TextView) findViewById(R.id.txt_part);
		txtPart.setText(partCount + "");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			downloadLocation = appData.appPrefs.getString(
					"pref_download_root_download_folder",
					appData.DEFLT_DOWNLOAD_ROOT_DOWNLOAD_FOLDER_FROYO);
		} else {
			downloadLocation = appData.appPrefs.getString(
					"pref_download_root_download_folder",
					ADDef.DEFLT_DOWNLOAD_ROOT_DOWNLOAD_FOLDER_);
		}

		txtFolder = (TextView) findViewById(R.id.txt_folder);
		txtFolder.setText(downloadLocation);

		cbAutoOpen = (CheckBox) findViewById(R.id.cb_auto_open);
		cbAutoOpen.setChecked(appData.appPrefs.getBoolean(
				"pref_download_dialog_auto_open",
				ADDef.DEFLT_DOWNLOAD_DIALOG_AUTO_OPEN));

		cbAutoOpen.setOnCheckedChangeListener(new AutoOpenCheckboxListener(
				this));

		btnWatch = (Button) findViewById(R.id.btn_watch);
		btnWatch.setOnClickListener(new WatchVideoListener(this));

		btnDownload = (Button) findViewById(R.id.btn_download);
		btnDownload.setOnClickListener(new DownloadFileListener(this));

		btnBrowse = (Button) findViewById(R.id.btn_browse);
		btnBrowse.setOnClickListener(new FinishListener(this));

		btnSearch = (Button) findViewById(R.id.btn_search);
		btnSearch.setOnClickListener(new SearchYoutubeListener(this));

		LinearLayout lytMain = (LinearLayout) findViewById(R.id.lyt_main);
		// Taps on the outer layout go to the close listener; the inner modal layout has its own
		// listener, so it consumes taps inside the dialog.
		lytMain.setOnClickListener(new CloseListener(this));

		LinearLayout lytModal = (LinearLayout) findViewById(R.id.lyt_modal);
		lytModal.setOnClickListener(new NoOpClickListener(this));

		lytButtonsField = (LinearLayout) findViewById(R.id.lyt_fields_buttons);

		lytOptions = (LinearLayout) findViewById(R.id.lyt_options);
		// Hidden until controlUrl decides whether options fit the URL.
		lytOptions.setVisibility(View.GONE);

		lytMore = (LinearLayout) findViewById(R.id.lyt_more);
		lytMore.setOnClickListener(new OptionsToggleListener(this));

		edtxFileName = (EditText) findViewById(R.id.txt_file_name);
		edtxUrl = (EditText) findViewById(R.id.txt_url);

		lytAutoOpen = (LinearLayout) findViewById(R.id.lyt_auto_open_prefs);
		lytAutoOpen.setOnClickListener(new AutoOpenPrefsListener(this));

		lytAuthFields = (LinearLayout) findViewById(R.id.lyt_fields_auth);
		btnAuthCancel = (Button) findViewById(R.id.btn_login_cancel);
		btnAuthCancel.setOnClickListener(new AuthCancelListener(this));

		btnAuthOK = (Button) findViewById(R.id.btn_login_ok);
		btnAuthOK.setOnClickListener(new AuthOkListener(this));

		lytAuthPrefs = (LinearLayout) findViewById(R.id.lyt_auth_prefs);
		lytAuthPrefs.setOnClickListener(new AuthPrefsListener(this));

		lytFolderPick = (LinearLayout) findViewById(R.id.lyt_folder_pick);
		lytFolderPick.setOnClickListener(new FolderPickListener(this));

		lytFileName = (LinearLayout) findViewById(R.id.lyt_file_name);

		lytPartCount = (LinearLayout) findViewById(R.id.lyt_part_count);
		lytPartCount.setOnClickListener(new PartCountListener(this));

		// Must run after every view is bound, because it sets their visibility and text; it may
		// also finish the activity through browseUrl.
		controlUrl();

		// Preselects the name without its extension, e.g. "clip" in "clip.mp4"; a name without a
		// dot, or one starting with a dot, is fully selected.
		int lastIndexOf = edtxFileName.getText().toString().lastIndexOf(".");

		if (lastIndexOf > 0) {

			edtxFileName.setSelection(0, lastIndexOf);

		} else {
			edtxFileName.selectAll();
		}

	}

}

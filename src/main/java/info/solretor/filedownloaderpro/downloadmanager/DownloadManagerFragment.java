/*
 * Shows the app's download list as one row per entry of the shared appData.dItems and lets the
 * user act on the rows they select. adaptDownloadLayouts rebuilds the rows into downsLayouts, so a
 * row's position in that list, its position among the layout's children and its item's position in
 * dItems are the same number. Checking rows fills selectedDownloadIndexes. decideActionMode then
 * picks a menu type, startActionModeType turns it into menu ids, onMyFragmentCreateActionMode
 * builds the menu and onMyFragmentActionItemClicked runs the chosen id. The observer update method
 * refreshes single rows as progress and completion events arrive. A detail view for one download
 * can be inserted above the list and later removed.
 */
package info.solretor.filedownloaderpro.downloadmanager;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.view.ActionMode;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import info.solretor.filedownloaderpro.R;
import info.solretor.filedownloaderpro.downloadmanager.structs.DownloadStatus;
import info.solretor.filedownloaderpro.filemanager.structs.FileTypes;
import info.solretor.filedownloaderpro.filemanager.tools.ZipPacker;
import info.solretor.filedownloaderpro.filemanager.tools.ZipUnpacker;
import info.solretor.filedownloaderpro.main.MainActivity;
import info.solretor.filedownloaderpro.main.common.MyFragment;
import info.solretor.filedownloaderpro.main.structs.AD;
import info.solretor.filedownloaderpro.main.structs.ADDef;
import info.solretor.filedownloaderpro.main.structs.ActionModTypes;
import info.solretor.filedownloaderpro.main.structs.LauncherModelActions;
import info.solretor.filedownloaderpro.main.structs.ModelStates;
import info.solretor.filedownloaderpro.main.structs.ObserverData;
import info.solretor.filedownloaderpro.main.structs.ResultCodes;
import info.solretor.filedownloaderpro.musicplayer.structs.PlayModeTypes;
import info.solretor.filedownloaderpro.musicplayer.structs.PlaylistItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Observable;

/**
 * Uses appData, mActivity, myCallback and myFragmentActionModeCallback without declaring them, so
 * they come from MyFragment. Every index handled here is a position in appData.dItems, and each
 * must line up with downsLayouts.
 */
public class DownloadManagerFragment extends MyFragment
{
	/**
	 * Header layout for the detail view. It is inflated in addDownloadHeader and removed from the
	 * root by closeDownloadDetails.
	 */
	RelativeLayout dHeaderLyt;
	private View rootView;
	/**
	 * The single enlarged row shown below the header while details are open. Its check box is
	 * hidden.
	 */
	private DownloadsLayout detailedDownload;
	private DownloadHeader dHeader;
	/**
	 * Position in dItems of the download shown in detail. update compares it with event indexes to
	 * decide whether the detail row also needs refreshing.
	 */
	int detailedDownloadIndex;
	/**
	 * True between openDownloadDetails and closeDownloadDetails. onBackPressed and
	 * downloadDetailsCheck read it.
	 */
	private boolean downloadDetailsOpened = false;
	/**
	 * One DownloadsLayout per dItems entry, in the same order. It is replaced wholesale by
	 * adaptDownloadLayouts, and code indexes it with dItems positions.
	 */
	private ArrayList downsLayouts;
	private ActionMode myActMode;
	/**
	 * Set when every download is checked. onDownloadSelectAllCheckedChange applies it to all rows,
	 * and item 302 toggles it.
	 */
	private boolean downsSelectedAll = false;
	/**
	 * Menu ids chosen by startActionModeType. It must be set before the action mode is started,
	 * because onMyFragmentCreateActionMode reads it while building the menu.
	 */
	ArrayList actModeItemList;
	/**
	 * Boxed Integer positions into dItems for the checked rows, in the order they were checked.
	 */
	private ArrayList selectedDownloadIndexes = new ArrayList();
	private boolean isPaused = false;
	private EditText downloadNewEditText;
	private long lastNotificateTime = 0;
	
	/**
	 * Chooses the contextual menu from the state of the selection. For one item it uses completed,
	 * then paused, then otherwise running. A completed item gets a menu by its file type. For
	 * several items it folds their states into flags. Example: two completed items and one paused
	 * item leave allDwn false and noneFinished false, which gives the mixed menu. With nothing
	 * selected it does nothing.
	 */
	private void decideActionMode()
	{
		// if one file is selected
		if (selectedDownloadIndexes.size() == 1)
		{
			// if item is downloaded
			if (appData.dItems.get(((Integer) selectedDownloadIndexes.get(0))).isCompleted()) { if ((new File(appData.dItems.get(((Integer) selectedDownloadIndexes.get(0))).sdCardPath) != null))
				{
					// Completed single files get a type-specific menu, so the open action matches
					// the type (audio, video, image, apk or zip). Any other type gets the generic
					// menu.
					DownloadItem tempItem = appData.dItems.get(((Integer) selectedDownloadIndexes.get(0)));
					if (tempItem.fileType == FileTypes.music)
						startActionModeType(ActionModTypes.downMusicMenu);
					else if (tempItem.fileType == FileTypes.video)
						startActionModeType(ActionModTypes.downVideoMenu);
					else if (tempItem.fileType == FileTypes.image)
						startActionModeType(ActionModTypes.downImageMenu);
					else if (tempItem.fileType == FileTypes.apk)
						startActionModeType(ActionModTypes.downApkMenu);
					else if (tempItem.fileType == FileTypes.zip)
						startActionModeType(ActionModTypes.downZipMenu);
					else
						startActionModeType(ActionModTypes.downOtherMenu);
				}
			}
			// if item is download paused
			else if (appData.dItems.get(((Integer) selectedDownloadIndexes.get(0))).isPaused())
				startActionModeType(ActionModTypes.downPausedMenu);
				// if item is downloading
			else
				// if item is waiting to be started
			{
				if (appData.dItems.get(((Integer) selectedDownloadIndexes.get(0))).getProgressPercentage() == 0)
					startActionModeType(ActionModTypes.downContinuesMenu);
				startActionModeType(ActionModTypes.downContinuesMenu);
			}
		}
		// if multiple files are selected
		else if (selectedDownloadIndexes.size() > 1)
		{
			// allDwn means all selected items are completed, and noneFinished means none of them
			// are. allDownloading means all are neither completed nor paused. allPause means all
			// are paused. allMusic is checked separately from state.
			boolean allDwn = true;
			boolean allPause = true;
			boolean allDownloading = true;
			boolean noneFinished = true;
			boolean allMusic = true;
			DownloadItem tempDItem;
			for (int i = 0; i < selectedDownloadIndexes.size(); i++)
			{
				tempDItem = appData.dItems.get(((Integer) selectedDownloadIndexes.get(i)));
				// if item is download
				if (tempDItem.isCompleted())
				{
					noneFinished = false;
					allPause = false;
					allDownloading = false;
				}
				// else if this item is paused
				else if (tempDItem.isPaused())
				{
					allDwn = false;
					allDownloading = false;
				}
				// if item is downloading
				else
				// ifitem is waiting to be started
				{
					allDwn = false;
					allPause = false;
				}
				// check for music type
				if (tempDItem.fileType != FileTypes.music)
					allMusic = false;
			}
			// The checks run in priority order. All completed comes first, then any completed
			// among unfinished, then all running, then all paused. The last branch covers a mix of
			// paused and running items, which gets both the resume and pause items.
			if (allDwn)
			{
				if (allMusic)
					startActionModeType(ActionModTypes.downMultiFMusicMenu);
				else
				// default menu
					startActionModeType(ActionModTypes.downMultiFMenu);
			}
			else if (!noneFinished)
				startActionModeType(ActionModTypes.downMultiMixedMenu);
			else if (allDownloading)
				startActionModeType(ActionModTypes.downMultiContinuesMenu);
			else if (allPause)
				startActionModeType(ActionModTypes.downMultiPausedMenu);
			else
				// multi downloading
				startActionModeType(ActionModTypes.downMultiDownloadingMenu);
		}
	}
	
	/**
	 * Stops each unfinished selected download and deletes its file if it exists, then shows a
	 * toast naming the file or the count. The toast is built before removeFromDownloads, because
	 * that call empties selectedDownloadIndexes and would leave nothing to name.
	 */
	final void deleteFromDownloads()
	{
		File tempFile;
		for (int i = 0; i < selectedDownloadIndexes.size(); i++)
		{
			DownloadItem tempItem = appData.dItems.get(((Integer) selectedDownloadIndexes.get(i)));
			// An unfinished download is stopped before its file is deleted, so the transfer is no
			// longer running while the file is removed.
			if (!tempItem.isCompleted())
				tempItem.stopDownload();
			tempFile = new File(tempItem.sdCardPath);
			if ((tempFile != null) && (tempFile.exists()))
				tempFile.delete();
		}
		if (selectedDownloadIndexes.size() == 1)
			Toast.makeText(appData.appContext, appData.appRes.getString(R.string.action_download_deleted) + appData.dItems.get(((Integer) selectedDownloadIndexes.get(0))).fileName, Toast.LENGTH_SHORT).show();
		else if (selectedDownloadIndexes.size() > 1)
			Toast.makeText(appData.appContext, appData.appRes.getString(R.string.action_download_deleted) + selectedDownloadIndexes.size() + " " + appData.appRes.getString(R.string.cmn_files), Toast.LENGTH_SHORT).show();
		removeFromDownloads();
		// Passing false reapplies the select-all state to the rows without starting or finishing
		// the action mode.
		onDownloadSelectAllCheckedChange(false);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void downloadFinishNotificate(String fileName, String precent, FileTypes mFT)
  {
  }

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void downloadNotificate(String fileName, String precent, FileTypes mFT)
  {
  }
	
	/**
	 * Returns the lower-cased extension of a URL or path, including the dot, or "." when there is
	 * none. Example: "/dl/Song.MP3?id=7" loses its query, the last dot comes after the last slash,
	 * and the result is ".mp3". "/dl/readme" gives ".". Callers call substring(1) on the result to
	 * get the bare extension for MimeTypeMap.
	 */
	private String fileExt(String url)
	{
		if (url == null)
			return ".";
		// Only a "?" after the first character is treated as the start of a query string.
		if (url.indexOf("?") > 0)
			url = url.substring(0, url.indexOf("?"));
		// A dot at or before the last slash belongs to a directory or host name and not to the
		// file, so there is no extension. The same test covers a string with no dot at all, where
		// both sides can be -1.
		if (url.lastIndexOf(".") <= url.lastIndexOf("/"))
			return ".";
		else
		{
			String ext = url.substring(url.lastIndexOf("."));
			// Cuts at a percent escape or a later slash. Example: ".mp3%20copy" becomes ".mp3".
			if (ext.indexOf("%") > -1)
				ext = ext.substring(0, ext.indexOf("%"));
			if (ext.indexOf("/") > -1)
				ext = ext.substring(0, ext.indexOf("/"));
			return ext.toLowerCase(Locale.getDefault());
		}
	}
	
	final void hideSoftKeyboard()
	{
		// Hides the soft keyboard attached to whichever view currently has focus in the host
		// activity.
		InputMethodManager imm = (InputMethodManager)appData.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
	}
	
  private void initViews()
  {
  }
	
  /**
   * Opens the file in another app through an ACTION_VIEW intent. The MIME type is looked up from
   * the file extension. If no app can handle the intent, the ActivityNotFoundException is caught
   * and a toast is shown instead.
   */
  final void openFileIntent(String targetPath)
  {
  	File targetFile = new File(targetPath);
  	if (targetFile != null)
  	{
	  	try
	  	{
		  	Intent i = new Intent(Intent.ACTION_VIEW);
		  	i.setDataAndType(Uri.fromFile(targetFile), MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExt(targetFile.getAbsolutePath()).substring(1)));
		  	mActivity.startActivityForResult(i, ResultCodes.OPENWITH_RESULTCODE);
	  	}
	  	catch (ActivityNotFoundException e)
	  	{
	  		e.printStackTrace();
	  		Toast.makeText(appData.appContext, appData.appRes.getString(R.string.not_opened_no_app_found_common), Toast.LENGTH_SHORT).show();
	  	}
  	}
  }
  
	/**
	 * Collects the selected downloads whose files still exist and passes their paths to a
	 * ZipPacker task. The task is given the download root folder from the preference
	 * pref_download_root_download_folder, with a default that depends on the platform level.
	 */
	@SuppressLint("NewApi")
  private void packDownloadsZip()
  {
  	ArrayList<String> filePaths = new ArrayList();
  	for (int i = 0; i < selectedDownloadIndexes.size(); i++)
  	{
  		if ((new File(appData.dItems.get(((Integer) selectedDownloadIndexes.get(i))).sdCardPath)).exists())
  			filePaths.add(appData.dItems.get(((Integer) selectedDownloadIndexes.get(i))).sdCardPath);
  	}
  	// AsyncTask.execute takes a varargs String array, so the list is copied into a plain array.
  	String[] filePathsStr = new String[filePaths.size()];
  	for (int i = 0; i < filePaths.size(); i++)
  	{
  		filePathsStr[i] = filePaths.get(i);
  	}
    ZipPacker zipPacker = new ZipPacker(appData.appContext, Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? appData.appPrefs.getString("pref_download_root_download_folder", appData.DEFLT_DOWNLOAD_ROOT_DOWNLOAD_FOLDER_FROYO) : appData.appPrefs.getString("pref_download_root_download_folder", ADDef.DEFLT_DOWNLOAD_ROOT_DOWNLOAD_FOLDER_));
    // From Honeycomb on, plain execute runs tasks one at a time on a single background thread. The
    // thread pool lets packing run alongside other tasks.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
      zipPacker.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, filePathsStr);
    else
      zipPacker.execute(filePathsStr);
  }
  
	/**
	 * Asks every selected download to stop. Selection and rows are left for the caller to update.
	 */
	private void pauseDownloads()
	{
		for (int i = 0; i < selectedDownloadIndexes.size(); i++)
		{
			DownloadItem tempItem = appData.dItems.get(((Integer) selectedDownloadIndexes.get(i)));
			tempItem.stopDownload();
		}
	}
	
	/**
	 * Removes the selected entries from dItems, from the list layout and from downsLayouts. It
	 * matches items by sdCardPath, not by index. The paths are gathered first because each removal
	 * shifts the later positions, which would make the stored indexes point at the wrong items.
	 */
	private void removeFromDownloads()
	{
		ArrayList<String> tempArray = new ArrayList();
		for (int i = 0; i < selectedDownloadIndexes.size(); i++)
			tempArray.add(appData.dItems.get(((Integer) selectedDownloadIndexes.get(i))).sdCardPath);
		for (int j = 0; j < tempArray.size(); j++)
			for (int i = 0; i < appData.dItems.size(); i++)
				if (appData.dItems.get(i).sdCardPath.equals(tempArray.get(j)))
				{
					// The download is stopped before its entry is dropped. Removing the entry from
					// dItems, the child view and downsLayouts at the same index keeps the three
					// lists aligned.
					appData.dItems.get(i).stopDownload();
					appData.dItems.remove(i);
					LinearLayout lyt = (LinearLayout)rootView.findViewById(R.id.downloadAreaLyt);
					lyt.removeViewAt(i);
					downsLayouts.remove(i);
				}
		// The rows are rebuilt afterwards, so row positions and the tags used by click listeners
		// match the shortened dItems.
		adaptDownloadLayouts();
		selectedDownloadIndexes.clear();
		downsSelectedAll = false;
		onDownloadSelectAllCheckedChange();
		// Persists the shortened download list.
		appData.writePrefs();
	}
	
	/**
	 * Renames a file inside its own folder and updates every download that points at the old path.
	 * Slashes and backslashes are stripped from the new name, so the name cannot move the file
	 * into another directory. Nothing changes if the target already exists or renameTo fails.
	 */
	final void renameFile(File file, String newName)
	{
		newName = newName.replace("/", "");
		newName = newName.replace("\\", "");
		File newFile = new File(file.getParent() + "/" + newName);
		if (newFile.exists() || !file.renameTo(newFile))
			return;
		// Items are matched on the old absolute path, so sdCardPath values must be stored in
		// absolute form to be updated.
		for (int i = 0; i < appData.dItems.size(); i++)
			if (appData.dItems.get(i).sdCardPath.equals(file.getAbsolutePath()))
			{
				appData.dItems.get(i).sdCardPath = file.getParent() + "/" + newName;
				appData.dItems.get(i).fileName = newName;
			}
		adaptDownloadLayouts();
		appData.writePrefs();
	}
	
	/**
	 * Calls restartDownload on each selected item.
	 */
	private void restartDownloads()
	{
		for (int i = 0; i < selectedDownloadIndexes.size(); i++)
		{
			DownloadItem tempItem = appData.dItems.get(((Integer) selectedDownloadIndexes.get(i)));
			tempItem.restartDownload();
		}
	}
	
	/**
	 * Resumes each selected download by calling startDownload on it.
	 */
	private void resumeDownloads()
	{
		for (int i = 0; i < selectedDownloadIndexes.size(); i++)
		{
			DownloadItem tempItem = appData.dItems.get(((Integer) selectedDownloadIndexes.get(i)));
			tempItem.startDownload();
		}
	}
	
	/**
	 * Sends an ACTION_ATTACH_DATA chooser for the image. The MIME type is set both on the intent
	 * and as a "mimeType" extra, and the user picks the app that sets the wallpaper.
	 */
	private void setImageWallpaper(String targetPath)
	{
  	File targetFile = new File(targetPath);
  	if (targetFile != null)
  	{
  		String contentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExt(targetFile.getAbsolutePath()).substring(1));
			Uri imageUri = Uri.fromFile(targetFile);
			Intent attachIntent  = new Intent(Intent.ACTION_ATTACH_DATA);
			attachIntent.setDataAndType(imageUri, contentType);
			attachIntent.putExtra("mimeType", contentType);
  		mActivity.startActivityForResult(Intent.createChooser(attachIntent, getText(R.string.set_wallpaper_chooser_title)), ResultCodes.SETIMAGE_RESULTCODE);
  	}
	}
	
	/**
	 * Shows the edit text, focuses it and requests the soft keyboard. The work is posted 50 ms
	 * later on the calling thread's looper, not done right away.
	 */
	public static void setKeyboardFocus(final EditText editText){
	  new Handler().postDelayed(new Runnable() {
			public void run() {
				editText.setVisibility(View.VISIBLE);
				editText.requestFocus();
				InputMethodManager inputMethodManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.toggleSoftInputFromWindow(editText.getApplicationWindowToken(), InputMethodManager.SHOW_IMPLICIT, 0);
			}
		}, 50);
	}
	
	/**
	 * Registers the file in MediaStore as an audio entry flagged as ringtone, notification, alarm
	 * and music, then makes it the default alarm sound. The current default titles are read first.
	 * If the file already is the default notification or ringtone, that default is pointed at the
	 * newly inserted entry as well. This matters because the old row for the same path is deleted
	 * before the new one is inserted.
	 */
	private void setMusicAlarmFromFiles(File originalFile)
	{
  	if (originalFile != null)
  	{
			String contentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExt(originalFile.getAbsolutePath()).substring(1));
	  	ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, originalFile.getAbsolutePath());
			values.put(MediaStore.MediaColumns.TITLE, originalFile.getName());
			values.put(MediaStore.MediaColumns.SIZE, originalFile.length());
			values.put(MediaStore.MediaColumns.MIME_TYPE, contentType);
			values.put(MediaStore.Audio.AudioColumns.ARTIST, appData.appRes.getString(R.string.actionbar_title));
			values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
			values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, true);
			values.put(MediaStore.Audio.AudioColumns.IS_ALARM, true);
			values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, true);
			Uri uri = MediaStore.Audio.Media.getContentUriForPath(originalFile.getAbsolutePath());
			Ringtone ringtoneAlarm = RingtoneManager.getRingtone(mActivity, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
			Ringtone ringtoneNotification = RingtoneManager.getRingtone(mActivity, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			Ringtone ringtoneRingtone = RingtoneManager.getRingtone(mActivity, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
			String currentAlarmTitle = "";
			String currentNotificationTitle = "";
			String currentRingtoneTitle = "";
			// Ringtone titles are cut to the text between the first "(" and the last ")". Example:
			// "Default (beep.mp3)" becomes "beep.mp3", which is compared with the file name below.
			if (ringtoneAlarm != null)
			{
				currentAlarmTitle = ringtoneAlarm.getTitle(mActivity);
				if (currentAlarmTitle.indexOf("(") != -1 && currentAlarmTitle.lastIndexOf(")") != -1)
					currentAlarmTitle = currentAlarmTitle.substring(currentAlarmTitle.indexOf("(") + 1, currentAlarmTitle.lastIndexOf(")"));
			}
			if (ringtoneNotification != null)
			{
				currentNotificationTitle = ringtoneNotification.getTitle(mActivity);
				if (currentNotificationTitle.indexOf("(") != -1 && currentNotificationTitle.lastIndexOf(")") != -1)
					currentNotificationTitle = currentNotificationTitle.substring(currentNotificationTitle.indexOf("(") + 1, currentNotificationTitle.lastIndexOf(")"));
			}
			if (ringtoneRingtone != null)
			{
				currentRingtoneTitle = ringtoneRingtone.getTitle(mActivity);
				if (currentRingtoneTitle.indexOf("(") != -1 && currentRingtoneTitle.lastIndexOf(")") != -1)
					currentRingtoneTitle = currentRingtoneTitle.substring(currentRingtoneTitle.indexOf("(") + 1, currentRingtoneTitle.lastIndexOf(")"));
			}
			boolean alarmCurrent = currentAlarmTitle.equals(originalFile.getName());
			boolean notificationCurrent = currentNotificationTitle.equals(originalFile.getName());
			boolean ringtoneCurrent = currentRingtoneTitle.equals(originalFile.getName());
			// Deletes any existing row for this exact path before inserting, so the path ends up
			// with a single MediaStore row and a fresh URI.
			mActivity.getContentResolver().delete(uri, "_data=?", new String[] { originalFile.getAbsolutePath() });
			Uri newUri = mActivity.getContentResolver().insert(uri, values);
			RingtoneManager.setActualDefaultRingtoneUri(mActivity, RingtoneManager.TYPE_ALARM, newUri);
			if (notificationCurrent)
				RingtoneManager.setActualDefaultRingtoneUri(mActivity, RingtoneManager.TYPE_NOTIFICATION, newUri);
			if (ringtoneCurrent)
				RingtoneManager.setActualDefaultRingtoneUri(mActivity, RingtoneManager.TYPE_RINGTONE, newUri);
			Toast.makeText(mActivity, appData.appRes.getString(R.string.toastalarmset), Toast.LENGTH_SHORT).show();
  	}
	}
	
	/**
	 * Same registration as setMusicAlarmFromFiles, but it always sets the notification default.
	 * The alarm and ringtone defaults are moved to the new URI only when they already named this
	 * file.
	 */
	private void setMusicNotificationFromFiles(File originalFile)
	{
  	if (originalFile != null)
  	{
			boolean alarmCurrent = false;
			boolean ringtoneCurrent = false;
			String contentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExt(originalFile.getAbsolutePath()).substring(1));
	  	ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, originalFile.getAbsolutePath());
			values.put(MediaStore.MediaColumns.TITLE, originalFile.getName());
			values.put(MediaStore.MediaColumns.SIZE, originalFile.length());
			values.put(MediaStore.MediaColumns.MIME_TYPE, contentType);
			values.put(MediaStore.Audio.AudioColumns.ARTIST, appData.appRes.getString(R.string.actionbar_title));
			values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
			values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, true);
			values.put(MediaStore.Audio.AudioColumns.IS_ALARM, true);
			values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, true);
			Uri uri = MediaStore.Audio.Media.getContentUriForPath(originalFile.getAbsolutePath());
			Ringtone ringtoneAlarm = RingtoneManager.getRingtone(mActivity, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
			Ringtone ringtoneNotification = RingtoneManager.getRingtone(mActivity, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			Ringtone ringtoneRingtone = RingtoneManager.getRingtone(mActivity, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
			String currentAlarmTitle = "";
			String currentNotificationTitle = "";
			String currentRingtoneTitle = "";
			Uri newUri;
			if (ringtoneAlarm != null)
			{
				currentAlarmTitle = ringtoneAlarm.getTitle(mActivity);
				if (currentAlarmTitle.indexOf("(") != -1 && currentAlarmTitle.lastIndexOf(")") != -1)
					currentAlarmTitle = currentAlarmTitle.substring(currentAlarmTitle.indexOf("(") + 1, currentAlarmTitle.lastIndexOf(")"));
			}
			if (ringtoneNotification != null)
			{
				currentNotificationTitle = ringtoneNotification.getTitle(mActivity);
				if (currentNotificationTitle.indexOf("(") != -1 && currentNotificationTitle.lastIndexOf(")") != -1)
					currentNotificationTitle = currentNotificationTitle.substring(currentNotificationTitle.indexOf("(") + 1, currentNotificationTitle.lastIndexOf(")"));
			}
			if (ringtoneRingtone != null)
			{
				currentRingtoneTitle = ringtoneRingtone.getTitle(mActivity);
				if (currentRingtoneTitle.indexOf("(") != -1 && currentRingtoneTitle.lastIndexOf(")") != -1)
					currentRingtoneTitle = currentRingtoneTitle.substring(currentRingtoneTitle.indexOf("(") + 1, currentRingtoneTitle.lastIndexOf(")"));
			}
			// Both comparisons are made before the delete below, while the old defaults still
			// resolve to a title.
			alarmCurrent = currentAlarmTitle.equals(originalFile.getName());
			ringtoneCurrent = currentRingtoneTitle.equals(originalFile.getName());
			mActivity.getContentResolver().delete(uri, "_data=?", new String[] { originalFile.getAbsolutePath() });
			newUri = mActivity.getContentResolver().insert(uri, values);
			if (alarmCurrent)
				RingtoneManager.setActualDefaultRingtoneUri(mActivity, RingtoneManager.TYPE_ALARM, newUri);
			RingtoneManager.setActualDefaultRingtoneUri(mActivity, RingtoneManager.TYPE_NOTIFICATION, newUri);
			if (ringtoneCurrent)
				RingtoneManager.setActualDefaultRingtoneUri(mActivity, RingtoneManager.TYPE_RINGTONE, newUri);
			Toast.makeText(mActivity, appData.appRes.getString(R.string.toast_notification_set), Toast.LENGTH_SHORT).show();
  	}
	}
	
	/**
	 * Same registration again, but it always sets the phone ringtone. The alarm and notification
	 * defaults are updated only when they already named this file by title.
	 */
	private void setMusicRingtoneFromFiles(File originalFile)
	{
  	if (originalFile != null)
  	{
			boolean alarmCurrent = false;
			boolean notificationCurrent = false;
			boolean ringtoneCurrent = false;
			String contentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExt(originalFile.getAbsolutePath()).substring(1));
	  	ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, originalFile.getAbsolutePath());
			values.put(MediaStore.MediaColumns.TITLE, originalFile.getName());
			values.put(MediaStore.MediaColumns.SIZE, originalFile.length());
			values.put(MediaStore.MediaColumns.MIME_TYPE, contentType);
			values.put(MediaStore.Audio.AudioColumns.ARTIST, appData.appRes.getString(R.string.actionbar_title));
			values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
			values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, true);
			values.put(MediaStore.Audio.AudioColumns.IS_ALARM, true);
			values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, true);
			Uri uri = MediaStore.Audio.Media.getContentUriForPath(originalFile.getAbsolutePath());
			Ringtone ringtoneAlarm = RingtoneManager.getRingtone(mActivity, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
			Ringtone ringtoneNotification = RingtoneManager.getRingtone(mActivity, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			Ringtone ringtoneRingtone = RingtoneManager.getRingtone(mActivity, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
			String currentAlarmTitle = "";
			String currentNotificationTitle = "";
			String currentRingtoneTitle = "";
			Uri newUri;
			if (ringtoneAlarm != null)
			{
				currentAlarmTitle = ringtoneAlarm.getTitle(mActivity);
				if (currentAlarmTitle.indexOf("(") != -1 && currentAlarmTitle.lastIndexOf(")") != -1)
					currentAlarmTitle = currentAlarmTitle.substring(currentAlarmTitle.indexOf("(") + 1, currentAlarmTitle.lastIndexOf(")"));
			}
			if (ringtoneNotification != null)
			{
				currentNotificationTitle = ringtoneNotification.getTitle(mActivity);
				if (currentNotificationTitle.indexOf("(") != -1 && currentNotificationTitle.lastIndexOf(")") != -1)
					currentNotificationTitle = currentNotificationTitle.substring(currentNotificationTitle.indexOf("(") + 1, currentNotificationTitle.lastIndexOf(")"));
			}
			if (ringtoneRingtone != null)
			{
				currentRingtoneTitle = ringtoneRingtone.getTitle(mActivity);
				if (currentRingtoneTitle.indexOf("(") != -1 && currentRingtoneTitle.lastIndexOf(")") != -1)
					currentRingtoneTitle = currentRingtoneTitle.substring(currentRingtoneTitle.indexOf("(") + 1, currentRingtoneTitle.lastIndexOf(")"));
			}
			alarmCurrent = currentAlarmTitle.equals(originalFile.getName());
			notificationCurrent = currentNotificationTitle.equals(originalFile.getName());
			ringtoneCurrent = currentRingtoneTitle.equals(originalFile.getName());
			// Both branches delete and reinsert the entry in the same way, so newUri always refers
			// to a freshly inserted row.
			if (ringtoneCurrent)
			{
				mActivity.getContentResolver().delete(uri, "_data=?", new String[] { originalFile.getAbsolutePath() });
				newUri = mActivity.getContentResolver().insert(uri, values);
			}
			else
			{
				mActivity.getContentResolver().delete(uri, "_data=?", new String[] { originalFile.getAbsolutePath() });
				newUri = mActivity.getContentResolver().insert(uri, values);
			}
			if (alarmCurrent)
				RingtoneManager.setActualDefaultRingtoneUri(mActivity, RingtoneManager.TYPE_ALARM, newUri);
			if (notificationCurrent)
				RingtoneManager.setActualDefaultRingtoneUri(mActivity, RingtoneManager.TYPE_NOTIFICATION, newUri);
			RingtoneManager.setActualDefaultRingtoneUri(mActivity, RingtoneManager.TYPE_RINGTONE, newUri);
			Toast.makeText(mActivity, appData.appRes.getString(R.string.toast_phones_ringtone_set), Toast.LENGTH_SHORT).show();
  	}
	}
	
	private void shareFileFromDownloads()
	{
  	if (selectedDownloadIndexes.size() == 1)
  	{
  		try
  		{
    		File targetFile = new File(appData.dItems.get(((Integer) selectedDownloadIndexes.get(0))).sdCardPath);
    		String fileName = targetFile.getName();
    		String subjectName = targetFile.getName();
    		Intent i = new Intent();
      	i.setAction(Intent.ACTION_SEND);
      	i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(targetFile));
      	i.putExtra(Intent.EXTRA_TEXT, fileName);
    		i.putExtra(Intent.EXTRA_SUBJECT, appData.appRes.getString(R.string.cmn_share) + " " + subjectName);
      	MimeTypeMap mime = MimeTypeMap.getSingleton();
      	// fileExt never returns null, so this test depends only on the MimeTypeMap singleton being
      	// available.
      	if ((mime != null) && (fileExt(targetFile.getName())) != null)
      		i.setType(mime.getMimeTypeFromExtension(fileExt(targetFile.getName()).substring(1)));
      	else
      		i.setType("file/*");
    		mActivity.startActivityForResult(i, ResultCodes.SHAREFILE_RESULTCODE);
  		}
  		catch (Exception e)
  		{
	  		Toast.makeText(mActivity, appData.appRes.getString(R.string.not_opened_no_app_found_common), Toast.LENGTH_SHORT).show();
  		}
  	}
  	else if (selectedDownloadIndexes.size() > 1)
  	{
  		Intent i = new Intent();
  		i.setAction(Intent.ACTION_SEND_MULTIPLE);
  		ArrayList<Uri> extra_stream = new ArrayList();
  		MimeTypeMap.getSingleton();
  		String stringMessage = "";
  		String stringSubject = "";
  		File tempFile;
  		// The names are joined for the message and the subject. Example: two files a.mp3 and b.jpg
  		// give the text "a.mp3\nb.jpg\n" and the subject suffix "a.mp3|b.jpg|".
  		for (int j = 0; j < selectedDownloadIndexes.size(); j++)
  		{
  			tempFile = new File(appData.dItems.get(((Integer) selectedDownloadIndexes.get(j))).sdCardPath);
  	    extra_stream.add(Uri.fromFile(tempFile));
  	    stringMessage += tempFile.getName() + "\n";
  	    stringSubject += tempFile.getName() + "|";
  		}
  		i.putExtra(Intent.EXTRA_STREAM, extra_stream);
  		i.putExtra(Intent.EXTRA_TEXT, stringMessage);
  		i.putExtra(Intent.EXTRA_SUBJECT, appData.appRes.getString(R.string.cmn_share) + stringSubject);
  		i.setType("file/*");
  		mActivity.startActivityForResult(i, ResultCodes.SHAREFILE_RESULTCODE);
  	}
	}
	
  /**
   * Shares only the names of the selected downloads as plain text. A line from resources and a
   * market URL are appended. The URL is read from the preference pref_app_market_url, with a fixed
   * default. The subject starts with a space and ends with ", " after the last name.
   */
  private void shareFilesFromDownloads()
  {
  	String stringMessage = "";
  	String stringSubject = " ";
  	for (int j = 0; j < selectedDownloadIndexes.size(); j++)
  	{
	    stringMessage += appData.dItems.get(((Integer) selectedDownloadIndexes.get(j))).fileName + "\n\n";
	    stringSubject += appData.dItems.get(((Integer) selectedDownloadIndexes.get(j))).fileName + ", ";
  	}
  	Intent i = new Intent();
  	i.setAction(Intent.ACTION_SEND);
  	i.putExtra(Intent.EXTRA_TEXT, stringMessage + " ( " + appData.appRes.getString(R.string.ap_download_share_text) + " " + appData.appPrefs.getString("pref_app_market_url", "market://details?id=info.solretor.filedownloaderpro") + " )");
  	i.putExtra(Intent.EXTRA_SUBJECT, appData.appRes.getString(R.string.cmn_share) + stringSubject);
   	i.setType("text/plain");
		mActivity.startActivityForResult(i, ResultCodes.SHAREFILE_RESULTCODE);
  }
  
	/**
	 * Unpacks the archive with ZipUnpacker on a background task. On Honeycomb and later the task
	 * runs on the thread pool executor, as in packDownloadsZip.
	 */
	@SuppressLint("NewApi")
  private void unPackZipFile(File targetFile)
  {
    ZipUnpacker zipUnpacker = new ZipUnpacker(mActivity);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
      zipUnpacker.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, targetFile.getAbsolutePath());
    else
      zipUnpacker.execute(targetFile.getAbsolutePath());
  }
	
  /**
   * Discards all rows and builds a fresh DownloadsLayout for each dItems entry in order. Finished
   * items use the finished form with thumbnails, and the rest show progress, sizes and status.
   * When dItems is missing or empty, the empty-list text is shown instead. Any code that indexes
   * downsLayouts relies on this one-to-one order.
   */
  public void adaptDownloadLayouts()
  {
  	downsLayouts = new ArrayList();
  	LinearLayout downloadAreaLyt = (LinearLayout)rootView.findViewById(R.id.downloadAreaLyt);
  	TextView downloadsEmptyText = (TextView)rootView.findViewById(R.id.downloadsEmptyText);
  	downloadAreaLyt.removeAllViews();
  	if ((appData != null) && (appData.dItems != null) && (appData.dItems.size() > 0))
  	{
  		downloadsEmptyText.setVisibility(View.GONE);
      for (int i = 0; i < appData.dItems.size(); i++)
      {
      	DownloadsLayout tempDL = new DownloadsLayout(appData.appContext);
      	// The check box listener looks up the item's current position with indexOf on its tag at
      	// click time. This keeps the position right even if dItems shifted after this row was
      	// built.
      	tempDL.checkBox.setOnClickListener(new View.OnClickListener()
        {
          public void onClick(View v)
          {
          	// the check box is tagged with its download item
          	onDownloadItemCheckChanged(appData.dItems.indexOf(v.getTag()), ((CheckBox)v).isChecked());
          }
        });
      	DownloadItem dItem = appData.dItems.get(i);
      	if (dItem.getStatus() == DownloadStatus.finished)
      		tempDL.SetParametersFinished(dItem.fileName, dItem.fileType, dItem.getProgress(), dItem.sdCardPath, appData.folderPathImageThumbs, appData.appContext);
      	else
      		tempDL.SetParameters(dItem.fileName, dItem.fileType, dItem.getProgress(), dItem.getProgressPercentage(), dItem.downloadedSizes, dItem.fileSize, i, dItem.getStatus());
      	tempDL.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
      	tempDL.rootView.setTag(dItem);
      	tempDL.checkBox.setTag(dItem);
      	// A tap on the row body opens details for its item. The size check skips the call when
      	// indexOf returns a value past the end.
      	tempDL.rootView.setOnClickListener(new View.OnClickListener()
      	{
      		public void onClick(View v)
      		{
      			DownloadItem tempD = (DownloadItem)v.getTag();
      			int tempId = appData.dItems.indexOf(tempD);
      			if (appData.dItems.size() > tempId)
      				openDownloadDetails(tempId);
      		}
      	});
      	downsLayouts.add(tempDL);
      	downloadAreaLyt.addView(tempDL);
      }
  	}
  	else
  		downloadsEmptyText.setVisibility(View.VISIBLE);
  }
  
	/**
	 * Builds the detail view for the item at dIndex. A header with delete and close icons is
	 * inserted at position 1 of the root LinearLayout, and an enlarged row without a check box at
	 * position 2. The header's zero height with weight 1 lets it take the space left over.
	 * closeDownloadDetails removes both views by reference.
	 */
	public void addDownloadHeader(int dIndex)
	{
		LayoutInflater inflater = (LayoutInflater)appData.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dHeaderLyt = (RelativeLayout)inflater.inflate(R.layout.download_header, null);
		dHeaderLyt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		dHeader = new DownloadHeader(appData.appContext);
		dHeader.appData = appData;
		dHeader.dIndex = dIndex;
		detailedDownloadIndex = dIndex;
		dHeader.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		ImageView ivDownDel = (ImageView)dHeaderLyt.findViewById(R.id.downloadHeaderImageViewDel);
		ImageView ivDownPause = (ImageView)dHeaderLyt.findViewById(R.id.downloadHeaderImageViewPause);
		// The pause icon in the header closes the detail view; it does not pause the download.
		ivDownPause.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				closeDownloadDetails();
			}
		});
		ivDownDel.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Delete acts only on the item shown in detail, so the selection is replaced with
				// that one index before deleteFromDownloads runs.
				selectedDownloadIndexes.clear();
				selectedDownloadIndexes.add(Integer.valueOf(detailedDownloadIndex));
				deleteFromDownloads();
				closeDownloadDetails();
			}
		});
		dHeaderLyt.addView(dHeader, 0);
		((LinearLayout)rootView).addView(dHeaderLyt, 1);
		detailedDownload = new DownloadsLayout(appData.appContext);
		detailedDownload.checkBox.setVisibility(View.GONE);
		DownloadItem dItem = appData.dItems.get(dIndex);
  	if (dItem.getStatus() == DownloadStatus.finished)
  		detailedDownload.SetParametersFinished(dItem.fileName, dItem.fileType, dItem.getProgress(), dItem.sdCardPath, appData.folderPathImageThumbs, appData.appContext);
  	else
  		detailedDownload.SetParameters(dItem.fileName, dItem.fileType, dItem.getProgress(), dItem.getProgressPercentage(), dItem.downloadedSizes, dItem.fileSize, dIndex, dItem.getStatus());
  	detailedDownload.rootView.setTag(dItem);
  	// A tap on the detail row acts on the download's state. A completed download opens its file, a
  	// paused one resumes, and a running one is stopped.
  	detailedDownload.rootView.setOnClickListener(new View.OnClickListener()
  	{
  		public void onClick(View v)
  		{
  			DownloadItem tempD = (DownloadItem)v.getTag();
  			if (tempD.isCompleted())
  				openFileIntent(new File(tempD.sdCardPath).getAbsolutePath());
  			else if (tempD.isPaused())
  				tempD.startDownload();
  			else
  				tempD.stopDownload();
  		}
  	});
		((LinearLayout)rootView).addView(detailedDownload, 2);
	}

	/**
	 * Moves the selected downloads whose files exist to the top of the shared playlist, adding new
	 * entries where needed, then saves and tells the activity. Each file is handled in order and
	 * goes to position 0. Example: playlist [x, y, z], adding y then w gives [y, x, z] and then
	 * [w, y, x, z]. The last file handled ends up first.
	 */
	public void addFilesToPlaylist()
	{
		ArrayList<File> targetFiles = new ArrayList();
    for (int i = 0; i < selectedDownloadIndexes.size(); i++)
    {
      File tempFile = new File(appData.dItems.get(((Integer) selectedDownloadIndexes.get(i))).sdCardPath);
      if ((tempFile != null) && (tempFile.exists()))
      	targetFiles.add(tempFile);
    }
    int currentIndex = -1;
    for (int filesIndex = 0; filesIndex < targetFiles.size(); filesIndex++)
    {
    	File tempF = targetFiles.get(filesIndex);
    	boolean alreadyExist = false;
    	if ((appData.playlist != null) && (tempF != null))
    	{
    		// The scan keeps the last matching position, so if the same path appears twice the
    		// later copy is the one moved.
    		for (int playLsIndex = 0; playLsIndex < appData.playlist.size(); playLsIndex++)
    		{
	    		if ((appData.playlist.get(playLsIndex) != null) && appData.playlist.get(playLsIndex).filePath.equals(tempF.getAbsolutePath()))
	    		{
	    			alreadyExist = true;
	    			currentIndex = playLsIndex;
	    		}
    		}
    	}
    	if (alreadyExist == false)
    	{
    		PlaylistItem tempPV = new PlaylistItem();
    		tempPV.filePath = tempF.getAbsolutePath();
    		appData.playlist.add(0, tempPV);
    	}
    	else
    	{
    		PlaylistItem tempPV2 = appData.playlist.get(currentIndex);
    		appData.playlist.remove(currentIndex);
    		appData.playlist.add(0, tempPV2);
    	}
    	// the file just handled is now at the top of the playlist
    	currentIndex = 0;
    }
    // Once any file has been handled currentIndex is 0, so playback points at the top entry. With
    // no files it stays -1 and the playlist position is left alone.
    if (currentIndex != -1)
    	appData.playListPos = currentIndex;
    appData.writePrefs();
    if (myCallback == null)
    	myCallback = (MainActivity)getActivity();
    if (myCallback != null)
    	myCallback.sendToActivity(null, "addFilesToPlaylist");
	}
	
	/**
	 * Rebuilds the rows only when they can no longer be trusted: the data or row list is missing,
	 * or the counts differ. Example: a download added elsewhere makes dItems one longer than
	 * downsLayouts, which forces a rebuild.
	 */
	public void checkDownloadLayouts()
	{
		if ((appData == null) || (appData.dItems == null) || (downsLayouts == null) || (appData.dItems.size() != downsLayouts.size()))
			adaptDownloadLayouts();
	}
	
	/**
	 * Undoes openDownloadDetails by showing the list scroll view again and removing the header and
	 * detail row from the root.
	 */
	public void closeDownloadDetails()
	{
  	rootView.findViewById(R.id.downloadAreaScrollView).setVisibility(View.VISIBLE);
    ((LinearLayout)rootView).removeView(dHeaderLyt);
    ((LinearLayout)rootView).removeView(detailedDownload);
    downloadDetailsOpened = false;
    rootView.invalidate();
	}
	
	/**
	 * Opens details automatically when exactly one download is active, meaning neither completed
	 * nor paused, and details are not already open. Example: three entries with one running open
	 * that one, while two running entries open nothing. dIndex holds the last active position
	 * found.
	 */
	public void downloadDetailsCheck()
	{
  	if ((rootView != null) && (appData != null) && (appData.dItems != null) && (appData.dItems.size() > 0))
  	{
    	int notFinishedOrPaused = 0;
    	int dIndex = 0;
  		for (int i = 0; i < appData.dItems.size(); i++)
  			if ((appData.dItems.get(i).isCompleted() == false) && ((appData.dItems.get(i).isPaused() == false)))
  			{
  				dIndex = i;
  				notFinishedOrPaused++;
  			}
  		if ((notFinishedOrPaused == 1) && (downloadDetailsOpened == false))
  			openDownloadDetails(dIndex);
  	}
	}
	
	// on fragment back pressed
	@Override
	public boolean onBackPressed()
	{
		// Returns true to consume back presses while details are open, so the first back press
		// only closes them.
		if (isVisible() && downloadDetailsOpened)
    {
			Log.e("DownloadManagerFragment", "======= onBackPress() duoi if");
    	closeDownloadDetails();
    	return true;
    }
		else
		{
			Log.e("DownloadManagerFragment", "======= onBackPress() return FALSE duoc goi");
			Log.e("DownloadManagerFragment", "======= isVisible = " + isVisible() + "====== this.downloadDetailsOpened = " + downloadDetailsOpened);
		}
		return false;
	}
	
  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
  {
  	// The menu is cleared and rebuilt on every call, so only these items and those added by the
  	// superclass remain.
  	menu.clear();
  	ActionBar actionbar = getActionBar();
  	if (actionbar != null)
  	{
	    actionbar.setDisplayShowCustomEnabled(false);
	    actionbar.setSubtitle(null);
	    actionbar.setTitle(R.string.app_title_menu);
    	actionbar.setBackgroundDrawable(new ColorDrawable(appData.appRes.getColor(R.color.actionbar_background_color)));
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
    	{
	    	Window window = mActivity.getWindow();
	    	window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	    	window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	    	window.setStatusBarColor(getResources().getColor(R.color.background_accent_secondary));
    	}
	  	// Id 301 opens the new-download dialog and id 502 pauses the music player. Both are
	  	// handled in onOptionsItemSelected.
	  	MenuItem tempMenuItem = menu.add(300, 301, 301, R.string.download_new);
	  	tempMenuItem.setIcon(R.drawable.ic_menu_add);
	  	MenuItemCompat.setShowAsAction(tempMenuItem, MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
	  	// The pause item appears only while the shared player mode reports playing.
	  	if ((appData != null) && (appData.playerMode != null) && (appData.playerMode == PlayModeTypes.player_playing))
	  	{
	    	tempMenuItem = menu.add(500, 502, 502, "Pause");
	    	tempMenuItem.setIcon(R.drawable.ic_menu_pause);
	    	MenuItemCompat.setShowAsAction(tempMenuItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);
	  	}
  	}
  	super.onCreateOptionsMenu(menu, inflater);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
  	rootView = inflater.inflate(R.layout.download_manager_fragment, container, false);
  	// appData may still be null here, so it is fetched from the shared instance before the rows
  	// are built.
  	if (appData == null)
  		appData = AD.getInstance(getActivity().getBaseContext());
  	if (appData.appPrefs.getBoolean("pref_download_is_download_info_dismissed", ADDef.DEFLT_DOWNLOAD_IS_DOWNLOAD_INFO_DISMISSED))
  	{
  	}
  	// Rows are built before downloadDetailsCheck, which may add the detail views to the same root
  	// and reads dItems.
  	adaptDownloadLayouts();
  	setHasOptionsMenu(true);
  	downloadDetailsCheck();
  	return rootView;
  }
  
	/**
	 * Updates the selection for one row. The Integer parameter makes remove(Object) remove this
	 * value, not the element at that position. Example: with selection [4, 1], unchecking row 1
	 * leaves [4]. Select-all is recomputed by comparing counts. Then the action mode is rebuilt
	 * for the new selection, or finished when nothing is left.
	 */
	public void onDownloadItemCheckChanged(Integer index, Boolean checked)
	{
		downsSelectedAll = false;
		if (checked)
		{
			selectedDownloadIndexes.add(index);
			((DownloadsLayout)downsLayouts.get(index)).SetExpanded();
		}
		else
		{
			((DownloadsLayout)downsLayouts.get(index)).SetCollapsed();
			selectedDownloadIndexes.remove(index);
		}
		// Select-all is inferred from counts only. Example: 5 of 5 rows checked sets it to true.
		if (selectedDownloadIndexes.size() == appData.dItems.size())
			downsSelectedAll = true;
		if (selectedDownloadIndexes.size() >= 1)
			decideActionMode();
		else if (myActMode != null)
			myActMode.finish();
	}
	
	/**
	 * Recomputes select-all and the action mode from the current selection without changing it.
	 * update calls it after a download finishes, so the menu reflects the new state.
	 */
	public void onDownloadItemRefresh()
	{
		downsSelectedAll = false;
		if (selectedDownloadIndexes.size() == appData.dItems.size())
			downsSelectedAll = true;
		if (selectedDownloadIndexes.size() >= 1)
			decideActionMode();
		else if (myActMode != null) { myActMode.finish();
		}
	}

	public void onDownloadSelectAllCheckedChange()
	{
		onDownloadSelectAllCheckedChange(true);
	}
	
	/**
	 * Applies the downsSelectedAll flag to every row's check box and expansion. The selection is
	 * rebuilt as all positions 0 to size - 1 or as empty. With decide true the action mode is then
	 * rebuilt or finished, while false leaves the action mode as it is.
	 */
	public void onDownloadSelectAllCheckedChange(boolean decide)
	{
		if (downsLayouts != null)
		{
			Boolean selectAll = Boolean.valueOf(downsSelectedAll);
			selectedDownloadIndexes.clear();
			DownloadsLayout tempDL;
			for (int i = 0; i < downsLayouts.size(); i++)
			{
				tempDL = (DownloadsLayout)downsLayouts.get(i);
				tempDL.checkBox.setChecked(selectAll);
				if (selectAll)
					tempDL.SetExpanded();
				else
					tempDL.SetCollapsed();
			}
			if (selectAll)
				for (int i = 0; i < appData.dItems.size(); i++)
					selectedDownloadIndexes.add(Integer.valueOf(i));
		}
		if (decide)
			if (selectedDownloadIndexes.size() >= 1)
				decideActionMode();
			else if (myActMode != null)
				myActMode.finish();
	}
	
	// on list item pressed
	@Override
	public boolean onMyFragmentActionItemClicked(ActionMode mode, MenuItem item)
	{
		// The ids are the ones added in onMyFragmentCreateActionMode. Most cases act on the
		// selection first, then finish the mode, then resync the rows with decide false, so the
		// finished mode is not reopened.
		switch (item.getItemId())
		{
		// Toggles select-all across all rows. The mode is closed when that leaves nothing
		// selected. Returning false here skips the superclass handler.
		case 302: // select all
			downsSelectedAll = !downsSelectedAll;
			onDownloadSelectAllCheckedChange();
			if (!downsSelectedAll)
				mode.finish();
			return false;
		case 303: // resume file download
			resumeDownloads();
			mode.finish();
			onDownloadSelectAllCheckedChange(false);
			break;
		case 304: // pause file download
			pauseDownloads();
			mode.finish();
			onDownloadSelectAllCheckedChange(false);
			break;
		case 305: // restart file download
			restartDownloads();
			mode.finish();
			onDownloadSelectAllCheckedChange(false);
			break;
		// Ids 306 to 310 are the type-specific open items and all open the first selected file the
		// same way.
		case 306: // open
			openFileIntent(new File(appData.dItems.get(((Integer) selectedDownloadIndexes.get(0))).sdCardPath).getAbsolutePath());
			mode.finish();
			onDownloadSelectAllCheckedChange(false);
			break;
		case 307: // open
			openFileIntent(new File(appData.dItems.get(((Integer) selectedDownloadIndexes.get(0))).sdCardPath).getAbsolutePath());
			mode.finish();
			onDownloadSelectAllCheckedChange(false);
			break;
		case 308: // open
			openFileIntent(new File(appData.dItems.get(((Integer) selectedDownloadIndexes.get(0))).sdCardPath).getAbsolutePath());
			mode.finish();
			onDownloadSelectAllCheckedChange(false);
			break;
		case 309: // open
			openFileIntent(new File(appData.dItems.get(((Integer) selectedDownloadIndexes.get(0))).sdCardPath).getAbsolutePath());
			mode.finish();
			onDownloadSelectAllCheckedChange(false);
			break;
		case 310: // open
			openFileIntent(new File(appData.dItems.get(((Integer) selectedDownloadIndexes.get(0))).sdCardPath).getAbsolutePath());
			mode.finish();
			onDownloadSelectAllCheckedChange(false);
			break;
		case 311: // share files intent
			shareFileFromDownloads();
			mode.finish();
			onDownloadSelectAllCheckedChange(false);
			break;
		case 312: // set as ringtone
			setMusicRingtoneFromFiles(new File(appData.dItems.get(((Integer) selectedDownloadIndexes.get(0))).sdCardPath));
			mode.finish();
			onDownloadSelectAllCheckedChange(false);
			break;
		case 313: // set as notification sound
			setMusicNotificationFromFiles(new File(appData.dItems.get(((Integer) selectedDownloadIndexes.get(0))).sdCardPath));
			mode.finish();
			onDownloadSelectAllCheckedChange(false);
			break;
		case 314: // set as alarm sound
			setMusicAlarmFromFiles(new File(appData.dItems.get(((Integer) selectedDownloadIndexes.get(0))).sdCardPath));
			mode.finish();
			onDownloadSelectAllCheckedChange(false);
			break;
		case 315: // set image as wallpaper
			setImageWallpaper(new File(appData.dItems.get(((Integer) selectedDownloadIndexes.get(0))).sdCardPath).getAbsolutePath());
			mode.finish();
			onDownloadSelectAllCheckedChange(false);
			break;
		case 316: // pack files into a zip
			packDownloadsZip();
			mode.finish();
			onDownloadSelectAllCheckedChange(false);
			break;
		case 317: // extract zip
			unPackZipFile(new File(appData.dItems.get(((Integer) selectedDownloadIndexes.get(0))).sdCardPath));
			mode.finish();
			onDownloadSelectAllCheckedChange(false);
			break;
		// Shows a rename dialog for the first selected file. The EditText holds the File in its
		// tag, so the OK button still knows the target after the mode is finished and the
		// selection reset below. Titles longer than 35 characters are cut to 30 plus "...": a
		// 40-character name shows as 33 characters.
		case 318: // rename download file
			if (!getActivity().isFinishing())
			{
				File targetFile = new File(appData.dItems.get(((Integer) selectedDownloadIndexes.get(0))).sdCardPath);
				String actTitle = targetFile.getName();
				appData.writePrefs();
				if (actTitle.length() > 35)
					actTitle = actTitle.substring(0, 30) + "...";
				AlertDialog.Builder builder;
				AlertDialog alert;
				builder = new AlertDialog.Builder(getActivity());
				alert = builder.create();
				alert.setTitle(actTitle);
				alert.setMessage(appData.appRes.getString(R.string.info_rename_tooltip));
				final EditText mEdit = new EditText(appData.appContext);
				mEdit.setText(targetFile.getName());
				mEdit.setTag(targetFile);
				alert.setView(mEdit);
				alert.setButton(DialogInterface.BUTTON_POSITIVE, appData.appRes.getString(R.string.btn_ok), 
					new DialogInterface.OnClickListener()
				  {
						public void onClick(DialogInterface dialog, int which)
						{
					  	dialog.cancel();
					  	File etFile = (File)mEdit.getTag();
					  	renameFile(etFile, mEdit.getText().toString());
						}
				  });
				alert.setButton(DialogInterface.BUTTON_NEGATIVE, appData.appRes.getString(R.string.btn_cancel), 
					new DialogInterface.OnClickListener()
				  {
						public void onClick(DialogInterface dialog, int which) {}
				  });
		    alert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				alert.show();
				// Preselects the name part before the last dot. Example: "song.mp3" selects
				// "song", and a name with no dot, or only a leading dot, is selected whole.
				int i = mEdit.getText().toString().lastIndexOf(".");
				if (i > 0)
					mEdit.setSelection(0, i);
				else
					mEdit.selectAll();
			}
			mode.finish();
			onDownloadSelectAllCheckedChange(false);
			return false;
		case 319: // remove from downloads
			removeFromDownloads();
			mode.finish();
			onDownloadSelectAllCheckedChange(false);
			break;
		// Asks for confirmation before deleting files. The title shows one file name or a count
		// such as "3 files". deleteFromDownloads runs only on confirm and resyncs the rows itself,
		// so this case does not call onDownloadSelectAllCheckedChange.
		case 320: // delete files in the folder
			if (!getActivity().isFinishing())
			{
				String actTitle = appData.dItems.get((Integer) selectedDownloadIndexes.get(0)).fileName;
				if (selectedDownloadIndexes.size() > 1)
					actTitle = selectedDownloadIndexes.size() + " " + appData.appRes.getString(R.string.cmn_files);
				appData.writePrefs();
				if (actTitle.length() > 35)
					actTitle = actTitle.substring(0, 30) + "...";
				AlertDialog.Builder builder;
				AlertDialog alert;
				builder = new AlertDialog.Builder(getActivity());
				alert = builder.create();
				alert.setTitle(appData.appRes.getString(R.string.delete_tooltip) + actTitle);
				alert.setMessage(appData.appRes.getString(R.string.delete_tooltip_message));
				alert.setButton(DialogInterface.BUTTON_POSITIVE, appData.appRes.getString(R.string.delete_tooltip_confirm), 
					new DialogInterface.OnClickListener()
				  {
						public void onClick(DialogInterface dialog, int which)
						{
							deleteFromDownloads();
						}
				  });
				alert.setButton(DialogInterface.BUTTON_NEGATIVE, appData.appRes.getString(R.string.delete_tooltip_cancel), 
					new DialogInterface.OnClickListener()
				  {
						public void onClick(DialogInterface dialog, int which) {}
				  });
				alert.show();
				mode.finish();
			}
			return false;
		case 321: // add files to playlist
			addFilesToPlaylist();
			mode.finish();
			onDownloadSelectAllCheckedChange(false);
			break;
		default:
			break;
		}
		return super.onMyFragmentActionItemClicked(mode, item);
	}
	
	
	@Override
	public boolean onMyFragmentCreateActionMode(ActionMode mode, Menu menu)
	{
		// Adds one menu item per id in actModeItemList, in list order. Each item uses group 300
		// and its id as the order key. Ids not listed in the switch add nothing.
		for (int i = 0; i < actModeItemList.size(); i++)
			switch ((Integer)actModeItemList.get(i))
			{

      case 302: // select all
      	MenuItem tempMenuItem = menu.add(300, 302, 302, R.string.cmn_select_all);
      	tempMenuItem.setIcon(R.drawable.ic_selectall);
      	MenuItemCompat.setShowAsAction(tempMenuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
      	break;
			case 303: // Resume download
				tempMenuItem = menu.add(300, 303, 303, R.string.downloads_continue);
				tempMenuItem.setIcon(R.drawable.ic_menu_resume);
				MenuItemCompat.setShowAsAction(tempMenuItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);
				break;
			case 304: // Pause download
				tempMenuItem = menu.add(300, 304, 304, R.string.downloads_pause);
				tempMenuItem.setIcon(R.drawable.ic_menu_pause);
				MenuItemCompat.setShowAsAction(tempMenuItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);
				break;
			case 305: // Restart download
				tempMenuItem = menu.add(300, 305, 305, R.string.downloads_restart);
				tempMenuItem.setIcon(R.drawable.ic_menu_refresh);
				MenuItemCompat.setShowAsAction(tempMenuItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);
				break;
			case 306: // open
				tempMenuItem = menu.add(300, 306, 306, R.string.downloads_open);
				tempMenuItem.setIcon(R.drawable.ic_open);
				MenuItemCompat.setShowAsAction(tempMenuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
				break;
			case 307: // open audio
				MenuItemCompat.setShowAsAction(menu.add(300, 307, 307, R.string.downloads_audio_open), MenuItem.SHOW_AS_ACTION_NEVER);
				break;
			case 308: // open video
				tempMenuItem = menu.add(300, 308, 308, R.string.downloads_audio_video);
				tempMenuItem.setIcon(R.drawable.ic_video);
				MenuItemCompat.setShowAsAction(tempMenuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
				break;
			case 309: // open image
				tempMenuItem = menu.add(300, 309, 309, R.string.downloads_image_open);
				tempMenuItem.setIcon(R.drawable.ic_eye_open);
				MenuItemCompat.setShowAsAction(tempMenuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
				break;
			case 310: // open
				tempMenuItem = menu.add(300, 310, 310, R.string.cmn_open);
				tempMenuItem.setIcon(R.drawable.ic_launch);
				MenuItemCompat.setShowAsAction(tempMenuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
				break;
			case 311: // share files intent
				MenuItemCompat.setShowAsAction(menu.add(300, 311, 311, R.string.downloads_share), MenuItem.SHOW_AS_ACTION_NEVER);
				break;
			case 312: // set as ringtone
				MenuItemCompat.setShowAsAction(menu.add(300, 312, 312, R.string.downloads_set_as_ringtone), MenuItem.SHOW_AS_ACTION_NEVER);
				break;
			case 313: // set as notification sound
				MenuItemCompat.setShowAsAction(menu.add(300, 313, 313, R.string.downloads_set_as_notification), MenuItem.SHOW_AS_ACTION_NEVER);
				break;
			case 314: // set as alarm sound
				MenuItemCompat.setShowAsAction(menu.add(300, 314, 314, R.string.downloads_set_as_alarm), MenuItem.SHOW_AS_ACTION_NEVER);
				break;
			case 315: // set image as wallpaper
				MenuItemCompat.setShowAsAction(menu.add(300, 315, 315, R.string.downloads_set_image_as_wallpaper), MenuItem.SHOW_AS_ACTION_NEVER);
				break;
			case 316: // pack files into a zip
				MenuItemCompat.setShowAsAction(menu.add(300, 316, 316, R.string.downloads_share_list_of_files), MenuItem.SHOW_AS_ACTION_NEVER);
				break;
			case 317: // extract zip
				MenuItemCompat.setShowAsAction(menu.add(300, 317, 317, R.string.downloads_unpack_zip), MenuItem.SHOW_AS_ACTION_NEVER);
				break;
			case 318: // rename download file
				MenuItemCompat.setShowAsAction(menu.add(300, 318, 318, R.string.cmn_rename), MenuItem.SHOW_AS_ACTION_NEVER);
				break;
			case 319: // remove from downloads
				MenuItemCompat.setShowAsAction(menu.add(300, 319, 319, R.string.ap_download_item_delete), MenuItem.SHOW_AS_ACTION_NEVER);
				break;
			case 320: // delete files in the folder
				MenuItemCompat.setShowAsAction(menu.add(300, 320, 320, R.string.ap_download_item_delete_file), MenuItem.SHOW_AS_ACTION_NEVER);
				break;
			case 321: // add files to playlist
				MenuItemCompat.setShowAsAction(menu.add(300, 321, 321, R.string.label_in_files_add_to_playlist), MenuItem.SHOW_AS_ACTION_NEVER);
				break;
			default:
				break;
		}
		return true;
	}
		
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		// Starts the new-download dialog activity with empty url, name, referrer and cookie
		// extras. The extras carry the app's user agent and flags saying it was started from the
		// app as a new download. SINGLE_TOP with CLEAR_TOP reuses an existing dialog instance at
		// the top of the task rather than stacking another.
		case 301: // Download new file
			if (appData == null)
				appData = AD.getInstance(getActivity().getBaseContext());
      if (appData.appContext != null)
      {
      	Intent downFileD = new Intent(appData.appContext, DownloadFileDialog.class);
      	downFileD.setClassName(appData.appContext.getPackageName(), "info.solretor.filedownloaderpro.downloadmanager.DownloadFileDialog");
      	downFileD.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      	downFileD.putExtra("url", "");
    		downFileD.putExtra("fileName", "");
    		downFileD.putExtra("referrer", "");
    		downFileD.putExtra("auth", ".");
    		downFileD.putExtra("cookie", "");
    		downFileD.putExtra("userAgent", appData.getUserAgent());
    		downFileD.putExtra("fromApp", "true");
    		downFileD.putExtra("startNewDownload", "true");
      	downFileD.setData(null);
      	mActivity.startActivityForResult(downFileD, ResultCodes.DOWNLOADDIALOG_RESULTCODE);
      }
			break;
		// Asks the host activity to pause remote media playback. myCallback is filled lazily from
		// the activity.
		case 502: // Pause playing
			if (myCallback == null)
				myCallback = (MainActivity)getActivity();
			if (myCallback != null)
				myCallback.sendToActivity(null, "musicPlayerRemoteMediaPause");
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onPause()
	{
  	isPaused = true;
  	super.onPause();
	}
	
	@Override
	public void onResume()
	{
  	// Each resume rebuilds the rows and may open details, so changes made to dItems while the
  	// fragment was paused are shown.
  	isPaused = false;
    adaptDownloadLayouts();
    downloadDetailsCheck();
    // The activity is told the downloads fragment has loaded only while the inherited initialized
    // flag is false.
    if (!initialized)
    {
    	if (myCallback == null)
    		myCallback = (MainActivity)getActivity();
    	if (myCallback != null)
    		myCallback.sendToActivity(null, "fragmentLoadedDownloads");
    }
    super.onResume();
	}
	
	/**
	 * Hides the list and inserts the header and detail row for the item at index. The caller must
	 * pass a valid dItems position, because addDownloadHeader reads dItems.get(index).
	 */
	public void openDownloadDetails(int index)
	{
		rootView.findViewById(R.id.downloadAreaScrollView).setVisibility(View.GONE);
  	addDownloadHeader(index);
    downloadDetailsOpened = true;
    rootView.invalidate();
	}
	
	@Override
	public Object sendToFragment(Object o, String flag)
	{
		return null;
	}
	
	@Override
	public void showCalled()
	{
  	// Runs the single-active-download check whenever the fragment is shown.
  	downloadDetailsCheck();
  	super.showCalled();
	}
	
	/**
	 * Maps a menu type to the ordered list of action ids, stores it and starts the support action
	 * mode that builds the menu from it. Single-item menus offer select-all (302) only when more
	 * than one download exists, while multi-item menus always offer it. The title shows selected
	 * over total, for example "2/5".
	 */
	public void startActionModeType(ActionModTypes type)
	{
		ArrayList<Integer> itemList = new ArrayList();
		switch (type)
		{
		case downOtherMenu:
			if (appData.dItems.size() > 1)
				itemList.add(Integer.valueOf(302));
			itemList.add(320);
			itemList.add(311);
			itemList.add(316);
			itemList.add(305);
			itemList.add(319);
			itemList.add(318);
			itemList.add(306);
			break;
		case downImageMenu:
			if (appData.dItems.size() > 1)
				itemList.add(Integer.valueOf(302));
			itemList.add(320);
			itemList.add(311);
			itemList.add(316);
			itemList.add(305);
			itemList.add(319);
			itemList.add(318);
			itemList.add(309);
			itemList.add(315);
			break;
		case downMusicMenu:
			if (appData.dItems.size() > 1)
				itemList.add(Integer.valueOf(302));
			itemList.add(320);
			itemList.add(311);
			itemList.add(316);
			itemList.add(305);
			itemList.add(319);
			itemList.add(318);
			itemList.add(307);
			itemList.add(321);
			itemList.add(312);
			itemList.add(314);
			itemList.add(313);
			break;
		case downVideoMenu:
			if (appData.dItems.size() > 1)
				itemList.add(Integer.valueOf(302));
			itemList.add(320);
			itemList.add(311);
			itemList.add(316);
			itemList.add(305);
			itemList.add(319);
			itemList.add(318);
			itemList.add(308);
			break;
		case downApkMenu:
			if (appData.dItems.size() > 1)
				itemList.add(Integer.valueOf(302));
			itemList.add(320);
			itemList.add(311);
			itemList.add(316);
			itemList.add(305);
			itemList.add(319);
			itemList.add(318);
			itemList.add(310);
			break;
		case downZipMenu:
			if (appData.dItems.size() > 1)
				itemList.add(Integer.valueOf(302));
			itemList.add(320);
			itemList.add(311);
			itemList.add(316);
			itemList.add(305);
			itemList.add(319);
			itemList.add(318);
			itemList.add(317);
			itemList.add(310);
			break;
		case downMultiFMenu:
			itemList.add(Integer.valueOf(302));
			itemList.add(320);
			itemList.add(311);
			itemList.add(316);
			itemList.add(305);
			itemList.add(319);
			break;
		case downMultiFMusicMenu: 
			itemList.add(Integer.valueOf(302));
			itemList.add(320);
			itemList.add(311);
			itemList.add(316);
			itemList.add(305);
			itemList.add(319);
			itemList.add(321);
			break;
		case downContinuesMenu:
			if (appData.dItems.size() > 1)
				itemList.add(Integer.valueOf(302));
			itemList.add(320);
			itemList.add(311);
			itemList.add(304);
			itemList.add(305);
			itemList.add(319);
			break;
		case downMultiContinuesMenu:
			itemList.add(Integer.valueOf(302));
			itemList.add(320);
			itemList.add(311);
			itemList.add(304);
			itemList.add(305);
			itemList.add(319);
			break;
		case downMultiMixedMenu:
			itemList.add(Integer.valueOf(302));
			itemList.add(320);
			itemList.add(311);
			itemList.add(303);
			itemList.add(304);
			itemList.add(305);
			itemList.add(319);
			break;
		case downMultiDownloadingMenu:
			itemList.add(Integer.valueOf(302));
			itemList.add(320);
			itemList.add(311);
			itemList.add(303);
			itemList.add(304);
			itemList.add(305);
			itemList.add(319);
			break;
		case downMultiPausedMenu:
			itemList.add(Integer.valueOf(302));
			itemList.add(320);
			itemList.add(311);
			itemList.add(303);
			itemList.add(305);
			itemList.add(319);
			break;
		case downPausedMenu:
			if (appData.dItems.size() > 1)
				itemList.add(Integer.valueOf(302));
			itemList.add(320);
			itemList.add(311);
			itemList.add(303);
			itemList.add(305);
			itemList.add(319);
			break;
		default:
			break;
		}
		// The list has to be assigned before startSupportActionMode, which calls
		// onMyFragmentCreateActionMode to read it.
		actModeItemList = itemList;
		myActMode = mActivity.startSupportActionMode(myFragmentActionModeCallback);
		if (myActMode != null)
			myActMode.setTitle(selectedDownloadIndexes.size() + "/" + appData.dItems.size());
	}
	
  @Override
  public void update(Observable model, Object data)
  {
    // Handles observer events. Download progress and completion events carry the affected dItems
    // position in mInteger. File-manager thumbnail events carry a file path in mString.
    ObserverData oData = (ObserverData)data;
    if (oData.mState == ModelStates.downloads)
    {
    	if (oData.mAction == LauncherModelActions.downloadUpdate)
    	{
    		// Rows are rebuilt first if their count has drifted from dItems, then the index is
    		// range-checked against both lists before any row is touched.
    		checkDownloadLayouts();
    		if (downsLayouts != null)
    		{
    			int index = oData.mInteger;
    			if ((index < appData.dItems.size()) && (index >= 0) && (index < downsLayouts.size()))
    			{
      			DownloadItem tempDItem = appData.dItems.get(index);
      			((DownloadsLayout)downsLayouts.get(index)).SetParameters(tempDItem.fileName, tempDItem.fileType, tempDItem.getProgress(), tempDItem.getProgressPercentage(), tempDItem.downloadedSizes, tempDItem.fileSize, index, tempDItem.getStatus());
      			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
      				downloadNotificate(tempDItem.fileName, tempDItem.getProgress(), tempDItem.fileType);
      			// A running download that reaches finished while shown in detail has its header
      			// icons hidden. The detail view then closes itself after 3000 ms.
      			if ((downloadDetailsOpened) && (detailedDownloadIndex == index))
      				if (tempDItem.getStatus() == DownloadStatus.finished)
      				{
		    				detailedDownload.SetParametersFinished(tempDItem.fileName, tempDItem.fileType, tempDItem.getProgress(), tempDItem.sdCardPath, appData.folderPathImageThumbs, appData.appContext);
		    				ImageView imageViewDel = (ImageView)dHeaderLyt.findViewById(R.id.downloadHeaderImageViewDel);
		    				ImageView imageViewPause = (ImageView)dHeaderLyt.findViewById(R.id.downloadHeaderImageViewPause);
		    				imageViewPause.setVisibility(View.GONE);
		    				imageViewDel.setVisibility(View.GONE);
		    				new Handler().postDelayed(new Runnable()
		    				{
		    					public void run()
		    					{
		    						closeDownloadDetails();
		    					}
		    				}, 3000L);
      				}
      				else
      					detailedDownload.SetParameters(tempDItem.fileName, tempDItem.fileType, tempDItem.getProgress(), tempDItem.getProgressPercentage(), tempDItem.downloadedSizes, tempDItem.fileSize, index, tempDItem.getStatus());
    			}
    		}
    	}
    	else if (oData.mAction == LauncherModelActions.downloadFinished)
    	{
    		// Completion events refresh the row in its finished form and rebuild the action mode,
    		// because the item's state and therefore its menu has changed.
    		checkDownloadLayouts();
    		int index = oData.mInteger;
    		if ((appData.dItems != null) && (downsLayouts != null) && (index < downsLayouts.size()) && (index < appData.dItems.size()))
    		{
      		DownloadItem tempDItem = appData.dItems.get(index);
      		((DownloadsLayout)downsLayouts.get(index)).SetParametersFinished(tempDItem.fileName, tempDItem.fileType, tempDItem.getProgress(), tempDItem.sdCardPath, appData.folderPathImageThumbs, appData.appContext);
    			onDownloadItemRefresh();
    			if ((downloadDetailsOpened) && (detailedDownloadIndex == index))
    			{
    				detailedDownload.SetParametersFinished(tempDItem.fileName, tempDItem.fileType, tempDItem.getProgress(), tempDItem.sdCardPath, appData.folderPathImageThumbs, appData.appContext);
    				ImageView imageViewDel = (ImageView)dHeaderLyt.findViewById(R.id.downloadHeaderImageViewDel);
    				ImageView imageViewPause = (ImageView)dHeaderLyt.findViewById(R.id.downloadHeaderImageViewPause);
    				imageViewPause.setVisibility(View.GONE);
    				imageViewDel.setVisibility(View.GONE);
    				new Handler().postDelayed(new Runnable()
    				{
    					public void run()
    					{
    						closeDownloadDetails();
    					}
    				}, 3000L);
    			}
      		// Builds a custom toast whose view shows the file name with entry animations. It sits
      		// at the bottom, filling the width, raised by 50 dp converted to pixels for this
      		// screen. A tap on the view opens details for the item, looked up again with indexOf.
      		LayoutInflater inflater = mActivity.getLayoutInflater();
      		View layout = inflater.inflate(R.layout.notification_layout_custom, (ViewGroup)mActivity.findViewById(R.id.notification_root_lyt));
      		RelativeLayout rl = (RelativeLayout)layout.findViewById(R.id.notification_content_lyt);
      		rl.setAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.left_in));
      		ImageView image = (ImageView)layout.findViewById(R.id.notification_ic);
      		image.setAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.bottom_up));
      		TextView text = (TextView)layout.findViewById(R.id.notification_text1);
      		text.setText(tempDItem.fileName);
      		TextView text2 = (TextView)layout.findViewById(R.id.notification_text2);
      		layout.setTag(tempDItem);
      		layout.setOnClickListener(new View.OnClickListener()
      		{
      			public void onClick(View v)
      			{
      				DownloadItem tempD = (DownloadItem)v.getTag();
      				if (tempD != null)
      				{
      					dHeaderLyt = null;
      					int tempId = appData.dItems.indexOf(tempD);
      					if (appData.dItems.size() > tempId)
      						openDownloadDetails(tempId);
      				}
      			}
      		});
      		Toast toast = new Toast(appData.appContext);
      		toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, 0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, appData.appRes.getDisplayMetrics()));
      		toast.setDuration(Toast.LENGTH_LONG);
      		toast.setView(layout);
      		toast.show();
      		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
      			downloadFinishNotificate(tempDItem.fileName, tempDItem.getProgress(), tempDItem.fileType);
      		// The completion beep plays only when the preference allows it. Each player is created
      		// per completion and releases itself when playback ends. Any exception is printed and
      		// the sound is skipped.
      		if (appData.appPrefs.getBoolean("pref_download_is_completed_sound_enabled", ADDef.DEFLT_DOWNLOAD_IS_COMPLETED_SOUND_ENABLED))
	        {
	        	try
	        	{
	        		MediaPlayer player = MediaPlayer.create(appData.appContext, R.raw.beep);
	        		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
	        		{
	        			public void onCompletion(MediaPlayer mp)
	        			{
	        				mp.release();
	        			}
	        		});
	        		player.start();
	        	}
	        	catch (Exception e)
	        	{
	        		e.printStackTrace();
	        	}
	        }
      		// Asks the activity to create a thumbnail for the finished file. That work is expected
      		// to come back as a fileThumbImageUpdate event, handled below.
      		if (myCallback == null)
      			myCallback = (MainActivity)getActivity();
      		if (myCallback != null)
      			myCallback.sendToActivity(tempDItem.sdCardPath, "startFileThumbCreation");
    		}
    	}
    }
    else if ((oData.mState == ModelStates.fileManager) && (oData.mAction == LauncherModelActions.fileThumbImageUpdate))
    {
    	// Refreshes the thumbnail on every row whose file path equals the event path, ignoring
    	// case.
    	checkDownloadLayouts();
  		for (int i = 0; i < downsLayouts.size(); i++)
    	{
  			if ((downsLayouts != null) && (downsLayouts.get(i) != null) && (((DownloadsLayout)downsLayouts.get(i)).absolutePath != null) && (((DownloadsLayout)downsLayouts.get(i)).absolutePath.equalsIgnoreCase(oData.mString)))
    			((DownloadsLayout)downsLayouts.get(i)).updateThumbImage();
    	}
    }
  }
}

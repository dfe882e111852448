/*
 * Drives a file manager screen with two modes. The first is a home page of category tiles with
 * size totals, a disk-usage bar and a recent-files strip. The second is a list view showing either
 * one folder of device storage or one category list held in appData, rendered in batches of 30
 * rows as the scroll view reaches its bottom. fileManagerViewState picks the mode and decides
 * whether a refresh goes through showFileList, adaptFilesLayouts or fileManagerHomeUpdate;
 * currentFiles, filesLayouts and selectedFileIndexes are shared by rendering, selection, the
 * contextual action mode and the file operations. A name search walks the download root on a
 * background thread and posts matches to the UI thread, while thumbnail and playlist work is
 * handed to MainActivity through sendToActivity.
 */
package info.solretor.filedownloaderpro.filemanager;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import info.solretor.filedownloaderpro.R;
import info.solretor.filedownloaderpro.browser.MyAutoCompleteTextView;
import info.solretor.filedownloaderpro.filemanager.structs.FileTypes;
import info.solretor.filedownloaderpro.filemanager.structs.HomePageRecentFileLayout;
import info.solretor.filedownloaderpro.filemanager.tools.ZipPacker;
import info.solretor.filedownloaderpro.filemanager.tools.ZipUnpacker;
import info.solretor.filedownloaderpro.main.MainActivity;
import info.solretor.filedownloaderpro.main.common.MyFileNameFilter;
import info.solretor.filedownloaderpro.main.common.MyFragment;
import info.solretor.filedownloaderpro.main.structs.AD;
import info.solretor.filedownloaderpro.main.structs.ADDef;
import info.solretor.filedownloaderpro.main.structs.ActionModTypes;
import info.solretor.filedownloaderpro.main.structs.LauncherModelActions;
import info.solretor.filedownloaderpro.main.structs.ModelStates;
import info.solretor.filedownloaderpro.main.structs.ObserverData;
import info.solretor.filedownloaderpro.main.structs.PublishingNetworks;
import info.solretor.filedownloaderpro.main.structs.ResultCodes;
import info.solretor.filedownloaderpro.musicplayer.structs.PlayModeTypes;
import info.solretor.filedownloaderpro.musicplayer.structs.PlaylistItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;
import java.util.Observable;

/**
 * appData, mActivity and myCallback come from MyFragment; onCreateView and the callback helpers
 * fill appData and myCallback when they are still null. This class overrides MyFragment's
 * action-mode hooks and its show and hide calls.
 */
public class FileManagerFragment extends MyFragment {
    private Bundle savedIntanceState;

    /**
     * Inflated fragment_file_manager layout. Every findViewById for the list, progress bar and
     * headers goes through it, so it must be set before any rendering method runs.
     */
    View rootView;
	/**
	 * List that showFileList renders. For a category it is the very list object held in appData,
	 * so removals from it also change appData.
	 */
	private ArrayList<File> fList;
	/**
	 * Recent list of the open category, shown as the tile strip above the rows in category views.
	 */
	private ArrayList<File> recentList;

	/**
	 * Row views in display order: position i holds the row for list index i, which lets a checkbox
	 * tag index straight into it. A new list is made whenever a listing restarts from row 0.
	 */
	private ArrayList<FilesLayout> filesLayouts;

	private TextView filesFolderParentText;
	private TextView filesFolderCurrentText;
	private TextView filesRecentFilesText;

	/**
	 * Files behind the rows now shown. Selection indexes, the action-mode title and the menu
	 * actions all resolve against this list, which may be the same object as fList.
	 */
	ArrayList<File> currentFiles;

	/**
	 * Folder listed in device-storage mode; the path header shows its parent's name and its own.
	 */
	File currentFolder;

	// layouts
	private LinearLayout folderPathTextArea;
	private LinearLayout fileManagerFilesLayout;
	private LinearLayout fileManagerHomeLayout;
	private LinearLayout fileManagerHomeRecentsLayout;

	// linear layouts
	private LinearLayout deviceStorageLinearLayout;
	private LinearLayout imagesLinearLayout;
	private LinearLayout videosLinearLayout;
	private LinearLayout audioLinearLayout;
	private LinearLayout documentsLinearLayout;
	private LinearLayout apksLinearLayout;
	private LinearLayout zipsLinearLayout;

	/**
	 * Download root. It is replaced with the preference value in onCreateView,
	 * fileListAdapterInit, downloadDirectoriesInit, and by the search thread before each search.
	 */
	private String rootFolderPath = ADDef.DEFLT_DOWNLOAD_ROOT_DOWNLOAD_FOLDER_;

	/**
	 * Number of rows already rendered for the current list. It grows by 30 per batch and is
	 * clamped to the list size; 0 means the next render starts a fresh list.
	 */
	private Integer filesShowed = 0;
	/**
	 * Absolute path of the folder adaptFilesLayouts last rendered. A different currentFolder
	 * forces a fresh list even when firstTime is false.
	 */
	private String folderShowed = "";
	int fileManagerViewState = 0; // 0 home screen, 1 device storage is tapped, 2
									// images is tapped, 3 videos, 4 audio, 5
									// docs, 6 apks, 7 zip files

	private boolean filesSelectedAll = false;
	/**
	 * Menu ids chosen by startActionModeType. onMyFragmentCreateActionMode reads them when it
	 * builds the contextual menu.
	 */
	ArrayList actModeItemList;
	/**
	 * Action mode last started. It is kept so an empty selection, select-all being turned off and
	 * hideCalled can finish it.
	 */
	private ActionMode myActMode;
	/**
	 * Selected list indexes in the order they were checked, not in list order. fIndex(0) is
	 * therefore the first checked file, which the single-file actions act on.
	 */
	private ArrayList<Integer> selectedFileIndexes = new ArrayList<Integer>();
	/**
	 * Filled by selectRecursive with every file and folder under the folder being zipped.
	 */
	private ArrayList folderZipSelectedList;
	/**
	 * True only while startActionModeType swaps in a new action mode, so that the destroy callback
	 * of the mode being replaced keeps the selection.
	 */
	private boolean dontDestroy = false;

	/**
	 * Search box that onCreateOptionsMenu builds as the action view of menu item 423.
	 */
	MyAutoCompleteTextView searchFileText;
	/**
	 * Lower-cased query. recursiveFileSearch keeps names that contain it, so an empty string
	 * matches every name.
	 */
	String fileNameFilter;
	// the search that runs now; an older one stops and its results are dropped
	private volatile Thread searchThread;

	/**
	 * Maps a position in the selection to a list index, so fIndex(0) is the first file checked. It
	 * throws if the selection has no element at that position.
	 */
	private Integer fIndex(Integer index) {
		return selectedFileIndexes.get(index);
	}

	/**
	 * Switches from the home page to the list for one category. The six category handlers differ
	 * only in the appData lists, the state number and the label. Resetting filesShowed to 0 makes
	 * showFileList clear the old rows and rebuild the recent strip before it renders the first 30.
	 */
	final void zipsCategoryClicked() {
		fileManagerHomeLayout.setVisibility(View.GONE);
		fileManagerFilesLayout.setVisibility(View.VISIBLE);
		// The appData list object itself is taken, not a copy, so rows and deletions act on the
		// shared category list.
		fList = appData.zipFiles;
		recentList = appData.recentZipFiles;
		
		filesShowed = 0;
		fileManagerViewState = 7;
		filesRecentFilesText.setText("Recent Archive Files");
		showFileList();
	}

	/**
	 * Same switch as zipsCategoryClicked, for APK files, with view state 6.
	 */
	final void apksCategoryClicked() {
		fileManagerHomeLayout.setVisibility(View.GONE);
		fileManagerFilesLayout.setVisibility(View.VISIBLE);
		fList = appData.apkFiles;
		recentList = appData.recentApkFiles;

		filesShowed = 0;
		fileManagerViewState = 6;
		filesRecentFilesText.setText("Recent Apk Files");
		showFileList();
	}

	/**
	 * Same switch as zipsCategoryClicked, for documents, with view state 5.
	 */
	final void documentsCategoryClicked() {
		fileManagerHomeLayout.setVisibility(View.GONE);
		fileManagerFilesLayout.setVisibility(View.VISIBLE);
		fList = appData.documentFiles;
		recentList = appData.recentDocumentFiles;
		
		filesShowed = 0;
		fileManagerViewState = 5;
		filesRecentFilesText.setText("Recent Document Files");
		showFileList();
	}

	/**
	 * Same switch as zipsCategoryClicked, for audio, with view state 4.
	 */
	final void audioCategoryClicked() {
		fileManagerHomeLayout.setVisibility(View.GONE);
		fileManagerFilesLayout.setVisibility(View.VISIBLE);
		fList = appData.audioFiles;
		recentList = appData.recentAudioFiles;

		filesShowed = 0;
		fileManagerViewState = 4;
		filesRecentFilesText.setText("Recent Audio Files");
		showFileList();
	}

	/**
	 * Same switch as zipsCategoryClicked, for videos, with view state 3.
	 */
	final void videosCategoryClicked() {
		fileManagerHomeLayout.setVisibility(View.GONE);
		fileManagerFilesLayout.setVisibility(View.VISIBLE);
		fList = appData.videoFiles;
		recentList = appData.recentVideoFiles;

		filesShowed = 0;
		fileManagerViewState = 3;
		filesRecentFilesText.setText("Recent Video Files");
		showFileList();
	}

	/**
	 * Same switch as zipsCategoryClicked, for images, with view state 2.
	 */
	final void imagesCategoryClicked() {
		fileManagerHomeLayout.setVisibility(View.GONE);
		fileManagerFilesLayout.setVisibility(View.VISIBLE);
		fList = appData.imageFiles;
		recentList = appData.recentImageFiles;
		
		filesShowed = 0;
		fileManagerViewState = 2;
		filesRecentFilesText.setText("Recent Image Files");
		showFileList();
	}

	/**
	 * Opens the folder browser at currentFolder, which fileListAdapterInit or later navigation
	 * set. filesUpdateCalled builds the list once and showFileList renders it. Later batches in
	 * this state come from adaptFilesLayouts, which pages currentFiles; showFileList makes that
	 * the same list object.
	 */
	final void deviceStorageClicked() {
		fileManagerHomeLayout.setVisibility(View.GONE);
		fileManagerFilesLayout.setVisibility(View.VISIBLE);
		fileManagerViewState = 1;
		// Rebuilds the options menu so the go-home item, which exists only in state 1, appears.
		appData.mActivity.invalidateOptionsMenu();
		folderPathTextArea.setVisibility(View.VISIBLE);

		// Hides the home header in folder mode; homeButtonClicked shows it again.
		rootView.findViewById(R.id.filesMainHeader).setVisibility(View.GONE);
		
		fList = filesUpdateCalled();
		filesShowed = 0;
		filesRecentFilesText.setText("Recent Files");
		showFileList();
	}

	/**
	 * Renders the next batch of up to 30 rows from fList and points currentFiles at the same list.
	 * When filesShowed is 0 it first drops the old rows and the selection, and in category states
	 * it rebuilds the recent strip from recentList. For 75 files, successive calls render rows
	 * 0-29, 30-59 and 60-74, and a fourth call adds nothing.
	 */
	public void showFileList() {
		currentFiles=fList;
		appData.mActivity.invalidateOptionsMenu();
		LinearLayout filesListView=(LinearLayout)rootView.findViewById(R.id.filesListView);
		TextView noFilesText=(TextView)rootView.findViewById(R.id.noFilesText);
		// State 1 is left untouched here; deviceStorageClicked has already shown the path header.
		if (fileManagerViewState> 1) {
			folderPathTextArea.setVisibility(View.GONE);			
		} else if (fileManagerViewState==0 ) {
			folderPathTextArea.setVisibility(View.VISIBLE);
		}

		if (filesShowed == 0) {
			selectedFileIndexes.clear();
			filesListView.removeAllViews();
			// A new list is made so row positions restart at 0 and match the checkbox tags set
			// below.
			filesLayouts = new ArrayList<FilesLayout>();
			if (fileManagerViewState > 1) {
				fileManagerHomeRecentsLayout.removeAllViews();
				// Each recent file becomes an 80 by 120 dp tile. The click handler casts the
				// tile's root-view tag to File, so SetParameters has to leave the File there.
				for (int i = 0; i < recentList.size(); i++) {
					HomePageRecentFileLayout recentFileLayout = new HomePageRecentFileLayout(
							appData.appContext);
					recentFileLayout.SetParameters(recentList.get(i));					
					recentFileLayout.rootView
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									File f = (File) v.getTag();
									// Folders and vanished files are ignored; only an existing
									// regular file is opened.
									if (f.isFile() && f.exists()) {
										openFileIntent(f.getAbsolutePath());
									}
								}
							});
					recentFileLayout.rootView.setClickable(true);
					LinearLayout.LayoutParams lLayoutParams = new LinearLayout.LayoutParams(
							(int) TypedValue.applyDimension(
									TypedValue.COMPLEX_UNIT_DIP, 80,
									appData.appRes.getDisplayMetrics()),
							(int) TypedValue.applyDimension(
									TypedValue.COMPLEX_UNIT_DIP, 120,
									appData.appRes.getDisplayMetrics()));

					lLayoutParams.setMargins(0, 0, 0, 0);

					recentFileLayout.setLayoutParams(lLayoutParams);
					fileManagerHomeRecentsLayout.addView(recentFileLayout);
				}
			}
		}

		// Renders only while rows remain; the loop stops 30 past filesShowed or at the list end.
		if (fList.size() > 0 && fList.size() > filesShowed) {
			noFilesText.setVisibility(View.GONE);
			for (int i = filesShowed; (i < fList.size() && i < filesShowed + 30); i++) {

				String fileName = fList.get(i).getName();
				FilesLayout fileLayout = new FilesLayout(mActivity);
				fileLayout.checkBox
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								CheckBox cb = (CheckBox) v;
								onFileItemCheckChanged(
										(Integer) cb.getTag(), cb
												.isChecked());
							}
						});
				fileLayout.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));

				if (fList.get(i).isDirectory()) {
					fileLayout.rootView.setTag(fList.get(i));
					fileLayout.checkBox.setTag(i);
				} else {
					fileLayout.rootView.setTag(fList.get(i));
					fileLayout.checkBox.setTag(i);
				}
				// Here the row tag is the File itself. Tapping a folder opens it in folder mode,
				// and tapping a file hands it to another app.
				fileLayout.rootView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {							
						File f = (File) v.getTag();
						if (f.isDirectory()) {
							onFilesDirectoryClicked(f);
						} else if (f.isFile() && f.exists()) {
							openFileIntent(f.getAbsolutePath());
						}
					}
				});
				fileName.toLowerCase(Locale.getDefault());

				// Folder rows show their child count. list() returns null for an unreadable
				// folder, which is shown as 0 children.
				if (fList.get(i).isDirectory()) {			
					FileTypes ft;
					float fS = 0;
					boolean fD = false;
					String fAP = "";
					int fCC = 0;

					ft = FileTypes.folder;
					
					File file = fList.get(i);

					if (file != null) {
						fS = file.length();
						fD = file.isDirectory();
						fAP = file.getAbsolutePath();
						String[] children = file.list();
						fCC = 0;
						if (children != null) {
							fCC = children.length;
						}
					}
					fileLayout.SetParameters(fileName, fS, ft,fD,fAP,fCC,appData.folderPathImageThumbs);
				} else {

					// File rows take their type from the MIME type of the extension: the part
					// before the slash picks music, video or image, and .ts, .apk and .zip are
					// matched by extension. For song.MP3, fileExt gives .mp3, the lookup uses mp3,
					// and the audio prefix selects FileTypes.music.
					MimeTypeMap myMime = MimeTypeMap.getSingleton();
					String ms = "none/none";
					if (myMime != null && fileExt(fileName) != null) {
						ms = myMime.getMimeTypeFromExtension(fileExt(fileName)
								.substring(1));
					}
					String ms0 = "none";
					// A null lookup, for an extension the map does not know, leaves the prefix as
					// none, so the file falls through to the extension tests or to other.
					if (ms != null) {
						ms0 = ms.substring(0, ms.indexOf("/"));
					}
					FileTypes ft;

					if (ms0.equalsIgnoreCase("audio")) {
						ft = FileTypes.music;
					} else if (ms0.equalsIgnoreCase("video")
							|| (fileExt(fileName) != null && fileExt(fileName)
									.equalsIgnoreCase(".ts"))) {
						ft = FileTypes.video;
					} else if (ms0.equalsIgnoreCase("image")) {
						ft = FileTypes.image;
					} else if (fileExt(fileName) != null
							&& fileExt(fileName).equalsIgnoreCase(".apk")) {
						ft = FileTypes.apk;
					} else if (fileExt(fileName) != null
							&& fileExt(fileName).equalsIgnoreCase(".zip")) {
						ft = FileTypes.zip;
					} else {
						ft = FileTypes.other;
					}
					
					fileLayout.SetParameters(fileName,fList.get(i).length(), ft,fList.get(i).isDirectory(),fList.get(i).getAbsolutePath(),0,appData.folderPathImageThumbs);
				}
                filesLayouts.add(fileLayout);

                filesListView.addView(fileLayout);

			}
			// Advances by a full batch, then clamps: with 45 files the second call moves from 30
			// to 60 and the clamp sets 45.
			filesShowed += 30;

			if (filesShowed > fList.size()) {
				filesShowed = fList.size();
			}
		} else {
			// The empty message appears only when nothing has been rendered, so a later call that
			// adds nothing leaves existing rows visible.
			if (filesShowed == 0) {
				noFilesText.setVisibility(View.VISIBLE);
			}
		}
		// Each render resets the selection: this unchecks every row, empties selectedFileIndexes
		// and finishes an open action mode.
		filesSelectedAll=false;
		onFileItemSelectAllCheckedChange();
	}

	/**
	 * Reads the download root from preferences, lists it with folders first, and renders it
	 * through adaptFilesLayouts, with currentFolder starting at the root. If the folder cannot be
	 * listed, listFiles returns null and nothing is rendered.
	 */
	public void fileListAdapterInit() {

		currentFiles = new ArrayList<File>();

		// API 8 and later use appData's default path and older versions use the ADDef constant;
		// the same choice is repeated wherever the root is read.
		if (Build.VERSION.SDK_INT >= 8) {
			rootFolderPath = appData.appPrefs.getString(
					"pref_download_root_download_folder",
					appData.DEFLT_DOWNLOAD_ROOT_DOWNLOAD_FOLDER_FROYO);
		} else {
			rootFolderPath = appData.appPrefs.getString(
					"pref_download_root_download_folder",
					ADDef.DEFLT_DOWNLOAD_ROOT_DOWNLOAD_FOLDER_);
		}

		currentFolder = new File(rootFolderPath);		
		File[] files = currentFolder.listFiles(new MyFileNameFilter());
		if (files != null && files.length > 1) {
			// Folders sort before files, and within each group names compare ignoring case, so
			// [b.txt, A/, a.txt] becomes [A/, a.txt, b.txt]. Lists of 0 or 1 entries skip the
			// sort.
			Arrays.sort(files, new Comparator<Object>() {
				public int compare(Object o1, Object o2) {

					if (((File) o1).isDirectory()
							&& !((File) o2).isDirectory()) {
						return -1;
					} else if (!((File) o1).isDirectory()
							&& ((File) o2).isDirectory()) {
						return +1;
					} else {
						return (((File) o1).getName()).compareToIgnoreCase(
								((File) o2).getName());
					}
				}
			});
		}

		currentFiles.clear();
		if (files != null) {
			String[] s = new String[files.length];

			for (int i = 0; i < files.length; i++) {

				if (files[i].isDirectory()) {
					s[i] = "...";
				} else {					
                  s[i]=getFileSize(files[i]);
				}
				// currentFiles keeps the sorted order, so list index i matches row i.
				currentFiles.add(files[i]);
			}
            adaptFilesLayouts(true);
		}

	}

	/**
	 * Moves currentFolder to its parent and renders that folder. onOptionsItemSelected calls it
	 * only when the parent exists and is not /.
	 */
	public void filesUpClick() {
		if (currentFolder != null) {
			currentFolder = currentFolder.getParentFile();
			if (currentFolder != null) {
				File[] files = currentFolder
						.listFiles(new MyFileNameFilter());
				if (files != null && files.length > 1) {
					Arrays.sort(files, new Comparator<Object>() {
						public int compare(Object o1, Object o2) {

							if (((File) o1).isDirectory()
									&& !((File) o2).isDirectory()) {
								return -1;
							} else if (!((File) o1).isDirectory()
									&& ((File) o2).isDirectory()) {
								return +1;
							} else {
								return (((File) o1).getName())
										.compareToIgnoreCase(((File) o2)
												.getName());
							}
						}
					});
				}
				if (files != null) {
					// currentFiles is cleared only after listFiles succeeds, so an unreadable
					// parent leaves the old listing in place.
					currentFiles.clear();
					String[] s = new String[files.length];
					for (int i = 0; i < files.length; i++) {					
						if (files[i].isDirectory()) {
							s[i] = "...";
						} else {
		                      s[i]=getFileSize(files[i]);
						}					
						currentFiles.add(files[i]);
					}

	                 adaptFilesLayouts(true);
				}
			}

		}
	}

	/**
	 * Returns folder mode to the download root. downloadDirectoriesInit rereads the preference and
	 * creates the folder if it is missing, so the listing below sees the current root.
	 */
	public void filesHomeClick() {
		downloadDirectoriesInit();

		currentFolder = new File(rootFolderPath);
		File[] files = currentFolder.listFiles(new MyFileNameFilter());
		if (files != null && files.length > 1) {
			Arrays.sort(files, new Comparator<Object>() {
				public int compare(Object o1, Object o2) {

					if (((File) o1).isDirectory()
							&& !((File) o2).isDirectory()) {
						return -1;
					} else if (!((File) o1).isDirectory()
							&& ((File) o2).isDirectory()) {
						return +1;
					} else {
						return (((File) o1).getName()).compareToIgnoreCase(
								((File) o2).getName());
					}
				}
			});
		}

		currentFiles.clear();
		if (files != null) {
			String[] s = new String[files.length];
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					s[i] = "...";
				} else {
                     s[i]=getFileSize(files[i]);
				}
				currentFiles.add(files[i]);
			}
            adaptFilesLayouts(true);
		}
	}

	/**
	 * Refreshes whatever the current state shows. Folder mode relists currentFolder, the home page
	 * reloads its totals and recents, and a category restarts its list from row 0. It does nothing
	 * before onCreateView has inflated rootView.
	 */
	public void filesUpdateCall() {
		if (rootView != null) {
			if (fileManagerViewState == 1) {
				// Replaces currentFiles with a fresh list; adaptFilesLayouts(true) then discards
				// all the old rows.
				currentFiles = filesUpdateCalled();
                adaptFilesLayouts(true);
			} else if (fileManagerViewState == 0) {
				fileManagerHomeUpdate();
			} else {
				filesShowed = 0;
				showFileList();
			}
		}
	}

	/**
	 * Lists currentFolder through MyFileNameFilter, sorted with folders first, into a new list
	 * without changing any field. It returns an empty list when the folder cannot be read, and it
	 * needs currentFolder to be non-null.
	 */
	public ArrayList filesUpdateCalled() {
		File[] files = currentFolder.listFiles(new MyFileNameFilter());
		if (files != null && files.length > 1) {
			Arrays.sort(files, new Comparator<Object>() {
				public int compare(Object o1, Object o2) {

					if (((File) o1).isDirectory()
							&& !((File) o2).isDirectory()) {
						return -1;
					} else if (!((File) o1).isDirectory()
							&& ((File) o2).isDirectory()) {
						return +1;
					} else {
						return (((File) o1).getName()).compareToIgnoreCase(
								((File) o2).getName());
					}
				}
			});
		}

		ArrayList arr = new ArrayList();
		if (files != null) {
			String[] s = new String[files.length];
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					s[i] = "...";
				} else {
                     s[i]=getFileSize(files[i]);
				}
				arr.add(files[i]);
			}
		}
		return arr;
	}

	/**
	 * Makes f the current folder, renders it from row 0 and then rebuilds the options menu.
	 */
	public void onFilesDirectoryClicked(File f) {
		currentFolder = f;
		File[] files = currentFolder.listFiles(new MyFileNameFilter());
		if (files != null && files.length > 1) {
			Arrays.sort(files, new Comparator<Object>() {
				public int compare(Object o1, Object o2) {

					if (((File) o1).isDirectory()
							&& !((File) o2).isDirectory()) {
						return -1;
					} else if (!((File) o1).isDirectory()
							&& ((File) o2).isDirectory()) {
						return +1;
					} else {
						return (((File) o1).getName()).compareToIgnoreCase(
								((File) o2).getName());
					}
				}
			});
		}

		currentFiles.clear();
		if (files != null) {
			String[] s = new String[files.length];
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					s[i] = "...";
				} else {
                    s[i]=getFileSize(files[i]);
		
				}
				currentFiles.add(files[i]);
			}
            adaptFilesLayouts(true);
		}

		mActivity.supportInvalidateOptionsMenu();
	}

	/**
	 * Handles one checkbox: it records or drops the index, expands or collapses the row, and
	 * starts, switches or finishes the action mode. indexOfFile is the checkbox tag, a list index
	 * that also indexes filesLayouts.
	 */
	public void onFileItemCheckChanged(Integer indexOfFile, Boolean value) {
		filesSelectedAll=false;
		if(value){
			selectedFileIndexes.add(indexOfFile);
			filesLayouts.get(indexOfFile).SetExpanded();
		}else{
			// Passing an Integer calls remove(Object), so this drops the stored index value, not
			// the element at that position: with [5, 2], unchecking row 2 leaves [5].
			selectedFileIndexes.remove(indexOfFile);
			filesLayouts.get(indexOfFile).SetCollapsed();
		}
		// Compared with the whole list, including rows not yet rendered, so select-all is reported
		// only once every file is checked.
		if (selectedFileIndexes.size() == currentFiles.size()) {
			filesSelectedAll=true;
		}
		
		// decideActionMode restarts the mode so its menu and its n/total title follow the new
		// selection.
		if (selectedFileIndexes.size() >= 1) {
			decideActionMode();
		}else{
			if(myActMode!=null){
				myActMode.finish();
			}
		}
		

	}

	/**
	 * Applies filesSelectedAll to every row and also starts or finishes the action mode.
	 */
	public void onFileItemSelectAllCheckedChange() {
		onFileItemSelectAllCheckedChange(true);
	}
	
	/**
	 * Sets every rendered row's checkbox and expansion to filesSelectedAll and rebuilds
	 * selectedFileIndexes: empty when false, and 0 to currentFiles.size()-1 when true, so
	 * select-all also covers rows not yet rendered. With activateActMode false the action mode is
	 * neither started nor finished; the destroy callback and the playlist action pass false.
	 */
	public void onFileItemSelectAllCheckedChange(boolean activateActMode) {
		
		Boolean value = filesSelectedAll;

		// Emptied first, so the rebuilt list never holds duplicates from earlier checks.
		selectedFileIndexes.clear();
		// While filesLayouts is still null, with nothing rendered yet, the selection stays empty
		// even when select-all is set.
		if (filesLayouts != null) {
			for (int i = 0; i < filesLayouts.size(); i++) {
				filesLayouts.get(i).checkBox.setChecked(value);
				if (value) {
					filesLayouts.get(i).SetExpanded();
				} else {
					filesLayouts.get(i).SetCollapsed();
				}
			}
			if (value) {
				for (int i = 0; i < currentFiles.size(); i++) {
					selectedFileIndexes.add(i);
				}
			}
		}
		if (activateActMode) {
			if (selectedFileIndexes.size() >= 1) {
				decideActionMode();
			} else {
				if (myActMode != null) {
					myActMode.finish();
				}
			}
		}

	}

	/**
	 * Zips the selected files with ZipPacker into the parent folder of the first checked file. The
	 * paths go to the task as varargs. From API 11 it uses the thread-pool executor, because
	 * execute() there runs AsyncTasks one at a time. At least one index must be selected.
	 */
	@SuppressLint("NewApi")
	private void packFilesZip() {

		String[] list = new String[selectedFileIndexes.size()];
		
		for (int i = 0; i < selectedFileIndexes.size(); i++) {
			list[i]=currentFiles.get(fIndex(i)).getAbsolutePath();
		}	
		
		String currentPath=currentFiles.get(fIndex(0)).getParent();	

		ZipPacker zipPacker = new ZipPacker(mActivity,currentPath);
		if (Build.VERSION.SDK_INT >= 11) {
			zipPacker.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, list);
		} else {
			zipPacker.execute(list);
		}

	}

	/**
	 * Zips the whole tree under the first checked folder. selectRecursive collects every entry,
	 * children before their folder, and the paths go to ZipPacker with that folder's parent as its
	 * location.
	 */
	@SuppressLint("NewApi")
	private void packFolderZip() {
		// A fresh list each time, so entries from an earlier zip never carry over.
		folderZipSelectedList=new ArrayList();
		folderZipSelectedList.clear();
		
		selectRecursive(currentFiles.get(fIndex(0)));	
		
		String[] list = new String[folderZipSelectedList.size()];
		
		for (int i = 0; i < folderZipSelectedList.size(); i++) {
			list[i]=((File) folderZipSelectedList.get(i)).getAbsolutePath();
		}	
		
		String currentPath=currentFiles.get(fIndex(0)).getParent();	

		ZipPacker zipPacker = new ZipPacker(mActivity,currentPath);
		if (Build.VERSION.SDK_INT >= 11) {
			zipPacker.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, list);
		} else {
			zipPacker.execute(list);
		}
	}
	
	/**
	 * Post-order walk: the children come first, then f itself, in listFiles order. For folder A
	 * holding b.txt and subfolder C with d.txt, listed in that order, the list becomes [A/b.txt,
	 * A/C/d.txt, A/C, A]. Only names that pass MyFileNameFilter are visited.
	 */
	void selectRecursive(File f) {
		   File[] children = f.listFiles(new MyFileNameFilter());
		   if (f.isDirectory() && children != null)
		      for (File child : children)
		    	  selectRecursive(child);
		         
		   folderZipSelectedList.add(f);
		}
 
	/**
	 * Renames f inside its own folder. Both slash kinds are stripped so the new name cannot point
	 * into another folder: a/b.txt becomes ab.txt. The view is then refreshed and preferences are
	 * written.
	 */
	final void renameFile(File f, String s) {
		s = s.replace("/", "");
		s = s.replace("\\", "");
		f.renameTo(new File(f.getParent() + "/" + s));
		filesUpdateCall();
		adaptFilesLayouts(true);
		appData.writePrefs();
	}

	/**
	 * Same rename as renameFile, used for folders and refreshed through filesUpdateCall alone.
	 */
	private void renameFolder(File f, String s) {
		s = s.replace("/", "");
		s = s.replace("\\", "");
		f.renameTo(new File(f.getParent() + "/" + s));
		filesUpdateCall();
		appData.writePrefs();
	}
	
	

	/**
	 * Renders the next batch of up to 30 rows from currentFiles in folder mode. firstTime, or a
	 * currentFolder different from folderShowed, clears old rows and restarts at row 0; otherwise
	 * rows are appended, which is how the scroll listener pages. Unlike showFileList, rows are
	 * tagged with their index and clicks read the file from currentFiles.
	 */
	public void adaptFilesLayouts(boolean firstTime) {

		// currentFolder must have a parent here; the go-up and path-header guards never open /, so
		// the current folder is never the root.
		filesFolderParentText.setText(currentFolder.getParentFile().getName());
		filesFolderCurrentText.setText(" / " + currentFolder.getName());

		folderPathTextArea.setVisibility(View.VISIBLE);
		
		LinearLayout filesListView=(LinearLayout)rootView.findViewById(R.id.filesListView);
		TextView noFilesText=(TextView)rootView.findViewById(R.id.noFilesText);
		if (firstTime || !(folderShowed.equals(currentFolder.getAbsolutePath()))) {
			folderShowed = currentFolder.getAbsolutePath();
			filesShowed = 0;
			filesListView.removeAllViews();
			filesLayouts = new ArrayList<FilesLayout>();
		}

		if (currentFiles.size() > 0 && currentFiles.size() > filesShowed) {
			noFilesText.setVisibility(View.GONE);
			for (int i = filesShowed; (i < currentFiles.size() && i < filesShowed + 30); i++) {

				String fileName = currentFiles.get(i).getName();
				FilesLayout fileLayout = new FilesLayout(mActivity);
				fileLayout.checkBox
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								CheckBox cb = (CheckBox) v;
								onFileItemCheckChanged(
										(Integer) cb.getTag(), cb
												.isChecked());
							}
						});
				fileLayout.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));

				if (currentFiles.get(i).isDirectory()) {
					fileLayout.rootView.setTag(i);
					fileLayout.checkBox.setTag(i);
				} else {
					fileLayout.rootView.setTag(i);
					fileLayout.checkBox.setTag(i);
				}
				fileLayout.rootView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {							
						// The Integer tag set on the row is unboxed back to the list index.
						int f = (int) v.getTag();
						if (currentFiles.get(f).isDirectory()) {
							onFilesDirectoryClicked(currentFiles.get(f));
						} else if (currentFiles.get(f).isFile() && currentFiles.get(f).exists()) {
							openFileIntent(currentFiles.get(f).getAbsolutePath());
						}
					}
				});
				fileName.toLowerCase(Locale.getDefault());

				if (currentFiles.get(i).isDirectory()) {			
					FileTypes ft;
					float fS = 0;
					boolean fD = false;
					String fAP = "";
					int fCC = 0;

					ft = FileTypes.folder;
					
					File file = currentFiles.get(i);

					if (file != null) {
						fS = file.length();
						fD = file.isDirectory();
						fAP = file.getAbsolutePath();
						String[] children = file.list();
						fCC = 0;
						if (children != null) {
							fCC = children.length;
						}
					}
					fileLayout.SetParameters(fileName, fS, ft,fD,fAP,fCC,appData.folderPathImageThumbs);
				} else {

					MimeTypeMap myMime = MimeTypeMap.getSingleton();
					String ms = "none/none";
					if (myMime != null && fileExt(fileName) != null) {
						ms = myMime.getMimeTypeFromExtension(fileExt(fileName)
								.substring(1));
					}
					String ms0 = "none";
					if (ms != null) {
						ms0 = ms.substring(0, ms.indexOf("/"));
					}
					FileTypes ft;

					if (ms0.equalsIgnoreCase("audio")) {
						ft = FileTypes.music;
					} else if (ms0.equalsIgnoreCase("video")
							|| (fileExt(fileName) != null && fileExt(fileName)
									.equalsIgnoreCase(".ts"))) {
						ft = FileTypes.video;
					} else if (ms0.equalsIgnoreCase("image")) {
						ft = FileTypes.image;
					} else if (fileExt(fileName) != null
							&& fileExt(fileName).equalsIgnoreCase(".apk")) {
						ft = FileTypes.apk;
					} else if (fileExt(fileName) != null
							&& fileExt(fileName).equalsIgnoreCase(".zip")) {
						ft = FileTypes.zip;
					} else {
						ft = FileTypes.other;
					}
					
					fileLayout.SetParameters(fileName,currentFiles.get(i).length(), ft,currentFiles.get(i).isDirectory(),currentFiles.get(i).getAbsolutePath(),0,appData.folderPathImageThumbs);
				}
                filesLayouts.add(fileLayout);
				filesListView.addView(fileLayout);
			}
			filesShowed += 30;

			if (filesShowed > currentFiles.size()) {
				filesShowed = currentFiles.size();
			}
		} else {
			if (filesShowed == 0) {
				noFilesText.setVisibility(View.VISIBLE);
			}
		}
		// As in showFileList, each batch clears the selection and finishes any action mode.
		filesSelectedAll=false;
		onFileItemSelectAllCheckedChange();	

		// myCallback is taken from the hosting activity on first use. The folder path is sent so
		// the activity can create thumbnails for it, and update() refreshes matching rows when
		// fileThumbImageUpdate messages arrive.
		if( myCallback == null){
			myCallback=(MainActivity) getActivity();
		}
	     if( myCallback != null){
		myCallback.sendToActivity(currentFolder.getAbsolutePath(),"startFileThumbCreation");
	}
	}

	/**
	 * Deletes every selected file or folder once the dialog is confirmed. The File objects are
	 * copied to tempArr first, because deleteFromLists removes entries from currentFiles and would
	 * shift the indexes still to be read. A single deletion toasts its name and several toast
	 * their count.
	 */
	final void deleteFromFiles() {

		ArrayList<File> tempArr = new ArrayList<File>();

		for (int i = 0; i < selectedFileIndexes.size(); i++) {
			File f = currentFiles.get(fIndex(i));
			if (f != null && f.exists()) {
				// Sits inside the loop, but runs only when exactly one file is selected, so the
				// name toast shows once.
				if (selectedFileIndexes.size() == 1) {
					Toast.makeText(
							mActivity,
							appData.appRes
									.getString(R.string.label_in_files_delete_msg)
									+ currentFiles.get(
											fIndex(0))
											.getName(), Toast.LENGTH_SHORT)
							.show();
				}
				tempArr.add(f);
			}
		}

		// deleteFromLists runs here and again inside deleteRecursive for the same entry; the
		// contains checks make the second pass change nothing.
		for (int i = 0; i < tempArr.size(); i++) {
			deleteFromLists(tempArr.get(i));
			deleteRecursive(tempArr.get(i));
		}

		if (selectedFileIndexes.size() > 1) {
			Toast.makeText(
					mActivity,
					appData.appRes
							.getString(R.string.label_in_files_delete_msg)
							+ selectedFileIndexes.size()
							+ " "
							+ appData.appRes.getString(R.string.label_items),
					Toast.LENGTH_SHORT).show();
		}
		// The selection is cleared and rows unchecked before the refresh redraws the list.
		selectedFileIndexes.clear();
		filesSelectedAll = false;
		onFileItemSelectAllCheckedChange();

		appData.writePrefs();
		filesUpdateCall();
	}

	/**
	 * Deletes the first checked folder, from the folder menu item 419, with all its contents, then
	 * clears the selection and refreshes. Unlike deleteFromFiles it leaves list cleanup to
	 * deleteRecursive, which removes each entry it deletes.
	 */
	final void deleteFromLongPressedFolder() {
		File f=currentFiles.get(fIndex(0));
		if(f!=null && f.exists()){			
		  deleteRecursive(f);
		}
		
			Toast.makeText(
					mActivity,
					appData.appRes
							.getString(R.string.label_in_files_delete_msg)
							+ f.getName()		
							, Toast.LENGTH_SHORT).show();
		
		selectedFileIndexes.clear();
		filesSelectedAll = false;
		onFileItemSelectAllCheckedChange();

		appData.writePrefs();
		filesUpdateCall();		
		
	}
	
	/**
	 * Deletes the children before the folder, because File.delete fails on a folder that is not
	 * empty. Each entry, nested ones included, is also removed from the shared lists. listFiles
	 * here has no MyFileNameFilter, so the walk reaches every entry the system lists.
	 */
	void deleteRecursive(File f) {
		   File[] children = f.listFiles();
		   if (f.isDirectory() && children != null)
		      for (File child : children)
		         deleteRecursive(child);

		   deleteFromLists(f);
		   
		   f.delete();
		}
	
	/**
	 * Drops f from every category list, every recent list and the three lists this fragment
	 * renders, skipping any list that is null. Removal uses File.equals, which compares paths, so
	 * a File built from the same path matches.
	 */
	private void deleteFromLists(File f) {

		if (appData.audioFiles != null) {
			if (appData.audioFiles.contains(f)) {
				appData.audioFiles.remove(f);
			}
		}
		if (appData.recentAudioFiles != null) {
			if (appData.recentAudioFiles.contains(f)) {
				appData.recentAudioFiles.remove(f);
			}
		}

		if (appData.videoFiles != null) {
			if (appData.videoFiles.contains(f)) {
				appData.videoFiles.remove(f);
			}
		}
		if (appData.recentVideoFiles != null) {
			if (appData.recentVideoFiles.contains(f)) {
				appData.recentVideoFiles.remove(f);
			}
		}

		if (appData.imageFiles != null) {
			if (appData.imageFiles.contains(f)) {
				appData.imageFiles.remove(f);
			}
		}
		if (appData.recentImageFiles != null) {
			if (appData.recentImageFiles.contains(f)) {
				appData.recentImageFiles.remove(f);
			}
		}

		if (appData.apkFiles != null) {
			if (appData.apkFiles.contains(f)) {
				appData.apkFiles.remove(f);
			}
		}
		if (appData.recentApkFiles != null) {
			if (appData.recentApkFiles.contains(f)) {
				appData.recentApkFiles.remove(f);
			}
		}

		if (appData.documentFiles != null) {
			if (appData.documentFiles.contains(f)) {
				appData.documentFiles.remove(f);
			}
		}
		if (appData.recentDocumentFiles != null) {
			if (appData.recentDocumentFiles.contains(f)) {
				appData.recentDocumentFiles.remove(f);
			}
		}

		if (appData.zipFiles != null) {
			if (appData.zipFiles.contains(f)) {
				appData.zipFiles.remove(f);
			}
		}
		if (appData.recentZipFiles != null) {
			if (appData.recentZipFiles.contains(f)) {
				appData.recentZipFiles.remove(f);
			}
		}

		if (appData.recentFiles != null) {
			if (appData.recentFiles.contains(f)) {
				appData.recentFiles.remove(f);
			}
		}

		// currentFiles and fList may be the same object as an appData list, in which case these
		// removals find nothing left to remove.
		if (currentFiles != null) {
			if (currentFiles.contains(f)) {
				currentFiles.remove(f);
			}
		}

		if (fList != null) {
			if (fList.contains(f)) {
				fList.remove(f);
			}
		}

		if (recentList != null) {
			if (recentList.contains(f)) {
				recentList.remove(f);
			}
		}
	}

	/**
	 * Starts a new name search: the list and rows are cleared, then a FileFinder thread starts.
	 * Older search threads are not interrupted; they notice on their next check that they are no
	 * longer searchThread, stop walking, and their queued results are dropped.
	 */
	public void filesSearchCall() {

		currentFiles.clear();

		startSearchResults();
		Thread thread = new Thread(new FileFinder());
		// Set before start(), so the new thread's first identity check passes and each older
		// thread fails its next one.
		searchThread = thread;
		thread.start();

	}

	/**
	 * Runnable for one search. It rereads the root from preferences and walks it, and only the
	 * latest search hides the progress bar, so a superseded one leaves the bar to its successor.
	 */
	private class FileFinder implements Runnable {

		@Override
		public void run() {
			// Runs off the UI thread and writes rootFolderPath, a field that UI-thread code also
			// reads.
			if (Build.VERSION.SDK_INT >= 8) {
				rootFolderPath = appData.appPrefs.getString(
						"pref_download_root_download_folder",
						appData.DEFLT_DOWNLOAD_ROOT_DOWNLOAD_FOLDER_FROYO);
			} else {
				rootFolderPath = appData.appPrefs.getString(
						"pref_download_root_download_folder",
						ADDef.DEFLT_DOWNLOAD_ROOT_DOWNLOAD_FOLDER_);
			}
			// The walk starts at the download root, not at currentFolder, so results cover the
			// whole download tree.
			File currentFolders = new File(rootFolderPath);
			recursiveFileSearch(currentFolders);
			if (Thread.currentThread() == searchThread)
				finishSearchResults();
		}
	}

	// recursive function
	final void recursiveFileSearch(File inputFile) {
		// Depth-first walk from inputFile on the search thread. Each child whose lower-cased name
		// contains fileNameFilter is posted to the UI thread, and folders are descended into
		// whether or not their own name matches. An exception prints its stack trace and ends only
		// the folder where it happened; the callers' loops carry on.
		try {

			// Checked on entry to each folder, so a superseded search stops descending. Matches it
			// still finds in the folder it is scanning are dropped by the posted Runnable.
			if (inputFile != null && Thread.currentThread() == searchThread) {
				if (inputFile.isDirectory()) {
					File[] children = inputFile
							.listFiles(new MyFileNameFilter());
					if (children != null) {
						for (int i = 0; i < children.length; i++) {
							if (children[i]
									.getName()
									.toLowerCase(Locale.getDefault())
									.contains(fileNameFilter)) {
								// The UI thread owns currentFiles and the row views, so the list
								// add and the row creation are posted together, keeping list index
								// and row position in step.
								mActivity
										.runOnUiThread(new Runnable() {
											File f;
											// Initialised when the Runnable is built, which
											// happens on the search thread, so it records which
											// search produced this match. run() drops the match if
											// a newer search has started since.
											Thread search = Thread.currentThread();

											public void run() {
												if (search == searchThread) {
													currentFiles.add(f);
													addSearchResult(f);
												}
											}

											// Hands the matching child to the anonymous class,
											// which cannot capture children[i] directly because i
											// changes.
											public Runnable init(File file) {
												f = file;
												return this;
											}
										}.init(children[i]));
							}
							// Recursion comes after the match check, so a matching folder is
							// listed before its contents.
							if (children[i].isDirectory()) {
								recursiveFileSearch(children[i]);
							}

						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Prepares the screen for a search on the UI thread. It shows the progress bar, updates the
	 * path header from currentFolder, empties the rows and shows the no-files text until
	 * addSearchResult hides it. Clearing the selection here also finishes an open action mode.
	 */
	public void startSearchResults() {
		rootView.findViewById(R.id.filesSearchProgressBar)
				.setVisibility(View.VISIBLE);
		filesFolderParentText.setText(currentFolder.getParentFile().getName());
		filesFolderCurrentText.setText(" / "+currentFolder.getName());
		filesLayouts = new ArrayList<FilesLayout>();
		TextView noFilesText=(TextView)rootView.findViewById(R.id.noFilesText);
		
		LinearLayout filesListView=(LinearLayout)rootView.findViewById(R.id.filesListView);
		filesListView.removeAllViews();
		noFilesText.setVisibility(View.VISIBLE);
		filesSelectedAll=false;
		onFileItemSelectAllCheckedChange();
	}

	/**
	 * Appends one search match as a row. Its tag is the child count before the add.
	 * filesSearchCall cleared both lists and the same posted Runnable adds f to currentFiles just
	 * before this call, so the tag equals f's index in currentFiles: the third match gets tag 2.
	 */
	public void addSearchResult(File file) {

		LinearLayout filesListView=(LinearLayout)rootView.findViewById(R.id.filesListView);
		TextView noFilesText=(TextView)rootView.findViewById(R.id.noFilesText);
			noFilesText.setVisibility(View.GONE);

			String fileName = file.getName();
			FilesLayout fileLayout = new FilesLayout(mActivity);
			fileLayout.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					onFileItemCheckChanged((Integer) cb.getTag(), cb.isChecked());
				}
			});
			fileLayout.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			fileLayout.rootView.setTag(filesListView.getChildCount());
			fileLayout.checkBox.setTag(filesListView.getChildCount());

			fileLayout.rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {							
					// The file is read by index, so the tap acts on the currentFiles entry at that
					// position when it happens.
					File f = currentFiles.get((int) v.getTag());
					if (f.isDirectory()) {
						onFilesDirectoryClicked(f);
					} else if (f.isFile() && f.exists()) {
						openFileIntent(f.getAbsolutePath());
					}
				}
			});

			if (file.isDirectory()) {			
				FileTypes ft;
				float fS = 0;
				boolean fD = false;
				String fAP = "";
				int fCC = 0;

				ft = FileTypes.folder;
				
				File f = file;

				if (f != null) {
					fS = f.length();
					fD = f.isDirectory();
					fAP = f.getAbsolutePath();
					String[] children = f.list();
					fCC = 0;
					if (children != null) {
						fCC = children.length;
					}
				}
				fileLayout.SetParameters(fileName, fS, ft,fD,fAP,fCC,appData.folderPathImageThumbs);
			} else {

				MimeTypeMap myMime = MimeTypeMap.getSingleton();
				String ms = "none/none";
				if (myMime != null && fileExt(fileName) != null) {
					ms = myMime.getMimeTypeFromExtension(fileExt(fileName).substring(1));
				}
				String ms0 = "none";
				if (ms != null) {
					ms0 = ms.substring(0, ms.indexOf("/"));
				}
				FileTypes ft;

				if (ms0.equalsIgnoreCase("audio")) {
					ft = FileTypes.music;
				} else if (ms0.equalsIgnoreCase("video")	|| (fileExt(fileName) != null && fileExt(fileName).equalsIgnoreCase(".ts"))) {
					ft = FileTypes.video;
				} else if (ms0.equalsIgnoreCase("image")) {
					ft = FileTypes.image;
				} else if (fileExt(fileName) != null
						&& fileExt(fileName).equalsIgnoreCase(".apk")) {
					ft = FileTypes.apk;
				} else if (fileExt(fileName) != null
						&& fileExt(fileName).equalsIgnoreCase(".zip")) {
					ft = FileTypes.zip;
				} else {
					ft = FileTypes.other;
				}
				
				fileLayout.SetParameters(fileName,file.length(), ft,file.isDirectory(),file.getAbsolutePath(),0,appData.folderPathImageThumbs);
			}
           filesLayouts.add(fileLayout);
			filesListView.addView(fileLayout);
		
	}

	/**
	 * Called from the search thread, so hiding the progress bar is posted to the UI thread.
	 */
	public void finishSearchResults() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				rootView.findViewById(R.id.filesSearchProgressBar).setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Ignores every message and returns null.
	 */
	@Override
	public Object sendToFragment(Object msg, String msgType) {
			return null;	
	}

	/**
	 * While initialized is false, every resume sends fragmentLoadedFiles to the activity before
	 * the normal resume runs.
	 */
	@Override
	public void onResume() {
			if (!initialized) {
				if( myCallback == null){
					myCallback=(MainActivity) getActivity();
				}
			     if( myCallback != null){
				myCallback.sendToActivity(null,"fragmentLoadedFiles");
			        	}				
		}
		super.onResume();

	}
	

	/**
	 * Picks the contextual menu set from the selection. With several files: all audio and no
	 * folder gives the music set, no folder gives the general multi set, only folders gives the
	 * folder set, and a mix gives the mixed set. With one file, its folder status, MIME prefix or
	 * extension picks a single-file set. a.mp3 with b.mp3 gives fileMultiMusicMenu; a.mp3 with a
	 * folder gives fileMultiMixedMenu.
	 */
	public void decideActionMode() {		
		if (selectedFileIndexes.size() > 1) {
			MimeTypeMap myMime = MimeTypeMap.getSingleton();
			boolean isFolder = false;
			// isAudio starts true and any non-audio file clears it. Folders leave it unchanged,
			// which is why it is always tested together with isFolder.
			boolean isAudio = true;
			boolean isOnlyFolder = true;

			for (int i = 0; i < selectedFileIndexes.size(); i++) {
				File f = currentFiles.get(fIndex(i));
				if (f != null) {
					if (f.isDirectory()) {
						isFolder = true;
					} else {
						isOnlyFolder = false;
						String ms;
						if (fileExt(f.getAbsolutePath()) != null) {							
							ms = myMime.getMimeTypeFromExtension(fileExt(f.getAbsolutePath()).substring(1));
						} else {
							ms = "none/none";
						}

						String ms0 = "none";
						if (ms != null) {
							ms0 = ms.substring(0, ms.indexOf("/"));
						}

						if (!ms0.equalsIgnoreCase("audio")) {
							isAudio = false;
						}
					}
				}
			}

			if (isAudio && !isFolder) {
				startActionModeType(ActionModTypes.fileMultiMusicMenu);
			} else if (!isFolder) {
				startActionModeType(ActionModTypes.fileMultiMenu);
			} else if (isOnlyFolder) {
				startActionModeType(ActionModTypes.fileMultiFolderMenu);
			} else {
				startActionModeType(ActionModTypes.fileMultiMixedMenu);
			}

		} else {
			// Callers reach here only with at least one selected index, which fIndex(0) needs.
			if (currentFiles != null && currentFiles.size() > 0) {
				File f = currentFiles.get(fIndex(0));
				if (f != null) {
					if (f.isDirectory()) {
						startActionModeType(ActionModTypes.fileFolderMenu);
					} else {
						MimeTypeMap myMime = MimeTypeMap.getSingleton();
						String ms = "none/none";
						if (fileExt(f.getAbsolutePath()) != null) {
							ms = myMime.getMimeTypeFromExtension(fileExt(f
									.getAbsolutePath()).substring(1));
						}
						String ms0 = "none";
						if (ms != null) {
							ms0 = ms.substring(0, ms.indexOf("/"));
						}
						if (ms0.equalsIgnoreCase("audio")) {
							startActionModeType(ActionModTypes.fileMusicMenu);
						} else if (ms0.equalsIgnoreCase("video")
								|| (fileExt(f.getAbsolutePath()) != null && fileExt(
										f.getAbsolutePath()).equalsIgnoreCase(
										".ts"))) {
							startActionModeType(ActionModTypes.fileVideoMenu);
						} else if (ms0.equalsIgnoreCase("image")) {
							startActionModeType(ActionModTypes.fileImageMenu);
						} else if (fileExt(f.getAbsolutePath()) != null
								&& fileExt(f.getAbsolutePath())
										.equalsIgnoreCase(".apk")) {
							startActionModeType(ActionModTypes.fileApkMenu);
						} else if (fileExt(f.getAbsolutePath()) != null
								&& fileExt(f.getAbsolutePath())
										.equalsIgnoreCase(".zip")) {
							startActionModeType(ActionModTypes.fileZipMenu);
						} else {
							startActionModeType(ActionModTypes.fileOtherMenu);
						}
					}
				}
			}
		}
	}

	/**
	 * Fills actModeItemList with the menu ids for the chosen set, starts a new support action mode
	 * whose menu is built from that list, and titles it selected/total, such as 2/17. dontDestroy
	 * stays true across the start so the destroy callback of a mode being replaced keeps the
	 * selection.
	 */
	public void startActionModeType(ActionModTypes type) {
		dontDestroy = true;
		ArrayList actionModTypes = new ArrayList();

		switch (type) {
		case fileFolderMenu:
			actionModTypes.add(Integer.valueOf(403));
			actionModTypes.add(Integer.valueOf(419));
			actionModTypes.add(Integer.valueOf(420));			
			actionModTypes.add(Integer.valueOf(421));
			actionModTypes.add(Integer.valueOf(422));			
			break;
		case fileVideoMenu:
			// Select-all (403) is added only when the list holds more than one file; with a single
			// file, the one check already covers everything.
			if (currentFiles.size() > 1) {
				actionModTypes.add(Integer.valueOf(403));}
			actionModTypes.add(Integer.valueOf(406));
			actionModTypes.add(Integer.valueOf(417));
			actionModTypes.add(Integer.valueOf(416));
			actionModTypes.add(Integer.valueOf(409));			
			actionModTypes.add(Integer.valueOf(414));			
			break;
		case fileMusicMenu:
			if (currentFiles.size() > 1) {
				actionModTypes.add(Integer.valueOf(403));}
			actionModTypes.add(Integer.valueOf(405));
			actionModTypes.add(Integer.valueOf(417));
			actionModTypes.add(Integer.valueOf(416));			
			actionModTypes.add(Integer.valueOf(409));
			actionModTypes.add(Integer.valueOf(418));
			actionModTypes.add(Integer.valueOf(410));
			actionModTypes.add(Integer.valueOf(412));
			actionModTypes.add(Integer.valueOf(411));
			actionModTypes.add(Integer.valueOf(414));
			break;
		case fileImageMenu:
			if (currentFiles.size() > 1) {
				actionModTypes.add(Integer.valueOf(403));}
			actionModTypes.add(Integer.valueOf(407));
			actionModTypes.add(Integer.valueOf(417));
			actionModTypes.add(Integer.valueOf(416));
			actionModTypes.add(Integer.valueOf(409));			
			actionModTypes.add(Integer.valueOf(413));
			actionModTypes.add(Integer.valueOf(414));			
			break;
		case fileApkMenu:
			if (currentFiles.size() > 1) {
				actionModTypes.add(Integer.valueOf(403));}
			actionModTypes.add(Integer.valueOf(408));
			actionModTypes.add(Integer.valueOf(417));
			actionModTypes.add(Integer.valueOf(416));			
			actionModTypes.add(Integer.valueOf(409));			
			actionModTypes.add(Integer.valueOf(414));			
			break;
		case fileZipMenu:
			if (currentFiles.size() > 1) {
				actionModTypes.add(Integer.valueOf(403));}
			actionModTypes.add(Integer.valueOf(415));
			actionModTypes.add(Integer.valueOf(417));
			actionModTypes.add(Integer.valueOf(416));
			actionModTypes.add(Integer.valueOf(409));
			break;
		case fileOtherMenu:
			if (currentFiles.size() > 1) {
				actionModTypes.add(Integer.valueOf(403));}
			actionModTypes.add(Integer.valueOf(404));
			actionModTypes.add(Integer.valueOf(417));
			actionModTypes.add(Integer.valueOf(416));
			actionModTypes.add(Integer.valueOf(409));			
			actionModTypes.add(Integer.valueOf(414));
			break;
		case fileMultiMusicMenu:
			actionModTypes.add(Integer.valueOf(403));
			actionModTypes.add(Integer.valueOf(418));
			actionModTypes.add(Integer.valueOf(417));
			actionModTypes.add(Integer.valueOf(414));
			break;
		case fileMultiMenu:
			actionModTypes.add(Integer.valueOf(403));
			actionModTypes.add(Integer.valueOf(409));
			actionModTypes.add(Integer.valueOf(417));
			actionModTypes.add(Integer.valueOf(414));
			break;
		case fileMultiFolderMenu:
			actionModTypes.add(Integer.valueOf(403));
			actionModTypes.add(Integer.valueOf(417));
			actionModTypes.add(Integer.valueOf(421));
			break;
		case fileMultiMixedMenu:
			actionModTypes.add(Integer.valueOf(403));
			actionModTypes.add(Integer.valueOf(417));
			break;
		default:
			break;
		}

		// Set before the mode starts, because onMyFragmentCreateActionMode reads it when the menu
		// is created.
		actModeItemList = actionModTypes;
		myActMode = mActivity.startSupportActionMode(myFragmentActionModeCallback);
	    myActMode.setTitle(selectedFileIndexes.size() + "/"+ currentFiles.size());
        dontDestroy=false;
        
	}

	/**
	 * Returns true when the name's extension maps to a video MIME type or is .ts. The while loop
	 * runs at most once and serves as a block that break can leave early on a null name, map or
	 * lookup.
	 */
	final boolean isVideo(File inputFile) {
		boolean retVal = false;

		while (inputFile != null) {

			String fileName = inputFile.getName();
			if (fileName == null) {
				break;
			}

			MimeTypeMap myMime = MimeTypeMap.getSingleton();
			String ms = null;

			if (myMime == null || fileExt(fileName) == null) {
				break;
			}

			ms = myMime.getMimeTypeFromExtension(fileExt(fileName).substring(1));

			if (ms == null) {
				break;
			}

			if (ms.substring(0, ms.indexOf("/")).equalsIgnoreCase("video")
					|| (fileExt(fileName) != null && fileExt(fileName)
							.equalsIgnoreCase(".ts"))) {
				retVal = true;
				break;
			}

			break;
		}
		return retVal;
	}

	/**
	 * Adds one menu item per id in actModeItemList, in list order, all in group 400 with the id as
	 * both item id and order. The primary actions carry icons and show on the bar always or if
	 * room allows; share, rename, delete, zip, ringtone and wallpaper items go to the overflow. It
	 * returns true so the mode is created.
	 */
	@Override
	public boolean onMyFragmentCreateActionMode(ActionMode actionMode, Menu menu) {

		for (int i = 0; i < actModeItemList.size(); i++) {
			switch ((Integer) actModeItemList.get(i)) {
			case 403:// files_action_select:
				MenuItem item = menu.add(400, 403, 403,	R.string.label_in_files_select_all);
				item.setIcon(R.drawable.ic_action_select_all);
				MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
				break;
			case 404:// files_action_open_with:
				item = menu.add(400, 404, 404,R.string.label_in_files_open_with);
				item.setIcon(R.drawable.ic_action_open_with);
				MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
				break;
			case 405:// files_action_audio_player:
				item = menu.add(400, 405, 405,R.string.label_in_files_audio_player);
				item.setIcon(R.drawable.ic_action_music);
				MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
				break;
			case 406:// files_action_video_player:
				item = menu.add(400, 406, 406,R.string.label_in_files_video_player);
				item.setIcon(R.drawable.ic_action_movie);
				MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
				break;
			case 407:// files_action_photo_page:
				item = menu.add(400, 407, 407,R.string.label_in_files_photo_page);
				item.setIcon(R.drawable.ic_action_picture);
				MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
				break;
			case 408:// files_action_installer:
				item = menu.add(400, 408, 408,R.string.label_in_files_installer);
				item.setIcon(R.drawable.ic_action_install_apk);
				MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
				break;
			case 409://files_action_share:
				MenuItemCompat.setShowAsAction(
						menu.add(400, 409, 409,R.string.label_in_files_share),
						MenuItemCompat.SHOW_AS_ACTION_NEVER);
				break;
			case 410://files_action_set_as_ringtone:
				MenuItemCompat.setShowAsAction(

						menu.add(400, 410, 410, R.string.label_in_files_set_as_ringtone),
								MenuItemCompat.SHOW_AS_ACTION_NEVER);
				break;
			case 411:// set as notification sound
				MenuItemCompat.setShowAsAction(
								menu.add(400, 411, 411, R.string.label_in_files_notification_ringtone),
								MenuItemCompat.SHOW_AS_ACTION_NEVER);
				break;
			case 412:// set as alarm sound
				MenuItemCompat.setShowAsAction(

								menu.add(400, 412, 412, R.string.label_in_files_alert_sound),
								MenuItemCompat.SHOW_AS_ACTION_NEVER);
				break;
			case 413://files_action_wallpaper:
				MenuItemCompat.setShowAsAction(
								menu.add(400, 413, 413, R.string.label_in_files_wallpaper),
								MenuItemCompat.SHOW_AS_ACTION_NEVER);
				break;
			case 414://files_action_zip_pack:
				MenuItemCompat.setShowAsAction(
								menu.add(400, 414, 414, R.string.label_in_files_zip_pack),
								MenuItemCompat.SHOW_AS_ACTION_NEVER);
				break;
			case 415://files_action_zip_extract:
				item = menu.add(400, 415, 415, R.string.label_in_files_zip_extract);
				item.setIcon(R.drawable.ic_action_extract);
				MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
				break;
			case 416://files_action_rename:
				MenuItemCompat.setShowAsAction(
								menu.add(400, 416, 416, R.string.label_in_files_rename),
								MenuItemCompat.SHOW_AS_ACTION_NEVER);
				break;
			case 417://files_action_delete:
				MenuItemCompat.setShowAsAction(
								menu.add(400, 417, 417, R.string.label_in_files_action_delete),
								MenuItemCompat.SHOW_AS_ACTION_NEVER);
				break;
			case 418://files_action_add_to_playlist:
				item = menu.add(400, 418, 418, R.string.label_in_files_add_to_playlist);
				item.setIcon(R.drawable.ic_action_add_to_queue);
				MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
				break;
			case 419:// folder delete
				item = menu.add(400, 419, 419, R.string.label_in_files_action_delete);
				item.setIcon(R.drawable.ic_action_discard);
				MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
				break;
			case 420://folder_action_rename:
				MenuItemCompat.setShowAsAction(
								menu.add(400, 420, 420, R.string.label_in_files_rename),
								MenuItemCompat.SHOW_AS_ACTION_NEVER);
				break;
			case 421://folder_action_zip_pack:
				MenuItemCompat.setShowAsAction(
								menu.add(400, 421, 421, R.string.label_in_files_zip_pack),
								MenuItemCompat.SHOW_AS_ACTION_NEVER);
				break;
			case 422://folder_action_set_as_download_folder:
				MenuItemCompat.setShowAsAction(
								menu.add(400, 422, 422, R.string.label_in_files_set_as_download_folder),
								MenuItemCompat.SHOW_AS_ACTION_NEVER);
				break;
			default:
				break;
			}
		}

		return true;
	}

	/**
	 * When the action mode closes, every row is unchecked and the selection emptied, unless
	 * startActionModeType is swapping modes and dontDestroy is set.
	 */
	@Override
	public void onMyFragmentDestroyActionMode(ActionMode actionMode) {
		if (!dontDestroy) {
			filesSelectedAll = false;
			onFileItemSelectAllCheckedChange(false);
		}
	}

	/**
	 * Shares the selection with a send intent. One file uses ACTION_SEND, typed by the MIME type
	 * of its extension; several use ACTION_SEND_MULTIPLE with one stream list. Failures building
	 * the single-file intent show the can't-open toast.
	 */
	private void shareFileFromFiles() {
		if (selectedFileIndexes.size() == 1) {
			try {
				File forSending = currentFiles.get(fIndex(0));
				String titleText = forSending.getName();
				String attachText = forSending.getName();
				Intent share = new Intent();
				share.setAction(Intent.ACTION_SEND);
				share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(forSending));
				share.putExtra(Intent.EXTRA_TEXT, attachText);
				share.putExtra(Intent.EXTRA_SUBJECT,
						appData.appRes.getString(R.string.label_in_files_share_subject)
								+ " " + titleText);
				final MimeTypeMap mtm = MimeTypeMap.getSingleton();
				String mimeType;
				if (mtm != null && fileExt(forSending.getName()) != null) {
					mimeType = mtm.getMimeTypeFromExtension(fileExt(
							forSending.getName()).substring(1));
				} else {
					mimeType = "file/*";
				}
				share.setType(mimeType);

				mActivity.startActivityForResult(share, ResultCodes.SHAREFILE_RESULTCODE);
			} catch (Exception e) {
				Toast.makeText(
						mActivity,
						appData.appRes
								.getString(R.string.label_filebrowser_cant_open_error_msg),
						Toast.LENGTH_SHORT).show();
			}

		} else if (selectedFileIndexes.size() > 1) {
			Intent share = new Intent();
			share.setAction(Intent.ACTION_SEND_MULTIPLE);
			ArrayList<Uri> files = new ArrayList<Uri>();
			String concatFileNames = "";
			String dashFileNames = "";
			String typeName = "text/plain";

			final MimeTypeMap mtm = MimeTypeMap.getSingleton();

			for (int i = 0; i < selectedFileIndexes.size(); i++) {
				File f = currentFiles.get(fIndex(i));
				files.add(Uri.fromFile(f));
				// The names are joined with newlines for the text and with | for the subject line.
				concatFileNames += f.getName() + "\n";
				dashFileNames += f.getName() + "|";
				String mimeType = mtm.getMimeTypeFromExtension(fileExt(
						f.getName()).substring(1));
				if (mimeType != null && (typeName.equals("text/plain") || typeName.equals(mimeType))) {
					typeName = mimeType;
				} else {
					typeName = "file/*";
				}
			}

			share.putExtra(Intent.EXTRA_STREAM, files);
			share.putExtra(Intent.EXTRA_TEXT, concatFileNames);
			share.putExtra(Intent.EXTRA_SUBJECT,
					appData.appRes.getString(R.string.label_in_files_share_subject)
							+ dashFileNames);
			share.setType(typeName);

			mActivity.startActivityForResult(share, ResultCodes.SHAREFILE_RESULTCODE);
		}
	}

	/**
	 * Asks another app to view the file, typed by the MIME type of its extension, with
	 * OPENWITH_RESULTCODE as the request code. If no app handles it, ActivityNotFoundException is
	 * caught and a can't-open toast is shown.
	 */
	final void openFileIntent(String inputPath) {
		File origFile = new File(inputPath);

		if (origFile != null) {

			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri uri = Uri.fromFile(origFile);

				final MimeTypeMap mtm = MimeTypeMap.getSingleton();
				String mimeType = mtm.getMimeTypeFromExtension(fileExt(
						origFile.getAbsolutePath()).substring(1));

				intent.setDataAndType(uri, mimeType);
				mActivity.startActivityForResult(intent, ResultCodes.OPENWITH_RESULTCODE);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				Toast.makeText(
						mActivity,
						appData.appRes
								.getString(R.string.label_filebrowser_cant_open_error_msg),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Makes f the phone ringtone. The file's MediaStore audio row is deleted and inserted again
	 * with the ringtone, notification, alarm and music flags set, which yields a new content URI.
	 * Since the old row is gone, the alarm or notification default is moved to the new URI too
	 * when its current title names this file.
	 */
	private void setMusicRingtoneFromFiles(File f) {

		if (f != null) {
			final MimeTypeMap mtm = MimeTypeMap.getSingleton();
			String mimeType = mtm.getMimeTypeFromExtension(fileExt(
					f.getAbsolutePath()).substring(1));
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
			values.put(MediaStore.MediaColumns.TITLE, f.getName());
			values.put(MediaStore.MediaColumns.SIZE, f.length());
			values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
			values.put(MediaStore.Audio.AudioColumns.ARTIST,
					appData.appRes.getString(R.string.app_name));
			values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
			values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, true);
			values.put(MediaStore.Audio.AudioColumns.IS_ALARM, true);
			values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, true);

			// getContentUriForPath picks the internal or external audio table from the path, so
			// the delete and the insert work on the same table.
			Uri tableUri = MediaStore.Audio.Media
					.getContentUriForPath(f.getAbsolutePath());

			Ringtone alarmSound = RingtoneManager.getRingtone(mActivity,
					RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
			Ringtone notifSound = RingtoneManager
					.getRingtone(mActivity, RingtoneManager
							.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			Ringtone rinSound = RingtoneManager.getRingtone(mActivity,
					RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
			String alarmSoundS = "";
			String notifSoundS = "";
			String rinSoundS = "";

			boolean isAlarm = false;
			boolean isNotif = false;

			// each current default is compared by the "(...)" part of its title, or the whole title
			if (alarmSound != null) {
				// A title such as Default (Song.mp3) is cut to Song.mp3 before it is compared with
				// the file name.
				alarmSoundS = alarmSound.getTitle(mActivity);
				if (alarmSoundS.indexOf("(") != -1
						&& alarmSoundS.lastIndexOf(")") != -1) {
					alarmSoundS = alarmSoundS.substring(
							alarmSoundS.indexOf("(") + 1,
							alarmSoundS.lastIndexOf(")"));
				}
			}
			if (notifSound != null) {
				notifSoundS = notifSound.getTitle(mActivity);
				if (notifSoundS.indexOf("(") != -1
						&& notifSoundS.lastIndexOf(")") != -1) {
					notifSoundS = notifSoundS.substring(
							notifSoundS.indexOf("(") + 1,
							notifSoundS.lastIndexOf(")"));
				}
			}
			if (rinSound != null) {
				rinSoundS = rinSound.getTitle(mActivity);
				if (rinSoundS.indexOf("(") != -1
						&& rinSoundS.lastIndexOf(")") != -1) {
					rinSoundS = rinSoundS.substring(rinSoundS.indexOf("(") + 1,
							rinSoundS.lastIndexOf(")"));
				}
			}
			isAlarm = alarmSoundS.equals(f.getName());
			isNotif = notifSoundS.equals(f.getName());

			if (rinSoundS.equals(f.getName())) {
			}

			// Removing any row for this path first keeps the insert from leaving two rows for the
			// same file.
			mActivity.getContentResolver().delete(
					tableUri,
					MediaStore.MediaColumns.DATA + "=?",
					new String[] { f.getAbsolutePath() });

			Uri newUri = mActivity.getContentResolver()
					.insert(tableUri, values);

			if (isAlarm) {
				RingtoneManager.setActualDefaultRingtoneUri(mActivity,
						RingtoneManager.TYPE_ALARM, newUri);
			}
			if (isNotif) {
				RingtoneManager.setActualDefaultRingtoneUri(mActivity,
						RingtoneManager.TYPE_NOTIFICATION, newUri);
			}
			// The ringtone is set in every case; the two checks above only decide whether the
			// alarm and notification defaults follow the new URI.
			RingtoneManager.setActualDefaultRingtoneUri(mActivity,
					RingtoneManager.TYPE_RINGTONE, newUri);

			Toast.makeText(
					mActivity,
					appData.appRes
							.getString(R.string.label_filebrowser_set_as_ringtone_success_msg),
					Toast.LENGTH_SHORT).show();

		}

	}

	/**
	 * Same re-registration as setMusicRingtoneFromFiles, but the alarm default is always set, and
	 * the notification and ringtone defaults follow only when their titles name this file.
	 */
	private void setMusicAlarmFromFiles(File f) {

		if (f != null) {
			final MimeTypeMap mtm = MimeTypeMap.getSingleton();
			String mimeType = mtm.getMimeTypeFromExtension(fileExt(
					f.getAbsolutePath()).substring(1));
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
			values.put(MediaStore.MediaColumns.TITLE, f.getName());
			values.put(MediaStore.MediaColumns.SIZE, f.length());
			values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
			values.put(MediaStore.Audio.AudioColumns.ARTIST,
					appData.appRes.getString(R.string.app_name));
			values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
			values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, true);
			values.put(MediaStore.Audio.AudioColumns.IS_ALARM, true);
			values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, true);

			Uri tableUri = MediaStore.Audio.Media
					.getContentUriForPath(f.getAbsolutePath());

			Ringtone alarmSound = RingtoneManager.getRingtone(mActivity,
					RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
			Ringtone notifSound = RingtoneManager
					.getRingtone(mActivity, RingtoneManager
							.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			Ringtone rinSound = RingtoneManager.getRingtone(mActivity,
					RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
			String alarmSoundS = "";
			String notifSoundS = "";
			String rinSoundS = "";

			// Titles are trimmed to the text between the first ( and the last ) before comparison:
			// Alarm (Wake.ogg) becomes Wake.ogg, and a title without both brackets is compared
			// whole.
			if (alarmSound != null) {
				alarmSoundS = alarmSound.getTitle(mActivity);
				if (alarmSoundS.indexOf("(") != -1
						&& alarmSoundS.lastIndexOf(")") != -1) {
					alarmSoundS = alarmSoundS.substring(
							alarmSoundS.indexOf("(") + 1,
							alarmSoundS.lastIndexOf(")"));
				}
			}
			if (notifSound != null) {
				notifSoundS = notifSound.getTitle(mActivity);
				if (notifSoundS.indexOf("(") != -1
						&& notifSoundS.lastIndexOf(")") != -1) {
					notifSoundS = notifSoundS.substring(
							notifSoundS.indexOf("(") + 1,
							notifSoundS.lastIndexOf(")"));
				}
			}
			if (rinSound != null) {
				rinSoundS = rinSound.getTitle(mActivity);
				if (rinSoundS.indexOf("(") != -1
						&& rinSoundS.lastIndexOf(")") != -1) {
					rinSoundS = rinSoundS.substring(rinSoundS.indexOf("(") + 1,
							rinSoundS.lastIndexOf(")"));
				}
			}

			if (alarmSoundS.equals(f.getName())) {
			}
			boolean isNotif = false;
			boolean isRin = false;

			if (notifSoundS.equals(f.getName())) {
				isNotif = true;
			}
			if (rinSoundS.equals(f.getName())) {
				isRin = true;
			}

			mActivity.getContentResolver().delete(
					tableUri,
					MediaStore.MediaColumns.DATA + "=?",
					new String[] { f.getAbsolutePath() });

			Uri newUri = mActivity.getContentResolver()
					.insert(tableUri, values);

			RingtoneManager.setActualDefaultRingtoneUri(mActivity,
					RingtoneManager.TYPE_ALARM, newUri);

			if (isNotif) {
				RingtoneManager.setActualDefaultRingtoneUri(mActivity,
						RingtoneManager.TYPE_NOTIFICATION, newUri);
			}
			if (isRin) {
				RingtoneManager.setActualDefaultRingtoneUri(mActivity,
						RingtoneManager.TYPE_RINGTONE, newUri);
			}

			Toast.makeText(
					mActivity,
					appData.appRes
							.getString(R.string.label_filebrowser_set_as_alarm_success_msg),
					Toast.LENGTH_SHORT).show();

		}

	}

	/**
	 * Same re-registration, with the notification default always set, and the alarm and ringtone
	 * defaults following only when their titles already name this file.
	 */
	private void setMusicNotificationFromFiles(File f) {

		if (f != null) {
			final MimeTypeMap mtm = MimeTypeMap.getSingleton();
			String mimeType = mtm.getMimeTypeFromExtension(fileExt(
					f.getAbsolutePath()).substring(1));
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
			values.put(MediaStore.MediaColumns.TITLE, f.getName());
			values.put(MediaStore.MediaColumns.SIZE, f.length());
			values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
			values.put(MediaStore.Audio.AudioColumns.ARTIST,
					appData.appRes.getString(R.string.app_name));
			values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
			values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, true);
			values.put(MediaStore.Audio.AudioColumns.IS_ALARM, true);
			values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, true);

			Uri tableUri = MediaStore.Audio.Media
					.getContentUriForPath(f.getAbsolutePath());

			Ringtone alarmSound = RingtoneManager.getRingtone(mActivity,
					RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
			Ringtone notifSound = RingtoneManager
					.getRingtone(mActivity, RingtoneManager
							.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			Ringtone rinSound = RingtoneManager.getRingtone(mActivity,
					RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
			String alarmSoundS = "";
			String notifSoundS = "";
			String rinSoundS = "";

			boolean isAlarm = false;
			boolean isRin = false;

			// each current default is compared by the "(...)" part of its title, or the whole title
			if (alarmSound != null) {
				alarmSoundS = alarmSound.getTitle(mActivity);
				if (alarmSoundS.indexOf("(") != -1
						&& alarmSoundS.lastIndexOf(")") != -1) {
					alarmSoundS = alarmSoundS.substring(
							alarmSoundS.indexOf("(") + 1,
							alarmSoundS.lastIndexOf(")"));
				}
			}
			if (notifSound != null) {
				notifSoundS = notifSound.getTitle(mActivity);
				if (notifSoundS.indexOf("(") != -1
						&& notifSoundS.lastIndexOf(")") != -1) {
					notifSoundS = notifSoundS.substring(
							notifSoundS.indexOf("(") + 1,
							notifSoundS.lastIndexOf(")"));
				}
			}
			if (rinSound != null) {
				rinSoundS = rinSound.getTitle(mActivity);
				if (rinSoundS.indexOf("(") != -1
						&& rinSoundS.lastIndexOf(")") != -1) {
					rinSoundS = rinSoundS.substring(
							rinSoundS.indexOf("(") + 1,
							rinSoundS.lastIndexOf(")"));
				}
			}
			isAlarm = alarmSoundS.equals(f.getName());
			if (notifSoundS.equals(f.getName())) {
			}
			isRin = rinSoundS.equals(f.getName());

			mActivity.getContentResolver().delete(
					tableUri,
					MediaStore.MediaColumns.DATA + "=?",
					new String[] { f.getAbsolutePath() });

			Uri newUri = mActivity.getContentResolver()
					.insert(tableUri, values);

			if (isAlarm) {
				RingtoneManager.setActualDefaultRingtoneUri(mActivity,
						RingtoneManager.TYPE_ALARM, newUri);
			}

			RingtoneManager.setActualDefaultRingtoneUri(mActivity,
					RingtoneManager.TYPE_NOTIFICATION, newUri);

			if (isRin) {
				RingtoneManager.setActualDefaultRingtoneUri(mActivity,
						RingtoneManager.TYPE_RINGTONE, newUri);
			}

			Toast.makeText(
					mActivity,
					appData.appRes
							.getString(R.string.label_filebrowser_set_as_notification_success_msg),
					Toast.LENGTH_SHORT).show();

		}

	}

	/**
	 * Shows the soft keyboard for viewToFocus 50 ms later, posted through a Handler on the calling
	 * thread's Looper. A null view makes the call do nothing.
	 */
	public static void setKeyboardFocus(final EditText viewToFocus) {		
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (viewToFocus != null) {
					InputMethodManager keyboard = (InputMethodManager) viewToFocus.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					keyboard.showSoftInput(viewToFocus, 0);
				}
			}
		}, 50);
	}

	/**
	 * Runs the chosen action on the selection, mostly on fIndex(0), the first checked file. Items
	 * that open a dialog or toggle select-all return false at once so the mode stays open; the
	 * others fall through to MyFragment's handler.
	 */
	@Override
	public boolean onMyFragmentActionItemClicked(ActionMode actionMode, final MenuItem item) {

		switch (item.getItemId()) {
		case 403://files_action_select:
			// Toggles select-all. Turning it off empties the selection, so the mode is finished as
			// well.
			filesSelectedAll = !filesSelectedAll;
			onFileItemSelectAllCheckedChange();
			if (!filesSelectedAll) {
				actionMode.finish();
			}			
			return false;
		case 404://files_action_open_with:
			openFileIntent(currentFiles.get(fIndex(0))
					.getAbsolutePath());
			break;
		case 405://files_action_audio_player:
			openFileIntent(currentFiles.get(fIndex(0))
					.getAbsolutePath());
			break;
		case 406://files_action_video_player:
			// Video goes to the app's own full-screen player through MainActivity rather than to
			// another app.
			File videoFile=currentFiles.get(fIndex(0));
			if( myCallback == null){
				myCallback=(MainActivity) getActivity();
			}
		     if( myCallback != null){
			myCallback.sendToActivity(videoFile.getAbsolutePath(),"startVideoAtFullscreenPlayer");
		        	}
			break;
		case 407://files_action_photo_page:
			openFileIntent(currentFiles.get(fIndex(0))
					.getAbsolutePath());
			break;
		case 408://files_action_installer:
			openFileIntent(currentFiles.get(fIndex(0))
					.getAbsolutePath());
			break;
		case 409://files_action_share:
			shareFileFromFiles();
			break;
		case 410://files_action_set_as_ringtone:
			setMusicRingtoneFromFiles(currentFiles.get(fIndex(0)));
			break;
		case 411:// set as notification sound
			setMusicNotificationFromFiles(currentFiles.get(fIndex(0)));
			break;
		case 412:// set as alarm sound
			setMusicAlarmFromFiles(currentFiles.get(fIndex(0)));
			break;
		case 413://files_action_wallpaper:
			setImageWallpaper(currentFiles.get(fIndex(0))
					.getAbsolutePath());
			break;
		case 414://files_action_zip_pack:
			packFilesZip();
			break;
		case 415://files_action_zip_extract:
			unPackZipFile(currentFiles.get(fIndex(0)));
			break;
		case 417://files_action_delete:
			if (!getActivity().isFinishing()) {
				AlertDialog alertDialog;
				alertDialog = new AlertDialog.Builder(getActivity())
						.create();
				String titleText = currentFiles
						.get(fIndex(0)).getName();

				// Several files are titled by their count, such as 3 items.
				if (selectedFileIndexes.size() > 1) {
					titleText = selectedFileIndexes.size() + " " + appData.appRes.getString(R.string.label_items);
				}

				appData.writePrefs();

				int maxChar = 35;
				String dialogTitle = "";

				// A name over 35 characters is cut to its first 30 followed by ..., so a
				// 40-character name shows 30 characters and the dots.
				if (titleText.length() > maxChar) {
					dialogTitle = titleText.substring(0, maxChar - 5) + "...";
				} else {
					dialogTitle = titleText;
				}

				alertDialog.setTitle(appData.appRes.getString(R.string.label_in_files_delete)
								+ dialogTitle);
				
						alertDialog.setMessage(appData.appRes.getString(R.string.label_in_files_delete_are_you_sure));
						alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
								appData.appRes
										.getString(R.string.label_yes_no_title_yes),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										// Deletion runs only on Yes and uses the selection as it
										// stands when the button is pressed.
										deleteFromFiles();
									}
								});
						alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
								appData.appRes
										.getString(R.string.label_yes_no_title_no),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
									}
								});

						alertDialog.show();
					}
			return false;
		case 418://files_action_add_to_playlist:
			addFilesToPlaylist();
			// The selection is cleared with false, so clearing does not touch the mode itself, and
			// then the mode is finished.
			onFileItemSelectAllCheckedChange(false);
			actionMode.finish();
			break;
		case 419:// folder delete
			{
				String folderName = currentFiles.get(fIndex(0)).getName();
				appData.writePrefs();

				// Same 35-character limit as the file-delete title, cut to 30 characters plus ....
				if (folderName.length() > 35) {
					folderName = folderName.substring(0, 30) + "...";
				}

				if (!getActivity().isFinishing()) {
					AlertDialog folderDeleteDialog = new AlertDialog.Builder(getActivity()).create();
					folderDeleteDialog.setTitle(appData.appRes.getString(R.string.label_in_files_delete)
							+ folderName);
					folderDeleteDialog.setMessage(appData.appRes.getString(R.string.label_in_files_delete_are_you_sure));
					folderDeleteDialog.setButton(AlertDialog.BUTTON_POSITIVE,
							appData.appRes
									.getString(R.string.label_yes_no_title_yes),
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									deleteFromLongPressedFolder();
								}
							});
					folderDeleteDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
							appData.appRes
									.getString(R.string.label_yes_no_title_no),
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
								}
							});

					folderDeleteDialog.show();
				}
			}
			return false;
		case 420://folder_action_rename:
			File renamedFile=currentFiles.get(fIndex(0));
			String titleText =renamedFile.getName();
			appData.writePrefs();

			int maxChar = 35;
			String dialogTitle = "";

			if (titleText.length() > maxChar) {
				dialogTitle = titleText.substring(0, maxChar - 5) + "...";
			} else {
				dialogTitle = titleText;
			}

			if (!getActivity().isFinishing()) {				

				AlertDialog myAlertDialog = new AlertDialog.Builder(getActivity()).create();
				
				myAlertDialog.setTitle(dialogTitle);
				myAlertDialog.setMessage(appData.appRes.getString(R.string.label_in_files_rename_this_file));
				
				final EditText editText = new EditText(mActivity);
				editText.setText(titleText);
				// The File rides on the edit box's tag, so OK renames the folder chosen when the
				// dialog opened.
				editText.setTag(renamedFile);
				myAlertDialog.setView(editText);
				
				myAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, appData.appRes.getString(R.string.label_yes_no_title_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog, int which) {
								renameFolder((File) editText.getTag(),
								editText.getText().toString());
								}
						});
				myAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, appData.appRes.getString(R.string.label_yes_no_title_cancel),new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog, int which) {
								
								dialog.cancel();
							}
						});

				// Requests the keyboard as soon as the dialog shows.
				myAlertDialog.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				myAlertDialog.show();

				// Runs after show(). The name before the last dot is preselected, so for
				// report.pdf typing replaces report and keeps .pdf. A name without a dot, or whose
				// only dot comes first, is selected whole.
				int lastIndexOfDot = editText.getText().toString().lastIndexOf(".");
				if (lastIndexOfDot > 0) {
					editText.setSelection(0, lastIndexOfDot);
				} else {
					editText.selectAll();
				}
			}			
			return false;
		case 416://files_action_rename:
			File f=currentFiles.get(fIndex(0));
			String name = f.getName();
			appData.writePrefs();

			int maxCharCount = 35;
			String diaTitle = "";

			if (name.length() > maxCharCount) {
				diaTitle = name.substring(0, maxCharCount - 5) + "...";
			} else {
				diaTitle = name;
			}

			if (!getActivity().isFinishing()) {				

				final AlertDialog renameDialog = new AlertDialog.Builder(getActivity()).create();
				
				renameDialog.setTitle(diaTitle);
				renameDialog.setMessage(appData.appRes.getString(R.string.label_in_files_rename_this_file));
				
				final EditText editText = new EditText(mActivity);
				editText.setText(name);
				editText.setTag(f);
				renameDialog.setView(editText);
				
				renameDialog.setButton(DialogInterface.BUTTON_POSITIVE, appData.appRes.getString(R.string.label_yes_no_title_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog, int which) {
								renameFile((File) editText.getTag(), editText.getText().toString());
								}
						});
				renameDialog.setButton(DialogInterface.BUTTON_NEGATIVE, appData.appRes.getString(R.string.label_yes_no_title_cancel),new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog, int which) {
								
								dialog.cancel();
							}
						});

				renameDialog.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				
				renameDialog.show();

				int lastIndexOfDot = editText.getText().toString().lastIndexOf(".");
				if (lastIndexOfDot > 0) {
					editText.setSelection(0, lastIndexOfDot);
				} else {
					editText.selectAll();
				}
			}
			return false;
		case 421://folder_action_zip_pack:
			packFolderZip();
			break;
		case 422://folder_action_set_as_download_folder:
			setDownloadMainFolder(currentFiles
					.get(fIndex(0)));
			break;
		default:
			break;
		}
		return super.onMyFragmentActionItemClicked(actionMode, item);
	}

	/**
	 * Moves each selected, still existing file to the top of appData.playlist, adding a new
	 * PlaylistItem when no entry has its path. Files are handled in check order, so the last
	 * checked ends first: checking x then y gives [y, x, ...]. playListPos then points at the top
	 * entry, prefs are saved and the activity is told.
	 */
	public void addFilesToPlaylist() {

		ArrayList<File> tempArr = new ArrayList<File>();

		for (int i = 0; i < selectedFileIndexes.size(); i++) {
			File f = currentFiles.get(fIndex(i));
			if (f != null && f.exists()) {
				tempArr.add(f);
			}

		}

		int indexToSet=-1;
		for (int i = 0; i < tempArr.size(); i++) {
			boolean isInPlaylist = false;
			File file = tempArr.get(i);

			if (appData.playlist != null && file != null) {
				
				// When several entries share the path, indexToSet ends on the last of them, and
				// only that one is moved.
				for (int p = 0; p < appData.playlist.size(); p++) {
					if (appData.playlist.get(p) != null) {
						if (appData.playlist.get(p).filePath
								.equals(file.getAbsolutePath())) {
							isInPlaylist = true;
							indexToSet=p;
						}
					}
				}
			}

			if (!isInPlaylist) {
				PlaylistItem playlistItem = new PlaylistItem();
				playlistItem.filePath = file.getAbsolutePath();

				appData.playlist.add(0,playlistItem);
			}else{
				PlaylistItem playlistItem =appData.playlist.get(indexToSet);
				appData.playlist.remove(indexToSet);
				appData.playlist.add(0, playlistItem);
			}
			// the handled file is now at the top of the playlist
			indexToSet = 0;
		}
		
		// Stays -1 only when no selected file still exists, in which case the play position is
		// left alone.
		if (indexToSet!=-1) {
			appData.playListPos = indexToSet;		
		}
		
		appData.writePrefs();
		
		if( myCallback == null){
			myCallback=(MainActivity) getActivity();
		}
	     if( myCallback != null){
		myCallback.sendToActivity(null,"addFilesToPlaylist");
	        	}

	}

	

	/**
	 * Rebuilds the whole options menu on each invalidate: settings, an upgrade item, pause while
	 * music plays, go-home in folder mode, and the search item. It also restyles the action bar
	 * and, from API 21, the status bar. The search box is made anew each time, with a suggestion
	 * adapter over currentFiles.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		
		// Clears the items from earlier builds, so an invalidate never duplicates them.
		menu.clear();

		MenuItemCompat.setShowAsAction(menu.add(100, 901, 901, R.string.menu_settings), MenuItemCompat.SHOW_AS_ACTION_NEVER);

		if(appData!=null){
			// The upgrade item appears only when the publishing network preference equals
			// PublishingNetworks.google.
			if (appData.appPrefs.getString("pref_app_publishing_network",ADDef.DEFLT_APP_PUBLISHING_NETWORK).equals(PublishingNetworks.google)) {
				MenuItem upgradeMenuItem = menu.add(100, 902, 902,R.string.title_activity_upgrade_app);
				MenuItemCompat.setShowAsAction(upgradeMenuItem, MenuItemCompat.SHOW_AS_ACTION_NEVER);
			}
			
		}
		
		
		ActionBar aBar = getActionBar();

        aBar.setDisplayShowCustomEnabled(false);
		
		aBar.setSubtitle(null);
		aBar.setTitle(R.string.title_file_manager);
		aBar.setBackgroundDrawable(new ColorDrawable(appData.appRes.getColor(R.color.colorPrimary)));
		
		// From API 21 the app draws the status bar background in colorPrimaryDark; the translucent
		// flag is cleared so setStatusBarColor takes effect.
		if (Build.VERSION.SDK_INT >= 21) {				
			Window window = mActivity.getWindow();			

			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// clear FLAG_TRANSLUCENT_STATUS flag:
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			// finally change the color
			window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));			
		}
		
		// The pause item (502) appears only while the player is playing; onOptionsItemSelected
		// forwards it to the activity.
		if(appData.playerMode==PlayModeTypes.player_playing){
			MenuItem itemPause = menu.add(500, 502, 502,"Pause");
			itemPause.setIcon(R.drawable.ic_action_pause);
			MenuItemCompat.setShowAsAction(itemPause, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
		}
		
  // Go-home (401) is offered only in folder mode, where it returns the browser to the download
  // root.
  if (fileManagerViewState == 1) {
			
			MenuItem item = menu.add(400, 401, 401,R.string.label_in_files_go_to_home);
			item.setIcon(R.drawable.ic_action_home);
			MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
		}
		
        MenuItem item = menu.add(400, 423, 423,R.string.label_dialog_title_search);
        item.setIcon(R.drawable.ic_action_search);
        MenuItemCompat.setShowAsAction(item, 10);   
        searchFileText = (MyAutoCompleteTextView) mActivity.getLayoutInflater().inflate(R.layout.autocomplete_edittext,null);
        searchFileText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchFileText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        searchFileText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));  
        searchFileText.setSelectAllOnFocus(true);
        searchFileText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            	if (actionId == EditorInfo.IME_ACTION_SEARCH) {             
            		((MyAutoCompleteTextView) v).dismissDropDown();
                	((MyAutoCompleteTextView) v).clearFocus();
                    return false; 
                }
            	return false;
            }
        });  
        searchFileText.addTextChangedListener(new TextWatcher(){
            @Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {			
				
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// Every change restarts the search, since each branch below calls filesSearchCall,
				// and the previous search stops once searchThread changes. An empty query matches
				// every name under the root.
				fileNameFilter = s.toString().toLowerCase(Locale.getDefault());
				
				if (fileNameFilter != null) {
					if (fileNameFilter.length() > 1) {
						filesSearchCall();
					} else if (fileNameFilter != null && !fileNameFilter.equals("")) {
						filesSearchCall();
					} else if(fileNameFilter != null && (searchFileText.getText()==null || searchFileText.getText().toString().equals("")) ) {
						filesSearchCall();
					}else{
						filesSearchCall();
					}
				}
			}
			@Override
			public void afterTextChanged(Editable s) {
			  
			}		
        	});
        
        // The adapter gets the currentFiles object that exists now. Searches fill that same list
        // while it is not replaced, so the suggestions show search matches.
        SuggestFileSearchAdapter mSuggFileAdapter = new SuggestFileSearchAdapter(mActivity, R.layout.adapter_suggest_file_search, currentFiles);
        searchFileText.setThreshold(0);
        searchFileText.setAdapter(mSuggFileAdapter);
        searchFileText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// A suggested folder opens in folder mode, a file opens in another app, and a file
            	// that no longer exists is ignored.
            	File f = (File) parent.getItemAtPosition(position);
            	if(f!=null && f.exists()){
        			if(f.isDirectory()){
        				onFilesDirectoryClicked(f);
        			}else{
        				openFileIntent(f.getAbsolutePath());
        			}
            	}
            }
        });
        MenuItemCompat.setActionView(item, searchFileText);
        // Expanding the search item brings up the keyboard for the box; collapsing passes null,
        // which does nothing.
        MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
               setKeyboardFocus(searchFileText);
                return true;
            }
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
            	setKeyboardFocus(null);
                return true;
            }
        });
        
        super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Builds the view and its data in a fixed order. appData is fetched if missing and the root
	 * path is read. initViews binds the views that rendering writes to, and fileListAdapterInit
	 * lists the root into currentFolder and currentFiles. filesUpdateCall then fills the home
	 * page, since the view state starts at 0.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.savedIntanceState = savedInstanceState;
		rootView = inflater.inflate(R.layout.fragment_file_manager, container, false);
		if (appData == null) {
			appData = AD.getInstance(getActivity().getBaseContext());
		}
		if (Build.VERSION.SDK_INT >= 8) {
			rootFolderPath = appData.appPrefs.getString(
					"pref_download_root_download_folder",
					appData.DEFLT_DOWNLOAD_ROOT_DOWNLOAD_FOLDER_FROYO);
		} else {
			rootFolderPath = appData.appPrefs.getString(
					"pref_download_root_download_folder",
					ADDef.DEFLT_DOWNLOAD_ROOT_DOWNLOAD_FOLDER_);
		}
		initViews();
		fileListAdapterInit();
		setHasOptionsMenu(true);
		filesUpdateCall();
		return rootView;
	}

	/**
	 * Handles go-home (401), go-up (402), search (423) and pause (502). Items 401, 402 and 423 are
	 * consumed here; everything else, pause included, also goes to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == 401) {
			filesHomeClick();
			mActivity.supportInvalidateOptionsMenu();
		} else if (item.getItemId() == 402) {
			// Climbs only when the parent is not /, so currentFolder never becomes the root, which
			// has no parent for the path header to show.
			if (currentFolder.getParentFile() != null
					&& currentFolder.getParentFile().getName() != null
					&& (!(currentFolder.getParentFile().getAbsolutePath()
							.equals("/")))) {
				filesUpClick();
			}
			mActivity.supportInvalidateOptionsMenu();
		}else if (item.getItemId() == 423) {
			setKeyboardFocus(searchFileText);
		}else {

			if( item.getItemId() ==502){
				if( myCallback == null){
					myCallback=(MainActivity) getActivity();
				}
			     if( myCallback != null){
				myCallback.sendToActivity(null,"musicPlayerRemoteMediaPause");
			        	}
				
			}
			
			
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
	/**
	 * Back from a folder or category view returns to the home page and is consumed; on the home
	 * page, or while hidden, back is left to the activity.
	 */
	@Override
	public boolean onBackPressed() {
		if (isVisible() && fileManagerViewState > 0) {
			homeButtonClicked();
			return true;
		}
		return false;
	}

	/**
	 * Leaving the fragment ends the action mode, whose destroy callback clears the selection.
	 */
	@Override
	public void hideCalled() {		
		super.hideCalled();
		if(myActMode!=null){
			myActMode.finish();
		}
		
	}	
	
	
	/**
	 * Refreshes the current view whenever the fragment is shown again, so changes made in the
	 * meantime appear.
	 */
	@Override
	public void showCalled() {
		filesUpdateCall();
		
		super.showCalled();
	}

	/**
	 * Extracts the archive with ZipUnpacker. From API 11 it uses the thread-pool executor, so it
	 * runs beside other AsyncTasks instead of waiting in the serial queue.
	 */
	@SuppressLint("NewApi")
	private void unPackZipFile(File zipF) {

			ZipUnpacker zipUnpacker = new ZipUnpacker(mActivity);
			if (Build.VERSION.SDK_INT >= 11) {
				zipUnpacker.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						new String[] { zipF.getAbsolutePath() });
			} else {
				zipUnpacker.execute(new String[] { zipF.getAbsolutePath() });
			}

	}
	
	/**
	 * Offers the image, typed by its extension, to apps that accept ACTION_ATTACH_DATA, through a
	 * chooser titled from files_context_cap_set_as. The MIME type is sent both as the intent type
	 * and as a mimeType extra.
	 */
	private void setImageWallpaper(String inputPath) {
		File origFile = new File(inputPath);

		if (origFile != null) {

			final MimeTypeMap mtm = MimeTypeMap.getSingleton();
			String mimeType = mtm.getMimeTypeFromExtension(fileExt(
					origFile.getAbsolutePath()).substring(1));

			Uri uri = Uri.fromFile(origFile);
			Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
			intent.setDataAndType(uri, mimeType);
			intent.putExtra("mimeType", mimeType);
			mActivity.startActivityForResult(
					Intent.createChooser(
							intent,
							getText(R.string.files_context_cap_set_as)),
					ResultCodes.SETIMAGE_RESULTCODE);
		}

	}

	/**
	 * Stores file's path as the download root preference. downloadDirectoriesInit runs before the
	 * write, so it still reads and creates the old root; rootFolderPath picks up the new value the
	 * next time the preference is read.
	 */
	private void setDownloadMainFolder(File file) {

		downloadDirectoriesInit();
		
		
		AD.applyPrefs(appData.appPrefs.edit().putString("pref_download_root_download_folder",file.getAbsolutePath()));

	
		appData.writePrefs();

	}

	/**
	 * Returns the lower-cased extension, dot included, from a name, path or URL. The query after ?
	 * is dropped, and the text from the last dot is cut at % or /. Song.MP3 gives .mp3,
	 * clip.mp4?x=1 gives .mp4, and file.pdf%20 gives .pdf. Null or a dotless name gives the string
	 * none, never null.
	 */
	private String fileExt(String url) {
		if (url == null) {
			return "none";
		}
		if (url.indexOf("?") > 0) {
			url = url.substring(0, url.indexOf("?"));
		}
		if (url.lastIndexOf(".") == -1) {
			return "none";
		} else {
			String ext = url.substring(url.lastIndexOf("."));
			if (ext.indexOf("%") > -1) {
				ext = ext.substring(0, ext.indexOf("%"));
			}
			if (ext.indexOf("/") > -1) {
				ext = ext.substring(0, ext.indexOf("/"));
			}
			ext = ext.toLowerCase(Locale.getDefault());
			return ext;
		}
	}

	/**
	 * Formats a byte count, dividing by 1024 while the value is over 500. 600 bytes gives 0.5 KB,
	 * and 1,500,000 bytes passes 1464.8 KB and ends at 1.4 MB.
	 */
	private String getFileSize(File file) {
		float size = file.length();
		String unit = "B";
		if (size > 500) {
			size /= 1024.0f;
			unit = "KB";
			if (size > 500) {
				size /= 1024.0f;
				unit = "MB";
				if (size > 500) {
					size /= 1024.0f;
					unit = "GB";
					if (size > 500) {
						size /= 1024.0f;
						unit = "TB";
					}
				}
			}
		}
		// Multiplying by 10, casting to int and dividing by 10 truncates rather than rounds: 1.49
		// becomes 1.4.
		return (int) (size * 10.0f) / 10.0f + " " + unit;
	}


	/**
	 * Rereads the download root preference into rootFolderPath and creates the folder, with any
	 * missing parents, if it does not exist.
	 */
	public void downloadDirectoriesInit() {
		if (Build.VERSION.SDK_INT >= 8) {
			rootFolderPath = appData.appPrefs.getString(
					"pref_download_root_download_folder",
					appData.DEFLT_DOWNLOAD_ROOT_DOWNLOAD_FOLDER_FROYO);
		} else {
			rootFolderPath = appData.appPrefs.getString(
					"pref_download_root_download_folder",
					ADDef.DEFLT_DOWNLOAD_ROOT_DOWNLOAD_FOLDER_);
		}
		File rootF = new File(rootFolderPath);

		if (!rootF.exists()) {
			rootF.mkdirs();
		}
	}
	
	/**
	 * Returns to the home page: shows the home layout, sets state 0, hides the path header,
	 * rebuilds the menu and fills the recent strip from appData.recentFiles as 80 by 120 dp tiles.
	 * The size totals are refreshed by fileManagerHomeUpdate, not here.
	 */
	private void homeButtonClicked() {
		fileManagerHomeLayout.setVisibility(View.VISIBLE);
		fileManagerFilesLayout.setVisibility(View.GONE);
		fileManagerViewState = 0;
		folderPathTextArea.setVisibility(View.GONE);
		
		appData.mActivity.invalidateOptionsMenu();
		
		fileManagerHomeRecentsLayout.removeAllViews();
		filesRecentFilesText.setText("Recent Files");
		for (int i = 0; i < appData.recentFiles.size(); i++) {
			HomePageRecentFileLayout recentFileLayout = new HomePageRecentFileLayout(
					appData.appContext);
				recentFileLayout.SetParameters(appData.recentFiles.get(i));					
				recentFileLayout.rootView
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								File f = (File) v.getTag();
								if (f.isFile() && f.exists()) {
									openFileIntent(f.getAbsolutePath());
								}
							}
						});
				recentFileLayout.rootView.setClickable(true);
				LinearLayout.LayoutParams lLayoutParams = new LinearLayout.LayoutParams(
						(int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 80,
								appData.appRes.getDisplayMetrics()),
						(int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 120,
								appData.appRes.getDisplayMetrics()));

				lLayoutParams.setMargins(0, 0, 0, 0);

				recentFileLayout.setLayoutParams(lLayoutParams);
				fileManagerHomeRecentsLayout.addView(recentFileLayout);
		}
		
		rootView.findViewById(R.id.filesMainHeader).setVisibility(View.VISIBLE);
	}
	
	/**
	 * Fills the home page: each category's total size as text, a disk bar whose segments are
	 * weighted by bytes, a used / total caption, and the recent strip. Before API 9, which lacks
	 * File.getTotalSpace and getFreeSpace, the caption and the bar are hidden.
	 */
	private void fileManagerHomeUpdate() {
		
		if (appData.imageFiles != null) {
			float flS=appData.imageFilesSize;
			String sizeS="Byte";
			
			// Divides by 1024 while the value is over 500, up to GB, and prints two decimals in
			// the default locale: 3,000,000 bytes passes 2929.69 KB and prints 2.86MB.
			if(flS>500){
				flS/=1024.0f;
				sizeS="KB";
			}
				
			if(flS>500){
				flS/=1024.0f;
				sizeS="MB";
			}
				
			if(flS>500){
				flS/=1024.0f;
				sizeS="GB";
			}
			
			((TextView) fileManagerHomeLayout.findViewById(R.id.imagesSizeTextView)).setText(String.format("%.2f",flS)+sizeS);
		}
		if (appData.videoFiles != null) {
			float flS=appData.videoFilesSize;
			String sizeS="Byte";
			
			if(flS>500){
				flS/=1024.0f;
				sizeS="KB";
			}
				
			if(flS>500){
				flS/=1024.0f;
				sizeS="MB";
			}
				
			if(flS>500){
				flS/=1024.0f;
				sizeS="GB";
			}
			((TextView) fileManagerHomeLayout.findViewById(R.id.videosSizeTextView)).setText(String.format("%.2f",flS)+sizeS);

		}
		if (appData.audioFiles != null) {
			float flS=appData.audioFilesSize;
			String sizeS="Byte";
			
			if(flS>500){
				flS/=1024.0f;
				sizeS="KB";
			}
				
			if(flS>500){
				flS/=1024.0f;
				sizeS="MB";
			}
				
			if(flS>500){
				flS/=1024.0f;
				sizeS="GB";
			}
			((TextView) fileManagerHomeLayout.findViewById(R.id.audioSizeTextView)).setText(String.format("%.2f",flS)+sizeS);

		}
		if (appData.documentFiles != null) {
			float flS=appData.documentFilesSize;
			String sizeS="Byte";
			
			if(flS>500){
				flS/=1024.0f;
				sizeS="KB";
			}
				
			if(flS>500){
				flS/=1024.0f;
				sizeS="MB";
			}
				
			if(flS>500){
				flS/=1024.0f;
				sizeS="GB";
			}
			((TextView) fileManagerHomeLayout.findViewById(R.id.documentsSizeTextView))
					.setText(String.format("%.2f",flS)+sizeS);

		}
		if (appData.apkFiles != null) {
			float flS=appData.apkFilesSize;
			String sizeS="Byte";
			
			if(flS>500){
				flS/=1024.0f;
				sizeS="KB";
			}
				
			if(flS>500){
				flS/=1024.0f;
				sizeS="MB";
			}
				
			if(flS>500){
				flS/=1024.0f;
				sizeS="GB";
			}
			((TextView) fileManagerHomeLayout.findViewById(R.id.appsSizeTextView)).setText(String.format("%.2f",flS)+sizeS);

		}
		if (appData.zipFiles != null) {
			float flS=appData.zipFilesSize;
			String sizeS="Byte";
			
			if(flS>500){
				flS/=1024.0f;
				sizeS="KB";
			}
				
			if(flS>500){
				flS/=1024.0f;
				sizeS="MB";
			}
				
			if(flS>500){
				flS/=1024.0f;
				sizeS="GB";
			}
			((TextView) fileManagerHomeLayout.findViewById(R.id.zipsSizeTextView)).setText(String.format("%.2f",flS)+sizeS);

		}
		
		float actualSize = 0;
		if (Build.VERSION.SDK_INT >= 9) {
			long totalSize = 0;
			long freeSize = 0;
			// Adds up the volumes named by EXTERNAL_STORAGE and SECONDARY_STORAGE. An unset
			// variable is skipped, and with neither set every figure stays 0.
			String storageDirPath = System.getenv("EXTERNAL_STORAGE");

			if (storageDirPath != null) {
				File storageDir = new File(storageDirPath);
				totalSize += storageDir.getTotalSpace();
				freeSize += storageDir.getFreeSpace();
			}

			storageDirPath = System.getenv("SECONDARY_STORAGE");

			if (storageDirPath != null) {
				File storageDir = new File(storageDirPath);
				totalSize += storageDir.getTotalSpace();
				freeSize += storageDir.getFreeSpace();
			}

			actualSize = totalSize - freeSize;

			// Used space not counted in any category; it becomes the weight of the segment with id
			// diskSpaceBar_Free.
			long otherDirectoriesSize = totalSize - freeSize
					- appData.imageFilesSize - appData.videoFilesSize
					- appData.audioFilesSize - appData.documentFilesSize
					- appData.apkFilesSize - appData.zipFilesSize;
			
			LinearLayout diskSpaceBarLayout = (LinearLayout) fileManagerHomeLayout
					.findViewById(R.id.diskSpaceBarLayout);
			// weightSum is the total capacity while the segment weights add up to the used space,
			// so the free part stays blank at the end. With 32 GB total, 12 GB free and 8 GB in
			// categories, the segments fill 20/32 of the bar: 12 GB other and 8 GB split by
			// category.
			diskSpaceBarLayout.setWeightSum(totalSize);
			
			View freeBar=fileManagerHomeLayout.findViewById(R.id.diskSpaceBar_Free);
			LinearLayout.LayoutParams freeBarParams = (LinearLayout.LayoutParams)freeBar.getLayoutParams();
			freeBarParams.weight=otherDirectoriesSize;
			freeBar.setLayoutParams(freeBarParams);
					
			View categoryBar=fileManagerHomeLayout.findViewById(R.id.diskSpaceBar_Images);
			LinearLayout.LayoutParams categoryBarParams = (LinearLayout.LayoutParams)categoryBar.getLayoutParams();
			categoryBarParams.weight=appData.imageFilesSize;
			categoryBar.setLayoutParams(categoryBarParams);
			
			categoryBar=fileManagerHomeLayout.findViewById(R.id.diskSpaceBar_Video);
			categoryBarParams = (LinearLayout.LayoutParams)categoryBar.getLayoutParams();
			categoryBarParams.weight=appData.videoFilesSize;
			categoryBar.setLayoutParams(categoryBarParams);
			
			categoryBar=fileManagerHomeLayout.findViewById(R.id.diskSpaceBar_Audio);
			categoryBarParams = (LinearLayout.LayoutParams)categoryBar.getLayoutParams();
			categoryBarParams.weight=appData.audioFilesSize;
			categoryBar.setLayoutParams(categoryBarParams);
			
			categoryBar=fileManagerHomeLayout.findViewById(R.id.diskSpaceBar_Document);
			categoryBarParams = (LinearLayout.LayoutParams)categoryBar.getLayoutParams();
			categoryBarParams.weight=appData.documentFilesSize;
			categoryBar.setLayoutParams(categoryBarParams);
			
			categoryBar=fileManagerHomeLayout.findViewById(R.id.diskSpaceBar_Apk);
			categoryBarParams = (LinearLayout.LayoutParams)categoryBar.getLayoutParams();
			categoryBarParams.weight=appData.apkFilesSize;
			categoryBar.setLayoutParams(categoryBarParams);
			
			categoryBar=fileManagerHomeLayout.findViewById(R.id.diskSpaceBar_Zip);
			categoryBarParams = (LinearLayout.LayoutParams)categoryBar.getLayoutParams();
			categoryBarParams.weight=appData.zipFilesSize;
			categoryBar.setLayoutParams(categoryBarParams);
			
			TextView diskTextView = (TextView) fileManagerHomeLayout.findViewById(R.id.diskTextView);
			
						
			// Both figures are scaled by the total's thresholds so they share one unit:
			// 20,000,000,000 used of 32,000,000,000 bytes shows 18.63GB / 29.80GB.
			float shownTotal=totalSize;
			float shownUsed=actualSize;
			
			String totalUnit="Byte";
			String usedUnit="Byte";
			
			if(shownTotal>500){
				shownTotal/=1024.0f;
				shownUsed/=1024.0f;
				totalUnit="KB";
				usedUnit="KB";
			}
				
			if(shownTotal>500){
				shownTotal/=1024.0f;
				shownUsed/=1024.0f;
				totalUnit="MB";
				usedUnit="MB";
			}
				
			if(shownTotal>500){
				shownTotal/=1024.0f;
				shownUsed/=1024.0f;
				totalUnit="GB";
				usedUnit="GB";
			}
					
			diskTextView.setText(String.format("%.2f",shownUsed)
					+ usedUnit + " / " + String.format("%.2f",shownTotal)
					+ totalUnit);

		} else {
			fileManagerHomeLayout.findViewById(R.id.diskTextView).setVisibility(View.GONE);
			fileManagerHomeLayout.findViewById(R.id.diskSpaceBarLayout).setVisibility(View.GONE);
		}
		
		// The only place this field is assigned. onCreateView reaches here through
		// filesUpdateCall, so it is set before any category view or homeButtonClicked uses it.
		fileManagerHomeRecentsLayout=(LinearLayout)rootView.findViewById(R.id.fileManagerHomeRecentsLayout);
		fileManagerHomeRecentsLayout.removeAllViews();
		for (int i = 0; i < appData.recentFiles.size(); i++) {
			HomePageRecentFileLayout recentFileLayout = new HomePageRecentFileLayout(appData.appContext);
			recentFileLayout.SetParameters(appData.recentFiles.get(i));
			recentFileLayout.rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					File f = (File) v.getTag();
					if (f.isFile() && f.exists()) {
						openFileIntent(f.getAbsolutePath());
					}
				}
			});
			recentFileLayout.rootView.setClickable(true);
			
			LinearLayout.LayoutParams lLayoutParams = new LinearLayout.LayoutParams(
					(int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 80,
							appData.appRes.getDisplayMetrics()),
					(int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 120,
							appData.appRes.getDisplayMetrics()));

			lLayoutParams.setMargins(0, 0, 0, 0);

			recentFileLayout.setLayoutParams(lLayoutParams);
			fileManagerHomeRecentsLayout.addView(recentFileLayout);
		}
		
	}
	
	/**
	 * Binds the header texts, the path header, the two main layouts and the seven home tiles, and
	 * installs the scroll listener that pages lists. It must run before anything renders, because
	 * rendering writes to these fields.
	 */
	private void initViews() {
					
		filesFolderParentText = (TextView) rootView.findViewById(R.id.filesFolderParentText);
		filesFolderCurrentText = (TextView) rootView.findViewById(R.id.filesCurrentFolderText);
		filesRecentFilesText=(TextView)rootView.findViewById(R.id.filesRecentFilesText);
		
		((MyScrollView) rootView.findViewById(R.id.filesMainScrollView)).setOnScroolChangedListener(new MyScrollView.OnScroolChangedListener() {

			
			@Override
			public void onScroolChanged(ScrollView scrollView, int x, int y, int oldx, int oldy, int scrollHeight) {
				// Reaching the bottom loads the next 30 rows: adaptFilesLayouts(false) appends in
				// folder mode, showFileList appends in category views, and the home page loads
				// nothing.
				if (y == (scrollHeight)) {
				      //reached bottom
					if (fileManagerViewState == 1) {
						adaptFilesLayouts(false);
					} else if (fileManagerViewState == 0) {
					} else {
						showFileList();
					}
				
				
			}
			
					
		}});
				
			
		folderPathTextArea = (LinearLayout) rootView.findViewById(R.id.folderPathTextArea);
		folderPathTextArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				// Tapping the path header opens the parent folder, except when the parent is /,
				// matching the go-up guard.
				File f = currentFolder.getParentFile();
				if (f != null && !f.getAbsolutePath().equals("/")) {
					onFilesDirectoryClicked(f);
				}
			}
		});
		
		fileManagerFilesLayout = (LinearLayout) rootView.findViewById(R.id.fileManagerFilesLayout);
		
		fileManagerHomeLayout = (LinearLayout) rootView.findViewById(R.id.fileManagerHomeLayout);
		
		// linear layouts
		deviceStorageLinearLayout = (LinearLayout) fileManagerHomeLayout.findViewById(R.id.deviceStorageLinearLayout);
		deviceStorageLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deviceStorageClicked();
			}
		});

		imagesLinearLayout = (LinearLayout) fileManagerHomeLayout.findViewById(R.id.imagesLinearLayout);
		imagesLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imagesCategoryClicked();
			}
		});

		videosLinearLayout = (LinearLayout) fileManagerHomeLayout.findViewById(R.id.videosLinearLayout);
		videosLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				videosCategoryClicked();

			}
		});

		audioLinearLayout = (LinearLayout) fileManagerHomeLayout.findViewById(R.id.audioLinearLayout);
		audioLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				audioCategoryClicked();
			}
		});

		documentsLinearLayout = (LinearLayout) fileManagerHomeLayout.findViewById(R.id.documentsLinearLayout);
		documentsLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				documentsCategoryClicked();
			}
		});

		apksLinearLayout = (LinearLayout) fileManagerHomeLayout.findViewById(R.id.appsLinearLayout);
		apksLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				apksCategoryClicked();
			}
		});
		
		zipsLinearLayout = (LinearLayout) fileManagerHomeLayout.findViewById(R.id.zipsLinearLayout);
		zipsLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zipsCategoryClicked();
			}
		});		
		
	}

	/**
	 * Observer callback for model messages meant for the file manager. fileThumbImageUpdate
	 * refreshes the thumbnail of every row whose path equals data.mString, ignoring case.
	 * fileManagerHomePageDataUpdate redraws the home page in state 0, or appends rows beyond those
	 * already shown in category views. Other actions and states are ignored.
	 */
	@Override
	public void update(Observable observable, Object arg1) {
		
		ObserverData data=(ObserverData) arg1;
		
		if(data.mState == ModelStates.fileManager){
			if(data.mAction==LauncherModelActions.fileThumbImageUpdate){
				for (int i = 0; i < filesLayouts.size(); i++) {
					if(filesLayouts.get(i).absolutePath.equalsIgnoreCase(data.mString)){
						filesLayouts.get(i).updateThumbImage();						
					}					
				}
			}else if(data.mAction==LauncherModelActions.fileManagerHomePageDataUpdate){
				if (fileManagerViewState == 0) {
				homeButtonClicked();
				fileManagerHomeUpdate();
				}else	if (fileManagerViewState > 1) {
				showFileList();
				}
			}
		}	
	}
	

}

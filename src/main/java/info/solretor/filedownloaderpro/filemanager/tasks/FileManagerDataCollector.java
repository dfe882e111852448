/*
 * Scans storage under /mnt/ on a background thread and sorts the files it finds into audio, video,
 * image, apk, archive and document lists on the shared application model, adding up each list's
 * total size. doInBackground clears those lists and totals, walks the tree through
 * recursiveFileDataCollection, then calls orderFiles to sort each list newest first and build the
 * capped recent lists. A progress update then refreshes the home page on the UI thread. After that
 * the task may fill an empty playlist with mid-sized audio files, and it writes the preferences.
 * The walk keeps its depth counter and a last-extension cache in fields that last for the whole
 * scan.
 */
package info.solretor.filedownloaderpro.filemanager.tasks;

import android.os.AsyncTask;
import android.webkit.MimeTypeMap;

import info.solretor.filedownloaderpro.filemanager.structs.FileTypes;
import info.solretor.filedownloaderpro.main.ApplicationModel;
import info.solretor.filedownloaderpro.musicplayer.structs.PlaylistItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class FileManagerDataCollector extends AsyncTask<String, Long, Long> {

	private File currentFolder;
	private MimeTypeMap myMime;
	/**
	 * Depth of the folder being listed below /mnt/. It is raised before each recursive call and
	 * lowered after it, so it matches the current nesting.
	 */
	private int subFolderLevel = 0;
	private long timer = 0;
	/**
	 * Counts every regular file visited during the scan, whatever its type and size.
	 */
	private long scannedFile = 0;
	
	/**
	 * Extension and type of the last file handled. A run of files with the same extension reuses
	 * prevType and skips the MIME lookup and extension tests. The cache is not reset between
	 * folders.
	 */
	private String prevExt = "";
	private FileTypes prevType = FileTypes.other;

	private ApplicationModel appModel;
		
	public FileManagerDataCollector(ApplicationModel appModel) {
		super();
		this.appModel = appModel;
	}
	
    /**
     * Same extraction as the home page row: the text from the last dot, lowercased and cut at '?',
     * '%' or '/', or "none" for a null or dotless name. Example: "b.JPG%20x" gives ".JPG%20x",
     * then ".JPG", then ".jpg".
     */
    private String fileExt(String url) {
    	String ext;
    	if (url == null) {
    		return "none";
    	}
    	if (url.indexOf("?")>0) {
    		url = url.substring(0,url.indexOf("?"));
    	}
    	if (url.lastIndexOf(".") == -1) {
    		return "none";
    	} else {
	        ext = url.substring(url.lastIndexOf("."));
			if (ext.indexOf("%")>-1) {
				ext = ext.substring(0,ext.indexOf("%"));
			}
			if (ext.indexOf("/")>-1) {
				ext = ext.substring(0,ext.indexOf("/"));
			}
	        return ext.toLowerCase(Locale.getDefault());
    	}
	}


    
    private void orderFiles() {
        // Limits each category's recent list, and the merged recentFiles list, to 12 entries.
        final int MAX_RECENT_COUNT=12;
        // sort files by last date modified, most recent first
        Collections.sort(appModel.appData.audioFiles, new FileLastModifiedCompare());
        Collections.sort(appModel.appData.videoFiles, new FileLastModifiedCompare());
        Collections.sort(appModel.appData.imageFiles, new FileLastModifiedCompare());
        Collections.sort(appModel.appData.apkFiles, new FileLastModifiedCompare());
        Collections.sort(appModel.appData.zipFiles, new FileLastModifiedCompare());
        Collections.sort(appModel.appData.documentFiles, new FileLastModifiedCompare());
        
        // Each count works out to min(size, 12), so subList never runs past a short list, and an
        // empty list gives 0 and an empty recent list.
        int audioRecentCount=appModel.appData.audioFiles.size()>0?
                (appModel.appData.audioFiles.size()<MAX_RECENT_COUNT?appModel.appData.audioFiles.size():MAX_RECENT_COUNT): 0;
        int videoRecentCount=appModel.appData.videoFiles.size()>0?
                (appModel.appData.videoFiles.size()<MAX_RECENT_COUNT?appModel.appData.videoFiles.size():MAX_RECENT_COUNT): 0;
        int imageRecentCount=appModel.appData.imageFiles.size()>0?
                (appModel.appData.imageFiles.size()<MAX_RECENT_COUNT?appModel.appData.imageFiles.size():MAX_RECENT_COUNT): 0;
        int apkRecentCount=appModel.appData.apkFiles.size()>0?
                (appModel.appData.apkFiles.size()<MAX_RECENT_COUNT?appModel.appData.apkFiles.size():MAX_RECENT_COUNT): 0;
        int zipRecentCount=appModel.appData.zipFiles.size()>0?
                (appModel.appData.zipFiles.size()<MAX_RECENT_COUNT?appModel.appData.zipFiles.size():MAX_RECENT_COUNT): 0;
        int documentRecentCount=appModel.appData.documentFiles.size()>0?
                (appModel.appData.documentFiles.size()<MAX_RECENT_COUNT?appModel.appData.documentFiles.size():MAX_RECENT_COUNT): 0;
        
        // Copying into a new ArrayList keeps the recent list independent of the subList view,
        // which a later clear() of the full list would invalidate.
        appModel.appData.recentAudioFiles = new ArrayList<File>(appModel.appData.audioFiles.subList(0, audioRecentCount));   
        appModel.appData.recentVideoFiles = new ArrayList<File>(appModel.appData.videoFiles.subList(0, videoRecentCount));   
        appModel.appData.recentImageFiles = new ArrayList<File>(appModel.appData.imageFiles.subList(0, imageRecentCount));   
        appModel.appData.recentApkFiles = new ArrayList<File>(appModel.appData.apkFiles.subList(0, apkRecentCount));   
        appModel.appData.recentZipFiles = new ArrayList<File>(appModel.appData.zipFiles.subList(0, zipRecentCount));   
        appModel.appData.recentDocumentFiles = new ArrayList<File>(appModel.appData.documentFiles.subList(0, documentRecentCount));   
        appModel.appData.recentFiles = new ArrayList<File>();
        // Round-robin merge that takes the i-th newest of each category in turn. Example: with 3
        // audio and 20 video files the order is a0 v0 a1 v1 a2 v2 v3 v4, and so on.
        for(int ii=0; ii<MAX_RECENT_COUNT; ii++)  {
               if (ii<audioRecentCount) {
                       appModel.appData.recentFiles.add(appModel.appData.audioFiles.get(ii));
               }
               if (ii<videoRecentCount) {
                       appModel.appData.recentFiles.add(appModel.appData.videoFiles.get(ii));
               }
               if (ii<imageRecentCount) {
                       appModel.appData.recentFiles.add(appModel.appData.imageFiles.get(ii));
               }
               if (ii<apkRecentCount) {
                       appModel.appData.recentFiles.add(appModel.appData.apkFiles.get(ii));
               }
               if (ii<zipRecentCount) {
                       appModel.appData.recentFiles.add(appModel.appData.zipFiles.get(ii));
               }
               if (ii<documentRecentCount) {
                       appModel.appData.recentFiles.add(appModel.appData.documentFiles.get(ii));
               }
               
       }
       int maxRecentFiles = appModel.appData.recentFiles.size()>0? 
               (appModel.appData.recentFiles.size()<MAX_RECENT_COUNT?appModel.appData.recentFiles.size():MAX_RECENT_COUNT):0;
       // Cuts the merged list to its first 12 entries. In the example above that keeps a0 to a2
       // and v0 to v8.
       appModel.appData.recentFiles = new ArrayList<File>(appModel.appData.recentFiles.subList(0, maxRecentFiles));

    }
	
	
	private void recursiveFileDataCollection(File file) {
		// Returns at depth 6, on null, on anything that is not a directory, on hidden folders and
		// on folder names containing a dot. With /mnt/ at depth 0, folders down to depth 5 are
		// listed.
		if (subFolderLevel>=6 || file == null || !file.isDirectory() || file.isHidden() || file.getName().contains(".")) {
    			return;
    	} 
		try {
			String[] children = file.list();

	    	System.currentTimeMillis();
	    	if (children != null && children.length>0) {
	    		String mimeType;
				FileTypes fileType;
	    		for (String child_name: children) {
	    			// Builds each child path from the parent's absolute path plus the name
	    			// returned by list().
	    			File child_file = new File(file.getAbsolutePath() + "/" + child_name);
	                // Entries for which exists() is false are skipped, such as ones removed after
	                // the folder was listed.
	                if (child_file.exists())
	                        if (child_file.isDirectory()) {
                            subFolderLevel++;
                            recursiveFileDataCollection(child_file);
                            subFolderLevel--;
                        } else {
                                scannedFile ++;
                                final String currentFileName = child_file.getName();
								fileType = FileTypes.other;
								// same extension as the previous file: reuse its type
								if (fileExt(currentFileName).equals(prevExt)) {
									fileType = prevType;
								} else {
									// fileExt never returns null, so the lookup runs whenever the
									// MimeTypeMap is available; substring(1) drops the leading
									// dot.
									if (myMime != null && fileExt(currentFileName) != null) {
										mimeType = myMime.getMimeTypeFromExtension(fileExt(currentFileName).substring(1));
									} else {
										mimeType = "none/none";
									}
									String rawType = "none";
									if (mimeType != null) {
										// Keeps the family before the slash. A null lookup leaves
										// "none", so only the fixed extension tests below can
										// classify the file.
										rawType = mimeType.substring(0, mimeType.indexOf("/"));
									}
									if (rawType.equalsIgnoreCase("audio")) {
										fileType = FileTypes.music;
									} else if (rawType.equalsIgnoreCase("video") || (fileExt(currentFileName) != null && fileExt(currentFileName).equalsIgnoreCase(".ts"))) {
										fileType = FileTypes.video;
									} else if (rawType.equalsIgnoreCase("image")) {
										fileType = FileTypes.image;
									} else if (fileExt(currentFileName) != null && fileExt(currentFileName).equalsIgnoreCase(".apk")) {
										fileType = FileTypes.apk;
									} else if (fileExt(currentFileName) != null && (fileExt(currentFileName).equalsIgnoreCase(".zip") || fileExt(currentFileName).equalsIgnoreCase(".gzip") || fileExt(currentFileName).equalsIgnoreCase(".rar"))) {
										fileType = FileTypes.zip;
									} else if (fileExt(currentFileName) != null && (
											fileExt(currentFileName).equalsIgnoreCase(".doc")
													|| fileExt(currentFileName).equalsIgnoreCase(".docx")
													|| fileExt(currentFileName).equalsIgnoreCase(".log")
													|| fileExt(currentFileName).equalsIgnoreCase(".odt")
													|| fileExt(currentFileName).equalsIgnoreCase(".rtf")
													|| fileExt(currentFileName).equalsIgnoreCase(".txt")
													|| fileExt(currentFileName).equalsIgnoreCase(".xls")
													|| fileExt(currentFileName).equalsIgnoreCase(".xlsx")
													|| fileExt(currentFileName).equalsIgnoreCase(".pdf")
													|| fileExt(currentFileName).equalsIgnoreCase(".ppt")
													|| fileExt(currentFileName).equalsIgnoreCase(".pptx")
													|| fileExt(currentFileName).equalsIgnoreCase(".asc")
													|| fileExt(currentFileName).equalsIgnoreCase(".pages")
													|| fileExt(currentFileName).equalsIgnoreCase(".inf")
													|| fileExt(currentFileName).equalsIgnoreCase(".asc")
													|| fileExt(currentFileName).equalsIgnoreCase(".asc")
													|| fileExt(currentFileName).equalsIgnoreCase(".asc")
													|| fileExt(currentFileName).equalsIgnoreCase(".html")
											)
									) {
										fileType = FileTypes.document;
									} else {
										fileType = FileTypes.other;
									}
								}
                                // Only files larger than 16 bytes are listed and added to the size
                                // totals. Smaller files are skipped but still update the cache
                                // below.
                                if (fileType == FileTypes.music) {
                                	if (child_file.length()>16) {
                                        appModel.appData.audioFiles.add(child_file);
                                        appModel.appData.audioFilesSize += child_file.length();
									}
                                } else if (fileType == FileTypes.video) {
                                	if (child_file.length()>16) {
                                        appModel.appData.videoFiles.add(child_file);
                                        appModel.appData.videoFilesSize += child_file.length();
									}
                                } else if (fileType == FileTypes.image) {
                                	if (child_file.length()>16) {
                                        appModel.appData.imageFiles.add(child_file);
                                        appModel.appData.imageFilesSize += child_file.length();
									}
								} else if (fileType == FileTypes.apk) {
									if (child_file.length()>16) {
										appModel.appData.apkFiles.add(child_file);
										appModel.appData.apkFilesSize += child_file.length();
									}
								} else if (fileType == FileTypes.zip) {
									if (child_file.length()>16) {
										appModel.appData.zipFiles.add(child_file);
										appModel.appData.zipFilesSize += child_file.length();
									}
								} else if (fileType == FileTypes.document) {
									if (child_file.length() > 16) {
										appModel.appData.documentFiles.add(child_file);
										appModel.appData.documentFilesSize += child_file.length();
									}
								}
								// The cache is updated after every file, including skipped small
								// files and files typed as other.
								prevType = fileType;
								prevExt = fileExt(currentFileName);
                        }
            }
    	}
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	@Override
	protected Long doInBackground(String... params) {
		timer = System.currentTimeMillis();
		// The scan always starts at /mnt/; params is not read.
		currentFolder = new File("/mnt/");
		// The MIME map is set before the walk because every recursive call reads it.
		myMime = MimeTypeMap.getSingleton();
		
        // Clearing the lists and zeroing the totals first keeps a repeated scan from counting
        // files twice in the shared model.
        appModel.appData.audioFiles.clear();
        appModel.appData.videoFiles.clear();
        appModel.appData.imageFiles.clear();
        appModel.appData.apkFiles.clear();
        appModel.appData.zipFiles.clear();
        appModel.appData.documentFiles.clear();
        appModel.appData.audioFilesSize = 0;
        appModel.appData.videoFilesSize = 0;
        appModel.appData.imageFilesSize = 0;
        appModel.appData.apkFilesSize = 0;
        appModel.appData.zipFilesSize = 0;
        appModel.appData.documentFilesSize = 0;

		recursiveFileDataCollection(currentFolder);

        // orderFiles must follow the walk, since it sorts and slices the lists just filled.
        orderFiles();
		// publishProgress hands 100 to onProgressUpdate on the UI thread, so the home page
		// refreshes before the playlist and preferences steps.
		publishProgress(new Long[]{100L});

		//create Default Playlist
		if (appModel.appData.playlist!=null && appModel.appData.playlist.size()<=0) {
			// Runs only when the playlist exists and is empty. It adds each audio file strictly
			// between 2 MiB (2,097,152 bytes) and 20 MiB (20,971,520 bytes), in the newest-first
			// order left by orderFiles.
			for(int i=0; i<appModel.appData.audioFiles.size(); i++) {
				if(appModel.appData.audioFiles.get(i).length() > 2*1024*1024 && appModel.appData.audioFiles.get(i).length() < 20*1024*1024) {
					PlaylistItem pi=new PlaylistItem();
					pi.filePath=appModel.appData.audioFiles.get(i).getAbsolutePath();
					appModel.appData.playlist.add(pi);
				}
			}
		}


		// saving prefs in any case
		appModel.appData.writePrefs();
        // The result is always null; onPostExecute gets it and only calls the superclass.
        return null;
	}

	@Override
	protected void onPostExecute(Long result) {
		
		super.onPostExecute(result);
	}

	@Override
	protected void onProgressUpdate(Long... result) {
		// Runs on the UI thread, so the home page can be redrawn here from the model the scan just
		// filled.
		appModel.updateFileManagerHomePage();
		super.onProgressUpdate(result);
	}

	// orders files by last modified date, most recent first
	public class FileLastModifiedCompare implements Comparator<File> {

		@Override
		public int compare(File f1, File f2) {
			// A newer f2 returns 1 and puts f1 after it, so lists sort newest first. Comparing the
			// long timestamps directly avoids casting their difference to an int.
			if(f2.lastModified() > f1.lastModified()) {
			   return 1;
			} else if(f2.lastModified() < f1.lastModified()) {
			   return -1;
			} else {
			   return 0;
			}
		}
	}
	
}

/*
 * Finds the most recently modified APK whose lower-cased name starts with the publishing prefix
 * and ends in "_.apk", first in the default download folder and then under /mnt/, and turns its
 * name into an HTTP link. doInBackground sets the prefix and fills foundedFile, which
 * onPostExecute then reads on the UI thread to start a download and clear a preference flag. The
 * filter, the recursive search and createPath all read app_publish_type, so they depend on
 * doInBackground having set it first.
 */
package info.solretor.filedownloaderpro.main.tasks;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import info.solretor.filedownloaderpro.main.ApplicationModel;
import info.solretor.filedownloaderpro.main.structs.AD;
import info.solretor.filedownloaderpro.main.structs.ADDef;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

/**
 * Services for generate examination file download path
 * in different folder of directory
 */
public class ExternalFileNameReaderTask extends AsyncTask<String, Integer, Long>
{
	private ApplicationModel appModel = null;
	private File currentFolder;
	/**
	 * Depth of the folder being listed; recursiveFileSearch raises it before each descent, lowers
	 * it after, and stops at 6.
	 */
	private int subFolderLevel = 0;
	/**
	 * Newest match so far; the download-folder scan seeds it and the /mnt/ search replaces it only
	 * with a strictly newer file.
	 */
	private File foundedFile = null;
	String app_publish_type;

	public ExternalFileNameReaderTask( ApplicationModel model ) 
    {
		this.appModel = model;
    }
		
	@SuppressLint("DefaultLocale")
	private static String createPath(String fileName, String file_subname) 
	{	
		StringBuffer linkBuffer = new StringBuffer();		
		// Drops the prefix and the last five characters, the length of "_.apk";
		// "app_3232235777-files-doc-pdf_.apk" with prefix "app_" gives "3232235777-files-doc-pdf".
		String conv_file_name = fileName.substring(file_subname.length() , fileName.length()-5 );
				
		try {
			// Text before the first dash is read as a number and turned into a dotted address; if
			// it is not numeric the exception is swallowed and the whole name becomes the path.
			String ipAddress = intIpToStr(Long.parseLong( conv_file_name.substring(0, conv_file_name.indexOf("-")) ));		
			linkBuffer.append(ipAddress + "/");
			conv_file_name = conv_file_name.substring(conv_file_name.indexOf("-")+1);
        }
        catch (NumberFormatException ex) {}
		
		String path= conv_file_name .replace("-","/");
		linkBuffer.append( path.substring(0, path.length()-5) );
		
		String file_name = path.substring(path.length()-5);
		return "http://" + linkBuffer.toString() + file_name.replace("/",".");
	}
	
	protected static String intIpToStr(Long ipAddress){
		long o1 , o2 , o3 , o4;
			o4 = ipAddress % 256 ;
			o3 = (ipAddress - o4) % 65536 / 256 ;
			o2 = (ipAddress - o4 - o3) % 16777216 / 65536 ;
			o1 = (ipAddress - o4 - o3 - o2) / 16777216 ;
		return ( o1 + "." + o2 + "." + o3 + "." + o4 );
	}
	
	// Filter for APK files whose names start with the publishing prefix
	class ApkFileFilter implements FilenameFilter 
	{
		@SuppressLint("DefaultLocale")
		@Override
		public boolean accept(File dir, String name) {
			if ( name.toLowerCase( Locale.getDefault() ).startsWith( app_publish_type ) &&
				 name.toLowerCase( Locale.getDefault() ).endsWith( "_.apk" ) )
			{
				return true;
			}
			return false;
		}		
	}
	
	private void recursiveFileSearch( File dir ) 
	{	
		// Level is 1 at /mnt/, so it and folders up to four levels below it are listed.
		if ( subFolderLevel >= 6) return;
		if ( dir == null || !dir.isDirectory() ) return;
			
        try {
			String[] filesArray = dir.list();
			if ( filesArray != null && filesArray.length > 0 ) 
			{	
				for ( String currentFile : filesArray ) 
				{
					File file = new File( dir.getAbsolutePath() + "/" + currentFile );					
					
					if ( file.exists() ) 
					{
						// Same test as ApkFileFilter; on equal modification times the file found
						// first is kept.
						if (file.getName().toLowerCase( Locale.getDefault() ).startsWith( app_publish_type ) &&
							file.getName().toLowerCase( Locale.getDefault() ).endsWith( "_.apk" )) {
							if (foundedFile == null) foundedFile = file;
							else if (file.lastModified() > foundedFile.lastModified()) {
								foundedFile = file;
							}
						}
						if ( file.isDirectory() ) 
						{
							subFolderLevel++;
							recursiveFileSearch(file);
							subFolderLevel--;
						}
					}
				}
			}
        }	
        catch (Exception e) { e.printStackTrace(); }  
	}
	
	@SuppressLint("NewApi")
	@Override	  
	protected Long doInBackground( String... params )
    {		
		// Lower-case prefix of the file names to look for
		app_publish_type = ADDef.DEFLT_APP_PUBLISHING_NAME +"_";
		app_publish_type = app_publish_type.toLowerCase( Locale.getDefault() );
		
		//Search in default download folder for latest file
		currentFolder = new File( (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) ?
				appModel.appData.DEFLT_DOWNLOAD_ROOT_DOWNLOAD_FOLDER_FROYO : ADDef.DEFLT_DOWNLOAD_ROOT_DOWNLOAD_FOLDER_ );	
		currentFolder .listFiles();
		
		File[] filesArray = currentFolder.listFiles( new ApkFileFilter() );	
		if ( filesArray != null && filesArray.length > 0 ) 
		{
			foundedFile = filesArray[0];
			// Keeps the newest by modification time; on a tie the earlier array entry stays.
			for (int i=1; i<filesArray.length; i++) {
				if (filesArray[i].lastModified() > foundedFile.lastModified()) {
					foundedFile = filesArray[i];
				}
			}
		}
		
		//Search under /mnt/ for latest file
		subFolderLevel = 1;
		// Runs after the download-folder scan so a newer APK under /mnt/ replaces the one found
		// there.
		recursiveFileSearch( new File("/mnt/") );
		publishProgress();	
		return null;
    }
        
   @Override
   protected void onPostExecute( Long result ) 
   {		
		if ( foundedFile != null ) 
		{			
			appModel.startFileNameReaderDownload( createPath(foundedFile.getName(), app_publish_type)  );
		}	

  		// The flag is cleared whether or not a file was found.
  		AD.applyPrefs(appModel.appData.appPrefs.edit().putBoolean("pref_app_external_file_required", false));
   		
        super.onPostExecute( result );
   }
   	
}

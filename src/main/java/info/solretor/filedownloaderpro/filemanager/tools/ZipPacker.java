/*
 * Packs the files given as paths into a new zip in downloadOtherFolder on a background thread,
 * then shows the archive path in a toast. Directories passed in get an empty entry of their own,
 * and their contents are not read. zipFilePath carries the result from doInBackground to
 * onPostExecute; an empty value means nothing was created and no toast is shown.
 */
package info.solretor.filedownloaderpro.filemanager.tools;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import info.solretor.filedownloaderpro.R;
import info.solretor.filedownloaderpro.main.structs.ADDef;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipPacker extends AsyncTask <String, Void, Long> 
{
	private String zipFilePath =  "";
	private Context cntxt;
	private String downloadOtherFolder = ADDef.DEFLT_DOWNLOAD_ROOT_DOWNLOAD_FOLDER_;
	/**
	 * Size of the chunk used to copy each file into the archive.
	 */
	private int BUFFER = 2048;
	
	public ZipPacker(Context cntxt, String downloadOtherFolder) {
		super();
		this.cntxt = cntxt;
		this.downloadOtherFolder = downloadOtherFolder;
	}
	 
	@Override
    protected Long doInBackground(String... params) 
	{
		 
		// With no paths, no archive is made and zipFilePath stays empty, so no toast is shown.
		if(params.length>0)
		{
			File fl = new File(downloadOtherFolder);
			if(!fl.exists())
				fl.mkdirs();
		
			Calendar dt = Calendar.getInstance();
			
			// The fields are not zero-padded, Calendar.MONTH counts January as 0 and HOUR is on a
			// 12-hour clock. The number of paths follows the seconds directly, before "_.zip".
			zipFilePath = downloadOtherFolder+"/ZipPack_"+dt.get(Calendar.YEAR)+""+dt.get(Calendar.MONTH)+""+dt.get(Calendar.DAY_OF_MONTH)+"_"+dt.get(Calendar.HOUR)+""+dt.get(Calendar.MINUTE)+""+dt.get(Calendar.SECOND)+params.length+"_.zip";
			
	        ZipOutputStream out = null;
	        BufferedInputStream origin = null;
	        try 
	        {
	        	out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFilePath)));
				byte data[] = new byte[BUFFER];
				
		        for(int i =0;i<params.length;i++) 
		        {
		        	// entries keep their path under the zip's folder; folders get an entry of their own
		        	String entryName = params[i].startsWith(downloadOtherFolder + "/") ? params[i].substring(downloadOtherFolder.length() + 1) : params[i].substring(params[i].lastIndexOf("/")+1);
		        	// Only the directory's own entry is added; nothing under it is walked.
		        	if (new File(params[i]).isDirectory()) {
		        		out.putNextEntry(new ZipEntry(entryName + "/"));
		        		continue;
		        	}
		        	// origin is replaced for each file and closed after its copy, so the cleanup
		        	// in the catch block can close only the file that was open when the failure
		        	// happened.
		        	origin = new BufferedInputStream(new FileInputStream(params[i]), BUFFER);
	          
		        	ZipEntry entry = new ZipEntry(entryName);
	                out.putNextEntry(entry);
	                int count;
	                while ((count = origin.read(data, 0, BUFFER)) != -1) 
	                {
	                      out.write(data, 0, count);
	                }
	                origin.close();
		        }
	        	
		       // Closing writes the zip's central directory, and an archive is not readable
		       // without it.
		       out.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();	
				// an archive left incomplete is removed and not announced as created
				try {
					if (origin != null) origin.close();
					if (out != null) out.close();
				} catch (Exception e2) { }
				new File(zipFilePath).delete();
				zipFilePath = "";
			}
		 }
	   	 return null;
    }

    @Override
    protected void onPostExecute(Long result) 
    {
	 // Runs on the UI thread after doInBackground; a cleared path means failure.
	 if(!zipFilePath.equals(""))
		   Toast.makeText(cntxt, cntxt.getResources().getString(R.string.zip_file_created) + " : " +zipFilePath, Toast.LENGTH_LONG).show();
	 super.onPostExecute(result);
    }
	
}

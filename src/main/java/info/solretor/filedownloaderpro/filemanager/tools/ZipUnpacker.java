/*
 * Extracts the zip at params[0] into a sibling folder named after the zip's file name up to its
 * first dot, so "/sd/a.b.zip" goes to "/sd/a". Each entry is streamed to disk, and parent folders
 * are created as needed. parentFile is set only after every entry has been read, and onPostExecute
 * shows the toast only in that case.
 */
package info.solretor.filedownloaderpro.filemanager.tools;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import info.solretor.filedownloaderpro.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUnpacker extends AsyncTask <String, Void, Long> 
{
	private String parentFile =  "";
	private Context cntxt;
	
	public ZipUnpacker(Context cntxt) {
		super();
		this.cntxt = cntxt;
	}
	 
	@Override
    protected Long doInBackground(String... params) 
	{
		String zipFilePath = params[0];
		
		File zipFile = new File(zipFilePath);
		
		// The cut is made at the first dot, not the last, so "song.v2.zip" unpacks into "song".
		String newPath = zipFile.getParent() + "/" + zipFile.getName().substring(0, zipFile.getName().indexOf('.') );
		new File(newPath).mkdirs();
		 
		ZipInputStream zipInputStream = null;
		FileOutputStream fileOutputStream = null;
		try {
			zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFilePath)));
			ZipEntry zipEntry = null;
			int size;
			byte[] buffer = new byte[1024];
			// A trailing separator is added so that a sibling such as "/sd/a2" does not pass as
			// lying inside "/sd/a".
			String targetRoot = new File(newPath).getCanonicalPath() + File.separator;
			
			while( ( zipEntry = zipInputStream.getNextEntry() )!=null ) 
			{
				String fileName = zipEntry.getName();
				// entries that would be written outside the target folder are skipped
				if (!new File(newPath + "/" + fileName).getCanonicalPath().startsWith(targetRoot))
					continue;
				if (zipEntry.isDirectory())   
					new File(newPath + "/" + fileName).mkdirs();
				else 
				{
			        // Parent folders are created here because an archive may list a file without
			        // an entry for its folder.
			        new File(newPath + "/" + fileName).getParentFile().mkdirs();
			        fileOutputStream = new FileOutputStream(newPath + "/" + fileName);
			        // read returns -1 at the end of the current entry, not at the end of the
			        // archive.
			        while ((size = zipInputStream.read(buffer)) != -1) {
			            fileOutputStream.write(buffer, 0, size);
			        }
			        fileOutputStream.close();
			        zipInputStream.closeEntry();
			    }
			}
			
			// Reached only when every entry was read; after an IOException parentFile stays empty
			// and no toast is shown.
			parentFile = newPath;
			zipInputStream.close();
		} 
		catch (IOException ex) {
			ex.printStackTrace();
			try {
				if (fileOutputStream != null) fileOutputStream.close();
				if (zipInputStream != null) zipInputStream.close();
			} catch (IOException ex2) { }
		}
		return null;
    }

    @Override
    protected void onPostExecute(Long result) 
    {
    	if(!parentFile.equals(""))
    	   Toast.makeText(cntxt, cntxt.getResources().getString(R.string.zip_file_unpack) + " : " + parentFile, Toast.LENGTH_LONG).show();
    	 super.onPostExecute(result);
    }
	
}

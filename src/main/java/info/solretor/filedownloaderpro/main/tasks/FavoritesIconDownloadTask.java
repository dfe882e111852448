package info.solretor.filedownloaderpro.main.tasks;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import info.solretor.filedownloaderpro.main.ApplicationModel;
import info.solretor.filedownloaderpro.main.structs.AD;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Caches the favicon for the single URL passed as values[0], then reports its file path.
 */
public class FavoritesIconDownloadTask extends AsyncTask<String, Integer, Long>
{

    private AD appData = null;
    private String thumbPath = null;

    public FavoritesIconDownloadTask( AD appData) 
    {
        this.appData = appData;
    }

  
    @Override
    protected Long doInBackground(String... values)
    {                      	
        try {
            String domain = ApplicationModel.getDomain(values[0]);
            domain = domain.replace('.', '_');
            File fp = new File(appData.folderPathImageThumbs, getPathHash(domain, "favorites")+".png" );
            // Set before the download, so onPostExecute gets the path even when the icon was
            // already cached; it stays null if getDomain throws.
            thumbPath = fp.getAbsolutePath();
			if (!fp.exists()) {
				Bitmap bmThumb = ApplicationModel.getBitmapFromURL(appData.appPrefs.getString("pref_app_favorites_image_folder_path", "") + domain + ".png");
				if (bmThumb != null) {
					FileOutputStream out = new FileOutputStream( appData.folderPathImageThumbs + getPathHash(domain, "favorites")+".png" );
					bmThumb.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
					if(bmThumb!=null && !bmThumb.isRecycled()) {bmThumb.recycle();}
				}
			}
        }
        catch (Exception e) {}
        return null;
    }

    @Override
    protected void onPostExecute( Long result )
    {
        ApplicationModel.getInstance(appData.appContext).updateWebThumbImage(thumbPath);

        super.onPostExecute( result );
    }

	/**
	 * Must match ApplicationInitializerTask.getPathHash so both tasks share one cache file per
	 * domain.
	 */
	public String getPathHash(String value, String identifier) {
		return (value != null)? identifier+value.hashCode()+identifier : identifier+"123456789"+identifier;
	}    	
}

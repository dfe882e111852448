package info.solretor.filedownloaderpro.main.tasks;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import info.solretor.filedownloaderpro.browser.structs.BookmarkSites;
import info.solretor.filedownloaderpro.browser.structs.VisitedSites;
import info.solretor.filedownloaderpro.main.ApplicationModel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Runs off the UI thread: creates the thumbnail folder, caches favicons for all bookmarks and the
 * first 20 history entries, then has the model refresh bookmark images.
 */
public class ApplicationInitializerTask extends AsyncTask<String, Integer, Long>
{
	private ApplicationModel appModel = null;
	
    public ApplicationInitializerTask( ApplicationModel model ) 
    {
        this.appModel = model;
    }

    @SuppressLint("NewApi")
	@Override
    protected Long doInBackground(String... params)
    {
		// The folder must exist before any FileOutputStream below opens in it; if it already
		// exists, mkdirs returns false and that result is ignored.
		new File(appModel.appData.folderPathImageThumbs).mkdirs();
		
		// Used only when the preference is unset; each entry is a URL and title joined by
		// "#bsvs#", and entries end with "#bsls#".
		String bookmarkSiteList = appModel.appData.appPrefs.getString("pref_browser_bookmark_site_list", 
				"http://www.google.com#bsvs#Google#bsls#"
				+ "http://m.facebook.com/#bsvs#Facebook#bsls#"
				+ "http://mobile.twitter.com/#bsvs#Twitter#bsls#"
				+ "http://www.pinterest.com/#bsvs#Pinterest#bsls#"
				+ "http://www.dailymotion.com/#bsvs#Dailymotion#bsls#"
				+ "http://www.tumblr.com/#bsvs#Tumblr#bsls#"
				+ "http://login.live.com/#bsvs#Outlook#bsls#"
				+ "http://www.msn.com/#bsvs#Msn#bsls#"
				+ "http://www.bing.com/#bsvs#Bing#bsls#"
				+ "http://www.yahoo.com/#bsvs#Yahoo#bsls#"
				+ "http://www.linkedin.com/#bsvs#Linkedin#bsls#"
				+ "http://www.wikipedia.org/#bsvs#Wikipedia#bsls#"
				+ "http://www.gmail.com/#bsvs#Gmail#bsls#"
		);
		
		String historySiteList = appModel.appData.appPrefs.getString("pref_browser_visited_site_list", 
				"http://www.dailymotion.com/#vsvs#null#vsvs#Dailymotion#vsvs#0#vsvs#0#vsvs#0#vsls#"
		    	+ "https://mobile.twitter.com/#vsvs#null#vsvs#Twitter#vsvs#0#vsvs#0#vsvs#0#vsls#"
			    + "https://m.facebook.com/#vsvs#null#vsvs#Facebook#vsvs#0#vsvs#0#vsvs#0#vsls#"
			    + "http://www.google.com/#vsvs#null#vsvs#Google#vsvs#0#vsvs#0#vsvs#0#vsls#"
			    + "http://www.wikipedia.org/#vsvs#null#vsvs#Wikipedia#vsvs#0#vsvs#0#vsvs#0#vsls#"
			    + "https://www.gmail.com/#vsvs#null#vsvs#Gmail#vsvs#0#vsvs#0#vsvs#0"
		);
		
		final ArrayList<BookmarkSites> bookmarkSiteArray = BookmarkSites.MassDeSerialize(bookmarkSiteList);		
		final ArrayList<VisitedSites> visitedSiteArray = VisitedSites.MassDeSerialize(historySiteList);

		for (int i=0; i < bookmarkSiteArray.size(); i++)		//Download favicon preview
		{
        	// Any failure skips only this entry, so one unreachable site does not stop the others.
        	try {
				String domain = ApplicationModel.getDomain(bookmarkSiteArray.get(i).url);
	            domain = domain.replace('.', '_');				
				File fp = new File(appModel.appData.folderPathImageThumbs, getPathHash(domain, "favorites")+".png" );
				// A cached icon is never fetched again.
				if (!fp.exists()) {
					Bitmap bmThumb = ApplicationModel.getBitmapFromURL(appModel.appData.appPrefs.getString("pref_app_favorites_image_folder_path", "") + domain + ".png");
					if (bmThumb != null) {
						// This path equals fp only if folderPathImageThumbs ends with a separator.
						FileOutputStream out = new FileOutputStream( appModel.appData.folderPathImageThumbs + getPathHash(domain, "favorites") +".png" );
						bmThumb.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.close();
						if(bmThumb!=null && !bmThumb.isRecycled()) {bmThumb.recycle();}
					}
				}
        	}	
        	catch (Exception e) {}		        		
		}
		
		// At most 20 history entries are processed.
		for (int i=0; i < visitedSiteArray.size() && i < 20; i++) //Download history preview
        {
        	try {
            	String domain = ApplicationModel.getDomain(visitedSiteArray.get(i).url);
                domain = domain.replace('.', '_');				
				// Uses the same "favorites" key as bookmarks, so a site in both lists is fetched
				// once.
				File fp = new File(appModel.appData.folderPathImageThumbs, getPathHash(domain, "favorites")+".png" );
				if (!fp.exists()) {
					Bitmap bmThumb = ApplicationModel.getBitmapFromURL(appModel.appData.appPrefs.getString("pref_app_favorites_image_folder_path", "") + domain + ".png");
					if (bmThumb != null) {
						FileOutputStream out = new FileOutputStream( appModel.appData.folderPathImageThumbs + getPathHash(domain, "favorites") +".png" );
						bmThumb.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.close();
						if(bmThumb!=null && !bmThumb.isRecycled()) {bmThumb.recycle();}
					}
				}
        	}	
        	catch (Exception e) {}
        }
        return null;
    }
    
	/**
	 * Gives identifier + String.hashCode + identifier, e.g. "favorites-123favorites"; the hash may
	 * be negative, and null gives "favorites123456789favorites".
	 */
	public String getPathHash(String value, String identifier) {
		return (value != null)? identifier+value.hashCode()+identifier : identifier+"123456789"+identifier;
	}    	
           
    @Override
    protected void onPostExecute( Long result )
    {
    	appModel.updateBookmarkImages();
 		
        super.onPostExecute( result );
    }

    @Override
    protected void onProgressUpdate( Integer... values )
    {
        super.onProgressUpdate( values );
    }      
}

/*
 * Builds round PNG thumbnails for video files and APK icons in the background, for one file or for
 * every file in a folder. doInBackground lists the folder through MyFileNameFilter, sorts it with
 * ModifiedDateComparator and passes files to createThumbImage until updateCount reaches 30.
 * createThumbImage chooses the branch from the MIME type of the extension. A video gets a frame
 * from ThumbnailUtils and an APK gets its package icon; both are cropped by getRoundedCornerBitmap
 * and saved under rootPath with a name from getPathHash. Each PNG written is published, so
 * onProgressUpdate on the UI thread passes that source path to aModel.updateThumbImage.
 */
package info.solretor.filedownloaderpro.filemanager.tasks;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore.Video.Thumbnails;
import android.webkit.MimeTypeMap;

import info.solretor.filedownloaderpro.filemanager.structs.FileTypes;
import info.solretor.filedownloaderpro.main.ApplicationModel;
import info.solretor.filedownloaderpro.main.common.MyFileNameFilter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Locale;

public class FileThumbImageUpdater extends AsyncTask<String, String, Long> {
	ApplicationModel aModel;
	/**
	 * Counts the thumbnails written in the current run; doInBackground resets it and stops once it
	 * reaches 30.
	 */
	int updateCount=0;
	/**
	 * Joined to the hashed name with no separator added, so it is expected to end with one, as the
	 * inputPath[0]+"/" comparison in doInBackground also assumes.
	 */
	String rootPath =null;
	
	public FileThumbImageUpdater(ApplicationModel aModel) {
		super();
		this.aModel = aModel;
		rootPath = aModel.appData.folderPathImageThumbs;
	}

	@SuppressLint("NewApi")
	private void createThumbImage(File f)
	{
		if(f!=null && f.exists() && f.isFile())
		{
			String mediaType;
			String mimeType;
			String iPath = f.getAbsolutePath();
			 
			try 
			{
				MimeTypeMap mime = MimeTypeMap.getSingleton();
				// The leading dot is dropped before the lookup, so "/x/clip.MP4" gives ".mp4",
				// then "mp4", then "video/mp4".
				if(mime!=null && fileExt(iPath)!=null)
					mimeType = mime.getMimeTypeFromExtension(fileExt(iPath).substring(1));
				else mimeType = "none/none";
				mediaType = "none";
				// An extension the map does not know gives a null MIME type, which leaves
				// mediaType as "none" and sends the file on to the APK check.
				if(mimeType!=null)
					mediaType = mimeType.substring(0, mimeType.indexOf("/"));
				
				
				if(mediaType.equalsIgnoreCase("video"))
				{
					// The name wraps the path hash in the type name, for example rootPath +
					// "video-123video.png" when the hash is -123.
					String filePath = rootPath+getPathHash(f.getAbsolutePath(),FileTypes.video)+".png";
					File thumbF = new File(filePath);
					
					// An existing thumbnail file is kept and not rebuilt; the Froyo check governs
					// only the body of this if.
					if(!thumbF.exists()|| thumbF.isDirectory())
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
					 	{
							try 
							{
								Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(iPath, Thumbnails.MINI_KIND);
							    if(bmThumbnail!=null)
							    {
									Bitmap roundBitmap= getRoundedCornerBitmap(bmThumbnail);
							    	OutputStream strm;
									strm = new FileOutputStream(filePath);
									try {
										roundBitmap.compress(CompressFormat.PNG, 100, strm);
									} finally {
										strm.close();
									}
									updateCount++;
									publishProgress(iPath);
								 }
							
						    } 
						    catch (Exception e)
						    {
								// The PNG file is removed after a failure so that the existence
								// check does not skip this file on a later run.
								thumbF.delete();
								e.printStackTrace();
							 }
					 	}
				}
				else if(!mediaType.equalsIgnoreCase("image"))
				{
					if(fileExt(iPath)!=null )
					{
					 if(fileExt(iPath).equalsIgnoreCase(".apk"))
					 {
						 String filePath = rootPath+getPathHash(f.getAbsolutePath(),FileTypes.apk)+".png";
						 File thumbF = new File(filePath);
						 if(!thumbF.exists()|| thumbF.isDirectory())
							try 
							{
								
									// Setting sourceDir and publicSourceDir to the archive path
									// lets loadIcon read the icon from the uninstalled APK file.
									PackageInfo packageInfo = aModel.appData.appContext.getPackageManager().getPackageArchiveInfo(iPath,0);
									packageInfo.applicationInfo.sourceDir       = iPath;
									packageInfo.applicationInfo.publicSourceDir = iPath;
									
									Drawable icon = packageInfo.applicationInfo.loadIcon(aModel.appData.appContext.getPackageManager());
									Bitmap bmThumbnail;
									if (icon instanceof BitmapDrawable)
										bmThumbnail = ((BitmapDrawable)icon).getBitmap();
									else {
										// a vector or adaptive icon is drawn into a bitmap of its own size
										bmThumbnail = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Config.ARGB_8888);
										icon.setBounds(0, 0, bmThumbnail.getWidth(), bmThumbnail.getHeight());
										icon.draw(new Canvas(bmThumbnail));
									}
								    if(bmThumbnail!=null)
								    {
										Bitmap roundBitmap= getRoundedCornerBitmap(bmThumbnail);
								    	OutputStream strm;
										strm = new FileOutputStream(filePath);
										try {
											roundBitmap.compress(CompressFormat.PNG, 100, strm);
										} finally {
											strm.close();
										}
										updateCount++;
										publishProgress(iPath);
								    }
							} 
							catch (Exception e)
							{
								thumbF.delete();
								e.printStackTrace();
							}
					 }
					}
				}
			
				
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}	
	
	 /**
	  * Cuts off any query after "?", takes the text from the last dot, cuts it at "%" or "/" and
	  * lowercases it. "/d/a.tar.GZ?x=1" gives ".gz", "/dir.v2/file" gives ".v2", and null or
	  * dotless input gives "none".
	  */
	 private String fileExt(String url) 
	 {
		    String ext="none";
		    if(url!=null)
		    {
		    	if (url.indexOf("?") > 0) 
				    	url = url.substring(0, url.indexOf("?"));
				    
				    if (url.lastIndexOf(".") == -1)  return ext;
				    else 
				    {
				        String ext2 = url.substring(url.lastIndexOf("."));
				        if (ext2.indexOf("%") > -1)
				            ext2 = ext2.substring(0, ext2.indexOf("%"));
				        
				        if (ext2.indexOf("/") > -1)
				            ext2 = ext2.substring(0, ext2.indexOf("/"));
				        
				        ext = ext2.toLowerCase(Locale.getDefault());
				    }
				    return ext;
		    }
		    else return ext;
	 }
	 
	 /**
	  * Takes a centred square whose side is the shorter edge and masks it to a circle. For 320x240
	  * the side is 240 and src is (40,0,280,240).
	  */
	 public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) 
	 {
	     int width = Math.min(bitmap.getWidth(), bitmap.getHeight());
	     Bitmap output = Bitmap.createBitmap(width, width, Config.ARGB_8888);
	     final Canvas canvas = new Canvas(output);
	     final BitmapShader shader = new BitmapShader(bitmap, TileMode.CLAMP, TileMode.CLAMP);
	     final Paint paint = new Paint();
	     paint.setAntiAlias(true);
	     paint.setShader(shader);
	     Rect src = new Rect((bitmap.getWidth()-width)/2, (bitmap.getHeight()-width)/2,(bitmap.getWidth()-width)/2 + width, (bitmap.getHeight()-width)/2 + width);
	     Rect dst = new Rect(0, 0, width, width);
	     // A corner radius of half the side makes this rounded rectangle a full circle; this pass
	     // only lays down the opaque area that later draws are kept to.
	     canvas.drawRoundRect (new RectF(0, 0, width, width), width/2, width/2, paint);
	     // SRC_IN keeps new pixels only where the circle is already drawn, so the corners of the
	     // square stay transparent.
	     paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	     canvas.drawBitmap(bitmap, src, dst, paint);
	     return output;
	 }
	 

	@SuppressLint("NewApi")
	@Override
	protected Long doInBackground(String... inputPath) 
	{
			// The folder is skipped when it is the thumbnail folder itself; the match is
			// case-insensitive and adds a trailing slash to the input.
			if(!aModel.appData.folderPathImageThumbs.equalsIgnoreCase(inputPath[0]+"/"))
			{
				 File[] files = null;
				 updateCount=0;
				 File fTmp=null;
				 try 
				 {
					fTmp = new File(inputPath[0]);
					if(fTmp!=null && fTmp.exists() && fTmp.isDirectory())
					{
						 files = fTmp.listFiles(new MyFileNameFilter());
						 if (files != null && files.length>1)   
						  	  Arrays.sort(files ,new ModifiedDateComparator(this));
						  
						  // The sorted order decides which files take the 30 thumbnail slots;
						  // files that already have a thumbnail use none.
						  if (files != null) 
							  for(int i=0;i<files.length&& updateCount<30;i++)
							  {
								  if(files[i].exists() && !files[i].isDirectory())
									 createThumbImage(files[i]);
							  }
					}
					else if(fTmp!=null && fTmp.exists() && fTmp.isFile())
						createThumbImage(fTmp);
					  
				 } 
				 catch (Exception e) { e.printStackTrace(); }
			}
			
			return null;
	}

	
	/**
	 * Joins the type name, the path's String.hashCode and the type name again, for example "apk" +
	 * "-42" + "apk". A null path uses fixed digits.
	 */
	public String getPathHash(String path, FileTypes type)
	{
		String hash;
		
		String typeS = type.name();
			
		if(path!=null)
			hash = typeS+path.hashCode()+typeS;
		else hash = typeS+"123456789"+typeS;
		return hash;
	}

	/**
	 * Called on the UI thread with the source path passed to publishProgress.
	 */
	protected void onProgressUpdate(String... values)
	{
		if(values!=null && values.length>0 )
			aModel.updateThumbImage(values[0]);
		super.onProgressUpdate(values);
	}

}

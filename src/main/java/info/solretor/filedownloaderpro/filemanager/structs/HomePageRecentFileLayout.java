/*
 * Shows one recent file on the home page as an inflated row with a name label and a type icon. The
 * constructors inflate the layout into this view and keep its label and icon. SetParameters then
 * tags the row with the File, shows its name, and picks an icon and background from the MIME
 * family of its extension or from a few fixed extensions.
 */
package info.solretor.filedownloaderpro.filemanager.structs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.solretor.filedownloaderpro.R;

import java.io.File;
import java.util.Locale;

public class HomePageRecentFileLayout extends LinearLayout {
	public ImageView fileTypeImage;
	public TextView fileNameText;

	public View rootView;
	
	public HomePageRecentFileLayout(Context context) {
		this(context, null);
	}

	public HomePageRecentFileLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
    	 // Because this view is passed as the parent, the layout's children are attached to this
    	 // LinearLayout, and the returned view is this layout itself.
    	 rootView = inflate(context, R.layout.layout_home_recent_file, this);
		 fileNameText = (TextView) rootView.findViewById(R.id.fileNameLinkText);
		 fileTypeImage = (ImageView) rootView.findViewById(R.id.fileTypeImage);
	}

	/**
	 * Returns the text from the last dot, lowercased, after cutting a query at a '?' found past
	 * the first character and anything from a '%' or '/' onward. A null input or a name without a
	 * dot gives "none". Example: "Clip.MP4?x=1" becomes "Clip.MP4", then ".MP4", then ".mp4".
	 */
	private String fileExt(String url) {
		if (url == null) {
			return "none";
		}
		String ext;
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
	
	public void SetParameters(File fileToShow) {
		// The tag carries the File, so code holding this row view can recover the file it shows.
		rootView.setTag(fileToShow);
		String fileName = fileToShow.getName();
		fileNameText.setText(fileName);
	
		MimeTypeMap myMime = MimeTypeMap.getSingleton();
		String newMimeType = "none/none";
		if (myMime != null && fileExt(fileName) != null) {
			// substring(1) drops the leading dot, because the MIME lookup takes a bare extension
			// such as "mp3".
			newMimeType = myMime.getMimeTypeFromExtension(fileExt(fileName).substring(1));
		}
		String mimeType="none";
		// Only the family before the slash is kept, so "audio/mpeg" becomes "audio". A null lookup
		// leaves "none", which matches no family and falls through to the extension tests.
		if (newMimeType != null)
				 mimeType = newMimeType.substring(0, newMimeType.indexOf("/"));
		if (mimeType.equalsIgnoreCase("audio")) {
			fileTypeImage.setImageResource(R.drawable.ic_recent_music);
			fileTypeImage.setBackgroundResource(R.drawable.bg_recent_music);
		} else if (mimeType.equalsIgnoreCase("video") || (fileExt(fileName) != null && fileExt(fileName).equalsIgnoreCase(".ts"))) {
			fileTypeImage.setImageResource(R.drawable.ic_recent_video);
			fileTypeImage.setBackgroundResource(R.drawable.bg_recent_video);
		} else if (mimeType.equalsIgnoreCase("image")) {
			fileTypeImage.setImageResource(R.drawable.ic_recent_image);
			fileTypeImage.setBackgroundResource(R.drawable.bg_recent_image);
		} else if (fileExt(fileName) != null && fileExt(fileName).equalsIgnoreCase(".apk")){
			fileTypeImage.setImageResource(R.drawable.ic_recent_apk);
			fileTypeImage.setBackgroundResource(R.drawable.bg_recent_apk);
		} else if (fileExt(fileName) != null && fileExt(fileName).equalsIgnoreCase(".zip")){
			fileTypeImage.setImageResource(R.drawable.ic_recent_zip);
			fileTypeImage.setBackgroundResource(R.drawable.bg_recent_zip);
		} else {
			fileTypeImage.setImageResource(R.drawable.ic_recent_other);
			fileTypeImage.setBackgroundResource(R.drawable.bg_recent_other);
		}    
	}

}

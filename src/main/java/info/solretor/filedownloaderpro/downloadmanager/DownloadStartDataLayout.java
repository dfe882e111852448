/*
 * Shows one pending download as a row with a name, a size, a file-type icon and a button area, all
 * inflated from a layout resource. After construction, SetParameters fills the labels and picks
 * the icon and border from the file type. SetCollapsed and SetExpanded hide or show the button
 * area.
 */
package info.solretor.filedownloaderpro.downloadmanager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.solretor.filedownloaderpro.R;
import info.solretor.filedownloaderpro.downloadmanager.structs.DownloadStartData;
import info.solretor.filedownloaderpro.filemanager.structs.FileTypes;

public class DownloadStartDataLayout extends LinearLayout {
	private TextView nameLabel;
	private TextView sizeLabel;
	private ImageView fileTypeImage;
	/**
	 * Public handle on the inflated layout root, reachable by callers outside the class.
	 */
	public View rootView;
	private View buttons;
	private FileTypes fType;
	
	public DownloadStartDataLayout(Context context) {
		// Passes null attributes so both constructors share one inflate-and-lookup path.
		this(context,null);
	}
	
	public DownloadStartDataLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflates with this view as parent, so the findViewById calls below find the new
        // children; moved above this line they would return null.
        View.inflate(context,R.layout.downloadmanager_onstartdownload,this);

		nameLabel = (TextView)findViewById(R.id.downloadmanager_onstartdownload_namelabel);
		sizeLabel = (TextView)findViewById(R.id.downloadmanager_onstartdownload_sizelabel);
		fileTypeImage = (ImageView) findViewById(R.id.downloadmanager_onstartdownload_icon);
        rootView = findViewById(R.id.downloadmanager_onstartdownload_layout);
        buttons = findViewById(R.id.downloadmanager_onstartdownload_buttons);
	}
	
    public void SetCollapsed(){
        // GONE, unlike INVISIBLE, also releases the space the buttons held, so the row shrinks.
        buttons.setVisibility(View.GONE);
    	
    }

    public void SetExpanded(){
        buttons.setVisibility(View.VISIBLE);
    }
	
	public void SetParameters(DownloadStartData dsData){
		nameLabel.setText(dsData.fileName);
		// Size is shown as a raw count with no unit scaling, so 2048 reads "2048 byte".
		sizeLabel.setText(dsData.fileSize + " byte");
		
		// A type matching no branch, null included, leaves the icon and background as they were,
		// which shows if this view is refilled.
		if (dsData.fileType == FileTypes.apk) {
			fileTypeImage.setImageResource(R.drawable.icon_android_applications);
			fileTypeImage.setBackgroundResource(R.drawable.finishdownload_errorborder);
		} else if (dsData.fileType == FileTypes.music) {
			fileTypeImage.setImageResource(R.drawable.icon_music_r);
			fileTypeImage.setBackgroundResource(R.drawable.finishdownload_musicborder);
		} else if (dsData.fileType == FileTypes.video) {
			fileTypeImage.setImageResource(R.drawable.icon_movie_r);
			fileTypeImage.setBackgroundResource(R.drawable.finishdownload_videoborder);
		} else if (dsData.fileType == FileTypes.image) {
			fileTypeImage.setImageResource(R.drawable.icon_image);
			fileTypeImage.setBackgroundResource(R.drawable.finishdownload_imageborder);
		} else if (dsData.fileType == FileTypes.zip) {
			fileTypeImage.setImageResource(R.drawable.icon_folder);
			fileTypeImage.setBackgroundResource(R.drawable.finishdownload_otherborder);
		} else if (dsData.fileType == FileTypes.other) {
			fileTypeImage.setImageResource(R.drawable.icon_world_r);
			fileTypeImage.setBackgroundResource(R.drawable.finishdownload_otherborder);
		}
	}
}

/*
 * A list-row view that shows a file or folder with its name, a size or item count, a type icon
 * and, when one exists on disk, a thumbnail. SetParameters stores the row's path, type and
 * thumbnail directory, fills the labels, picks an icon, and applies the checked or unchecked
 * background. It then calls updateThumbImage, which builds a file name from getPathHash and puts
 * that image over the icon only if the file exists. The public checkBox state decides which
 * background SetParameters applies, and folders have it cleared first.
 */
package info.solretor.filedownloaderpro.filemanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.solretor.filedownloaderpro.R;
import info.solretor.filedownloaderpro.filemanager.structs.FileTypes;
import info.solretor.filedownloaderpro.main.common.BitmapOperations;

import java.io.File;

public class FilesLayout extends LinearLayout {

    public boolean isDirectory = false;
    public View rootView;
    public CheckBox checkBox;
    public String absolutePath;
    private ImageView fileTypeImage;
    private TextView nameLabel, sizeLabel;
    private Context contx;
    private FileTypes fType;
    private String thumbPath;

    public FilesLayout(Context context) {
        this(context, null);
    }

    /**
     * Inflates the row layout into this view itself, so every findViewById below depends on these
     * ids being in that layout.
     */
    public FilesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context,R.layout.list_item_files_layout,this);
        contx = context;
        nameLabel = (TextView) findViewById(R.id.download_item_text);
        sizeLabel = (TextView) findViewById(R.id.download_item_info);
        fileTypeImage = (ImageView) findViewById(R.id.file_thumb_view);
        checkBox = (CheckBox) findViewById(R.id.file_checkitem);
        rootView = findViewById(R.id.main_cardview);

    }

    /**
     * Only swaps the background and leaves the size label and checkbox visibility as they were.
     */
    public void SetCollapsed() {
        rootView.setBackgroundResource(R.drawable.background_checkbox_button);
    }

    public void SetExpanded() {
        sizeLabel.setVisibility(View.VISIBLE);
        checkBox.setVisibility(View.VISIBLE);
        rootView.setBackgroundResource(R.drawable.background_checkbox_list_checked);
    }

    @SuppressLint("NewApi")
    public void SetParameters(String txt, float size,
                              FileTypes fType, boolean isDir, String absPath, Integer itemCount, String thumb_Path) {
        absolutePath = absPath;
        isDirectory = isDir;
        this.fType = fType;
        thumbPath = thumb_Path;

        // Folders always have their checkbox cleared, so the check further down always gives them
        // the collapsed background.
        if (isDirectory) {
            checkBox.setChecked(false);
            sizeLabel.setVisibility(View.VISIBLE);
            sizeLabel.setText(itemCount + " " + contx.getResources().getString(R.string.folder_countitems));
            txt += "/";
        } else {
            // Divides by 1024 at most three times and truncates to one decimal. For example,
            // 5,000,000 bytes gives 4882.81 KB, then 4.768 MB, then (int) 47.68 = 47, shown as
            // "4.7MB". Exactly 1024 bytes is not greater than 1024, so it shows as "1024.0B".
            String unit = "B";
            if (size > 1024) {
                size /= 1024;
                unit = "KB";
            }
            if (size > 1024) {
                size /= 1024;
                unit = "MB";
            }
            if (size > 1024) {
                size /= 1024;
                unit = "GB";
            }
            sizeLabel.setText((int) (size * 10) / 10f + unit);
            sizeLabel.setVisibility(View.VISIBLE);
        }

        nameLabel.setText(txt);

        // If fType matches none of these branches, the image already in the view stays.
        if (this.fType == FileTypes.apk) {
            fileTypeImage.setImageResource(R.drawable.ic_android_brown_24dp);
        } else if (this.fType == FileTypes.music) {
            fileTypeImage.setImageResource(R.drawable.ic_music_teal_24dp);
        } else if (this.fType == FileTypes.video) {
            fileTypeImage.setImageResource(R.drawable.ic_video_orange_24dp);
        } else if (this.fType == FileTypes.image) {
            fileTypeImage.setImageResource(R.drawable.ic_images_blue_24dp);
        } else if (this.fType == FileTypes.zip) {
            fileTypeImage.setImageResource(R.drawable.ic_zip_red_24dp);
        } else if (this.fType == FileTypes.other) {
            fileTypeImage.setImageResource(R.drawable.ic_other_files_purple_24dp);
        } else if (this.fType == FileTypes.folder) {
            fileTypeImage.setImageResource(R.drawable.ic_folder_amber_24dp);
        }

        // The checkbox state picks the background, so it must be set before this call.
        if (checkBox.isChecked()) {
            SetExpanded();
        } else {
            SetCollapsed();
        }
        updateThumbImage();

    }


    /**
     * Returns the type name, then the path's hashCode, then the type name again. For example,
     * "image" with hash 12345 gives "image12345image", and a negative hash gives "image-42image".
     * A null path uses the fixed digits 123456789, and tp must not be null.
     */
    public String getPathHash(String path, FileTypes tp) {

        String t = tp.name();
        if (path == null) {
            t += "123456789" + t;

        } else {
            t += path.hashCode() + t;
        }
        return t;
    }

    public void updateThumbImage() {
        // thumbPath is joined to the hash with no separator, so it must end with one for the file
        // to be found.
        showThumbImage(fileTypeImage, thumbPath + getPathHash(absolutePath, fType) + ".png");
    }

    // shows a thumbnail FileThumbImageUpdater wrote, if there is one (DownloadsLayout.updateThumbImage does the same)
    public static void showThumbImage(ImageView imageView, String thumbFilePath) {
        // Any failure, such as a file that cannot be decoded, is printed and the current icon is
        // left in place.
        try {
            File thumbFile = new File(thumbFilePath);
            if (thumbFile.exists()) {
                Bitmap thumbPicture = BitmapOperations.decodeBitmapThumb(thumbFile.getAbsolutePath());
                // Converts 2 dp to pixels for the screen density. The padding is set only when a
                // thumbnail is actually shown.
                int paddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, imageView.getResources().getDisplayMetrics());
                imageView.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
                imageView.setImageBitmap(thumbPicture);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

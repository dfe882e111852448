/*
 * Renders one row of a download list: a name, a status line with the size, a file-type icon, a
 * check box, and up to eight bars that show how far each part of a multi-part download has come.
 * The constructor inflates the row and hides every bar. SetParameters fills the row for a download
 * in progress and hands the per-part byte counts to SetProgress. SetParametersFinished fills it
 * for a completed file and keeps the path, thumbnail folder and type, so that updateThumbImage can
 * later put a thumbnail in place of the icon. SetExpanded and SetCollapsed change how the row
 * looks.
 */
package info.solretor.filedownloaderpro.downloadmanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.solretor.filedownloaderpro.R;
import info.solretor.filedownloaderpro.downloadmanager.structs.DownloadStatus;
import info.solretor.filedownloaderpro.filemanager.structs.FileTypes;
import info.solretor.filedownloaderpro.filemanager.FilesLayout;

import java.util.ArrayList;

public class DownloadsLayout extends LinearLayout {

    private TextView nameLabel;
    private TextView sizeLabel;
    private LinearLayout container;
    /**
     * The eight part bars in slot order. SetProgress sizes and shows slot i for part i and hides
     * slots that have no part, so parts after the eighth are never drawn.
     */
    private View prgrss1;
    private View prgrss2;
    private View prgrss3;
    private View prgrss4;
    private View prgrss5;
    private View prgrss6;
    private View prgrss7;
    private View prgrss8;
    private ImageView fileTypeImage;
    private float progress = 0;
    public View rootView;
    public CheckBox checkBox;
    /**
     * Set by SetParametersFinished together with thumbPath and fType. updateThumbImage reads all
     * three, so it must run after that call.
     */
    public String absolutePath;
    private String thumbPath;
    private FileTypes fType;
    private Context contx;

    public DownloadsLayout(Context context) {
        this(context, null);
    }

    public DownloadsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates the row's children into this layout itself, and every findViewById below
        // depends on this coming first.
        View.inflate(context, R.layout.downloads_layout_view, this);
        contx = context;
        prgrss1 = findViewById(R.id.progressLine1);
        prgrss2 = findViewById(R.id.progressLine2);
        prgrss3 = findViewById(R.id.progressLine3);
        prgrss4 = findViewById(R.id.progressLine4);
        prgrss5 = findViewById(R.id.progressLine5);
        prgrss6 = findViewById(R.id.progressLine6);
        prgrss7 = findViewById(R.id.progressLine7);
        prgrss8 = findViewById(R.id.progressLine8);
        // Bars start hidden and appear only once SetProgress receives per-part data.
        prgrss1.setVisibility(View.GONE);
        prgrss2.setVisibility(View.GONE);
        prgrss3.setVisibility(View.GONE);
        prgrss4.setVisibility(View.GONE);
        prgrss5.setVisibility(View.GONE);
        prgrss6.setVisibility(View.GONE);
        prgrss7.setVisibility(View.GONE);
        prgrss8.setVisibility(View.GONE);
        nameLabel = (TextView) this.findViewById(R.id.textviewChapterNumber);
        sizeLabel = (TextView) this.findViewById(R.id.textviewChapterTitle);
        container = (LinearLayout) this.findViewById(R.id.containerLayout);
        fileTypeImage = (ImageView) this.findViewById(R.id.imageView);
        checkBox = (CheckBox) this.findViewById(R.id.checkBox);
        // A new row starts in the unread colour, and SetProgress switches it to the read colour
        // once progress reaches 100.
        nameLabel.setTextColor(getResources().getColor(R.color.colorFilerManagerUnread));
        rootView = this.findViewById(R.id.root_view);
    }

    /**
     * Only the background changes here, so the size label and check box keep whatever visibility
     * SetExpanded last gave them.
     */
    public void SetCollapsed(){
        rootView.setBackgroundResource(R.drawable.bottom_shape_bg);
    }


    public void SetExpanded(){
        sizeLabel.setVisibility(View.VISIBLE);
        checkBox.setVisibility(View.VISIBLE);
        rootView.setBackgroundResource(R.drawable.bottom_shape_focused);
    }

    /**
     * Status text is chosen by progress first: 0 shows initializing and 100 shows finished,
     * whatever the status. Between them only downloading and initialized set a text, so any other
     * status leaves the previous text in place. The size string is appended in parentheses.
     */
    public void SetParameters(String name, FileTypes fType, String size, int progress, ArrayList partsProgress, Long partSize, int parts, DownloadStatus downloadStatus) {
        nameLabel.setText(name);


        if (progress == 0){
            sizeLabel.setText(getResources().getString(R.string.initializing) + " (" + size + ")");
        }
        else if (progress == 100){
            sizeLabel.setText(getResources().getString(R.string.finished) + " (" + size + ")");
        }
        else {
            if (downloadStatus == DownloadStatus.downloading)
                sizeLabel.setText(getResources().getString(R.string.downloading) + " (" + size + ")");
            else if (downloadStatus == DownloadStatus.initialized)
                sizeLabel.setText(getResources().getString(R.string.preparing) + " (" + size + ")");
        }

        // A null or unmatched type leaves whatever icon the row already showed.
        if (fType == FileTypes.apk)
            fileTypeImage.setImageResource(R.drawable.app_icon);
        else if (fType == FileTypes.music)
            fileTypeImage.setImageResource(R.drawable.music_icon);
        else if (fType == FileTypes.video)
            fileTypeImage.setImageResource(R.drawable.video_icon);
        else if (fType == FileTypes.image)
            fileTypeImage.setImageResource(R.drawable.image_icon);
        else if (fType == FileTypes.zip)
            fileTypeImage.setImageResource(R.drawable.zip_icon);
        else if (fType == FileTypes.other)
            fileTypeImage.setImageResource(R.drawable.other_icon);

        // partsProgress holds one Long byte count per part, and partSize is the divisor for each
        // count. Both are passed to SetProgress unchanged.
        SetProgress(progress, partsProgress, partSize);
    }

    /**
     * Fills the row for a completed download, so the status text is always finished. The path,
     * thumbnail folder and type are stored for updateThumbImage, and the icon is picked by type as
     * in SetParameters.
     */
    @SuppressLint("NewApi")
    public void SetParametersFinished(String name, FileTypes fType, String size, String fileTypePath, String thumbPath, Context contx) {

        nameLabel.setText(name);
        sizeLabel.setText(getResources().getString(R.string.finished) + " (" + size + ")");
        this.absolutePath = fileTypePath;
        this.thumbPath = thumbPath;
        this.fType = fType;
        if (this.fType == FileTypes.apk)
            fileTypeImage.setImageResource(R.drawable.app_icon);
        else if (this.fType == FileTypes.music)
            fileTypeImage.setImageResource(R.drawable.music_icon);
        else if (this.fType == FileTypes.video)
            fileTypeImage.setImageResource(R.drawable.video_icon);
        else if (this.fType == FileTypes.image)
            fileTypeImage.setImageResource(R.drawable.image_icon);
        else if (this.fType == FileTypes.zip)
            fileTypeImage.setImageResource(R.drawable.zip_icon);
        else if (this.fType == FileTypes.other)
            fileTypeImage.setImageResource(R.drawable.other_icon);

        // Passing 100 hides every bar and sets the read colour. The null arguments are never read
        // on that branch.
        SetProgress(100, null, null);
    }

    /**
     * At 100 or more, every bar is hidden and the name takes the read colour. Below 100, the name
     * takes the unread colour, and a null partsProgress leaves the bars as they are. Otherwise
     * each of the eight slots is either filled for its part or hidden when no such part exists, so
     * an empty list hides every bar. While the list is non-empty, each element must be a Long and
     * partSize must not be null, or the cast or the unboxing throws.
     */
    public void SetProgress(int progress, ArrayList partsProgress, Long partSize){

        if (progress >= 100) {
            prgrss1.setVisibility(View.GONE);
            prgrss2.setVisibility(GONE);
            prgrss3.setVisibility(GONE);
            prgrss4.setVisibility(GONE);
            prgrss5.setVisibility(GONE);
            prgrss6.setVisibility(GONE);
            prgrss7.setVisibility(GONE);
            prgrss8.setVisibility(GONE);
            nameLabel.setTextColor(getResources().getColor(R.color.colorFilerManagerRead));
        }
        else {
            nameLabel.setTextColor(getResources().getColor(R.color.colorFilerManagerUnread));
            if (partsProgress == null)
                return;
            for(int i = 0; i < 8; i++) {

                // i = part number
                if (i < partsProgress.size()) {
                    // The container's measured width is 0 until it has been laid out, so calls
                    // made before that give every bar zero width.
                    int maxWidth = container.getMeasuredWidth();

                    // This is each part's share of the row. The division only runs inside i <
                    // size, so it never divides by zero.
                    int maxWidthIfNoSpaceBetween = container.getMeasuredWidth() / partsProgress.size();

                    if (i == 0) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) prgrss1.getLayoutParams();
                        params.leftMargin = 0;
                        // Bar length is the part's byte count over partSize, scaled to the full
                        // container width. Example: with width 800, 4 parts, partSize 1000 and 100
                        // bytes done, fillSize is 80, so the width is 80 and the right margin is
                        // 200 - 80 = 120, and bar plus margin span the 200-pixel slot.
                        float fillSize = ((float)((Long) partsProgress.get(i)).longValue() / partSize * maxWidth);
                        params.setMargins(0, 0, (int)(maxWidthIfNoSpaceBetween - fillSize), 0);
                        params.width = (int) fillSize;
                        prgrss1.setLayoutParams(params);
                        prgrss1.setVisibility(View.VISIBLE);
                    } else if (i == 1) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) prgrss2.getLayoutParams();
                        params.leftMargin = 0;
                        float fillSize = ((float)((Long) partsProgress.get(i)).longValue() / partSize * maxWidth);
                        params.setMargins(0, 0, (int)(maxWidthIfNoSpaceBetween - fillSize), 0);
                        params.width = (int) fillSize;
                        prgrss2.setLayoutParams(params);
                        prgrss2.setVisibility(View.VISIBLE);
                    } else if (i == 2) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) prgrss3.getLayoutParams();
                        params.leftMargin = 0;
                        float fillSize = ((float)((Long) partsProgress.get(i)).longValue() / partSize * maxWidth);
                        params.setMargins(0, 0, (int)(maxWidthIfNoSpaceBetween - fillSize), 0);
                        params.width = (int) fillSize;
                        prgrss3.setLayoutParams(params);
                        prgrss3.setVisibility(View.VISIBLE);
                    } else if (i == 3) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) prgrss4.getLayoutParams();
                        params.leftMargin = 0;
                        float fillSize = ((float)((Long) partsProgress.get(i)).longValue() / partSize * maxWidth);
                        params.setMargins(0, 0, (int)(maxWidthIfNoSpaceBetween - fillSize), 0);
                        params.width = (int) fillSize;
                        prgrss4.setLayoutParams(params);
                        prgrss4.setVisibility(View.VISIBLE);
                    } else if (i == 4) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) prgrss5.getLayoutParams();
                        params.leftMargin = 0;
                        float fillSize = ((float)((Long) partsProgress.get(i)).longValue() / partSize * maxWidth);
                        params.setMargins(0, 0, (int)(maxWidthIfNoSpaceBetween - fillSize), 0);
                        params.width = (int) fillSize;
                        prgrss5.setLayoutParams(params);
                        prgrss5.setVisibility(View.VISIBLE);
                    } else if (i == 5) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) prgrss6.getLayoutParams();
                        params.leftMargin = 0;
                        float fillSize = ((float)((Long) partsProgress.get(i)).longValue() / partSize * maxWidth);
                        params.setMargins(0, 0, (int)(maxWidthIfNoSpaceBetween - fillSize), 0);
                        params.width = (int) fillSize;
                        prgrss6.setLayoutParams(params);
                        prgrss6.setVisibility(View.VISIBLE);
                    } else if (i == 6) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) prgrss7.getLayoutParams();
                        params.leftMargin = 0;
                        float fillSize = ((float)((Long) partsProgress.get(i)).longValue() / partSize * maxWidth);
                        params.setMargins(0, 0, (int)(maxWidthIfNoSpaceBetween - fillSize), 0);
                        params.width = (int) fillSize;
                        prgrss7.setLayoutParams(params);
                        prgrss7.setVisibility(View.VISIBLE);
                    } else if (i == 7) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) prgrss8.getLayoutParams();
                        params.leftMargin = 0;
                        float fillSize = ((float)((Long) partsProgress.get(i)).longValue() / partSize * maxWidth);
                        params.setMargins(0, 0, (int)(maxWidthIfNoSpaceBetween - fillSize), 0);
                        params.width = (int) fillSize;
                        prgrss8.setLayoutParams(params);
                        prgrss8.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    // Slots past the last part are hidden, so a bar shown by an earlier call with
                    // more parts does not stay visible.
                    if (i == 0) {
                        prgrss1.setVisibility(View.GONE);
                    } else if (i == 1) {
                        prgrss2.setVisibility(View.GONE);
                    } else if (i == 2) {
                        prgrss3.setVisibility(View.GONE);
                    } else if (i == 3) {
                        prgrss4.setVisibility(View.GONE);
                    } else if (i == 4) {
                        prgrss5.setVisibility(View.GONE);
                    } else if (i == 5) {
                        prgrss6.setVisibility(View.GONE);
                    } else if (i == 6) {
                        prgrss7.setVisibility(View.GONE);
                    } else if (i == 7) {
                        prgrss8.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Builds a file-name stem from the type name, the path's hashCode and the type name again. For
     * example, a video whose path hashes to 42 gives "video42video". A null path uses the fixed
     * middle part instead, and a null type throws because name() is called on it.
     */
    public String getPathHash(String path, FileTypes fileType){
        String tag = fileType.name();
        String midTag = "123456789";
        if (path != null)
            midTag = String.valueOf(path.hashCode());
        return tag+midTag+tag;

    }

    /**
     * Shows the PNG named by thumbPath followed by the stem from getPathHash, via
     * FilesLayout.showThumbImage. Before SetParametersFinished has run, fType is null and
     * getPathHash throws.
     */
    public void updateThumbImage(){
        FilesLayout.showThumbImage(fileTypeImage, thumbPath + getPathHash(absolutePath, fType) + ".png");
    }
}

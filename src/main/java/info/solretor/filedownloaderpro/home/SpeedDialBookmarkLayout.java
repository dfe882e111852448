/*
 * Speed-dial tile that inflates a layout holding a letter label, an icon image and a link label,
 * and fills them from a URL. SetParameters drives it: getDomain shortens the URL to a label, the
 * label's first character becomes the letter, and setBackground then shows either a stored
 * thumbnail on the domain's saved color or a drawable picked by hashing the URL. The full URL is
 * kept as the root view's tag. appData must be assigned before SetParameters runs; otherwise
 * setBackground's catch swallows the error.
 */
package info.solretor.filedownloaderpro.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.solretor.filedownloaderpro.R;
import info.solretor.filedownloaderpro.home.structs.DomainDetails;
import info.solretor.filedownloaderpro.main.ApplicationModel;
import info.solretor.filedownloaderpro.main.common.BitmapOperations;
import info.solretor.filedownloaderpro.main.structs.AD;

import java.io.File;
import java.net.URL;

public class SpeedDialBookmarkLayout extends LinearLayout {
    /**
     * Not set by either constructor; it supplies domainDetails and folderPathImageThumbs to
     * setBackground.
     */
    public AD appData;

    public View rootView;
    public TextView bookmarkText;
    public ImageView bookmarkImage;
    public TextView bookmarkLink;

    public SpeedDialBookmarkLayout(Context context) {
        this(context, null);
    }

    public SpeedDialBookmarkLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // With this as the root, the layout is attached to this LinearLayout and the root is
        // returned, so rootView is the tile itself.
        rootView = inflate(context, R.layout.layout_home_speed_dial_bookmark, this);

        bookmarkText = (TextView) rootView.findViewById(R.id.textView_speed_dial_bookmarkText);
        bookmarkImage = (ImageView) rootView.findViewById(R.id.imageView_speed_dial_bookmarkImg);
        bookmarkLink = (TextView) rootView.findViewById(R.id.textView_speed_dial_bookmarkLink);
    }

    public static String getDomain(String url) {
        String domain="none";
        String temp;

        try{
            URL uri=new URL(url);
            domain=uri.getHost();
        }catch(Exception e){
            e.printStackTrace();
        }

        if (domain.equals("none")) {
            if (url!=null){
                try{
                    int firstDot=url.indexOf('.'); //index of first dot
                    int secondDot=url.indexOf('.',firstDot+1); // index of second dot
                    if(secondDot>0){
                        temp=url.substring(firstDot+1,secondDot);
                        if(temp!=null) domain=url.substring(firstDot+1,secondDot);
                    }else{
                        temp=url.substring(firstDot+1);
                        if(temp!=null) domain=url.substring(url.indexOf("://") < 0 ? 0 : url.indexOf("://")+3, firstDot);
                    }
                }catch(Exception ex){
                    domain = "none";
                    ex.printStackTrace();
                }
            }
        }
        else {
            if (domain!=null){
                try{
                    int firstDot=domain.indexOf('.'); //index of first dot
                    int secondDot=domain.indexOf('.',firstDot+1); // index of second dot
                    if(secondDot>0){
                        temp=url.substring(firstDot+1,secondDot);
                        if(temp!=null) domain=domain.substring(firstDot+1,secondDot);
                    }else{
                        temp=url.substring(firstDot+1);
                        if(temp!=null) domain=domain.substring(0, firstDot);
                    }
                }catch(Exception ex){
                    domain = "none";
                    ex.printStackTrace();
                }
            }
        }
        return domain;
    }

    /**
     * Non-negative remainder, since Java's % keeps the dividend's sign and hashCode can be
     * negative: mod(-7, 6) gives -1 + 6 = 5.
     */
    private int mod(int x, int y) {
        int result = x % y;
        return result < 0 ? result + y : result;
    }

    public void SetParameters(String url) {
        String bookmarkurl = getDomain(url);

        bookmarkLink.setText(bookmarkurl);
        // charAt(0) requires a non-empty label; on failure getDomain returns "none", which shows
        // "n".
        bookmarkText.setText(bookmarkurl.charAt(0) + "");
        // Runs after the letter is set because the thumbnail branch clears that text.
        setBackground(url);
        rootView.setTag(url );
    }

    /**
     * Hash mod 6 gives 0 to 5; 0 to 4 pick blue, green, red, purple and yellow, and 5 keeps
     * bg_recent_zip. For example, a hash of 13 gives 1, which picks green.
     */
    public int getBackgroundResourceIdFromUrl(String urlStr) {
        int hashValue = mod(urlStr.hashCode(), 6);
        // drawable used when the hash matches none of the colors below
        int defaultImgId = R.drawable.bg_recent_zip;
        if (hashValue == 0) {
            defaultImgId = R.drawable.background_speed_dial_blue;
        }
        else if (hashValue == 1) {
            defaultImgId = R.drawable.background_speed_dial_green;
        }
        else if (hashValue == 2) {
            defaultImgId = R.drawable.background_speed_dial_red;
        }
        else if (hashValue == 3) {
            defaultImgId = R.drawable.background_speed_dial_purple;
        }
        else if (hashValue == 4) {
            defaultImgId = R.drawable.background_speed_dial_yellow;
        }
        return defaultImgId;
    }

    /**
     * Wraps the hashCode in the prefix on both sides; prefix "favorites" with hash -42 gives
     * "favorites-42favorites". A null input uses the digits 123456789.
     */
    public String getPathHash(String urlStr, String prefixStr) {
        String newPath;
        if (urlStr != null) {
            newPath = prefixStr + urlStr.hashCode() + prefixStr;
        }
        else {
            newPath = prefixStr + "123456789" + prefixStr;
        }
        return newPath;
    }

    public void setBackground(String url) {
        try {
            final String domainId = ApplicationModel.getDomain(url).replace('.', '_');
            if (appData.domainDetails.containsKey(domainId)) {
                // Thumbnail path is folderPathImageThumbs/favorites<hash of
                // domainId>favorites.png, keyed by the underscored domain.
                final File file = new File(appData.folderPathImageThumbs, getPathHash(domainId, "favorites") + ".png");
                if (file.exists()) {
                    Bitmap thumbBitmap = BitmapOperations.decodeBitmapThumb(file.getAbsolutePath());
                    // Set before the null check, so a failed decode clears the image view; the
                    // else branch then hides it.
                    bookmarkImage.setImageBitmap(thumbBitmap);
                    if (thumbBitmap != null && !thumbBitmap.isRecycled()) {
                        DomainDetails domainDetails = appData.domainDetails.get(domainId);
                        GradientDrawable bgShape = (GradientDrawable)bookmarkText.getBackground();
                        bgShape.setColor(Color.argb(domainDetails.bgColorAlpha, domainDetails.bgColorRed, domainDetails.bgColorGreen, domainDetails.bgColorBlue));

                        bookmarkImage.setVisibility(View.VISIBLE);
                        bookmarkText.setVisibility(View.VISIBLE);
                        bookmarkText.setText("");
                    }
                    else {
                        DomainDetails domainDetails = appData.domainDetails.get(domainId);
                        GradientDrawable bgShape = (GradientDrawable)bookmarkText.getBackground();
                        bgShape.setColor(Color.argb(domainDetails.bgColorAlpha, domainDetails.bgColorRed, domainDetails.bgColorGreen, domainDetails.bgColorBlue));

                        bookmarkImage.setVisibility(View.GONE);
                        bookmarkText.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    DomainDetails domainDetails = appData.domainDetails.get(domainId);
                    GradientDrawable bgShape = (GradientDrawable)bookmarkText.getBackground();
                    bgShape.setColor(Color.argb(domainDetails.bgColorAlpha, domainDetails.bgColorRed, domainDetails.bgColorGreen, domainDetails.bgColorBlue));
                    bookmarkText.setVisibility(View.VISIBLE);
                    bookmarkImage.setVisibility(View.GONE);
                }
            }
            else {
                // Unknown domain: the hash-picked drawable replaces the background that the other
                // branches recolor as a GradientDrawable.
                bookmarkText.setBackgroundResource(getBackgroundResourceIdFromUrl(url));
                bookmarkText.setVisibility(View.VISIBLE);
                bookmarkImage.setVisibility(View.GONE);
            }
        }
        catch (Exception ex) {

        }
    }
}

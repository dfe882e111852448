/*
 * Builds one speed-dial tile by inflating a layout into this LinearLayout and exposing its title,
 * URL, thumbnail, favicon and remove views. SetParameters fills the tile and stores tags that
 * click listeners read back: the URL on the root view and the tile itself on the remove icon.
 * isRemoveClicked records a pending first tap on the remove icon and is cleared whenever
 * parameters are set again.
 */
package info.solretor.filedownloaderpro.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.solretor.filedownloaderpro.R;

public class SpeedDialLayout extends LinearLayout {
    public boolean isRemoveClicked = false;

    public View rootView;
    private TextView titleText;
    private TextView urlText;
    public TextView thumbView;
    public ImageView faviconView;
    public ImageView removeImageView;

    public String url;

    public SpeedDialLayout(Context context) {
        this(context, null);
    }

    public SpeedDialLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Passing this as the root attaches the inflated views to this tile, so rootView refers to
        // this layout itself.
        rootView = inflate(context, R.layout.layout_home_speed_dial, this);

        titleText = (TextView) findViewById(R.id.textView_speedDial_pageTitle);
        urlText = (TextView) findViewById(R.id.textView_speedDial_url);
        thumbView = (TextView) findViewById(R.id.textView_speedDial_pageThumb);
        faviconView = (ImageView) findViewById(R.id.imgView_speedDial_favicon);
        removeImageView = (ImageView) findViewById(R.id.imgView_speedDial_remove);
    }

    public void SetParameters(String title, String url) {
        String titleText = title;
        // A null, empty or "Untitled" title falls back to the URL, so title "Untitled" with url
        // "a.com" shows "a.com" in both text views.
        if (title == null || title.equals("") || title.equals("Untitled")) {
            titleText = url;
        }
        this.url = url;
        isRemoveClicked = false;
        this.titleText.setText(titleText);
        this.urlText.setText(url);
        rootView.setTag(url);
        removeImageView.setTag(this);
    }
}

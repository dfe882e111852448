package info.solretor.filedownloaderpro.main.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapOperations {
    // the thumbnail images the app writes itself, read back for showing
    public static Bitmap decodeBitmapThumb(String path) {
        return BitmapFactory.decodeFile(path);
    }
}

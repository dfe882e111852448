/*
 * Holds static ad unit ID strings and works out the folder where downloaded videos are kept, which
 * CreateVideoDirTask creates on disk.
 */
package info.solretor.filedownloaderpro;

import android.content.Context;
import android.os.Environment;

public class Common {

    public static String ADMOB_BANNER_MAIN = "YOUR_ADMOB_BANNER_MAIN_ID";
    public static String ADMOB_BANNER_VIEW = "";
    public static String ADMOB_MID_EXIT = "YOUR_ADMOB_MID_ID";
    public static String ADMOB_MID_INTRO = "YOUR_ADMOB_MID_ID";

    public static String getVideoDir(Context context) {
        String mVideoDir;
        try {
            mVideoDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/My Download Video Pro/";
        } catch (Exception e) {
            // If reading the external storage root throws, the same subfolder under the app's
            // private files directory is used instead; both paths end in a slash.
            mVideoDir = context.getFilesDir().getPath() + "/My Download Video Pro/";
        }
        return mVideoDir;
    }
}

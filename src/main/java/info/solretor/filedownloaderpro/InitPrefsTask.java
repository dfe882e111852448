package info.solretor.filedownloaderpro;

import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

class InitPrefsTask
  implements Runnable
{
  final IntroActivity activity;

  InitPrefsTask(IntroActivity activity)
  {
    this.activity = activity;
  }

  public void run() {
    DisplayMetrics metrics = new DisplayMetrics();

    this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    // "bmp" is 2 below Honeycomb (API 11) and 1 otherwise.
    int choice = 1;
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
      choice = 2;
    }
    this.activity.sp = PreferenceManager.getDefaultSharedPreferences(this.activity);
    this.activity.ed = this.activity.sp.edit();

    this.activity.ed.putBoolean("first", true);

    this.activity.ed.putInt("bmp", choice);
    this.activity.ed.putInt("width", metrics.widthPixels);
    // commit() writes synchronously on the calling thread, which is the UI thread when called from
    // onCreate.
    this.activity.ed.commit();
    new Thread(new CreateVideoDirTask(this)).start();
  }
}

/*
 * Plays one video file full screen and reports the playback position back to whoever started it.
 * onCreate applies the fullscreen theme from AD and reads the "videoPath" and "seek" extras. It
 * checks the path through playFileRes, then attaches a MediaController and starts playback from
 * the seek offset. A back press returns RESULT_OK with the path and current position, and
 * completion returns RESULT_OK with no data. A bad path cancels and finishes, and the failed flag
 * keeps those later handlers from replacing that RESULT_CANCELED.
 */
package info.solretor.filedownloaderpro.videoplayer;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.MediaController;
import android.widget.VideoView;

import info.solretor.filedownloaderpro.R;
import info.solretor.filedownloaderpro.main.structs.AD;

import java.io.File;

public class FullscreenVideoPlayer
  extends Activity
  implements MediaPlayer.OnCompletionListener
{
  private AD appData = null;
  private VideoView videoView;
  private String videofilePath = "";
  private boolean appModelCreated = false;
  private boolean failed = false;
  
  /**
   * Returns false and cancels the activity when the path is null, empty or a directory; otherwise
   * it only sets the path, leaving start and seek to the caller, and videoView must already be
   * assigned.
   */
  private boolean playFileRes(String videoPathNew)
  {
    boolean result = true;
    File file = videoPathNew != null ? new File(videoPathNew) : null;
    if ((videoPathNew == null) || (videoPathNew.equals("")) || (file == null) || (file.isDirectory()))
    {
      setResult(RESULT_CANCELED);
      finish();
      // Once set, onBackPressed and onCompletion skip setting RESULT_OK, so the cancel result
      // stands.
      this.failed = true;
      this.videoView.stopPlayback();
      result = false;
    }
    else
    {
      this.videoView.setVideoPath(videoPathNew);
    }
    return result;
  }
  
  public void onBackPressed()
  {
    if (!this.failed)
    {
      Intent intent = new Intent();
      // Position is in milliseconds; the fragment reads it back as "seek" to resume embedded
      // playback at the same point.
      intent.putExtra("seek", this.videoView.getCurrentPosition());
      intent.setData(Uri.parse(this.videofilePath));
      setResult(RESULT_OK, intent);
    }
    super.onBackPressed();
  }
  
  public void onCompletion(MediaPlayer arg0)
  {
    if (!this.failed) {
      setResult(RESULT_OK);
    }
    finish();
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    if (this.appData == null) {
      this.appData = AD.getInstance(getBaseContext());
    }
    // The theme has to be set before super.onCreate and setContentView, or the layout is inflated
    // with the old theme.
    setTheme(this.appData.getSelectedApplicationTheme_Fullscreen());
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_fullscreen_video_player);
    int seekTo = 0;
    Bundle extras = getIntent().getExtras();
    if (extras != null)
    {
      this.videofilePath = extras.getString("videoPath");
      // Bundle.getInt yields 0 for a missing key, so an absent seek extra starts from the
      // beginning.
      seekTo = extras.getInt("seek");
    }
    this.videoView = ((VideoView)findViewById(R.id.fullscreenVideoView));
    this.videoView.setOnCompletionListener(this);
    if (playFileRes(this.videofilePath))
    {
      this.videoView.setMediaController(new MediaController(this));
      this.videoView.requestFocus();
      MediaController mediaController = new MediaController(this);
      mediaController.setAnchorView(this.videoView);
      mediaController.setMediaPlayer(this.videoView);
      this.videoView.setMediaController(mediaController);
      this.videoView.start();
      this.videoView.seekTo(seekTo);
    }
  }
  
  protected void onDestroy()
  {
    super.onDestroy();
  }
  
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Only on SDK 16 or lower with the matched manufacturer string is a menu key press swallowed
    // here; onKeyUp then opens the options menu itself.
    return (keyCode != KeyEvent.KEYCODE_MENU || Build.VERSION.SDK_INT > 16 || Build.MANUFACTURER.compareTo("LGE")  != 0) ? super.onKeyDown(keyCode, event) : true;
  }
  
  public boolean onKeyUp(int keyCode, KeyEvent event)
  {
    boolean ret = false;
    if ((keyCode == KeyEvent.KEYCODE_MENU) && (Build.VERSION.SDK_INT <= 16) && (Build.MANUFACTURER.compareTo("LGE") == 0))
    {
      openOptionsMenu();
      ret = true;
    }
    else
    {
      ret = super.onKeyUp(keyCode, event);
    }
    return ret;
  }
  
  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    // setIntent makes getIntent return the new intent, so the extras below come from it rather
    // than the launching one.
    setIntent(intent);
    String videoPathNew = "";
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      videoPathNew = extras.getString("videoPath");
    }
    playFileRes(videoPathNew);
  }
  
  protected void onPause()
  {
    super.onPause();
  }
  
  protected void onResume()
  {
    super.onResume();
  }
}

/*
 * Touch listener for the video player fragment that returns false for every event, so it consumes
 * none of them.
 */
package info.solretor.filedownloaderpro.videoplayer;

import android.view.MotionEvent;
import android.view.View;

class VideoTouchListener
implements View.OnTouchListener
{
 final VideoPlayerFragment videoPlayerFragment;

 VideoTouchListener(VideoPlayerFragment videoPlayerFragment)
 {
   this.videoPlayerFragment = videoPlayerFragment;
 }
public boolean onTouch(View v, MotionEvent event)
{
  return false;
}
}

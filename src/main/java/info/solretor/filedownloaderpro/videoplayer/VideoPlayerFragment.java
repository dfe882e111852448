/*
 * Hosts an embedded VideoView and hands playback off to FullscreenVideoPlayer and back, keeping
 * the position across the switch. The activity picks embedded or fullscreen playback through
 * sendToFragment. A path that arrives before the view exists waits in openVideoPath until
 * onCreateView runs initViews. openVideo moves the pending path into lastPlayedVideoPath, which
 * the fullscreen menu item sends out. onActivityResult reopens the returned path at the returned
 * offset. Each play request sets requireFullscreenAd, which hideCalled consumes once to ask the
 * activity for an ad.
 */
package info.solretor.filedownloaderpro.videoplayer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import info.solretor.filedownloaderpro.R;
import info.solretor.filedownloaderpro.main.MainActivity;
import info.solretor.filedownloaderpro.main.common.MyFragment;
import info.solretor.filedownloaderpro.main.structs.AD;
import info.solretor.filedownloaderpro.main.structs.ADDef;
import info.solretor.filedownloaderpro.main.structs.PublishingNetworks;
import info.solretor.filedownloaderpro.main.structs.ResultCodes;
import info.solretor.filedownloaderpro.musicplayer.structs.PlayModeTypes;

import java.util.Observable;

public class VideoPlayerFragment
  extends MyFragment
{
  LinearLayout rootView;
  VideoView myVideoView;
  /**
   * Pending path; non-null means a video still has to be opened once the view is available.
   */
  String openVideoPath = null;
  String lastPlayedVideoPath;
  /**
   * Offset in milliseconds applied by the next openVideo call.
   */
  int seekTo = 0;
  private boolean requireFullscreenAd = false;
  
  private void initViews()
  {
    this.myVideoView = ((VideoView)this.rootView.findViewById(R.id.videoView));
    if (this.openVideoPath != null) {
      openVideo();
    }
  }
  
  /**
   * Start is called before seekTo, and clearing openVideoPath afterwards stops a later initViews
   * from restarting the same video.
   */
  private void openVideo()
  {
    if (this.openVideoPath != null)
    {
      this.myVideoView = ((VideoView)this.rootView.findViewById(R.id.videoView));
      this.myVideoView.setVideoPath(this.openVideoPath);
      this.myVideoView.setMediaController(new MediaController(this.appData.appContext));
      this.myVideoView.requestFocus();
      MediaController mediaController = new MediaController(this.appData.appContext);
      mediaController.setAnchorView(this.myVideoView);
      mediaController.setMediaPlayer(this.myVideoView);
      this.myVideoView.setOnTouchListener(new VideoTouchListener(this));
      this.myVideoView.setMediaController(mediaController);
      this.myVideoView.start();
      this.myVideoView.seekTo(this.seekTo);
      this.lastPlayedVideoPath = this.openVideoPath;
      this.openVideoPath = null;
    }
  }
  
  public void hideCalled()
  {
    super.hideCalled();
    if (this.requireFullscreenAd)
    {
      // Cleared before sending, so one play request produces at most one ad request.
      this.requireFullscreenAd = false;
      if (myCallback == null) {
        myCallback = (MainActivity)getActivity();
      }
      if (myCallback != null) {
        myCallback.sendToActivity(null, "showFullscreenAd");
      }
    }
  }
  
  public void onActivityResult(int requestCode, int resultCode, Intent intent)
  {
    switch (requestCode)
    {
    case ResultCodes.VIDEOPLAYBACK_RESULTCODE: 
      if (resultCode == Activity.RESULT_CANCELED) {
        // After a cancel the fullscreen item does nothing until another video is opened.
        this.lastPlayedVideoPath = null;
      }
      // Only a back press in the fullscreen player returns data; completion returns RESULT_OK
      // without an intent, so nothing is reopened.
      if ((resultCode == Activity.RESULT_OK) && (intent != null))
      {
        this.lastPlayedVideoPath = intent.getData().toString();    // the player's path or address as it was given
        this.openVideoPath = this.lastPlayedVideoPath;
        this.seekTo = intent.getIntExtra("seek", 0);
        openVideo();
      }
      break;
    }
    super.onActivityResult(requestCode, resultCode, intent);
  }
  
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
  {
    // The menu is rebuilt from scratch on each call; items 901 and 902 are not handled here and go
    // to the superclass.
    menu.clear();
    MenuItem myItem = menu.add(100, 901, 901, R.string.menu_settings);
    MenuItemCompat.setShowAsAction(myItem, MenuItemCompat.SHOW_AS_ACTION_NEVER);
    // The rate item is added only when the stored publishing network equals
    // PublishingNetworks.google.
    if ((this.appData != null) && (this.appData.appPrefs.getString("pref_app_publishing_network", ADDef.DEFLT_APP_PUBLISHING_NETWORK).equals(PublishingNetworks.google)))
    {
      myItem = menu.add(100, 902, 902, R.string.menu_rate_app);
      MenuItemCompat.setShowAsAction(myItem, MenuItemCompat.SHOW_AS_ACTION_NEVER);
    }
    ActionBar actionBar = getActionBar();
    actionBar.setDisplayShowCustomEnabled(false);
    actionBar.setSubtitle(null);
    actionBar.setTitle(R.string.tab_text_video);
    getActionBar().setBackgroundDrawable(new ColorDrawable(this.appData.appRes.getColor(R.color.video_actionbar_background)));
    // setStatusBarColor exists from API 21, and the system bar background flag must be set for the
    // colour to be drawn.
    if (Build.VERSION.SDK_INT >= 21)
    {
      Window window = this.mActivity.getWindow();
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      window.setStatusBarColor(getResources().getColor(R.color.video_status_bar));
    }
    MenuItem searchItem = menu.add(600, 601, 601, R.string.menu_fullscreen);
    searchItem.setIcon(R.drawable.ic_menu_fullscreen);
    MenuItemCompat.setShowAsAction(searchItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
    // The pause item appears only while the shared player mode is player_playing and is handled as
    // id 502.
    if (this.appData.playerMode == PlayModeTypes.player_playing)
    {
      searchItem = menu.add(500, 502, 502, "Pause");
      searchItem.setIcon(R.drawable.ic_menu_pause_music);
      MenuItemCompat.setShowAsAction(searchItem, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
    }
  }
  
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.rootView = ((LinearLayout)inflater.inflate(R.layout.fragment_video_player, container, false));
    setHasOptionsMenu(true);
    // appData has to be set before initViews, because openVideo uses appData.appContext.
    if (this.appData == null) {
      this.appData = AD.getInstance(getActivity().getBaseContext());
    }
    initViews();
    
    return this.rootView;
  }
  
  public boolean onOptionsItemSelected(MenuItem item)
  {
    if (item.getItemId() == 601)
    {
      new MediaController(this.appData.appContext);
      // Paths of five characters or fewer are ignored; for example "a.mp4" (length 5) does not
      // open the fullscreen player.
      if ((this.lastPlayedVideoPath != null) && (this.lastPlayedVideoPath.length() > 5))
      {
        Intent intent = new Intent(this.appData.appContext, FullscreenVideoPlayer.class);
        intent.putExtra("videoPath", this.lastPlayedVideoPath);
        // The position is read before pausing so the fullscreen player resumes at the same point.
        intent.putExtra("seek", this.myVideoView.getCurrentPosition());
        this.myVideoView.pause();
        this.mActivity.startActivityForResult(intent, ResultCodes.VIDEOPLAYBACK_RESULTCODE);
      }
    }
    else if (item.getItemId() == 502)
    {
      if (this.myCallback == null) {
        this.myCallback = ((MainActivity)getActivity());
      }
      if (this.myCallback != null) {
        this.myCallback.sendToActivity(null, "musicPlayerRemoteMediaPause");
      }
    }
    return super.onOptionsItemSelected(item);
  }
  
  public void onResume()
  {
    // The load notice is sent only while the inherited initialized flag is false.
    if (!this.initialized)
    {
      if (this.myCallback == null) {
        this.myCallback = (MainActivity)getActivity();
      }
      if (this.myCallback != null) {
        this.myCallback.sendToActivity(null, "fragmentLoadedVideo");
      }
    }
    super.onResume();
  }
  
  public Object sendToFragment(Object data, String message)
  {
    if (message != null) {
      if (message.equals("startVideoAtFullscreenPlayer"))
      {
        this.requireFullscreenAd = true;
        Intent intent = new Intent(this.appData.appContext, FullscreenVideoPlayer.class);
        intent.putExtra("videoPath", (String)data);
        // Fullscreen requests always start at zero, unlike the menu path, which passes the current
        // position.
        intent.putExtra("seek", 0);
        this.mActivity.startActivityForResult(intent, ResultCodes.VIDEOPLAYBACK_RESULTCODE);
      }
      else if (message.equals("startVideoAtVideoPlayer"))
      {
        this.requireFullscreenAd = true;
        this.seekTo = 0;
        // Both branches store the path; without a view it waits for initViews, otherwise it plays
        // immediately.
        if (this.rootView == null)
        {
          this.openVideoPath = ((String)data);
        }
        else
        {
          this.openVideoPath = ((String)data);
          openVideo();
        }
      }
    }
    return null;
  }
  
  public void update(Observable o, Object arg) {}
}

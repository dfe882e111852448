/*
 * Plays the shared playlist held in appData through one MediaPlayer and shows it as a header with
 * transport buttons above a list of rows, one row per playlist entry. Header buttons, options-menu
 * ids, remote media-button messages arriving through sendToFragment, and observer updates all
 * change appData.playListPos or appData.playerMode. They then call initPlaylist, which asks
 * playThis to reset and asynchronously prepare the player for the current entry and then rebuilds
 * every row. onCreateView must run addMusicHeader before initMusicPlayer, because the buttons that
 * get listeners are found inside the inflated header. A playback request that arrives before the
 * view exists is remembered in playAtStart and replayed once the list view is built.
 */
package info.solretor.filedownloaderpro.musicplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import info.solretor.filedownloaderpro.R;
import info.solretor.filedownloaderpro.filemanager.structs.FileTypes;
import info.solretor.filedownloaderpro.main.MainActivity;
import info.solretor.filedownloaderpro.main.common.MyFragment;
import info.solretor.filedownloaderpro.main.structs.AD;
import info.solretor.filedownloaderpro.main.structs.ADDef;
import info.solretor.filedownloaderpro.main.structs.LauncherModelActions;
import info.solretor.filedownloaderpro.main.structs.ModelStates;
import info.solretor.filedownloaderpro.main.structs.ObserverData;
import info.solretor.filedownloaderpro.main.structs.PublishingNetworks;
import info.solretor.filedownloaderpro.musicplayer.structs.PlayModeTypes;
import info.solretor.filedownloaderpro.musicplayer.structs.PlaylistItem;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;
import java.util.Observable;
import java.util.Random;

/**
 * appData, mActivity, myCallback and initialized are used here but not declared in this class, so
 * they come from MyFragment. Playlist order, position, shuffle/repeat and player modes all live in
 * appData rather than in the fragment, so they outlive any single view.
 */
public class MusicPlayerFragment extends MyFragment {

    /**
     * One player instance serves the whole fragment and is handed to MusicHeader, so both act on
     * the same playback. Tracks are switched with reset() and a new data source, not by creating a
     * new player.
     */
    MediaPlayer musicPlayer = new MediaPlayer();
    /**
     * Tells playMusic whether a source is already loaded, in which case it can simply resume;
     * otherwise it must go through initPlaylist. playThis sets it to true and refreshPlaylist sets
     * it back to false when it resets the player.
     */
    boolean isMusicPlayerActive = false;
    /**
     * Overlays drawn over the shuffle and repeat buttons; they are visible while the matching mode
     * is off and hidden while it is on.
     */
    ImageView shuffleBtnOverlay;
    ImageView repeatBtnOverlay;
    /**
     * Set back to zero each time nextMusic, previousMusic or a remote next/prev message moves to
     * another track.
     */
    int playedCount;
    ImageView playPauseBtn;

    private MusicHeader mHeader;
    private View rootView;
    private LinearLayout playerListView;
    private ImageView shuffleBtn, repeatBtn, prevBtn, nextBtn;
    /**
     * Set by sendToFragment when files are added before onCreateView has built playerListView;
     * initMusicPlayer then starts playback and clears it.
     */
    private boolean playAtStart = false;
    /**
     * Registered in onAttach for ACTION_MEDIA_BUTTON and unregistered in onDetach, so the two
     * calls must stay paired.
     */
    private RemoteControlReciever remoteControlReciever = new RemoteControlReciever(this);


    private static String fileExt(String url) {

        String ext = "none";

        if (url != null) {
            if (url.indexOf("?") > 0) {
                url = url.substring(0, url.indexOf("?"));
            }
            if (url.lastIndexOf(".") == -1) {
                ext = "none";
            } else if (url.lastIndexOf(".") != -1) {
                ext = url.substring(url.lastIndexOf("."));
                if (ext.indexOf("%") > -1) {
                    ext = ext.substring(0, ext.indexOf("%"));
                }
                if (ext.indexOf("/") > -1) {
                    ext = ext.substring(0, ext.indexOf("/"));
                }
                ext = ext.toLowerCase(Locale.getDefault());

            }
        }

        return ext;

    }


    /**
     * Maps a path to a FileTypes bucket. The extension from fileExt has its dot stripped and is
     * looked up in the platform MimeTypeMap, and the part of the MIME type before the '/' picks
     * audio, video or image. Extensions the map does not cover fall back to the checks for ".ts"
     * (video), ".apk" and ".zip", and everything else is other. For example "clip.mp4" yields
     * "video/mp4", so the category is "video" and the result is FileTypes.video.
     */
    public static FileTypes getMimeTypeCategory(String path) {

        MimeTypeMap mime = MimeTypeMap.getSingleton();
        FileTypes fileType;
        String ext = "none";
        String mimeType = null;
        String mimeCategory;

        if (path != null) {
            ext = fileExt(path);
        }
        if (ext != null) {
            mimeType = mime.getMimeTypeFromExtension(ext.substring(1));
        }

        if (mimeType != null) {
            // Keeps only the top-level type, for example "audio" out of "audio/mpeg".
            mimeCategory = mimeType.substring(0, mimeType.indexOf("/"));
        } else {
            mimeCategory = "none";
        }

        if (mimeCategory.equalsIgnoreCase("audio")) {
            fileType = FileTypes.music;
        } else if (mimeCategory.equalsIgnoreCase("video") || (ext != null && ext.equalsIgnoreCase(".ts"))) {
            fileType = FileTypes.video;
        } else if (mimeCategory.equalsIgnoreCase("image")) {
            fileType = FileTypes.image;
        } else if (ext != null && ext.equalsIgnoreCase(".apk")) {
            fileType = FileTypes.apk;
        } else if (ext != null && ext.equalsIgnoreCase(".zip")) {
            fileType = FileTypes.zip;
        } else {
            fileType = FileTypes.other;
        }
        return fileType;
    }


    /**
     * Wires the player callbacks and header buttons, then builds one row per playlist entry,
     * highlighting the row at playListPos. Each row and its remove button are tagged with the
     * entry index, which is how the listeners know which entry was touched. Any rebuild must
     * therefore keep the tags in step with appData.playlist order.
     */
    @SuppressLint("NewApi")
    private void initMusicPlayer() {
        musicPlayer.setOnPreparedListener(new MusicPreparedListener(this));
        musicPlayer.setOnCompletionListener(new MusicCompletionListener(this));

        prevBtn.setOnClickListener(new PreviousMusicClickListener(this));
        nextBtn.setOnClickListener(new NextMusicClickListener(this));
        shuffleBtn.setOnClickListener(new ShuffleToggleClickListener(this));
        repeatBtn.setOnClickListener(new RepeatToggleClickListener(this));
        playPauseBtn.setOnClickListener(new PlayPauseClickListener(this));

        // Clears rows left from an earlier build, so that calling this again does not duplicate
        // entries.
        playerListView.removeAllViews();
        if (appData != null && appData.playlist != null && appData.playlist.size() > 0) {
            for (int iL = 0; iL < appData.playlist.size(); iL++) {
                // The row is inflated against playerListView with attachToRoot false, so it gets
                // that parent's layout params and is then added explicitly.
                LinearLayout playerListItem = (LinearLayout) LayoutInflater.from(appData.appContext).inflate(R.layout.music_player_list_item, playerListView, false);
                playerListView.addView(playerListItem);
                playerListItem.setTag(iL);
                playerListItem.setOnClickListener(new PlaylistItemClickListener(this));
                ImageView listItemIcon = (ImageView) playerListItem.findViewById(R.id.music_player_list_item_icon);
                if (getMimeTypeCategory(appData.playlist.get(iL).filePath) == FileTypes.video) {
                    listItemIcon.setImageResource(R.drawable.ic_file_video_generic);
                } else if (getMimeTypeCategory(appData.playlist.get(iL).filePath) == FileTypes.music) {
                    listItemIcon.setImageResource(R.drawable.ic_file_music);
                } else {
                    listItemIcon.setImageResource(R.drawable.ic_file_other);
                }
                // A bad path only costs this row its name and highlight; the remove button below
                // is still wired.
                try {
                    File tempFile = new File(appData.playlist.get(iL).filePath);
                    TextView listItemName = (TextView) playerListItem.findViewById(R.id.music_player_list_item_name);
                    listItemName.setText(tempFile.getName());
                    if (iL == appData.playListPos) {
                        playerListItem.setBackgroundResource(R.color.bgr_details_item_selected);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (getMimeTypeCategory(appData.playlist.get(iL).filePath) == FileTypes.video && android.os.Build.VERSION.SDK_INT < 8) {         // separate remove listener for video items below API 8
                    ImageButton fileItemRemove = (ImageButton) playerListItem.findViewById(R.id.music_player_list_item_remove);
                    fileItemRemove.setTag(iL);
                    fileItemRemove.setOnClickListener(new PlaylistVideoItemRemoveClickListener(this));
                } else {
                    ImageButton fileItemRemove = (ImageButton) playerListItem.findViewById(R.id.music_player_list_item_remove);
                    fileItemRemove.setTag(iL);
                    fileItemRemove.setOnClickListener(new PlaylistItemRemoveClickListener(this));
                }
            }
        }

        //...playback requested before the view was created
        if (playAtStart) {
            // Must run after the loop above, because initPlaylist needs playerListView and
            // playPauseBtn, which exist only once the view has been created.
            initPlaylist();
            playAtStart = false;
        }

    }


    /**
     * Called whenever the current entry changes. playThis runs first so that any removal it
     * triggers for an unplayable file has already happened before the rows are rebuilt. The rows
     * rebuilt here get the PlayingList listener variants rather than those used by initMusicPlayer
     * and refreshPlaylist.
     */
    @SuppressLint("NewApi")
    final void initPlaylist() {       //...plays the current item and rebuilds the playlist list

        playThis();

        playerListView.removeAllViews();
        for (int iL = 0; iL < appData.playlist.size(); iL++) {
            LinearLayout playerListItem = (LinearLayout) LayoutInflater.from(appData.appContext).inflate(R.layout.music_player_list_item, playerListView, false);
            playerListView.addView(playerListItem);
            playerListItem.setTag(iL);
            playerListItem.setOnClickListener(new PlayingListItemClickListener(this));
            ImageView listItemIcon = (ImageView) playerListItem.findViewById(R.id.music_player_list_item_icon);
            if (getMimeTypeCategory(appData.playlist.get(iL).filePath) == FileTypes.video) {
                listItemIcon.setImageResource(R.drawable.ic_file_video_generic);
            } else if (getMimeTypeCategory(appData.playlist.get(iL).filePath) == FileTypes.music) {
                listItemIcon.setImageResource(R.drawable.ic_file_music);
            } else {
                listItemIcon.setImageResource(R.drawable.ic_file_other);
            }
            File tempFile = new File(appData.playlist.get(iL).filePath);
            TextView listItemName = (TextView) playerListItem.findViewById(R.id.music_player_list_item_name);
            listItemName.setText(tempFile.getName());
            if (iL == appData.playListPos) {
                playerListItem.setBackgroundResource(R.color.bgr_details_item_selected);
            }
            if (getMimeTypeCategory(appData.playlist.get(iL).filePath) == FileTypes.video && android.os.Build.VERSION.SDK_INT < 8) {         // separate remove listener for video items below API 8
                ImageButton fileItemRemove = (ImageButton) playerListItem.findViewById(R.id.music_player_list_item_remove);
                fileItemRemove.setTag(iL);
                fileItemRemove.setOnClickListener(new PlayingListVideoItemRemoveClickListener(this));
            } else {
                ImageButton fileItemRemove = (ImageButton) playerListItem.findViewById(R.id.music_player_list_item_remove);
                fileItemRemove.setTag(iL);
                fileItemRemove.setOnClickListener(new PlayingListItemRemoveClickListener(this));
            }
        }

    }

    /**
     * Moves to the next entry and starts it. With shuffle off the position is incremented and
     * wrapped, so with 4 entries position 3 becomes 4 % 4 = 0. With shuffle on a random index is
     * drawn, and a draw equal to the current index is bumped by one and wrapped. For example, with
     * 4 entries at position 2, a draw of -6 becomes 6, and 6 % 4 = 2 matches the current index, so
     * the result is 3. With a single entry, every path ends at 0.
     */
    final void nextMusic() {
        if (appData.playlist.size() > 0 && musicPlayer != null) {
            if (appData.shuffleMode == PlayModeTypes.shuffle_on) {
                // A new Random is seeded from the current time on every call, rather than one
                // generator being kept across calls.
                Random rand = new Random(Calendar.getInstance().getTimeInMillis());        //...start shuffle mode...
                int nextVal = rand.nextInt();
                if (nextVal < 0) nextVal = nextVal * -1;
                nextVal = nextVal % appData.playlist.size();
                if (nextVal == appData.playListPos) {
                    nextVal = nextVal + 1;
                    nextVal = nextVal % appData.playlist.size();
                }
                appData.playListPos = nextVal;                         //...end shuffle mode...
            } else {
                appData.playListPos++;
            }
            if (appData.playListPos < 0) appData.playListPos = appData.playListPos * -1;    //...just in case...
            // Keeps playListPos inside 0..size-1 before initPlaylist reads the entry at that
            // index.
            appData.playListPos = appData.playListPos % appData.playlist.size();        //reset the playListPosition to the beginning and play from there
            playedCount = 0;
            initPlaylist();
        }
        // The mode is set to playing and the menu invalidated even when the playlist is empty and
        // nothing was started.
        appData.playerMode = PlayModeTypes.player_playing;
        mActivity.supportInvalidateOptionsMenu();
    }

    /**
     * Pauses without releasing or resetting, so playMusic can resume from the same spot while
     * isMusicPlayerActive stays true.
     */
    final void pauseMusic() {
        if (appData.playlist.size() > 0 && musicPlayer != null) {
            musicPlayer.pause();
        }
        appData.playerMode = PlayModeTypes.player_paused;
        mActivity.supportInvalidateOptionsMenu();
    }

    /**
     * Resumes the loaded track when a source is already set up; otherwise it loads and starts the
     * entry at playListPos through initPlaylist. The activity is asked to start its progress
     * updater only when appData.playerIsActive says it is not already running.
     */
    final void playMusic() {
        if (appData.playlist.size() > 0 && musicPlayer != null) {
            if (isMusicPlayerActive) {
                if (!appData.playerIsActive) {
                    myCallback.sendToActivity(null, "startPlayerProgressBarUpdater");
                }
                musicPlayer.start();
            } else {        //...not yet started
                initPlaylist();        //...will initialize the playlist loading the current file
                isMusicPlayerActive = true;
            }
        }
        appData.playerMode = PlayModeTypes.player_playing;
        mActivity.supportInvalidateOptionsMenu();
    }

    /**
     * Loads the entry at playListPos into the player and calls prepareAsync. start() is not called
     * here, so playback is left to the prepared callback registered in initMusicPlayer. A missing
     * file or any exception removes that entry through removeFromPlayList. When the player is in
     * playing mode, that re-enters initPlaylist and tries the entry that moved into the same slot,
     * continuing until one loads or none fit.
     */
    private void playThis() {       //...called by initPlaylist
        try {
            // A position at or past the end means there is nothing to play, so the else branch
            // resets the player and marks it paused. For example, after the last of 4 entries is
            // removed while it was current, size 3 is not greater than position 3.
            if (appData.playlist.size() > appData.playListPos) {       //...error check on playlist
                File audioFile = new File(appData.playlist.get(appData.playListPos).filePath);
                if (audioFile.exists()) {
                    isMusicPlayerActive = true;       //...used as a check on play/pause button state
                    playPauseBtn.setImageResource(R.drawable.ic_pause_white);
                    if (musicPlayer != null) {
                        // reset() is required before setDataSource, because MediaPlayer only
                        // accepts a data source in its idle state.
                        musicPlayer.reset();
                    }
                    musicPlayer.setDataSource(appData.appContext, Uri.fromFile(audioFile));
                    musicPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    musicPlayer.prepareAsync();
                    // Increments the stored play counter by one, starting from
                    // ADDef.DEFLT_MUSIC_PLAYED_MUSIC_COUNT when no value has been saved yet.
                    AD.applyPrefs(appData.appPrefs.edit().putInt("pref_music_played_music_count",
                            appData.appPrefs.getInt("pref_music_played_music_count",
                            ADDef.DEFLT_MUSIC_PLAYED_MUSIC_COUNT) + 1));
                    if (!appData.playerIsActive) {
                        myCallback.sendToActivity(null, "startPlayerProgressBarUpdater");
                    }
                    appData.playerMode = PlayModeTypes.player_playing;
                    // The action bar title is cleared and the track name goes to the header view
                    // instead, through mHeader.songName.
                    getActionBar().setTitle(null);
                    mHeader.songName = audioFile.getName();
                    mActivity.supportInvalidateOptionsMenu();
                } else {
                    removeFromPlayList(appData.playListPos);
                }
            } else {
                if (appData.playlist.size() == 0) {
                    getActionBar().setTitle(null);
                    getActivity().supportInvalidateOptionsMenu();
                }
                musicPlayer.reset();
                appData.playerMode = PlayModeTypes.player_paused;
                mActivity.supportInvalidateOptionsMenu();
            }
        } catch (Exception e) {
            e.printStackTrace();
            removeFromPlayList(appData.playListPos);
        }
    }

    /**
     * Mirrors nextMusic going backwards. Position 0 wraps to size-1, so with 5 entries it becomes
     * 4, and every other position is decremented. Shuffle mode draws a random index exactly as
     * nextMusic does.
     */
    final void previousMusic() {
        if (appData.playlist.size() > 0 && musicPlayer != null) {
            if (appData.shuffleMode == PlayModeTypes.shuffle_on) {
                Random rand = new Random(Calendar.getInstance().getTimeInMillis());        //...start shuffle mode...
                int nextInt = rand.nextInt();
                if (nextInt < 0) nextInt = nextInt * -1;
                nextInt = nextInt % appData.playlist.size();
                if (nextInt == appData.playListPos) {
                    nextInt = nextInt + 1;
                    nextInt = nextInt % appData.playlist.size();
                }
                appData.playListPos = nextInt;                        //...end shuffle mode...
            } else {
                if (appData.playListPos == 0) {
                    appData.playListPos = appData.playlist.size() - 1;
                } else {
                    appData.playListPos--;
                }
            }
            if (appData.playListPos < 0) appData.playListPos = appData.playListPos * -1;     //...just in case...
            appData.playListPos = appData.playListPos % appData.playlist.size();         //reset the playListPosition to the beginning and play from there
            playedCount = 0;
            initPlaylist();
        }
        appData.playerMode = PlayModeTypes.player_playing;
        mActivity.supportInvalidateOptionsMenu();
    }

    /**
     * Removes the entry at fileNumber and keeps playListPos pointing at the same logical track.
     * For example, with 5 entries at position 3, removing entry 1 shifts the current track down to
     * index 2. Removing the current entry leaves the position unchanged, so the following track
     * slides into it. That track is started when the player is in playing mode, and otherwise the
     * rows are only rebuilt.
     */
    final void removeFromPlayList(Integer fileNumber) {
        if (fileNumber > -1 && fileNumber < appData.playlist.size()) {
            // The int cast selects List.remove(int index); passing the Integer itself would call
            // remove(Object) and look for an equal element instead.
            appData.playlist.remove((int) fileNumber);
        }
        // The Integer is unboxed for this comparison with the int position.
        if (fileNumber == appData.playListPos && appData.playlist.size() > 0) {       //...if removed item is the one in play, the next will take its place in the list
            if (appData.playerMode == PlayModeTypes.player_playing) {
                initPlaylist();       //...will trigger also the play of the next music item (playThis method)
            } else {
                refreshPlaylist();
            }
        } else {       //...i.e. if no reset to the playListPosition
            if (appData.playListPos > fileNumber) {
                appData.playListPos--;
            }
            refreshPlaylist();
        }
        // The header's song name is updated only when the position falls between 1 and size-1 and
        // the player is in playing mode. Every path clears the title and invalidates the menu.
        if (appData.playListPos > 0 && appData.playListPos < appData.playlist.size()) {
            if (appData.playerMode == PlayModeTypes.player_playing) {
                File audioFile = new File(appData.playlist.get(appData.playListPos).filePath);
                getActionBar().setTitle(null);
                mHeader.songName = audioFile.getName();
                getActivity().supportInvalidateOptionsMenu();
            } else {
                getActionBar().setTitle(null);
                getActivity().supportInvalidateOptionsMenu();
            }
        } else {
            getActionBar().setTitle(null);
            getActivity().supportInvalidateOptionsMenu();
        }
    }


    /**
     * Builds the header programmatically: the layout is inflated with no parent, sized to the full
     * width and 270 dp tall, then inserted at index 0 of the screen so that it sits above the
     * list. The dp value is converted through the display metrics, so at a density of 2.0 the
     * header is 540 px. It also caches the button views that initMusicPlayer wires afterwards.
     */
    public void addMusicHeader() {
        LayoutInflater inflater = (LayoutInflater) appData.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout playerHeader = (RelativeLayout) inflater.inflate(R.layout.music_player_header, null);
        playerHeader.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 270, appData.appRes.getDisplayMetrics())));        //for linear layout

        shuffleBtn = (ImageView) playerHeader.findViewById(R.id.music_player_header_shuffle);
        repeatBtn = (ImageView) playerHeader.findViewById(R.id.music_player_header_repeat);

        shuffleBtnOverlay = (ImageView) playerHeader.findViewById(R.id.music_player_header_shuffle_overlay);
        repeatBtnOverlay = (ImageView) playerHeader.findViewById(R.id.music_player_header_repeat_overlay);

        if (appData.shuffleMode.equals(PlayModeTypes.shuffle_on)) {
            shuffleBtnOverlay.setVisibility(View.GONE);                 //...overlays only when mode is off
        }
        if (appData.repeatMode.equals(PlayModeTypes.repeat_on)) {
            repeatBtnOverlay.setVisibility(View.GONE);                //...overlays only when mode is off
        }
        playPauseBtn = (ImageView) playerHeader.findViewById(R.id.music_player_header_playPause);
        prevBtn = (ImageView) playerHeader.findViewById(R.id.music_player_header_prev);
        nextBtn = (ImageView) playerHeader.findViewById(R.id.music_player_header_next);

        // MusicHeader receives the same appData and player instance, so whatever it draws reflects
        // the fragment's playback.
        mHeader = new MusicHeader(appData.appContext);
        mHeader.appData = appData;
        mHeader.musicPlayer = musicPlayer;
        mHeader.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Index 0 places the custom header view first among the header's children, so the buttons
        // inflated with the layout are drawn over it.
        playerHeader.addView(mHeader, 0);

        LinearLayout musicPlayerScreen = (LinearLayout) rootView.findViewById(R.id.music_player_screen);
        musicPlayerScreen.addView(playerHeader, 0);                 //...View must be added to a view group, so in this case we use a LinearLayout

    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        activity.registerReceiver(remoteControlReciever, new IntentFilter(Intent.ACTION_MEDIA_BUTTON));
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        MenuItem settings = menu.add(100, 901, 901, R.string.menu_settings);
        MenuItemCompat.setShowAsAction(settings, MenuItemCompat.SHOW_AS_ACTION_NEVER);

        if (appData != null && appData.appPrefs.getString("pref_app_publishing_network", ADDef.DEFLT_APP_PUBLISHING_NETWORK).equals(PublishingNetworks.google)) {
            MenuItem removeAds = menu.add(100, 902, 902, R.string.menu_remove_ads);
            MenuItemCompat.setShowAsAction(removeAds, MenuItemCompat.SHOW_AS_ACTION_NEVER);
        }

        ActionBar actionBar = getActionBar();
        actionBar.setHomeButtonEnabled(false);
        actionBar.setTitle(R.string.music_player_title);

        actionBar.setBackgroundDrawable(new ColorDrawable(appData.appRes.getColor(R.color.blueAB)));

        if (android.os.Build.VERSION.SDK_INT >= 21) {
            Window window = mActivity.getWindow();
            // Drawing the system bar background and clearing translucency are both needed for
            // setStatusBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blueSB));
        }

        if (appData.playlist.size() <= 0) {
            getActionBar().setTitle(null);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.music_player_fragment, container, false);

        if (appData == null) {
            appData = AD.getInstance(getActivity().getBaseContext());
        }

        playerListView = (LinearLayout) rootView.findViewById(R.id.music_player_list_view);
        addMusicHeader();
        initMusicPlayer();

        setHasOptionsMenu(true);

        // Routes the hardware volume keys to the music stream while this activity is shown.
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);

        return rootView;
    }

    @Override
    public void onDetach() {

        try {
            if (musicPlayer != null) {
                if (musicPlayer.isPlaying()) {
                    musicPlayer.stop();
                }
                musicPlayer.release();
                appData.playerIsActive = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mActivity.unregisterReceiver(remoteControlReciever);

        super.onDetach();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == 505) {
            appData.shuffleMode = PlayModeTypes.shuffle_on;
        } else if (item.getItemId() == 506) {
            appData.shuffleMode = PlayModeTypes.shuffle_off;
        } else if (item.getItemId() == 507) {
            appData.repeatMode = PlayModeTypes.repeat_on;
        } else if (item.getItemId() == 508) {
            appData.repeatMode = PlayModeTypes.repeat_off;
        } else if (item.getItemId() == 501) {
            playMusic();
        } else if (item.getItemId() == 502) {
            pauseMusic();
        } else if (item.getItemId() == 503) {
            nextMusic();
        } else if (item.getItemId() == 504) {
            previousMusic();
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {

        if (!initialized) {
            // The activity is cast to MainActivity here, so this fragment assumes it is hosted by
            // that class.
            if (myCallback == null)  { myCallback = (MainActivity) getActivity(); }
            if (myCallback != null) { myCallback.sendToActivity(null, "fragmentLoadedMusic"); }
        }

        if (musicPlayer != null && appData != null && appData.playerMode == PlayModeTypes.player_playing) {
            if (myCallback == null)  { myCallback = (MainActivity) getActivity(); }
            if (!appData.playerIsActive && myCallback != null) {
                myCallback.sendToActivity(null, "startPlayerProgressBarUpdater");
            }
        }

        super.onResume();

    }

    /**
     * Mode changes from toggles, removals or cleared lists reach the rows through this method;
     * unlike initPlaylist, it never starts playback.
     */
    @SuppressLint("NewApi")
    public void refreshPlaylist() {        //...rebuilds the list; the player is reset only when not playing or the list is empty

        if (musicPlayer != null &&
                (appData.playerMode != PlayModeTypes.player_playing || appData.playlist.size() == 0)) {
            if (musicPlayer != null) {
                musicPlayer.reset();        //...stops any action
                appData.playerMode = PlayModeTypes.player_paused;
                // Clearing the flag makes the next playMusic go through initPlaylist and load a
                // fresh source, instead of calling start() on a reset player.
                isMusicPlayerActive = false;        //...reset music player state to properly reinizialize playPause button state
            }
        }

        playerListView.removeAllViews();
        for (int iL = 0; iL < appData.playlist.size(); iL++) {
            LinearLayout playerListItem = (LinearLayout) LayoutInflater.from(appData.appContext).inflate(R.layout.music_player_list_item, playerListView, false);
            playerListView.addView(playerListItem);
            playerListItem.setTag(iL);
            playerListItem.setOnClickListener(new RefreshedListItemClickListener(this));
            ImageView listItemIcon = (ImageView) playerListItem.findViewById(R.id.music_player_list_item_icon);
            if (getMimeTypeCategory(appData.playlist.get(iL).filePath) == FileTypes.video) {
                listItemIcon.setImageResource(R.drawable.ic_file_video_generic);
            } else if (getMimeTypeCategory(appData.playlist.get(iL).filePath) == FileTypes.music) {
                listItemIcon.setImageResource(R.drawable.ic_file_music);
            } else {
                listItemIcon.setImageResource(R.drawable.ic_file_other);
            }
            TextView listItemName = (TextView) playerListItem.findViewById(R.id.music_player_list_item_name);
            if (appData.playlist.get(iL) != null) {
                File tempFile = new File(appData.playlist.get(iL).filePath);
                listItemName.setText(tempFile.getName());
            } else {
                listItemName.setText(appData.appRes.getString(R.string.empty_item));
            }
            if (iL == appData.playListPos) {
                playerListItem.setBackgroundResource(R.color.bgr_details_item_selected);
            }
            if (getMimeTypeCategory(appData.playlist.get(iL).filePath) == FileTypes.video && android.os.Build.VERSION.SDK_INT < 8) {         // separate remove listener for video items below API 8
                ImageButton fileItemRemove = (ImageButton) playerListItem.findViewById(R.id.music_player_list_item_remove);
                fileItemRemove.setTag(iL);
                fileItemRemove.setOnClickListener(new RefreshedListVideoItemRemoveClickListener(this));
            } else {
                ImageButton fileItemRemove = (ImageButton) playerListItem.findViewById(R.id.music_player_list_item_remove);
                fileItemRemove.setTag(iL);
                fileItemRemove.setOnClickListener(new RefreshedListItemRemoveClickListener(this));
            }
        }


        if (appData.playlist.size() <= 0) {
            getActionBar().setTitle(null);
        }
        // Invalidating the menu lets onCreateOptionsMenu rerun and pick up the new playlist size
        // and player mode.
        getActivity().supportInvalidateOptionsMenu();
    }


    @Override
    public Object sendToFragment(Object triggerObj, String triggerMessage) {
        if (triggerMessage != null) {
            if (triggerMessage.equals("addFilesToPlaylist")) {
                if (playerListView != null) {
                    initPlaylist();
                } else {
                    // Without this flag, files added before onCreateView would be stored in
                    // appData but would not start playing once the view appears.
                    playAtStart = true;
                }
            } else if (triggerMessage.equals("musicPlayerRemoteMediaPlay")) {
                playMusic();
            } else if (triggerMessage.equals("musicPlayerRemoteMediaPause")) {
                pauseMusic();
            } else if (triggerMessage.equals("musicPlayerRemoteMediaNext")) {
                // Same steps as nextMusic: with 3 entries and shuffle off, position 2 goes to 3 %
                // 3 = 0.
                if (appData.playlist.size() > 0 && musicPlayer != null) {
                    if (appData.shuffleMode == PlayModeTypes.shuffle_on) {
                        Random rand = new Random(Calendar.getInstance().getTimeInMillis());        //...start shuffle mode...
                        int nextVal = rand.nextInt();
                        if (nextVal < 0) nextVal = nextVal * -1;
                        nextVal = nextVal % appData.playlist.size();
                        if (nextVal == appData.playListPos) {
                            nextVal = nextVal + 1;
                            nextVal = nextVal % appData.playlist.size();
                        }
                        appData.playListPos = nextVal;                         //..end shuffle mode...
                    } else {
                        appData.playListPos++;
                    }
                    if (appData.playListPos < 0) appData.playListPos = appData.playListPos * -1;     //...just in case...
                    appData.playListPos = appData.playListPos % appData.playlist.size();        //reset the playListPosition to the beginning and play from there
                    playedCount = 0;

                    initPlaylist();
                }
                appData.playerMode = PlayModeTypes.player_playing;
                mActivity.supportInvalidateOptionsMenu();
            } else if (triggerMessage.equals("musicPlayerRemoteMediaPrev")) {
                // Same steps as previousMusic: with shuffle off, position 0 goes to the last
                // index.
                if (appData.playlist.size() > 0 && musicPlayer != null) {
                    if (appData.shuffleMode == PlayModeTypes.shuffle_on) {
                        Random rand = new Random(Calendar.getInstance().getTimeInMillis());        //...start shuffle mode...
                        int nextInt = rand.nextInt();
                        if (nextInt < 0) nextInt = nextInt * -1;
                        nextInt = nextInt % appData.playlist.size();
                        if (nextInt == appData.playListPos) {
                            nextInt = nextInt + 1;
                            nextInt = nextInt % appData.playlist.size();
                        }
                        appData.playListPos = nextInt;                        //..end shuffle mode...
                    } else {
                        if (appData.playListPos == 0) {
                            appData.playListPos = appData.playlist.size() - 1;
                        } else {
                            appData.playListPos--;
                        }
                    }
                    if (appData.playListPos < 0) appData.playListPos = appData.playListPos * -1;     //...just in case...
                    appData.playListPos = appData.playListPos % appData.playlist.size();        //reset the playListPosition to the beginning and play from there
                    playedCount = 0;

                    initPlaylist();
                }
                appData.playerMode = PlayModeTypes.player_playing;
                mActivity.supportInvalidateOptionsMenu();
            }
        }
        return null;
    }


    @Override
    public void update(Observable observable, Object data) {

        ObserverData fromServiceData = (ObserverData) data;

        if (fromServiceData.mState == ModelStates.musicplayer) {
            if (fromServiceData.mAction == LauncherModelActions.musicPlayerProgressUpdate) {        //...unused
            }
            if (fromServiceData.mAction == LauncherModelActions.musicPlayerClearList) {
                refreshPlaylist();
            }
            // Auto-fill happens only while the playlist is empty, so a list the user has built is
            // never overwritten by a scan result.
            if (fromServiceData.mAction == LauncherModelActions.musicPlayerFileUpdate && appData.playlist.size() == 0) {
                for (int i = 0; i < appData.audioFiles.size(); i++) {           //...only files larger than 1 MB are added
                    // 1048576 bytes is 1024 × 1024, so files must be larger than 1 MiB.
                    if (appData.audioFiles.get(i).length() > 1048576L) {
                        PlaylistItem playlistItem = new PlaylistItem();
                        playlistItem.filePath = appData.audioFiles.get(i).getAbsolutePath();
                        // Each qualifying file is inserted at the front, so the playlist ends up
                        // in the reverse of the order of appData.audioFiles.
                        appData.playlist.add(0, playlistItem);
                    }
                }
                // Saves the newly filled playlist right away; no rows are rebuilt in this branch.
                appData.writePrefs();
            }
        }
        if (fromServiceData.mState == ModelStates.fileManager) {
            if (fromServiceData.mAction == LauncherModelActions.fileManagerHomePageDataUpdate) {
                // A file-manager data change rebuilds the rows, so entries and icons match
                // appData.playlist again.
                refreshPlaylist();
            }
        }
    }

}

package info.solretor.filedownloaderpro.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.solretor.filedownloaderpro.AppTestSupport;
import info.solretor.filedownloaderpro.R;
import info.solretor.filedownloaderpro.main.MainActivity;
import info.solretor.filedownloaderpro.main.structs.ADDef;
import info.solretor.filedownloaderpro.musicplayer.structs.PlaylistItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {

    /**
     * DURATION is the length in ms every fake audio file reports and PREPARE the ms the shadow
     * player takes to prepare it, so idling PREPARE after a start reaches STARTED.
     */
    private static final int DURATION = 3000, PREPARE = 100;

    private MainActivity main;
    private MusicPlayerFragment music;

    @Before
    public void start() {
        main = AppTestSupport.startApp().get();
        music = main.musicPlayerFragment;
    }

    // an audio file in the download folder the media player knows how to play
    private File audio(String name) throws IOException {
        // the shadow player never decodes the 1024 zero bytes; only the media info registered
        // below decides what it plays.
        File f = new File(ADDef.DEFLT_DOWNLOAD_ROOT_DOWNLOAD_FOLDER_, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[1024]);
        }
        // the shadow player plays only sources registered here, keyed by the same file uri that
        // source() builds for the assertions.
        ShadowMediaPlayer.addMediaInfo(source(f), new ShadowMediaPlayer.MediaInfo(DURATION, PREPARE));
        return f;
    }

    private DataSource source(File f) {
        return DataSource.toDataSource(main, Uri.fromFile(f));
    }

    // what the file manager's "add to playlist" does: each file to the top, select it, save, tell the hub
    private void addFromFileManager(File... files) {
        // each file is inserted at index 0, so the last one given ends on top: (a, b) gives rows
        // b, a.
        for (File f : files) {
            PlaylistItem item = new PlaylistItem();
            item.filePath = f.getAbsolutePath();
            main.appData.playlist.add(0, item);
        }
        // position 0 selects that top row, the last file passed in.
        main.appData.playListPos = 0;
        main.appData.writePrefs();
        main.sendToActivity(null, "addFilesToPlaylist");
        // after the playlist is saved and announced, drawer item 400 brings up the screen whose
        // rows the tests read.
        main.sendToActivity(400, "onLeftNavigationDrawerItemSelected");
        // gives the top track its PREPARE ms so it is already STARTED when the test begins.
        AppTestSupport.idle(PREPARE);
    }

    private LinearLayout rows() {
        return (LinearLayout) music.getView().findViewById(R.id.music_player_list_view);
    }

    private String rowName(int i) {
        return ((TextView) rows().getChildAt(i).findViewById(R.id.music_player_list_item_name)).getText().toString();
    }

    private void click(int id) {
        music.getView().findViewById(id).performClick();
        AppTestSupport.idle(PREPARE);
    }

    private ShadowMediaPlayer player() {
        return shadowOf(music.musicPlayer);
    }

    private void assertPlaying(File f) {
        // the source and the state are both checked, because a paused or completed player keeps
        // its source.
        assertEquals(source(f), player().getDataSource());
        assertEquals(State.STARTED, player().getState());
    }

    @Test
    public void filesAddedFromFileManagerShowAsRowsAndTheTopOnePlays() throws IOException {
        File a = audio("first song.mp3"), b = audio("second song.mp3");
        addFromFileManager(a, b);

        assertEquals(2, rows().getChildCount());
        assertEquals("second song.mp3", rowName(0));
        assertEquals("first song.mp3", rowName(1));
        // only the selected row gets a ColorDrawable background; the others have none.
        assertTrue(rows().getChildAt(0).getBackground() instanceof ColorDrawable);
        assertNull(rows().getChildAt(1).getBackground());
        assertPlaying(b);
    }

    @Test
    public void tappingARowPlaysItAndCountsIt() throws IOException {
        File a = audio("a.mp3"), b = audio("b.mp3"), c = audio("c.mp3");
        addFromFileManager(a, b, c);
        // the count is read before the tap, so the check holds whatever earlier runs stored.
        int played = main.appData.appPrefs.getInt("pref_music_played_music_count", 0);

        // row 2 is a, the bottom one, since the files were pushed to the top in order.
        rows().getChildAt(2).performClick();
        AppTestSupport.idle(PREPARE);

        assertPlaying(a);
        assertEquals(played + 1, main.appData.appPrefs.getInt("pref_music_played_music_count", 0));
        assertTrue(main.appData.playerIsActive);
        assertTrue(rows().getChildAt(2).getBackground() instanceof ColorDrawable);
    }

    @Test
    public void pauseAndPlayFromHeaderAndPauseFromAnotherScreen() throws IOException {
        File a = audio("a.mp3");
        addFromFileManager(a);

        click(R.id.music_player_header_playPause);
        assertEquals(State.PAUSED, player().getState());
        click(R.id.music_player_header_playPause);
        assertPlaying(a);

        // on the screen for drawer item 500, menu item 502 pauses the music without returning to
        // this screen.
        main.sendToActivity(500, "onLeftNavigationDrawerItemSelected");
        shadowOf(main).clickMenuItem(502);
        AppTestSupport.idle();
        assertEquals(State.PAUSED, player().getState());
    }

    @Test
    public void nextAndPreviousInOrder() throws IOException {
        File a = audio("a.mp3"), b = audio("b.mp3"), c = audio("c.mp3");
        addFromFileManager(a, b, c);        // rows: c, b, a
        click(R.id.music_player_header_shuffle);        // shuffle starts on

        // with shuffle off, next walks down the rows and wraps: c, b, a, then c again.
        click(R.id.music_player_header_next);
        assertPlaying(b);
        click(R.id.music_player_header_next);
        assertPlaying(a);
        click(R.id.music_player_header_next);
        assertPlaying(c);
        // menu item 504 steps back from c to a, wrapping the other way; prev then goes from a to
        // b.
        shadowOf(main).clickMenuItem(504);
        AppTestSupport.idle(PREPARE);
        assertPlaying(a);
        click(R.id.music_player_header_prev);
        assertPlaying(b);
    }

    @Test
    public void shuffleNeverReplaysTheCurrentTrack() throws IOException {
        addFromFileManager(audio("a.mp3"), audio("b.mp3"), audio("c.mp3"));

        // shuffle stays on; next and prev alternate, and each step must leave the position it
        // started from.
        for (int i = 0; i < 10; i++) {
            int before = main.appData.playListPos;
            click(i % 2 == 0 ? R.id.music_player_header_next : R.id.music_player_header_prev);
            assertNotEquals(before, main.appData.playListPos);
            // the expected file is taken from the playlist, so the row at playListPos must be the
            // one playing.
            assertPlaying(new File(main.appData.playlist.get(main.appData.playListPos).filePath));
        }
    }

    @Test
    public void withRepeatOffPlaybackStopsAfterTheLastTrack() throws IOException {
        File a = audio("a.mp3"), b = audio("b.mp3");
        addFromFileManager(a, b);       // rows: b, a
        click(R.id.music_player_header_shuffle);
        // this click turns repeat off, so nothing follows the last row.
        click(R.id.music_player_header_repeat);

        // b plays first; DURATION + PREPARE later it has ended and a has been prepared and
        // started.
        AppTestSupport.idle(DURATION + PREPARE);
        assertPlaying(a);
        // after a ends, the source stays a and the player stays PLAYBACK_COMPLETED.
        AppTestSupport.idle(DURATION + PREPARE);
        assertEquals(source(a), player().getDataSource());
        assertEquals(State.PLAYBACK_COMPLETED, player().getState());
    }

    @Test
    public void mediaButtonsPauseAndSkip() throws IOException {
        File a = audio("a.mp3"), b = audio("b.mp3");
        addFromFileManager(a, b);

        mediaButton(KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertEquals(State.PAUSED, player().getState());
        // next from the top row b moves down to a.
        mediaButton(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertPlaying(a);
    }

    // a press is two broadcasts, the key going down and coming up
    private void mediaButton(int key) {
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP})
            main.getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, key)));
        AppTestSupport.idle(PREPARE);
    }

    @Test
    public void draggingTheHeaderRingSeeks() throws IOException {
        addFromFileManager(audio("a.mp3"));
        // the header with the seek ring is the first child of the screen's first child.
        View header = ((ViewGroup) ((ViewGroup) music.getView().findViewById(R.id.music_player_screen)).getChildAt(0)).getChildAt(0);
        // a bitmap the header's size gives draw() a canvas without a window; the header is drawn
        // after each touch, as on a device.
        Canvas canvas = new Canvas(Bitmap.createBitmap(header.getWidth(), header.getHeight(), Bitmap.Config.ARGB_8888));
        // this point sits height/3 left of the centre on the middle line.
        float x = header.getWidth() / 2f - header.getHeight() / 3f, y = header.getHeight() / 2f;      // left of the centre: 1/6 of the ring

        header.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        header.draw(canvas);
        header.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        header.draw(canvas);
        AppTestSupport.idle();

        // with DURATION 3000, a sixth of the ring is 500 ms, accepted within 50 ms.
        assertEquals(DURATION / 6, music.musicPlayer.getCurrentPosition(), 50);
    }

    @Test
    public void removingARowTakesItOffThePlaylist() throws IOException {
        File a = audio("a.mp3"), b = audio("b.mp3"), c = audio("c.mp3");
        addFromFileManager(a, b, c);        // rows: c, b, a

        // row 1 is b; removing it leaves c and a, and c, the playing top row, keeps playing.
        rows().getChildAt(1).findViewById(R.id.music_player_list_item_remove).performClick();
        AppTestSupport.idle(PREPARE);

        assertEquals(2, main.appData.playlist.size());
        assertEquals(2, rows().getChildCount());
        assertEquals("c.mp3", rowName(0));
        assertEquals("a.mp3", rowName(1));
        assertPlaying(c);
    }
}

package info.solretor.filedownloaderpro.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.VideoView;

import info.solretor.filedownloaderpro.AppTestSupport;
import info.solretor.filedownloaderpro.R;
import info.solretor.filedownloaderpro.main.MainActivity;
import info.solretor.filedownloaderpro.main.structs.ADDef;
import info.solretor.filedownloaderpro.main.structs.ResultCodes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    private MainActivity main;

    @Before
    public void start() {
        main = AppTestSupport.startApp().get();
    }

    private String video(String name) throws IOException {
        // the VideoView shadow only records the path; the file has to exist but its bytes are
        // never read.
        File f = new File(ADDef.DEFLT_DOWNLOAD_ROOT_DOWNLOAD_FOLDER_, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[1024]);
        }
        return f.getAbsolutePath();
    }

    // what the file manager's "video player" action sends; returns the fullscreen player the hub started
    private IntentForResult openFromFileManager(String path) {
        main.sendToActivity(path, "startVideoAtFullscreenPlayer");
        // the hub starts the fullscreen player for a result, so the position watched there comes
        // back to it.
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(FullscreenVideoPlayer.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(ResultCodes.VIDEOPLAYBACK_RESULTCODE, started.requestCode);
        return started;
    }

    private static ShadowVideoView shadowVideo(Activity a, int id) {
        return shadowOf((VideoView) a.findViewById(id));
    }

    @Test
    public void videoFromFileManagerPlaysFullscreenThenBackResumesInlineAndFullscreenAgain() throws IOException {
        String path = video("clip one.mp4");
        IntentForResult started = openFromFileManager(path);

        FullscreenVideoPlayer full = Robolectric.buildActivity(FullscreenVideoPlayer.class, started.intent).setup().get();
        ShadowVideoView fullVideo = shadowVideo(full, R.id.fullscreenVideoView);
        assertEquals(path, fullVideo.getVideoPath());
        assertEquals(ShadowVideoView.START, fullVideo.getCurrentVideoState());

        ((VideoView) full.findViewById(R.id.fullscreenVideoView)).seekTo(12000);        // the user watched 12 s
        full.onBackPressed();
        assertTrue(full.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(full).getResultCode());
        // the result is handed to the hub by hand, as the system would on return.
        shadowOf(main).receiveResult(started.intent, shadowOf(full).getResultCode(), shadowOf(full).getResultIntent());
        AppTestSupport.idle();
        assertSame(main.videoPlayerFragment, main.visibleFragment);

        ShadowVideoView inline = shadowVideo(main, R.id.videoView);
        assertEquals(path, inline.getVideoPath());
        // the inline player resumes the path at the 12000 ms the fullscreen player reported.
        assertEquals(12000, ((VideoView) main.findViewById(R.id.videoView)).getCurrentPosition());
        assertEquals(ShadowVideoView.START, inline.getCurrentVideoState());

        // menu item 601 sends the inline video back to fullscreen with its path and position,
        // pausing it here.
        shadowOf(main).clickMenuItem(601);
        IntentForResult again = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(FullscreenVideoPlayer.class.getName(), again.intent.getComponent().getClassName());
        assertEquals(ResultCodes.VIDEOPLAYBACK_RESULTCODE, again.requestCode);
        assertEquals(path, again.intent.getStringExtra("videoPath"));
        assertEquals(12000, again.intent.getIntExtra("seek", -1));
        assertEquals(ShadowVideoView.PAUSE, inline.getCurrentVideoState());
    }

    // a video opened in the screen's own player starts at its beginning, not where the last one was left
    @Test
    public void nextInlineVideoStartsAtItsBeginning() throws IOException {
        IntentForResult started = openFromFileManager(video("first.mp4"));
        FullscreenVideoPlayer full = Robolectric.buildActivity(FullscreenVideoPlayer.class, started.intent).setup().get();
        ((VideoView) full.findViewById(R.id.fullscreenVideoView)).seekTo(12000);
        full.onBackPressed();
        shadowOf(main).receiveResult(started.intent, shadowOf(full).getResultCode(), shadowOf(full).getResultIntent());

        String second = video("second.mp4");
        // a video opened here must not take over the 12000 ms left by the previous one.
        main.videoPlayerFragment.sendToFragment(second, "startVideoAtVideoPlayer");
        assertEquals(second, shadowVideo(main, R.id.videoView).getVideoPath());
        assertEquals(0, ((VideoView) main.findViewById(R.id.videoView)).getCurrentPosition());
    }

    @Test
    public void folderComesBackCancelledAndTheVideoScreenForgetsIt() throws IOException {
        String played = video("clip.mp4");
        IntentForResult first = openFromFileManager(played);
        FullscreenVideoPlayer full = Robolectric.buildActivity(FullscreenVideoPlayer.class, first.intent).setup().get();
        full.onBackPressed();
        shadowOf(main).receiveResult(first.intent, shadowOf(full).getResultCode(), shadowOf(full).getResultIntent());

        // a folder is not a video, so the fullscreen player finishes at once and reports
        // RESULT_CANCELED.
        IntentForResult started = openFromFileManager(ADDef.DEFLT_DOWNLOAD_ROOT_DOWNLOAD_FOLDER_);
        FullscreenVideoPlayer bad = Robolectric.buildActivity(FullscreenVideoPlayer.class, started.intent).setup().get();

        assertTrue(bad.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(bad).getResultCode());
        shadowOf(main).receiveResult(started.intent, shadowOf(bad).getResultCode(), shadowOf(bad).getResultIntent());
        main.sendToActivity(500, "onLeftNavigationDrawerItemSelected");
        // after the cancelled result, item 601 must start nothing, leaving the last started intent
        // unchanged.
        IntentForResult lastStarted = shadowOf(main).peekNextStartedActivityForResult();
        shadowOf(main).clickMenuItem(601);
        assertSame(lastStarted, shadowOf(main).peekNextStartedActivityForResult());

        main.sendToActivity(600, "onLeftNavigationDrawerItemSelected");        // leaving asks for the interstitial: none
        assertSame(lastStarted, shadowOf(main).peekNextStartedActivityForResult());
        // no interstitial is started, and the home page is shown.
        assertEquals(main.homePageFragment, main.visibleFragment);
    }
}

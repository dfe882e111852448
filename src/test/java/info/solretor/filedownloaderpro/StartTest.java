package info.solretor.filedownloaderpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import info.solretor.filedownloaderpro.main.MainActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    // splash -> intro -> its button -> the main activity on the home page, drawer closed
    @Test
    public void splashIntroAndButtonReachTheHomePage() {
        MainActivity main = AppTestSupport.startApp().get();
        // The visible screen must be the same fragment object, not an equal one.
        assertTrue(main.visibleFragment == main.homePageFragment);
        assertTrue(main.homePageFragment.isVisible());
        assertFalse(main.browserFragment.isVisible());
        assertFalse(main.navigationDrawerFragment.isLeftDrawerOpen());
        assertTrue(main.navigationDrawerFragment.initialized && main.homePageFragment.initialized);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        // These are preferences the first start writes: the "first" flag, "bmp" set to 1 and a
        // positive "width".
        assertTrue(prefs.getBoolean("first", false));
        assertEquals(1, prefs.getInt("bmp", 0));
        assertTrue(prefs.getInt("width", 0) > 0);
        // The video folder is made off the main thread, so the test waits up to 5 s for it.
        AppTestSupport.waitUntil(() -> new File(Common.getVideoDir(main)).isDirectory(), 5000);
    }

    // the intro's ad never fills: the loading bar goes away, and the loading dialog closes after 3 s
    @Test
    public void introHidesItsLoadingBarAndClosesItsDialog() {
        AppTestSupport.newProcess();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // Right after setup the loading dialog shows; one idle runs what setup posted, which hides
        // the loading bar.
        assertTrue(intro.mProgress.isShowing());
        AppTestSupport.idle();
        assertEquals(View.GONE, intro.mLoadingProgressBar.getVisibility());
        // Three simulated seconds let the dialog's delayed close run.
        AppTestSupport.idle(3000);
        assertFalse(intro.mProgress.isShowing());
        assertNotNull(shadowOf(intro).getContentView());
    }
}

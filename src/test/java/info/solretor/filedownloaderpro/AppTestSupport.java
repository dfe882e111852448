package info.solretor.filedownloaderpro;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import info.solretor.filedownloaderpro.main.ApplicationModel;
import info.solretor.filedownloaderpro.main.MainActivity;
import info.solretor.filedownloaderpro.main.structs.AD;
import info.solretor.filedownloaderpro.main.structs.ADDef;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

// Starts the app the way Android does (launcher splash, intro, its button, the main activity) for the tests.
public class AppTestSupport {

    // the app's singletons live as long as its process: a new start is a new process
    public static void newProcess() {
        // Clearing the static singletonObject fields keeps state from an earlier test in the same
        // JVM from leaking into this one. A renamed field fails with AssertionError.
        try {
            for (Class<?> c : new Class<?>[]{AD.class, ApplicationModel.class}) {
                java.lang.reflect.Field f = c.getDeclaredField("singletonObject");
                f.setAccessible(true);
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // The default download folder is created up front; mkdirs does nothing when it already
        // exists.
        new File(ADDef.DEFLT_DOWNLOAD_ROOT_DOWNLOAD_FOLDER_).mkdirs();
    }

    public static void idle(long millis) {
        // Advances the simulated clock, running every main-looper task due within that time,
        // delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static void idle() {
        // Runs only the tasks due now; delayed ones stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // waits for background work (AsyncTasks, download threads) while the main looper runs
    public static void waitUntil(BooleanSupplier done, long timeoutMillis) {
        // The timeout is wall-clock time because background threads run in real time. The
        // condition is tested before each pass, so one that is already true returns at once.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            // Results that background threads post to the main looper run here, and the condition
            // may depend on them.
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static ActivityController<MainActivity> startApp() {
        newProcess();
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // The splash must start the intro within 2000 ms of simulated time, or toIntro is null.
        idle(2000);
        Intent toIntro = shadowOf(splash).getNextStartedActivity();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, toIntro).setup().get();
        idle();
        // The intro waits for its button, as it would for a user.
        findButton(intro.getWindow().getDecorView()).performClick();
        idle(500);
        Intent toMain = shadowOf(intro).getNextStartedActivity();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, toMain).setup();
        idle();
        return main;
    }

    // the activity is gone with its process; the app starts again from what it saved
    public static ActivityController<MainActivity> restartApp(ActivityController<MainActivity> running) {
        Intent intent = running.getIntent();
        // Taking the old activity through pause, stop and destroy lets it save what it saves
        // before the singletons are reset.
        running.pause().stop().destroy();
        newProcess();
        // The same intent is reused, so the new activity starts the way the old one did.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return main;
    }

    static Button findButton(View view) {
        // Searches depth-first in child order. The first Button or subclass wins, and null means
        // the tree holds none.
        if (view instanceof Button)
            return (Button) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = findButton(((ViewGroup) view).getChildAt(i));
                if (b != null)
                    return b;
            }
        return null;
    }
}

package info.solretor.filedownloaderpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import info.solretor.filedownloaderpro.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The host's part of a start: launch the manifest's launcher activity, follow what it starts (tapping the intro's
// button as a user would) until the main activity shows, then print what that screen shows.
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        AppTestSupport.newProcess();
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo launcher = context.getPackageManager().resolveActivity(launch, 0);
        // The launcher is resolved from the manifest, so changing the launcher activity needs no
        // change here.
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        while (!(activity instanceof MainActivity)) {
            // Three seconds of simulated time let delayed starts, such as the splash's, fire
            // before the test checks what was started.
            AppTestSupport.idle(3000);
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Nothing was started, so the screen is waiting for a user and its first Button is
            // tapped; with no Button, findButton returns null and this throws.
            if (next == null) {
                AppTestSupport.findButton(activity.getWindow().getDecorView()).performClick();
                continue;
            }
            System.out.println("started " + next.getComponent().getShortClassName());
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        // Runs what the main activity posted during setup before its screen is read.
        AppTestSupport.idle();
        MainActivity main = (MainActivity) activity;
        System.out.println("screen: " + main.visibleFragment.getClass().getSimpleName());
        print(main.visibleFragment.getView(), "  ");
    }

    private static void print(View view, String indent) {
        // A hidden view hides its whole subtree, so nothing below it prints; the indent never
        // deepens.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(indent + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent);
    }
}

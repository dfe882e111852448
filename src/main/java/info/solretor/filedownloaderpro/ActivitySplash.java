package info.solretor.filedownloaderpro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActivitySplash extends Activity {

    TextView tv_message;
    LinearLayout lyt_progress;
    Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        tv_message = (TextView) findViewById(R.id.tv_message);
        lyt_progress = (LinearLayout) findViewById(R.id.lyt_progress);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so the menu stays empty.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Waits 2000 ms before leaving. onPause cancels this post, so a backgrounded splash never
        // starts the intro.
        handler.postDelayed(new Runnable() {
            public void run() {
                lyt_progress.setVisibility(View.GONE);
                Intent next = new Intent(getApplicationContext(), IntroActivity.class);
                startActivity(next);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                // Finishing here keeps Back from returning to the splash screen.
                finish();
            }
        }, 2000);

    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacksAndMessages(null);   // onResume waits its 2 s again
    }
}

package info.solretor.filedownloaderpro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class IntroActivity extends Activity {
    boolean AD_SHOWED = false;
    ProgressBar mLoadingProgressBar;
    ProgressDialog mProgress;
    SharedPreferences sp;
    SharedPreferences.Editor ed;

    private void showProgress() {
        mProgress = new ProgressDialog(this);
        mProgress.setMessage("Now Loading...");
        mProgress.show();
        // DismissProgressTask runs after 3000 ms.
        new Handler().postDelayed(new DismissProgressTask(this), 3000);

    }

    /**
     * Each tap posts its own 500 ms delayed start. finish() keeps Back from returning here.
     */
    public void clickEventMy(View v) {

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                Intent next = new Intent(getBaseContext(), info.solretor.filedownloaderpro.main.MainActivity.class);
                startActivity(next);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
            }
        }, 500);

    }

    protected void initAds() {
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        // The ad is built in code and placed in the R.id.adView layout, which must be a
        // LinearLayout.
        mAdView.setAdUnitId(Common.ADMOB_MID_INTRO);
        mAdView.loadAd(new AdRequest.Builder().build());
        LinearLayout l = (LinearLayout) findViewById(R.id.adView);
        l.addView(mAdView);
        mAdView.setAdListener(new AdListener(this));
    }

    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_intro);
        mLoadingProgressBar = (ProgressBar) findViewById(R.id.loadingProgressBar);
        initAds();
        showProgress();
        // run() is called directly rather than on a new Thread, so the preference writes happen on
        // the main thread before onCreate returns.
        new InitPrefsTask(this).run();

    }

}

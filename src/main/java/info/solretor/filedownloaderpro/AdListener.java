package info.solretor.filedownloaderpro;

import android.view.View;

class AdListener extends com.google.android.gms.ads.AdListener
{
  final IntroActivity activity;

  AdListener(IntroActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Both failure and success hide the spinner, so it never stays up after loading ends.
   */
  public void onAdFailedToLoad(int errorCode)
  {
    this.activity.mLoadingProgressBar.setVisibility(View.GONE);
    super.onAdFailedToLoad(errorCode);
  }

  public void onAdLoaded()
  {
    this.activity.mLoadingProgressBar.setVisibility(View.GONE);
    super.onAdLoaded();
  }

  public void onAdOpened()
  {
    super.onAdOpened();
  }
}

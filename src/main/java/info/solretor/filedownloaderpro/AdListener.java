package info.solretor.filedownloaderpro;

import com.google.android.gms.ads.a_2;

class AdListener extends a_2
{
  final IntroActivity activity;

  AdListener(IntroActivity activity)
  {
    this.activity = activity;
  }

  public void onAdFailedToLoad(int arg0)
  {
    this.activity.mLoadingProgressBar.setVisibility(android.view.View.GONE);
    super.onAdFailedToLoad(arg0);
  }

  public void onAdLoaded()
  {
    this.activity.mLoadingProgressBar.setVisibility(android.view.View.GONE);
    super.onAdLoaded();
  }

  public void onAdOpened()
  {
    super.onAdOpened();
  }
}

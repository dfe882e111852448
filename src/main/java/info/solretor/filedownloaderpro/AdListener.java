package info.solretor.filedownloaderpro;

class AdListener extends com.google.android.gms.ads.AdListener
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

package info.solretor.filedownloaderpro.navigation;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

class RateAppClickListener
implements View.OnClickListener
{
 final NavigationDrawerFragment drawerFragment;

 RateAppClickListener(NavigationDrawerFragment drawerFragment)
 {
   this.drawerFragment = drawerFragment;
 }
public void onClick(View arg0)
{
  Log.e("NavigationDrawer", "====== onClick() - IRateApp duoc goi");
  // The fragment must be attached, since getActivity() supplies the package name for both store
  // addresses.
  Uri uri = Uri.parse("market://details?id=" + this.drawerFragment.getActivity().getPackageName());
  Intent goToMarket = new Intent("android.intent.action.VIEW", uri);
  try
  {
    // The market scheme resolves only when a store app is installed; otherwise
    // ActivityNotFoundException leads to the web address.
    this.drawerFragment.startActivity(goToMarket);
  }
  catch (ActivityNotFoundException e)
  {
    this.drawerFragment.getActivity().startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + this.drawerFragment.getActivity().getPackageName())));
  }
}
}

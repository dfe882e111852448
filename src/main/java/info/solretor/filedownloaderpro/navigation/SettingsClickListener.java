package info.solretor.filedownloaderpro.navigation;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

class SettingsClickListener
implements View.OnClickListener
{
 final NavigationDrawerFragment drawerFragment;

 SettingsClickListener(NavigationDrawerFragment drawerFragment)
 {
   this.drawerFragment = drawerFragment;
 }
public void onClick(View v)
{
  Log.e("NavigationDrawer", "====== onClick() - ISettings duoc goi");
  // Only a notice is shown; nothing is selected, and the left drawer still closes.
  Toast.makeText(this.drawerFragment.getContext(), "This feature will be update in next version", Toast.LENGTH_LONG).show();
  this.drawerFragment.closeLeftDrawer();
}
}

/*
 * Click handler for the third browser tab in the navigation drawer: it selects that tab, closes
 * the left drawer, then refreshes the browser spinner, in that order.
 */
package info.solretor.filedownloaderpro.navigation;

import android.util.Log;
import android.view.View;

import info.solretor.filedownloaderpro.navigation.structs.NavigationDrawerSelectionTypes;

class BrowserTab3ClickListener
implements View.OnClickListener
{
 final NavigationDrawerFragment drawerFragment;

 BrowserTab3ClickListener(NavigationDrawerFragment drawerFragment)
 {
   this.drawerFragment = drawerFragment;
 }
 
public void onClick(View v)
{
  Log.e("NavigationDrawer", "====== onClick() - C12459 duoc goi");
  // Passes code 130, the tab-3 entry in NavigationDrawerSelectionTypes.
  this.drawerFragment.selectItem(NavigationDrawerSelectionTypes.sub_browser_tab_3);
  this.drawerFragment.closeLeftDrawer();
  this.drawerFragment.browserSpinnerRefresh();
}
}

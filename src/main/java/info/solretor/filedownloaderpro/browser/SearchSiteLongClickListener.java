/*
 * Shows, on a long press of the search icon, a toast naming the currently selected search site, or
 * saying site search is off when the stored index is 0. It reads the same preference key that
 * SearchSiteClickListener writes, but it never changes the index.
 */
package info.solretor.filedownloaderpro.browser;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import info.solretor.filedownloaderpro.R;
import info.solretor.filedownloaderpro.main.structs.ADDef;

/*
 * LongClick Listener for search site
 */
class SearchSiteLongClickListener implements View.OnLongClickListener{
  //Attributes
  final SuggestArrAdapter adapter;
  
  //constructor
  SearchSiteLongClickListener(final SuggestArrAdapter lAdapter){
    this.adapter =lAdapter;
  }
  
  /*
   * LongClick event
   */
  @Override
  public boolean onLongClick(final View view){
      if(adapter.appData !=null){
          int selIndex =adapter.appData.appPrefs.getInt("pref_browser_selected_search_site_index", ADDef.DEFLT_BROWSER_SELECTED_SEARCH_SITE_INDEX);
          // Stored index n > 0 maps to searchSites[n-1], the same offset the click listener uses.
          if(selIndex >0){
              Toast msgBox =Toast.makeText(adapter.appData.appContext, adapter.appData.appRes.getString(R.string.browser_selsite_chnaged_msg) +" " +adapter.appData.searchSites.get(selIndex -1).name +" " +adapter.appData.appRes.getString(R.string.browser_selsite_msg), Toast.LENGTH_SHORT);
              msgBox.setGravity(Gravity.END |Gravity.TOP, 0, 0);
              msgBox.show();
          }
          else{
              Toast msgBox =Toast.makeText(adapter.appData.appContext, adapter.appData.appRes.getString(R.string.browser_selsite_msg_disabled), Toast.LENGTH_SHORT);
              msgBox.setGravity(Gravity.END |Gravity.TOP, 0, 0);
              msgBox.show();
          }
      }
    // Returning true marks the long press as consumed even when appData is null.
    return true;
  }//end onLongClick()
}//end Class

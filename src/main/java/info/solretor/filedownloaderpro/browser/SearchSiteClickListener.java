/*
 * Cycles the browser's selected search site each time the search icon is tapped. The index lives
 * in shared preferences and runs from 0, which means no site is selected, up to the number of
 * configured sites. Each click moves it one step, saves it, swaps the icon to match, and shows a
 * toast that names the new site or says the feature is off.
 */
package info.solretor.filedownloaderpro.browser;

import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import info.solretor.filedownloaderpro.R;
import info.solretor.filedownloaderpro.main.structs.AD;
import info.solretor.filedownloaderpro.main.structs.ADDef;

/*
 * Click Listener for search site
 */
class SearchSiteClickListener implements View.OnClickListener{
  //Attributes
  final SuggestArrAdapter adapter;
  
  //constructor
  SearchSiteClickListener(final SuggestArrAdapter adapter){
    this.adapter =adapter;
  }
  
  /*
   * Click event
   */
  @Override
  public void onClick(final View view){
      if(adapter.appData !=null){
          int selIndex =adapter.appData.appPrefs.getInt("pref_browser_selected_search_site_index", ADDef.DEFLT_BROWSER_SELECTED_SEARCH_SITE_INDEX);
          // Wraps modulo size+1 so the "no site" slot 0 is part of the cycle; with 3 sites the
          // index goes 1, 2, 3, then back to 0.
          selIndex =(selIndex +1) %(adapter.appData.searchSites.size() +1);
          SharedPreferences.Editor prefsEditor =adapter.appData.appPrefs.edit();
          prefsEditor.putInt("pref_browser_selected_search_site_index", selIndex);
          // The editor goes through the shared AD helper before being applied asynchronously.
          AD.applyPrefs(prefsEditor);
          prefsEditor.apply();
          // Slot 0 shows the generic search icon; slot n shows searchEngineDrawables[n-1], but
          // only when that many drawables are loaded.
          if(selIndex ==0)
              ((ImageView)view).setImageResource(R.drawable.ic_action_search);
          else if(adapter.appData.searchEngineDrawables.size() >selIndex -1) {
              ((ImageView)view).setImageDrawable(adapter.appData.searchEngineDrawables.get(selIndex -1));
              // writePrefs runs only in the branch that sets a site drawable.
              adapter.appData.writePrefs();
          }
          // Index n > 0 names searchSites[n-1] in the toast, between the two message strings.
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
  }//end onClick()
}//end Class

/*
 * Builds suggestions from the adapter's visited sites. performFiltering stores the lowercased
 * typed text on the adapter and returns a list that starts with a search-action entry, followed by
 * the matching sites. publishResults then copies that list into the adapter's suggestion list and
 * refreshes it.
 */
package info.solretor.filedownloaderpro.browser;

import android.widget.Filter;

import info.solretor.filedownloaderpro.R;
import info.solretor.filedownloaderpro.browser.structs.VisitedSites;

import java.util.ArrayList;
import java.util.Locale;

/*
 * Suggestion filter
 */
class SuggestFilter extends Filter{
  //Attribute
  final SuggestArrAdapter   adapter;//adapter
  
  //constructor
  SuggestFilter(final SuggestArrAdapter adapter){
    this.adapter =adapter;
  }
  
  /*
   * Filtering
   * constraint: charsequence
   * =>FilterResults
   */
  @Override
  protected FilterResults performFiltering(final CharSequence constraint){
    final FilterResults results =new FilterResults();
    if(constraint !=null){
      // The lowercased text is kept on the adapter, so other adapter code can read it after
      // filtering.
      adapter.searchedTxt =constraint.toString().toLowerCase(Locale.ENGLISH);
      final ArrayList _tmpValues =new ArrayList();
      VisitedSites newSite   =new VisitedSites();//action site
      newSite.url           =adapter.appData.appRes.getString(R.string.browser_search_google) +": " +constraint.toString();
      // An actionType of 1 marks this prepended entry apart from the visited sites, which follow
      // it.
      newSite.actionType    =1;
      _tmpValues.add(newSite);
      if(adapter.allValues !=null){
        for(int i=0; i<adapter.allValues.size(); i++){
          // A site is kept if its url does not contain "youtube" (case-sensitive) and the text
          // appears in its url or non-null title, ignoring case; typing "News" matches a title
          // "Daily news".
          if(!((VisitedSites)adapter.allValues.get(i)).url.contains("youtube") &&
            (((VisitedSites)adapter.allValues.get(i)).url.toLowerCase(Locale.ENGLISH).contains(adapter.searchedTxt)||
              (((VisitedSites)adapter.allValues.get(i)).title !=null&&
              ((VisitedSites)adapter.allValues.get(i)).title.toLowerCase(Locale.ENGLISH).contains(adapter.searchedTxt))))
            _tmpValues.add(adapter.allValues.get(i));
        }
      }
      results.values =_tmpValues; //FilterResults
      results.count  =_tmpValues.size();//item size
    }
    // A null constraint yields an empty result with count 0, so publishResults leaves the current
    // suggestions unchanged.
    return results;
  }//end performFiltering()
  
  /*
   * Show result
   * constraint: charsequence
   * results: FilterResults
   */
  @Override
  protected void publishResults(final CharSequence constraint, final FilterResults results){
    if(results !=null &&results.count >0){
      if(results.values instanceof ArrayList){
        // The list is replaced rather than cleared.
        adapter.suggestValues =new ArrayList();
        final ArrayList values  =(ArrayList)results.values;
        for(int i =0; i <results.count; i++)
          if(!((VisitedSites)values.get(i)).url.contains("youtube"))
            adapter.suggestValues.add(values.get(i));
      }
      adapter.notifyDataSetChanged();
    }
  }// end publishResults()

}//end SuggestFilter class

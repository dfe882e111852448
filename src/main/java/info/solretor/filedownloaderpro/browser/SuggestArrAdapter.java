/*
 * Supplies the suggestion list for the browser address field from visited-site records. getCount
 * and getItem read suggestValues, which stays null, and so shows nothing, until a filtering pass
 * fills it. allValues holds the full source list. getView highlights searchedTxt inside each URL
 * and title. Search-action rows get a clickable icon wired to the two search-site listeners; other
 * rows show a visit count and a compact last-visit time.
 */
package info.solretor.filedownloaderpro.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.solretor.filedownloaderpro.R;
import info.solretor.filedownloaderpro.browser.structs.VisitedSites;
import info.solretor.filedownloaderpro.main.structs.AD;
import info.solretor.filedownloaderpro.main.structs.ADDef;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/*
 * Adapter for suggestion search from visited sites
 */
public class SuggestArrAdapter extends ArrayAdapter {
  /**
   * Points at this adapter itself, set in the constructor.
   */
  public                SuggestArrAdapter  that; 		// backward reference
  /**
   * The same list passed to the super constructor, so both refer to one backing list.
   */
  ArrayList                                allValues;		// all values
  ArrayList                                suggestValues;	// sites that suggested
  public          AD appData;
  /**
   * The text that getView wraps in a highlight colour; an empty string is the starting value.
   */
  String                                   searchedTxt	= "";
  
  /*
   * constructor
   * context: context
   * layoutId: layout ID
   * objects: object ArrayList
   */
  public SuggestArrAdapter(final Context context, final int layoutId, final ArrayList objects) {
    super(context, layoutId, objects);
    allValues =objects;
    // Starting as null keeps the list empty until filtering supplies matches.
    suggestValues = null;
    that =this;
      appData = AD.getInstance(context);
  }
  
  /*
   * Get suggestion item size
   */
  @Override
  public int getCount() {
    return suggestValues!=null? suggestValues.size(): 0;
  }
  
  /*
   * Wrap the string's hash code between "a" markers
   */
  public String getCroppedDomainHash(String url){
    // The int hash is widened to a long and framed by "a" on each side; a URL whose hashCode is 97
    // yields "a97a", and a negative hash keeps its minus sign. A null URL gets a fixed fallback
    // string.
    if(url !=null){
      long hashCode =url.hashCode();
      return "a" +hashCode +"a";
    }
    return "a123456789a";
  }
  
  /*
   * Filtering control
   */
  @Override
  public Filter getFilter() {
      // Each call builds a new filter bound to this adapter.
      return new SuggestFilter(this);
  }
  
  /*
   * get suggestion item
   * position: item position
   * =>VisitedSites
   */
  @Override
  public VisitedSites getItem(final int position) {
    // Returns null for positions past the end or before any suggestions exist.
    return (suggestValues!=null &&suggestValues.size() >position)? (VisitedSites)suggestValues.get(position): null;
  }
  
  /*
   * Control list view item
   * position: position
   * convertView: view
   * parent ViewGroup
   * =>item view
   */
  @SuppressLint("NewApi")
  @Override
  public View getView(final int position, View convertView, final ViewGroup parent) {
    // Inflates only when there is no recycled row. Recycled rows keep their old visibility and
    // listener state, so each branch below must reset it.
    if(convertView ==null){
      final LayoutInflater vi =(LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView =vi.inflate(R.layout.browser_suggest_list_item, null);
    }
    TextView textView =(TextView)convertView.findViewById(R.id.BrowserSuggestItemUrl);
    String url =getItem(position).url;
    // The mask drops the alpha byte, so a colour of 0xFF33AA00 becomes "#33AA00" for the HTML font
    // tag.
    int highlightColor =appData.appRes.getColor(R.color.html_highlight_color); String colorStr =String.format("#%06X", (0xFFFFFF &highlightColor));
    // Every occurrence of searchedTxt is wrapped in a font tag, and Html.fromHtml renders it
    // coloured; matching is case-sensitive on the URL as stored.
    textView.setText(Html.fromHtml(url.replace(searchedTxt, "<font color='" +colorStr +"'>" +searchedTxt +"</font>")));
    
    textView =(TextView)convertView.findViewById(R.id.BrowserSuggestItemTitle);
    if(getItem(position).title !=null){
      // The title is lower-cased with the English locale before matching, so the highlight also
      // catches matches that differ only in case.
      textView.setText(Html.fromHtml(getItem(position).title.toLowerCase(Locale.ENGLISH).replace(searchedTxt, "<font color='" +colorStr +"'>" +searchedTxt +"</font>")));
      textView.setVisibility(View.VISIBLE);
    }
    else
      textView.setVisibility(View.GONE);
    
    final ImageView imageView         =(ImageView)convertView.findViewById(R.id.BrowserSuggestItemIcon);
    final LinearLayout countDateLayer =(LinearLayout)convertView.findViewById(R.id.BrowserSuggestItemCountNDateLayer);
    final TextView countText          =(TextView)convertView.findViewById(R.id.BrowserSuggestItemVisitCount);
    final TextView visitDateText      =(TextView)convertView.findViewById(R.id.BrowserSuggestItemLastVisitDate);
    // Action type 1 marks the search row. Its icon is the generic search icon, or the selected
    // site's drawable at index selIndex-1 when one exists.
    if(getItem(position).actionType ==1){
      imageView.setImageResource(R.drawable.ic_action_search);
        if(appData !=null) {
            int selIndex = appData.appPrefs.getInt("pref_browser_selected_search_site_index", ADDef.DEFLT_BROWSER_SELECTED_SEARCH_SITE_INDEX);
            if (selIndex !=0 &&appData.searchEngineDrawables.size() >selIndex -1)
                imageView.setImageDrawable(appData.searchEngineDrawables.get(selIndex -1));
            imageView.setBackgroundResource(R.drawable.button_style);
            imageView.setClickable(true);
            // New listeners are attached on every bind; they read and write the shared selection
            // preference.
            imageView.setOnClickListener(new SearchSiteClickListener(this));
            imageView.setLongClickable(true);
            imageView.setOnLongClickListener(new SearchSiteLongClickListener(this));
        }
      imageView.setVisibility(View.VISIBLE);
      countDateLayer.setVisibility(View.GONE);
    }
    else{
      // Undoes the clickable search-icon setup a recycled search row may carry.
      imageView.setVisibility(View.GONE);
      imageView.setClickable(false);
      imageView.setLongClickable(false);
      imageView.setBackgroundColor(0);
      countDateLayer.setVisibility(View.VISIBLE);
      // Rows with no visits hide the count, the date and their container entirely.
      if(getItem(position).visitCount >0){
        countText.setText(getItem(position).visitCount +"");
        countText.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        if(getItem(position).lastVisitTime >0){
          String str ="";
          Calendar nowCal =Calendar.getInstance();
          Calendar lastVisitCal =Calendar.getInstance();
          lastVisitCal.setTimeInMillis(getItem(position).lastVisitTime);
          // The last-visit time is shown at the coarsest unit that differs from now. A different
          // year gives month and year, a different month or day gives a two-digit day plus month
          // (day 5 of March reads "05 Mar"), and the same day gives a zero-padded 24-hour time
          // such as "09:07".
          if(lastVisitCal.get(Calendar.YEAR) !=nowCal.get(Calendar.YEAR)){
            if(Build.VERSION.SDK_INT >=9)
              str +=lastVisitCal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()) +" ";
            else{
              if(lastVisitCal.get(Calendar.MONTH) >9) str +=lastVisitCal.get(Calendar.MONTH) +"/";
              else str +="0" +lastVisitCal.get(Calendar.MONTH) +"/";
            }
            str +=lastVisitCal.get(Calendar.YEAR);
          }
          else if(lastVisitCal.get(Calendar.MONTH) !=nowCal.get(Calendar.MONTH)){
            if(Build.VERSION.SDK_INT >=9) str +=" " +lastVisitCal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
            else{
              if(lastVisitCal.get(Calendar.MONTH) >9) str +="/" +lastVisitCal.get(Calendar.MONTH);
              else str +="/0" +lastVisitCal.get(Calendar.MONTH);
            }
            // The day is prepended after the month text is built, which puts the day first.
            if(lastVisitCal.get(Calendar.DAY_OF_MONTH) >9) str =lastVisitCal.get(Calendar.DAY_OF_MONTH) +str;
            else str ="0" +lastVisitCal.get(Calendar.DAY_OF_MONTH) +str;
          }
          else if(lastVisitCal.get(Calendar.DAY_OF_MONTH) !=nowCal.get(Calendar.DAY_OF_MONTH)){
            if(Build.VERSION.SDK_INT >=9)
              str +=" " +lastVisitCal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
            else{
              if(lastVisitCal.get(Calendar.MONTH) >9) str +=lastVisitCal.get(Calendar.MONTH) +"/";
              else str +="0" +lastVisitCal.get(Calendar.MONTH) +"/";
            }
            if(lastVisitCal.get(Calendar.DAY_OF_MONTH) >9)
              str =lastVisitCal.get(Calendar.DAY_OF_MONTH) +str;
            else
              str ="0" +lastVisitCal.get(Calendar.DAY_OF_MONTH) +str;
          }
          else{
            // The same calendar day shows only hour and minute, each padded to two digits.
            if(lastVisitCal.get(Calendar.HOUR_OF_DAY) >9) str +=lastVisitCal.get(Calendar.HOUR_OF_DAY) +":";
            else str +="0" +lastVisitCal.get(Calendar.HOUR_OF_DAY) +":";
            if(lastVisitCal.get(Calendar.MINUTE) >9) str +=lastVisitCal.get(Calendar.MINUTE) +"";
            else str +="0" +lastVisitCal.get(Calendar.MINUTE);
          }
          visitDateText.setText(str);
          visitDateText.setVisibility(View.VISIBLE);
        }
        else
          visitDateText.setVisibility(View.GONE);
      }
      else{
        countText.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        visitDateText.setVisibility(View.GONE);
        countDateLayer.setVisibility(View.GONE);
      }
    }
    return convertView;
  }
  
  
}//end SuggestArrAdapter class

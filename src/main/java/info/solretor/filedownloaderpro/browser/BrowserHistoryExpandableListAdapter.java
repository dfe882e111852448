/*
 * Builds a two-level, date-grouped list of visited sites for an expandable list view and renders
 * each group header and site row. The constructor sorts a copy of the history and buckets it into
 * labelled groups. The map from label to sites and the ordered label list are filled together, and
 * every adapter callback resolves a group position through that label list. Visits with no
 * recorded time go into a "..." group. Visits from another year are grouped by month and year, and
 * visits from the current year are grouped by day, with the current day's label getting a suffix.
 */
package info.solretor.filedownloaderpro.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import info.solretor.filedownloaderpro.R;
import info.solretor.filedownloaderpro.browser.structs.VisitedSites;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BrowserHistoryExpandableListAdapter extends BaseExpandableListAdapter  {
    private Context cAct;
    /**
     * Raw list of VisitedSites supplied by the caller; it is never reordered here.
     */
    ArrayList historyItems;
    /**
     * Group label to list of VisitedSites; a HashMap has no order, so positions come from
     * historyCategories.
     */
    Map historyCollections;
    /**
     * Group labels in first-seen order over the sorted history, giving each group's position; each
     * label appears here exactly once and always has a matching key in historyCollections.
     */
    ArrayList historyCategories;

    public BrowserHistoryExpandableListAdapter(Context cAct, ArrayList historyItems) {
        this.cAct = cAct;
        this.historyItems = historyItems;
        // Grouping runs only here, so the groups reflect historyItems as it stood when the adapter
        // was built.
        createGroups();
    }

    @SuppressLint("NewApi")
    private void createGroups() {
        historyCollections = new HashMap();
        historyCategories = new ArrayList();

        Calendar today = Calendar.getInstance();
        Calendar calendarVisit = Calendar.getInstance();
        // Sorting a separate list keeps the caller's historyItems order unchanged.
        ArrayList historyItemsSorted= new ArrayList();

        //Sắp xếp danh sách lịch sử để hiển thị mới nhất lên trên.
        for (int i = 0; i< historyItems.size(); i++){
            historyItemsSorted.add( historyItems.get(i) );
        }
        Collections.sort(historyItemsSorted, new LastVisitComparator(this) );

        for (int i = 0; i< historyItemsSorted.size(); i++) {
            // A zero time means the visit was never timestamped, so the site is filed under the
            // "..." label and no date is built for it.
            if ( ((VisitedSites) historyItemsSorted.get(i)).lastVisitTime == 0){
                if (!historyCollections.containsKey( "..." )){
                    historyCollections.put("...", new ArrayList() );
                    historyCategories.add("...");
                }
                ((ArrayList) historyCollections.get("...")).add( historyItemsSorted.get(i) );
                // Skips the date labelling below, which would otherwise treat zero as the start of
                // the epoch.
                continue;
            }
            calendarVisit.setTimeInMillis( ((VisitedSites) historyItemsSorted.get(i)).lastVisitTime );  // Chuyển đổi từ timeinmilis về dạng date

            String dateterm;
            // Labels for other years are month plus year, so every visit in that month shares one
            // group. For example, a March 2022 visit gets "March 2022" when the locale gives
            // English month names.
            if (calendarVisit.get(Calendar.YEAR) != today.get(Calendar.YEAR)){  // Nếu khác năm thì phải hiển thị cả năm ra

                if(Build.VERSION.SDK_INT >=9 ){
                    dateterm = calendarVisit.getDisplayName( Calendar.MONTH, Calendar.LONG, Locale.getDefault()) + " ";
                }else{
                    if (calendarVisit.get(Calendar.MONTH) > 9 ) {
                        dateterm = calendarVisit.get( Calendar.MONTH ) + "/";
                    }else{
                        dateterm= "0" + calendarVisit.get( Calendar.MONTH ) + "/";
                    }
                }
                dateterm = dateterm + calendarVisit.get( Calendar.YEAR );

                // The label is registered in both the map and the list only on its first
                // occurrence, which keeps the two structures in step.
                if ( !historyCollections.containsKey( dateterm )){
                    historyCollections.put( dateterm, new ArrayList() );
                    historyCategories.add( dateterm );
                }

            }else{

                // Same month and day within the current year means today. The label is the
                // zero-padded day, month name and year followed by the localized "today" string,
                // e.g. "05 March 2024 - Today".
                if ( calendarVisit.get(Calendar.MONTH) == today.get(Calendar.MONTH) && calendarVisit.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)){
                    if(Build.VERSION.SDK_INT >=9 ){
                        dateterm = " " + calendarVisit.getDisplayName( Calendar.MONTH, Calendar.LONG, Locale.getDefault()) + " ";
                    }else{
                        if (calendarVisit.get(Calendar.MONTH) > 9 ) {
                            dateterm = "/" + calendarVisit.get( Calendar.MONTH ) + "/";
                        }else{
                            dateterm= "/0" + calendarVisit.get( Calendar.MONTH ) + "/";
                        }
                    }

                    if (calendarVisit.get(Calendar.DAY_OF_MONTH) > 9 ){
                        dateterm = calendarVisit.get(Calendar.DAY_OF_MONTH) + dateterm + calendarVisit.get( Calendar.YEAR );
                    }else{
                        dateterm = "0" + calendarVisit.get( Calendar.DAY_OF_MONTH ) + dateterm + calendarVisit.get( Calendar.YEAR );
                    }
                    dateterm = dateterm+ " - " + cAct.getResources().getString( R.string.today );
                    if ( !historyCollections.containsKey( dateterm ) ){
                        historyCollections.put( dateterm , new ArrayList() );
                        historyCategories.add( dateterm );
                    }

                }else{
                    // Other days of the current year get a per-day label without the suffix, e.g.
                    // "05 March 2024", so each day forms its own group.
                    if( Build.VERSION.SDK_INT >= 9 ){
                        dateterm =  " "  + calendarVisit.getDisplayName( Calendar.MONTH, Calendar.LONG, Locale.getDefault()) + " ";
                    }else{
                        if (calendarVisit.get(Calendar.MONTH) > 9 ) {
                            dateterm = "/" + calendarVisit.get( Calendar.MONTH ) + "/";
                        }else{
                            dateterm= "/0" + calendarVisit.get( Calendar.MONTH ) + "/";
                        }
                    }
                    if (calendarVisit.get(Calendar.DAY_OF_MONTH) > 9 ){
                        dateterm = calendarVisit.get(Calendar.DAY_OF_MONTH) + dateterm + calendarVisit.get( Calendar.YEAR );
                    }else{
                        dateterm = "0" + calendarVisit.get( Calendar.DAY_OF_MONTH ) + dateterm + calendarVisit.get( Calendar.YEAR );
                    }

                    if ( !historyCollections.containsKey( dateterm )){
                        historyCollections.put( dateterm, new ArrayList() );
                        historyCategories.add( dateterm );
                    }
                }
            }

            ((ArrayList) historyCollections.get( dateterm )).add( historyItemsSorted.get(i) );
        }

    }

    @Override
    public VisitedSites getChild(int groupPosition, int childPosition) {
        // Looks up the group's label by position and then the site by its index inside that group.
        return ((ArrayList<VisitedSites>) historyCollections.get( historyCategories.get(groupPosition) )).get( childPosition );
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is only the index within the group.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,  boolean isLastChild, View convertView, ViewGroup parent) {
        final String url = getChild(groupPosition, childPosition).url;
        LayoutInflater inflater = (LayoutInflater) this.cAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row is reused as is, so every field below sets both its visibility and its
        // text to clear the previous row's state.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.child_browser_history, null);
        }

        TextView URL = (TextView) convertView.findViewById(R.id.text_url);
        TextView title = (TextView) convertView.findViewById(R.id.text_title);
        TextView lastvisittime = (TextView) convertView.findViewById(R.id.text_lastvisittime);
        TextView visitCount= convertView.findViewById(R.id.text_lastvisittime_number);
        ImageView delete_from_history = convertView.findViewById(R.id.delete_from_history);
        // A new listener is attached on every bind so a recycled row deletes the item at its
        // current group and child position, not the one it showed before.
        delete_from_history.setOnClickListener( new DeleteItemClickListener( this, groupPosition, childPosition ));

        URL.setText(url);
        String dateterm = "";

        // The title row is collapsed when the title is null or empty, leaving only the URL.
        if (getChild(groupPosition, childPosition).title == null  || getChild(groupPosition, childPosition).title.equals("") || getChild(groupPosition, childPosition).title.length() < 1 ){
            title.setVisibility(View.GONE);
        }else{
            title.setVisibility(View.VISIBLE);
            title.setText(getChild(groupPosition, childPosition).title);
        }

        // A zero visit time hides the timestamp, matching the "..." group built in createGroups.
        if ( getChild(groupPosition, childPosition).lastVisitTime == 0 ){
            lastvisittime.setVisibility(View.GONE);
        }else{
            lastvisittime.setVisibility(View.VISIBLE);
            Calendar lastVisitTime = Calendar.getInstance();
            lastVisitTime.setTimeInMillis( getChild(groupPosition, childPosition).lastVisitTime );
            // Format: yyyy/MM/dd HH:mm:ss
            dateterm = dateterm + lastVisitTime.get( Calendar.YEAR ) + "/";
            // Calendar.MONTH is zero-based
            if (lastVisitTime.get(Calendar.MONTH) + 1 > 9 ) {
                dateterm = dateterm + (lastVisitTime.get(Calendar.MONTH ) + 1) + "/";
            }else{
                dateterm = dateterm + "0" + (lastVisitTime.get(Calendar.MONTH ) + 1) + "/";
            }
            if (lastVisitTime.get(Calendar.DAY_OF_MONTH) > 9 ) {
                dateterm = dateterm + lastVisitTime.get( Calendar.DAY_OF_MONTH ) + " ";
            }else{
                dateterm = dateterm + "0" + lastVisitTime.get( Calendar.DAY_OF_MONTH ) + " ";
            }
            if (lastVisitTime.get(Calendar.HOUR_OF_DAY) > 9 ) {
                dateterm = dateterm + lastVisitTime.get( Calendar.HOUR_OF_DAY ) + ":";
            }else{
                dateterm = dateterm + "0" + lastVisitTime.get( Calendar.HOUR_OF_DAY ) + ":";
            }
            if (lastVisitTime.get(Calendar.MINUTE) > 9 ) {
                dateterm = dateterm + lastVisitTime.get(Calendar.MINUTE) + ":";
            }else{
                dateterm = dateterm + "0" + lastVisitTime.get(Calendar.MINUTE) + ":";
            }
            if (lastVisitTime.get(Calendar.SECOND) > 9 ) {
                dateterm = dateterm + lastVisitTime.get( Calendar.SECOND);
            }else{
                dateterm = dateterm + "0" + lastVisitTime.get( Calendar.SECOND);
            }

            lastvisittime.setText(dateterm);
        }
        // A zero count hides the field; otherwise a count of 3 shows as "3 - " before the
        // timestamp.
        if (getChild(groupPosition, childPosition).visitCount == 0){
            visitCount.setVisibility( View.GONE );
        }else{
            visitCount.setVisibility(View.VISIBLE);
            visitCount.setText(getChild(groupPosition, childPosition).visitCount + " - ");
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The number of sites stored under the label at this position.
        return ((ArrayList<VisitedSites>) historyCollections.get( historyCategories.get(groupPosition) )).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return historyCategories.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // Equals historyCategories.size() because each label is added to the list and the map
        // together.
        return historyCollections.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The group object is the label string built in createGroups.
        String group_time = (String) getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater inf = (LayoutInflater) this.cAct.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
            convertView = inf.inflate(R.layout.group_browser_history, null);
        }

        TextView group_time_textview = (TextView) convertView.findViewById(R.id.text_group_time);
        // Bold is reapplied on every bind, so recycled header views always show it.
        group_time_textview.setTypeface(null, Typeface.BOLD);
        group_time_textview.setText( group_time  );
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}

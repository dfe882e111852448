/*
 * Supplies file search suggestions for a list widget. allValues holds every candidate File, and
 * suggestValues holds the matches that SuggestFilter publishes. Until a filter has published,
 * suggestValues is null, so the list reports no rows. Each row shows the file name and absolute
 * path, with the searched text highlighted in the accent color.
 */
package info.solretor.filedownloaderpro.filemanager;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import info.solretor.filedownloaderpro.R;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class SuggestFileSearchAdapter extends ArrayAdapter {

    private Context cntxt;
    public SuggestFileSearchAdapter that;
    ArrayList allValues;
    ArrayList suggestValues;
    String searchedTxt = "";
    @SuppressWarnings("unchecked")
    public SuggestFileSearchAdapter(Context context, int textViewResourceId,
                                    ArrayList objects) {
        super(context, textViewResourceId, objects);
        this.allValues = objects;
        this.suggestValues = null;
        that = this;
        cntxt = context;
    }

    @Override
    public int getCount() {
        if(suggestValues != null)
            return suggestValues.size();
        else
            return 0;
    }
    @Override
    public Filter getFilter() {
        // Each call creates a new SuggestFilter bound to this adapter.
        return new SuggestFilter(this);
    }

    @Override
    public File getItem(int position) {
        File item = null;
        // An out-of-range position, or no results yet, gives null.
        if(suggestValues != null && suggestValues.size() > position)
            item = (File)suggestValues.get(position);
        return item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row view is reused; otherwise the row layout is inflated.
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.suggest_list_item_filesearch, null);
        }
        TextView labelTitle = (TextView) view.findViewById(R.id.lbl_title);
        String txt = getItem(position).getName();
        // The alpha byte is masked off and six hex digits are kept, so 0xFF2196F3 becomes
        // "#2196F3".
        String colorStr = String.format("#%06X", 0xFFFFFF & cntxt.getResources().getColor(R.color.materialColorAccent));
        // highlight the searched text, matched literally and case-insensitively
        String searchPattern = "(?i)" + Pattern.quote(searchedTxt);
        // $0 puts back the matched text in its own case, so searching "doc" turns "MyDoc.pdf" into
        // "My<font color='...'>Doc</font>.pdf" before Html.fromHtml renders it.
        labelTitle.setText(Html.fromHtml(txt.replaceAll(searchPattern ,"<font color='"+colorStr+"'>$0</font>")));
        TextView labelPath = (TextView) view.findViewById(R.id.lbl_path);
        labelPath.setText(Html.fromHtml(getItem(position).getAbsolutePath().replaceAll(searchPattern ,"<font color='"+colorStr+"'>$0</font>")));
        return view;
    }

}

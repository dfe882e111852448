/*
 * Matches files by name for SuggestFileSearchAdapter. performFiltering keeps each File in
 * allValues whose lowercased name contains the lowercased search text. publishResults copies the
 * matches into the adapter's suggestValues and stores the search text for highlighting. Filter
 * runs the first step on a worker thread and the second on the UI thread.
 */
package info.solretor.filedownloaderpro.filemanager;

import android.annotation.SuppressLint;
import android.widget.Filter;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

class SuggestFilter extends Filter {
    final SuggestFileSearchAdapter adapter;
    SuggestFilter(SuggestFileSearchAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults filterResults = new FilterResults();
        // A null constraint leaves values unset, so publishResults keeps the old suggestions and
        // only notifies.
        if(constraint != null){
            String searchedTxt = constraint.toString().toLowerCase(Locale.ENGLISH);
            ArrayList tempAllValues = new ArrayList<>();
            if(adapter.allValues != null)
                for (int i = 0; i < adapter.allValues.size(); i++){
                    // Only the name is matched, not the path: "PDF" matches "a.pdf" but not
                    // "notes.txt" inside a "pdf" folder.
                    if(((File)adapter.allValues.get(i)).getName().toLowerCase(Locale.ENGLISH).contains(searchedTxt)){
                        tempAllValues.add(adapter.allValues.get(i));
                    }
                }
            filterResults.values = tempAllValues;
            filterResults.count = tempAllValues.size();
        }
        return filterResults;
    }

    @SuppressLint("DefaultLocale")
    @Override
    @SuppressWarnings("unchecked")
    protected void publishResults(CharSequence contraint, FilterResults results) {

        //this filter contains a new data
        if(results != null){
            if (results.values instanceof ArrayList<?>) {
                // The stored text is what getView highlights, case-insensitively.
                adapter.searchedTxt = contraint.toString().toLowerCase(Locale.ENGLISH);
                adapter.suggestValues = new ArrayList<>();
                ArrayList tmpArray = (ArrayList)results.values;
                for (int i = 0; i < results.count; i++){
                        adapter.suggestValues.add(tmpArray.get(i));
                }
            }

            adapter.notifyDataSetChanged();
        }
    }
}

package info.solretor.filedownloaderpro.browser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import info.solretor.filedownloaderpro.main.structs.ADDef;

class ItemClickListener implements AdapterView.OnItemClickListener {
    private final AddressBarActivity activity;

    ItemClickListener(AddressBarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Row 0 may become a search URL. Every other row is returned exactly as shown.
        if(position==0)
        {
            String title = parent.getItemAtPosition(0).toString();
            int browserSelectedSearchSiteIndex = activity.appData.appPrefs.getInt(
                    "pref_browser_selected_search_site_index",
                    ADDef.DEFLT_BROWSER_SELECTED_SEARCH_SITE_INDEX);
            // The index is 1-based and 0 means no search site. For example, index 2 uses
            // searchSites.get(1).
            if(browserSelectedSearchSiteIndex > 0) {
                // Uri.encode leaves spaces unencoded, and they then become '+'. For example, "a
                // b&c" becomes "a+b%26c".
                activity.addressBarText.setText(
                        activity.appData.
                                searchSites.
                                get(browserSelectedSearchSiteIndex - 1).
                                url + Uri.encode(title, " ").replace(" ", "+"));
                Intent resultData = new Intent();
                resultData.putExtra("url", activity.addressBarText.getText().toString());
                activity.setResult(Activity.RESULT_OK, resultData);
                activity.finish();
            }else {
                activity.addressBarText.setText(title);
                Intent resultData = new Intent();
                resultData.putExtra("url", activity.addressBarText.getText().toString());
                activity.setResult(Activity.RESULT_OK, resultData);
                activity.finish();
            }
        }
        else
        {
            activity.addressBarText.setText(parent.getItemAtPosition(position).toString());
            Intent resultData = new Intent();
            resultData.putExtra("url",activity.addressBarText.getText().toString());
            activity.setResult(Activity.RESULT_OK, resultData);
            activity.finish();
        }
    }
}

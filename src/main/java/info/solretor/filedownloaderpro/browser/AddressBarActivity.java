package info.solretor.filedownloaderpro.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;

import info.solretor.filedownloaderpro.R;
import info.solretor.filedownloaderpro.main.structs.AD;

public class AddressBarActivity extends Activity
{
    AD appData;
    MyAutoCompleteTextView addressBarText;


    /**
     * The 0, 0 transition removes the close animation every time this screen finishes.
     */
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Back still returns the typed text under "url", but with RESULT_CANCELED.
     */
    public void onBackPressed() {
        Intent resultData = new Intent();
        resultData.putExtra("url", addressBarText.getText().toString());
        setResult(RESULT_CANCELED, resultData);
        super.onBackPressed();
    }

    public void onCreate(Bundle savedInstanceState)
    {

        // appData must be ready before the adapter is built below.
        if (appData == null) {
            appData = AD.getInstance(getBaseContext());
        }


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_bar);
        addressBarText = ((MyAutoCompleteTextView)findViewById(R.id.browserAddressbarText));

        ImageView addressBarTextClear = (ImageView)findViewById(R.id.browserAddressbarTextClear);
        addressBarTextClear.setOnClickListener(new ClearTextListener(this));

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // Pre-fills the field with the caller's "currentText" when any extras were passed.
            addressBarText.setText(extras.getString("currentText"));
        }
        // Status bar colouring needs API 21 or later; older versions keep the default.
        if (Build.VERSION.SDK_INT >= 21) {
            Window localWindow = getWindow();
            localWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            localWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            localWindow.setStatusBarColor(getResources().getColor(R.color.AppTheme_colorPrimaryDark));
        }




        SuggestArrAdapter adapter = new SuggestArrAdapter(appData.appContext,
                R.layout.suggestion_list_item, appData.visitedSites);

        addressBarText.setThreshold(0);
        addressBarText.setAdapter(adapter);
        addressBarText.setOnItemClickListener(new ItemClickListener(this));

        // Losing focus closes the screen.
        addressBarText.setOnFocusChangeListener(new FocusChangeListener(this));
        addressBarText.setImeOptions(EditorInfo.IME_ACTION_GO);
        addressBarText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_URI);
        // Selecting all on focus makes typing replace the whole current address.
        addressBarText.setSelectAllOnFocus(true);
        addressBarText.setOnEditorActionListener(new EditorActionListener(this));

    }

}

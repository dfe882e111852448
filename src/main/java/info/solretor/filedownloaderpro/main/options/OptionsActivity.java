package info.solretor.filedownloaderpro.main.options;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import info.solretor.filedownloaderpro.R;
import info.solretor.filedownloaderpro.main.structs.AD;
import info.solretor.filedownloaderpro.main.structs.ResultCodes;

import java.util.ArrayList;

// The options screen: the boolean prefs are saved by their check boxes; the delete rows are returned to the hub as commands.
public class OptionsActivity extends PreferenceActivity implements Preference.OnPreferenceClickListener {
    public static final String EXTRA_COMMANDS = "commands";
    private final ArrayList<String> commands = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(AD.getInstance(this).getSelectedApplicationTheme_Preferences());
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.general_prefs);
        for (String command : new String[]{"DeleteBrowserHistory", "DeleteDownloadList", "DeletePlayList"})
            findPreference(command).setOnPreferenceClickListener(this);
        setResult();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        commands.add(preference.getKey());
        setResult();
        return true;
    }

    // what back or finish returns to the hub: the commands chosen so far
    private void setResult() {
        setResult(ResultCodes.OPTIONS_RESULTCODE, new Intent().putStringArrayListExtra(EXTRA_COMMANDS, commands));
    }
}

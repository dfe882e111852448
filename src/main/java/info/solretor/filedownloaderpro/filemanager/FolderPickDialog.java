/*
 * Lets the user choose a folder by browsing directories, and saves the choice as the download root
 * preference. Startup and menu item 401 open the folder stored under
 * "pref_download_root_download_folder". adaptFilesLayouts then lists only subdirectories as
 * FilesLayout rows and records the listing in shownFiles. The listener classes share currentFolder
 * and shownFiles: a row tap makes that subfolder current, a header tap goes up, and each then
 * redraws through adaptFilesLayouts. Ticking a row's checkbox writes that folder's path back to
 * the preference and closes with RESULT_OK.
 */
package info.solretor.filedownloaderpro.filemanager;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.solretor.filedownloaderpro.R;
import info.solretor.filedownloaderpro.filemanager.structs.FileTypes;
import info.solretor.filedownloaderpro.main.common.MyFileNameFilter;
import info.solretor.filedownloaderpro.main.structs.AD;
import info.solretor.filedownloaderpro.main.structs.ADDef;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FolderPickDialog extends AppCompatActivity {

    /**
     * Filled from AD.getInstance in onCreate before anything else reads it, since the theme and
     * the default path both come from it.
     */
    AD appData;
    /**
     * Folder whose contents are listed; whoever changes it must call adaptFilesLayouts afterwards
     * so the rows, shownFiles and the menu match it again.
     */
    File currentFolder;
    // the listing the rows were drawn from; a row's tag is its place in it
    File[] shownFiles;
    private String mainFolder = "";
    private ActionBar myActBar;

    /**
     * Switches the layout into its folder-picker state, wires the header to go up a level, and
     * shows the stored download folder. It must run after appData is set, and it sets
     * currentFolder, which onCreateOptionsMenu dereferences.
     */
    private void initFolderPickActivity() {
        View view = findViewById(R.id.main_card_verticalfronts);
        view.setVisibility(View.GONE);
        view = findViewById(R.id.main_dialog_fronts);
        view.setVisibility(View.VISIBLE);
        appData.mActivity.invalidateOptionsMenu();
        findViewById(R.id.linearlayout_holding_text).setVisibility(View.VISIBLE);
        view = findViewById(R.id.folder_picker_list_holder);
        view.setVisibility(View.GONE);
        view = findViewById(R.id.linearlayout_holding_text);
        view.setOnClickListener(new ParentFolderClickListener(this));
        SharedPreferences prefs;
        String defaultPath;
        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // On API 8 and later the fallback comes from appData, on older versions from an ADDef
        // constant; a saved preference wins either way.
        defaultPath = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO ? prefs
                .getString("pref_download_root_download_folder",
                        appData.DEFLT_DOWNLOAD_ROOT_DOWNLOAD_FOLDER_FROYO) : prefs
                .getString("pref_download_root_download_folder",
                        ADDef.DEFLT_DOWNLOAD_ROOT_DOWNLOAD_FOLDER_));


        currentFolder = new File(defaultPath);
        adaptFilesLayouts();
        supportInvalidateOptionsMenu();
    }

    /**
     * Rebuilds the list for currentFolder: the header shows the parent's name and " / " plus the
     * folder name, old rows are removed, and one row is added per subdirectory.
     */
    public void adaptFilesLayouts() {
        TextView txt = (TextView) findViewById(R.id.txtCurrentFolder);
        TextView txtPref = (TextView) findViewById(R.id.txtFileName);

        txtPref.setText(currentFolder.getParentFile().getName());
        txt.setText(" / " + currentFolder.getName());

        LinearLayout fl = (LinearLayout) findViewById(R.id.linearLayoutFileItems);
        fl.removeAllViews();

        // listFiles yields null when the path is not a readable directory, and that case shows the
        // empty label below.
        final File[] files = currentFolder.listFiles(new MyFileNameFilter());
        shownFiles = files;
        String[] fNames;

        // Copy of the listing in the same order, so an index here is also an index into
        // shownFiles.
        List<File> allSortedFiles = new ArrayList<>();
        TextView noFileLabel = (TextView) findViewById(R.id.txtNoSdCard);

        if (files == null || files.length <= 0) {
            noFileLabel.setVisibility(View.VISIBLE);
        } else {
            noFileLabel.setVisibility(View.GONE);
            fNames = new String[files.length];

            for (int i = 0; i < files.length; i++) {
                fNames[i] = "...";
                allSortedFiles.add(files[i]);
            }for (int i = 0; i < allSortedFiles.size(); i++) {
                // Plain files are skipped but keep their index, so tags can have gaps: for a
                // listing [a.txt, music], the music row is tagged 1.
                if(!allSortedFiles.get(i).isDirectory()) continue;//get only folders
                String txtName = allSortedFiles.get(i).getName();
                FilesLayout fLayout = new FilesLayout(this);
                fLayout.checkBox.setOnClickListener(new FileCheckClickListener(this));
                fLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                // Both tags carry the index that FolderClickListener and FileCheckClickListener
                // use to look the folder up in shownFiles.
                fLayout.rootView.setTag(i);
                fLayout.checkBox.setTag(i);
                fLayout.rootView.setOnClickListener(new FolderClickListener(this));
                String afPath = "";
                boolean afDir = false;
                int afItemCount = 0;
                float afSize = 0;
                File folder = allSortedFiles.get(i);
                if (folder != null) {
                    afSize = folder.length();
                    afDir = folder.isDirectory();
                    afPath = folder.getAbsolutePath();
                    String[] ff = folder.list();
                    // list() gives null when the folder can't be read, and the count then stays 0.
                    if (ff != null) {
                        afItemCount = ff.length;
                    }
                }
                fLayout.SetParameters(txtName, afSize,
                        FileTypes.folder, afDir, afPath, afItemCount,
                        appData.folderPathImageThumbs);
                fl.addView(fLayout);

            }
        }
        // Redraws the menu so the up item appears only while the new folder has a parent.
        supportInvalidateOptionsMenu();
    }

    @Override
    @SuppressLint("InlinedApi")
    protected void onCreate(Bundle savedInstanceState) {

        if (appData == null) {
            appData = AD.getInstance(getBaseContext());
        }
        // The theme is applied before super.onCreate and setContentView so the inflated views pick
        // it up.
        setTheme(appData.getSelectedApplicationTheme());

        super.onCreate(savedInstanceState);

        setContentView(R.layout.file_picker_dialog);
        initFolderPickActivity();
        setSupportActionBar((Toolbar) findViewById(R.id.materialToolBar));
        myActBar = this.getSupportActionBar();
        myActBar.setTitle(R.string.select_folder);
        myActBar.setBackgroundDrawable(new ColorDrawable(appData.appRes.getColor(R.color.materialColorCardBackgroundAlt)));
        myActBar.setSubtitle(null);

        // On Lollipop and later, drawing system bar backgrounds has to be enabled and translucent
        // status cleared for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        myActBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On API 16 and older, with manufacturer string "LGE", the menu key press is swallowed
        // here; onKeyUp then opens the options menu itself.
        if (keyCode == KeyEvent.KEYCODE_MENU
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            if (Build.MANUFACTURER.compareTo("LGE") == 0) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            if (Build.MANUFACTURER.compareTo("LGE") == 0) {
                openOptionsMenu();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Item 401, the home-icon item, returns to the folder stored in the preference, with the
        // same fallback defaults as startup.
        if (item.getItemId() == 401) {

            SharedPreferences prefs;
            String defaultPath;
            prefs = PreferenceManager.getDefaultSharedPreferences(appData.appContext);
            defaultPath = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO ? prefs
                    .getString("pref_download_root_download_folder",
                            appData.DEFLT_DOWNLOAD_ROOT_DOWNLOAD_FOLDER_FROYO) : prefs
                    .getString("pref_download_root_download_folder",
                            ADDef.DEFLT_DOWNLOAD_ROOT_DOWNLOAD_FOLDER_));

            currentFolder = new File(defaultPath);
            adaptFilesLayouts();
        } else if (item.getItemId() == 402) {

            // Same guard as the header tap: there is no move when there is no parent or the parent
            // is "/". For example, /sdcard stays put while /sdcard/Download goes to /sdcard. This
            // means the current folder never becomes the root through this path, so
            // adaptFilesLayouts still finds a parent name.
            if (currentFolder == null || currentFolder.getParentFile() == null
                    || currentFolder.getParentFile().getName() == null
                    || currentFolder.getParentFile().getAbsolutePath().equals("/")) {

            } else {
                currentFolder = currentFolder.getParentFile();
                adaptFilesLayouts();
            }
        } else if (item.getItemId() == android.R.id.home) {
            // Home acts as back and closes without calling setResult, so the caller gets the
            // Activity default result, RESULT_CANCELED.
            onBackPressed();
            return true;
        }
        // Items 401 and 402 also fall through to super, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem mi = null;

        // The menu is cleared and rebuilt on every invalidation, since currentFolder decides
        // whether the up item exists.
        menu.clear();
        mi = menu.add(400, 401, 401,
                R.string.menu_item_all_folders);
        mi.setIcon(R.drawable.ic_home_white_24dp);
        MenuItemCompat.setShowAsAction(mi, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);

        // Item 402, the back-arrow item, is offered only when currentFolder has a parent;
        // onOptionsItemSelected may still refuse the move.
        if (currentFolder.getParentFile() != null) {
            mi = menu.add(400, 402, 402,
                    R.string.menu_item_all_folders_back);
            mi.setIcon(R.drawable.ic_keyboard_backspace_white_24dp);
            MenuItemCompat.setShowAsAction(mi, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Called by FileCheckClickListener with the row's shownFiles index; only a newly checked box
     * acts, and an unchecked one is ignored.
     */
    public void onFileItemCheckChanged(Integer position, Boolean state) {
        if (state) {
            SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
            // The path goes under the same key that initFolderPickActivity and item 401 read, so
            // the picker next opens in this folder.
            ed.putString("pref_download_root_download_folder", "" + shownFiles[position].getAbsolutePath());
            AD.applyPrefs(ed);
            setResult(RESULT_OK);
            finish();
        }
    }

}

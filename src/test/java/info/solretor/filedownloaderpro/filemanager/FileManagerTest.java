package info.solretor.filedownloaderpro.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import info.solretor.filedownloaderpro.AppTestSupport;
import info.solretor.filedownloaderpro.R;
import info.solretor.filedownloaderpro.filemanager.structs.HomePageRecentFileLayout;
import info.solretor.filedownloaderpro.main.MainActivity;
import info.solretor.filedownloaderpro.main.structs.ResultCodes;
import info.solretor.filedownloaderpro.videoplayer.FullscreenVideoPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private FileManagerFragment fm;
    private File mntDir;

    @After
    public void removeMntFolder() {
        // Tests that never call makeMntFolder leave mntDir null, so only a folder made under /mnt
        // is removed after the test.
        if (mntDir != null)
            deleteAll(mntDir);
    }

    // ---- helpers ----

    private void startFileManager() {
        controller = AppTestSupport.startApp();
        activity = controller.get();
        activity.sendToActivity(300, "onLeftNavigationDrawerItemSelected");
        AppTestSupport.idle();
        fm = activity.fileManagerFragment;
        // The storage view lists this folder, so it must exist before a test writes into it or
        // opens storage.
        downloadFolder().mkdirs();
    }

    // the folder the app downloads into (and the file manager's storage root)
    private File downloadFolder() {
        return new File(activity.appData.appPrefs.getString("pref_download_root_download_folder",
                activity.appData.DEFLT_DOWNLOAD_ROOT_DOWNLOAD_FOLDER_FROYO));
    }

    private static File write(File f, String content) throws IOException {
        // Creates missing parent folders, so a path such as "deep/down/x.txt" can be written in
        // one call.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(content.getBytes("UTF-8"));
        }
        return f;
    }

    private static void deleteAll(File f) {
        // listFiles returns null for a plain file, which ends the recursion; children go first
        // because a folder must be empty before delete succeeds.
        File[] children = f.listFiles();
        if (children != null)
            for (File c : children)
                deleteAll(c);
        f.delete();
    }

    private View view(int id) {
        return fm.getView().findViewById(id);
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private List<FilesLayout> rows() {
        LinearLayout list = (LinearLayout) view(R.id.filesListView);
        List<FilesLayout> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add((FilesLayout) list.getChildAt(i));
        return rows;
    }

    private List<String> rowNames() {
        List<String> names = new ArrayList<>();
        for (FilesLayout row : rows())
            names.add(text(row, R.id.download_item_text));
        return names;
    }

    private FilesLayout row(String name) {
        // Matches on the file name from absolutePath, not the shown text, so a folder is found as
        // "zfolder" although its row reads "zfolder/".
        for (FilesLayout row : rows())
            if (new File(row.absolutePath).getName().equals(name))
                return row;
        throw new AssertionError("no row " + name + " in " + rowNames());
    }

    private void openStorage() {
        view(R.id.deviceStorageLinearLayout).performClick();
        AppTestSupport.idle();
    }

    private void tick(String name) {
        row(name).checkBox.performClick();
        AppTestSupport.idle();
    }

    // the action mode the ticked rows started, as the framework shows it
    private android.view.ActionMode actionMode() throws ReflectiveOperationException {
        // Reads the fragment's private field myActMode, which holds the support library wrapper;
        // its private "mode" field holds the framework ActionMode whose menu and title the test
        // needs. Renaming either field breaks every action test.
        java.lang.reflect.Field f = FileManagerFragment.class.getDeclaredField("myActMode");
        f.setAccessible(true);
        Object wrapper = f.get(fm);
        java.lang.reflect.Field m = android.support.v7.view.ActionMode.class.getDeclaredField("mode");
        m.setAccessible(true);
        return (android.view.ActionMode) m.get(wrapper);
    }

    private void actionItem(int id) throws ReflectiveOperationException {
        Menu menu = actionMode().getMenu();
        assertNotNull("action " + id, menu.findItem(id));
        menu.performIdentifierAction(id, 0);
        AppTestSupport.idle();
    }

    // the framework's bar that shows the action mode and its title
    private int actionModeBar() {
        // The bar's id belongs to the framework, so it is looked up by name; GONE means the action
        // mode has ended.
        return activity.findViewById(Resources.getSystem().getIdentifier("action_mode_bar", "id", "android")).getVisibility();
    }

    private void optionsItem(int id) {
        shadowOf(activity).clickMenuItem(id);
        AppTestSupport.idle();
    }

    private static void confirmDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
    }

    private ShadowActivity.IntentForResult nextStarted() {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        return started;
    }

    private static String toast() {
        String t = ShadowToast.getTextOfLatestToast();
        // Null when no toast has been shown yet, so callers can use startsWith without a null
        // check.
        return t == null ? "" : t;
    }

    // how the dashboard writes a size (the scan of /mnt may find more than the test's files)
    private static String size(long bytes) {
        // Divides by 1024 while the value is above 500, one unit at a time: 600 bytes gives
        // "0.59KB", and 26 bytes stays "26.00Byte". The expected text is built from the app's own
        // totals because the scan may count more than the test's files.
        float s = bytes;
        String unit = "Byte";
        for (String u : new String[]{"KB", "MB", "GB"})
            if (s > 500) {
                s /= 1024.0f;
                unit = u;
            }
        return String.format("%.2f", s) + unit;
    }

    private File makeMntFolder() {
        // nanoTime keeps the folder name unique, so the mkdirs assert fails only when the folder
        // cannot be made.
        mntDir = new File("/mnt/fmtest" + System.nanoTime());
        assertTrue(mntDir.mkdirs());
        return mntDir;
    }

    private void waitForFileData(File f) {
        // Both conditions are needed: the thread may finish before this test's file is listed, or
        // the file may be listed before the sizes are final. The limit is 60 seconds.
        AppTestSupport.waitUntil(() -> activity.appModel.isFileDataThreadFinished
                && activity.appData.recentFiles.contains(f), 60000);
        AppTestSupport.idle();
    }

    // ---- jobs ----

    @Test
    public void dashboardShowsCategorySizesAndRecentFilesThatOpen() throws Exception {
        File dir = makeMntFolder();
        File pic = write(new File(dir, "pic.png"), "an image of twenty-six b");
        File song = write(new File(dir, "song.mp3"), "a song file of some thirty bytes");
        File doc = write(new File(dir, "doc.txt"), "a document text of some bytes, forty b");
        // A modification time one day ahead makes these files newer than anything else the scan
        // finds, so they are among the recent files.
        for (File f : new File[]{pic, song, doc})
            f.setLastModified(System.currentTimeMillis() + 86400000L);
        startFileManager();
        // All three files are written before the scan starts, so waiting for one is enough once
        // the thread has finished.
        waitForFileData(pic);

        assertTrue(activity.appData.imageFiles.contains(pic));
        assertTrue(activity.appData.audioFiles.contains(song));
        assertTrue(activity.appData.documentFiles.contains(doc));
        assertEquals(size(activity.appData.imageFilesSize), text(fm.getView(), R.id.imagesSizeTextView));
        assertEquals(size(activity.appData.documentFilesSize), text(fm.getView(), R.id.documentsSizeTextView));
        assertTrue(text(fm.getView(), R.id.diskTextView).contains(" / "));

        LinearLayout recents = (LinearLayout) view(R.id.fileManagerHomeRecentsLayout);
        View picTile = null;
        for (int i = 0; i < recents.getChildCount(); i++)
            if (text(recents.getChildAt(i), R.id.fileNameLinkText).equals("pic.png"))
                picTile = recents.getChildAt(i);
        assertNotNull(picTile);
        ((HomePageRecentFileLayout) picTile).rootView.performClick();
        ShadowActivity.IntentForResult started = nextStarted();
        assertEquals(ResultCodes.OPENWITH_RESULTCODE, started.requestCode);
        assertEquals(Intent.ACTION_VIEW, started.intent.getAction());
        assertEquals(Uri.fromFile(pic), started.intent.getData());
        assertEquals("image/png", started.intent.getType());
    }

    @Test
    public void categoryListsItsFilesAndRecentFiles() throws Exception {
        File dir = makeMntFolder();
        File song = write(new File(dir, "tune.mp3"), "a song file of some thirty bytes");
        // Dated a day ahead so it is the newest audio file and comes first among the recent audio
        // files.
        song.setLastModified(System.currentTimeMillis() + 86400000L);
        startFileManager();
        waitForFileData(song);

        view(R.id.audioLinearLayout).performClick();
        AppTestSupport.idle();
        assertEquals(View.VISIBLE, view(R.id.fileManagerFilesLayout).getVisibility());
        assertTrue(rowNames().contains("tune.mp3"));
        assertEquals("Recent Audio Files", text(fm.getView(), R.id.filesRecentFilesText));
        LinearLayout recents = (LinearLayout) view(R.id.fileManagerHomeRecentsLayout);
        assertEquals("tune.mp3", text(recents.getChildAt(0), R.id.fileNameLinkText));
    }

    @Test
    public void storageOpensFoldersGoesUpPagesHomeAndBack() throws Exception {
        startFileManager();
        File root = downloadFolder();
        write(new File(root, "zfolder/inner.txt"), "inside");
        // 34 files plus one folder make 35 entries; the first page shows 30.
        for (int i = 0; i < 34; i++)
            write(new File(root, String.format("n%02d.txt", i)), "file " + i);
        openStorage();

        List<String> names = rowNames();
        assertEquals(30, names.size());
        // Folders come before files whatever their names, and carry a trailing "/".
        assertEquals("zfolder/", names.get(0));
        assertEquals("n00.txt", names.get(1));
        assertTrue(text(row("n00.txt"), R.id.download_item_info).endsWith("B"));

        MyScrollView scroll = (MyScrollView) view(R.id.filesMainScrollView);
        // Gives the list time to lay out, so the content height used for the scroll is its real
        // height.
        AppTestSupport.idle(100);
        // Scrolling to the bottom loads the next page, which brings the rows to all 35.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        AppTestSupport.idle();
        assertEquals(35, rows().size());

        row("zfolder").rootView.performClick();
        AppTestSupport.idle();
        assertEquals(List.of("inner.txt"), rowNames());
        assertEquals(" / zfolder", text(fm.getView(), R.id.filesCurrentFolderText));

        // The path bar goes up one level, back to the storage root with its first page of 30 rows.
        view(R.id.folderPathTextArea).performClick();
        AppTestSupport.idle();
        assertEquals(" / " + root.getName(), text(fm.getView(), R.id.filesCurrentFolderText));
        assertEquals(30, rows().size());

        row("zfolder").rootView.performClick();
        AppTestSupport.idle();
        // Item 401 returns to the storage root from any depth.
        optionsItem(401);
        assertEquals(" / " + root.getName(), text(fm.getView(), R.id.filesCurrentFolderText));

        activity.onBackPressed();
        AppTestSupport.idle();
        assertEquals(View.VISIBLE, view(R.id.fileManagerHomeLayout).getVisibility());
        assertEquals(View.GONE, view(R.id.fileManagerFilesLayout).getVisibility());
    }

    @Test
    public void pathBarStopsBelowTheFileSystemRoot() throws Exception {
        File dir = makeMntFolder();
        new File(dir, "sub").mkdirs();
        // The preference is written before the app starts, so the file manager takes dir/sub as
        // its storage root.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_download_root_download_folder", dir + "/sub").commit();
        startFileManager();
        openStorage();
        // Three clicks climb sub, the test folder and /mnt; the fourth must not go above /mnt, so
        // the path still reads " / mnt".
        for (int i = 0; i < 4; i++) {
            view(R.id.folderPathTextArea).performClick();
            AppTestSupport.idle();
        }
        assertEquals(" / mnt", text(fm.getView(), R.id.filesCurrentFolderText));
        assertTrue(rowNames().contains(dir.getName() + "/"));
    }

    @Test
    public void rowOpensItsFileAndVideoActionStartsTheFullscreenPlayer() throws Exception {
        startFileManager();
        File note = write(new File(downloadFolder(), "note.txt"), "a note");
        File clip = write(new File(downloadFolder(), "clip.mp4"), "not really a video");
        openStorage();

        row("note.txt").rootView.performClick();
        ShadowActivity.IntentForResult started = nextStarted();
        assertEquals(ResultCodes.OPENWITH_RESULTCODE, started.requestCode);
        assertEquals(Intent.ACTION_VIEW, started.intent.getAction());
        assertEquals(Uri.fromFile(note), started.intent.getData());
        assertEquals("text/plain", started.intent.getType());

        tick("clip.mp4");
        // The title is ticked rows over all rows: 1 of note.txt and clip.mp4.
        assertEquals("1/2", actionMode().getTitle().toString());
        actionItem(406);
        started = nextStarted();
        assertEquals(ResultCodes.VIDEOPLAYBACK_RESULTCODE, started.requestCode);
        assertEquals(FullscreenVideoPlayer.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(clip.getAbsolutePath(), started.intent.getStringExtra("videoPath"));
        // back from fullscreen, the video goes on in the video screen, which is shown
        FullscreenVideoPlayer full = Robolectric.buildActivity(FullscreenVideoPlayer.class, started.intent).setup().get();
        full.onBackPressed();
        // Hands the player's result back to the main screen as the framework would when the player
        // closes.
        shadowOf(activity).receiveResult(started.intent, shadowOf(full).getResultCode(), shadowOf(full).getResultIntent());
        AppTestSupport.idle();
        assertSame(activity.videoPlayerFragment, activity.visibleFragment);
        assertTrue(activity.videoPlayerFragment.getView().isShown());
        assertEquals(clip.getAbsolutePath(), shadowOf((VideoView) activity.findViewById(R.id.videoView)).getVideoPath());
    }

    @Test
    public void soundActionsAreLabelledWithWhatTheySet() throws Exception {
        startFileManager();
        write(new File(downloadFolder(), "ring.mp3"), "a song file of some thirty bytes");
        openStorage();
        tick("ring.mp3");
        Menu menu = actionMode().getMenu();
        // Items 411 and 412 are checked by their labels only; what they do is covered in the test
        // for setting sounds.
        assertEquals("Set as notification sound", menu.findItem(411).getTitle().toString());
        assertEquals("Set as alarm sound", menu.findItem(412).getTitle().toString());
    }

    @Test
    public void shareSendsTheTickedFile() throws Exception {
        startFileManager();
        File pic = write(new File(downloadFolder(), "photo.jpg"), "jpeg bytes");
        openStorage();
        tick("photo.jpg");
        actionItem(409);
        ShadowActivity.IntentForResult started = nextStarted();
        assertEquals(ResultCodes.SHAREFILE_RESULTCODE, started.requestCode);
        assertEquals(Intent.ACTION_SEND, started.intent.getAction());
        assertEquals(Uri.fromFile(pic), started.intent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("image/jpeg", started.intent.getType());
    }

    @Test
    public void renameRenamesTheFileAndItsRow() throws Exception {
        startFileManager();
        File old = write(new File(downloadFolder(), "old.txt"), "content");
        openStorage();
        tick("old.txt");
        actionItem(416);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The rename dialog's view is the edit field itself.
        EditText edit = (EditText) shadowOf(dialog).getView();
        edit.setText("new.txt");
        confirmDialog();

        assertFalse(old.exists());
        assertEquals("content", new String(Files.readAllBytes(new File(downloadFolder(), "new.txt").toPath()), "UTF-8"));
        assertEquals(List.of("new.txt"), rowNames());
    }

    @Test
    public void deleteRemovesTickedFilesAndFoldersWithTheirContent() throws Exception {
        startFileManager();
        File folder = new File(downloadFolder(), "full");
        write(new File(folder, "deep/x.txt"), "x");
        File file = write(new File(downloadFolder(), "gone.txt"), "y");
        File kept = write(new File(downloadFolder(), "kept.txt"), "z");
        openStorage();
        tick("full");
        tick("gone.txt");
        // The folder and one file are ticked out of three rows.
        assertEquals("2/3", actionMode().getTitle().toString());
        actionItem(417);
        // Deletion waits for this confirmation; the folder goes with everything inside it.
        confirmDialog();

        assertFalse(folder.exists());
        assertFalse(file.exists());
        assertTrue(kept.exists());
        assertEquals(List.of("kept.txt"), rowNames());
        assertEquals(View.GONE, actionModeBar());
    }

    @Test
    public void zipOfAFolderUnzipsToTheSameContent() throws Exception {
        startFileManager();
        File folder = new File(downloadFolder(), "pack");
        write(new File(folder, "a.txt"), "first file");
        write(new File(folder, "sub/b.txt"), "second file");
        openStorage();
        tick("pack");
        actionItem(421);
        File[] zips = new File[1];
        AppTestSupport.waitUntil(() -> {
            // The zip's name starts with "ZipPack_"; only one may exist, and the toast must say it
            // was created, so a half-written file is not taken as done.
            File[] found = downloadFolder().listFiles((d, n) -> n.startsWith("ZipPack_") && n.endsWith(".zip"));
            zips[0] = found != null && found.length == 1 ? found[0] : null;
            return zips[0] != null && toast().startsWith("Zip file created");
        }, 20000);

        optionsItem(401);
        tick(zips[0].getName());
        actionItem(415);
        // The unpack folder is named after the zip's name up to its first dot, and holds the
        // zipped folder "pack" itself.
        File out = new File(downloadFolder(), zips[0].getName().substring(0, zips[0].getName().indexOf('.')));
        AppTestSupport.waitUntil(() -> toast().startsWith("Zip file unpack"), 20000);
        assertEquals("first file", new String(Files.readAllBytes(new File(out, "pack/a.txt").toPath()), "UTF-8"));
        assertEquals("second file", new String(Files.readAllBytes(new File(out, "pack/sub/b.txt").toPath()), "UTF-8"));
    }

    @Test
    public void folderSetAsDownloadFolderBecomesTheStorageRoot() throws Exception {
        startFileManager();
        File dest = new File(downloadFolder(), "dest");
        write(new File(dest, "inside.txt"), "i");
        openStorage();
        tick("dest");
        actionItem(422);
        // The action changes the download folder preference, which downloadFolder reads.
        assertEquals(dest.getAbsolutePath(), downloadFolder().getAbsolutePath());
        optionsItem(401);
        assertEquals(List.of("inside.txt"), rowNames());
    }

    @Test
    public void addToPlaylistPutsTheSongFirstInTheMusicList() throws Exception {
        startFileManager();
        File song = write(new File(downloadFolder(), "melody.mp3"), "a song file of some thirty bytes");
        // the music player starts what was added: Robolectric's media player is told the song's length
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.fromFile(song)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        openStorage();
        tick("melody.mp3");
        actionItem(418);

        // The added song goes to the front of the playlist, and the playlist position points to
        // it.
        assertEquals(song.getAbsolutePath(), activity.appData.playlist.get(0).filePath);
        assertEquals(0, activity.appData.playListPos);
        assertTrue(findText(activity.musicPlayerFragment.getView(), "melody.mp3"));
    }

    private static boolean findText(View v, String text) {
        // Searches the whole view tree for a TextView whose text is exactly the given string.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
            return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (findText(((ViewGroup) v).getChildAt(i), text))
                    return true;
        return false;
    }

    @Test
    public void searchFindsFilesByPartOfTheirName() throws Exception {
        startFileManager();
        File needle = write(new File(downloadFolder(), "deep/down/the_Needle_file.txt"), "found");
        write(new File(downloadFolder(), "hay.txt"), "not found");
        openStorage();

        // the search field is the action view of the file manager's menu item 423 in the app's toolbar
        android.widget.Toolbar toolbar = (android.widget.Toolbar) activity.findViewById(R.id.toolbarWidget);
        android.view.MenuItem search = toolbar.getMenu().findItem(423);
        assertNotNull(search);
        search.expandActionView();
        EditText field = (EditText) search.getActionView();
        // each keystroke starts a search; only the last one lists what it finds
        for (String typed : new String[]{"n", "ne", "nee", "needle"})
            field.setText(typed);
        AppTestSupport.waitUntil(() -> view(R.id.filesSearchProgressBar).getVisibility() == View.GONE
                && rowNames().contains("the_Needle_file.txt"), 10000);
        // time for the searches of the earlier texts to report, were they still running
        Thread.sleep(300);
        AppTestSupport.idle();
        assertEquals(List.of("the_Needle_file.txt"), rowNames());
        row("the_Needle_file.txt").rootView.performClick();
        assertEquals(Uri.fromFile(needle), nextStarted().intent.getData());

        // The suggestions come from a filter on the same field, which runs apart from the list
        // search.
        SuggestFileSearchAdapter suggestions = (SuggestFileSearchAdapter) ((AutoCompleteTextView) field).getAdapter();
        filterSuggestions(suggestions, "needle");
        assertEquals(1, suggestions.getCount());
        assertEquals(needle, suggestions.getItem(0));
        filterSuggestions(suggestions, "nothing like it");
        assertEquals(0, suggestions.getCount());
    }

    private static void filterSuggestions(SuggestFileSearchAdapter suggestions, String text) {
        boolean[] done = {false};
        // The listener runs once filtering has ended; a one-element array lets the lambda set the
        // flag.
        suggestions.getFilter().filter(text, count -> done[0] = true);
        AppTestSupport.waitUntil(() -> done[0], 10000);
    }

    @Test
    public void videoRowShowsItsThumbnail() throws Exception {
        startFileManager();
        File video = write(new File(downloadFolder(), "clips/movie.mp4"), "not really a video");
        String path = video.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        // Width, height and duration are all given, so the retriever reads the file as a 64 by 64
        // video.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "64");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        Bitmap frame = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        // 500000 µs is 500 ms, the middle of the 1000 ms duration given above.
        ShadowMediaMetadataRetriever.addFrame(path, 500000, frame);
        openStorage();
        row("clips").rootView.performClick();
        AppTestSupport.idle();

        ImageView thumb = (ImageView) row("movie.mp4").findViewById(R.id.file_thumb_view);
        // The thumbnail is made off the main thread, so the test waits up to 20 seconds for it.
        AppTestSupport.waitUntil(() -> thumb.getDrawable() instanceof BitmapDrawable, 20000);
        Bitmap shown = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
        assertEquals(64, shown.getWidth());
    }

    @Test
    public void folderPickDialogReturnsThePickedFolder() throws Exception {
        startFileManager();
        File picked = new File(downloadFolder(), "music/rock");
        picked.mkdirs();
        write(new File(downloadFolder(), "notafolder.txt"), "f");
        Activity dialog = Robolectric.buildActivity(FolderPickDialog.class,
                new Intent(activity, FolderPickDialog.class)).setup().get();
        AppTestSupport.idle();
        LinearLayout items = (LinearLayout) dialog.findViewById(R.id.linearLayoutFileItems);
        // The dialog lists folders only: "music" is shown and "notafolder.txt" is not.
        assertEquals(1, items.getChildCount());
        ((FilesLayout) items.getChildAt(0)).rootView.performClick();
        assertEquals(" / music", ((TextView) dialog.findViewById(R.id.txtCurrentFolder)).getText().toString());
        FilesLayout rock = (FilesLayout) items.getChildAt(0);
        // Ticking a folder in the dialog picks it, which ends the dialog with RESULT_OK and makes
        // it the download folder.
        rock.checkBox.performClick();

        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        assertEquals(picked.getAbsolutePath(), downloadFolder().getAbsolutePath());
    }

    @Test
    public void openWithAndSelectAllOnTickedRowsThenUnselectingAllEndsTheActionMode() throws Exception {
        startFileManager();
        for (String n : new String[]{"a.txt", "b.txt", "c.txt"})
            write(new File(downloadFolder(), n), n);
        openStorage();
        tick("b.txt");
        actionItem(404);
        ShadowActivity.IntentForResult started = nextStarted();
        assertEquals(ResultCodes.OPENWITH_RESULTCODE, started.requestCode);
        assertEquals(Intent.ACTION_VIEW, started.intent.getAction());
        assertEquals(Uri.fromFile(new File(downloadFolder(), "b.txt")), started.intent.getData());

        // Item 403 ticks every row when not all are ticked; run again, it unticks them all, and
        // with nothing ticked the action mode ends.
        actionItem(403);
        for (FilesLayout row : rows())
            assertTrue(row.checkBox.isChecked());
        assertEquals("3/3", actionMode().getTitle().toString());
        assertEquals(View.VISIBLE, actionModeBar());
        actionItem(403);
        for (FilesLayout row : rows())
            assertFalse(row.checkBox.isChecked());
        assertEquals(View.GONE, actionModeBar());
    }

    @Test
    public void soundActionsMakeTheFileTheRingtoneNotificationAndAlarm() throws Exception {
        startFileManager();
        File song = write(new File(downloadFolder(), "ring.mp3"), "a song file of some thirty bytes");
        // the device's media store as this SDK-22 app uses it (Robolectric's own fake refuses the _data column)
        List<ContentValues> media = new ArrayList<>();
        // insert hands out ids from 1, the list position plus one; getType and the check below
        // subtract one to find the stored values.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Uri insert(Uri uri, ContentValues values) { media.add(values); return ContentUris.withAppendedId(uri, media.size()); }
            public String getType(Uri uri) { return media.get((int) ContentUris.parseId(uri) - 1).getAsString("mime_type"); }
            public int delete(Uri uri, String where, String[] args) { return 0; }
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return null; }
            public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });
        openStorage();
        tick("ring.mp3");
        int[][] actions = {{410, RingtoneManager.TYPE_RINGTONE, R.string.label_filebrowser_set_as_ringtone_success_msg},
                {411, RingtoneManager.TYPE_NOTIFICATION, R.string.label_filebrowser_set_as_notification_success_msg},
                {412, RingtoneManager.TYPE_ALARM, R.string.label_filebrowser_set_as_alarm_success_msg}};
        // Each action sets the default sound of its own type to a media entry whose _data is the
        // song's path, and shows its own success toast.
        for (int[] a : actions) {
            actionItem(a[0]);
            Uri tone = RingtoneManager.getActualDefaultRingtoneUri(activity, a[1]);
            assertEquals(song.getAbsolutePath(), media.get((int) ContentUris.parseId(tone) - 1).getAsString("_data"));
            assertEquals(activity.getString(a[2]), toast());
        }
    }

    @Test
    public void wallpaperOffersTheImageToSetAs() throws Exception {
        startFileManager();
        File pic = write(new File(downloadFolder(), "view.png"), "png bytes");
        openStorage();
        tick("view.png");
        actionItem(413);
        ShadowActivity.IntentForResult started = nextStarted();
        assertEquals(ResultCodes.SETIMAGE_RESULTCODE, started.requestCode);
        // The image is offered through a chooser titled "Set as", wrapping an attach-data intent
        // with the image and its type.
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        assertEquals("Set as", started.intent.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent attach = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(Uri.fromFile(pic), attach.getData());
        assertEquals("image/png", attach.getType());
    }

    @Test
    public void openingTheAppAgainPutsNewerFilesFirstAmongTheRecentFiles() throws Exception {
        File dir = makeMntFolder();
        File older = write(new File(dir, "older.png"), "an image of twenty-six b");
        // Older is a day ahead and newer two days ahead, so newer must come first after the second
        // scan.
        older.setLastModified(System.currentTimeMillis() + 86400000L);
        startFileManager();
        waitForFileData(older);
        File newer = write(new File(dir, "newer.png"), "an image of twenty-six b");
        newer.setLastModified(System.currentTimeMillis() + 2 * 86400000L);
        // the main screen is closed and opened again while the app's process lives on: the scan runs again
        Intent intent = controller.getIntent();
        // Only the activity ends, not the process, so the app's data lives on and the new scan
        // must not list older twice.
        controller.pause().stop().destroy();
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitForFileData(newer);
        assertEquals(newer, activity.appData.recentFiles.get(0));
        assertEquals(1, Collections.frequency(activity.appData.recentFiles, older));
    }

    @Test
    public void zipOfFilesOneOfWhichCannotBeReadIsNotAnnouncedAsCreated() throws Exception {
        startFileManager();
        write(new File(downloadFolder(), "a.txt"), "first");
        File gone = write(new File(downloadFolder(), "b.txt"), "second");
        openStorage();
        tick("a.txt");
        tick("b.txt");
        // another app removes one of the ticked files: it can no longer be read
        assertTrue(gone.delete());
        // the pool counts a task only once its thread has taken it: wait until the zip task has run, not just been handed over
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // getTaskCount counts tasks handed over, getCompletedTaskCount those that have ended;
        // waiting until they match first means earlier work is finished before the baseline is
        // read.
        AppTestSupport.waitUntil(() -> pool.getCompletedTaskCount() == pool.getTaskCount(), 20000);
        long completedBefore = pool.getCompletedTaskCount();
        actionItem(414);
        // More completed tasks than the baseline, with none left running, means the zip task has
        // ended, successfully or not.
        AppTestSupport.waitUntil(() -> pool.getCompletedTaskCount() > completedBefore
                && pool.getCompletedTaskCount() == pool.getTaskCount(), 20000);
        AppTestSupport.idle();
        assertFalse(toast().startsWith("Zip file created"));
        // No partial zip may be left behind when one input cannot be read.
        assertEquals(0, downloadFolder().listFiles((d, n) -> n.startsWith("ZipPack_")).length);
    }

    @Test
    public void shareOfSeveralFilesTheFirstOfAnUnknownTypeSendsThemAll() throws Exception {
        startFileManager();
        File data = write(new File(downloadFolder(), "data.qqq"), "some data");
        File pic = write(new File(downloadFolder(), "photo.jpg"), "jpeg bytes");
        openStorage();
        tick("data.qqq");
        tick("photo.jpg");
        actionItem(409);
        ShadowActivity.IntentForResult started = nextStarted();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, started.intent.getAction());
        assertEquals(List.of(Uri.fromFile(data), Uri.fromFile(pic)), started.intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        assertEquals("file/*", started.intent.getType());
    }

    @Test
    public void apkWithAnAdaptiveIconShowsItsThumbnail() throws Exception {
        startFileManager();
        File apk = write(new File(downloadFolder(), "apps/tool.apk"), "not really an apk");
        // the archive is read as an app whose icon is an adaptive drawable, as current apps have
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.tool";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // The package manager reads the archive as this app, and its icon is the platform's
        // default app icon.
        shadowOf(activity.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), info);
        shadowOf(activity.getPackageManager()).setUnbadgedApplicationIcon(info.packageName,
                activity.getDrawable(android.R.drawable.sym_def_app_icon));
        openStorage();
        row("apps").rootView.performClick();
        AppTestSupport.idle();

        ImageView thumb = (ImageView) row("tool.apk").findViewById(R.id.file_thumb_view);
        // The row shows the icon as a bitmap, so the test waits up to 20 seconds for a
        // BitmapDrawable.
        AppTestSupport.waitUntil(() -> thumb.getDrawable() instanceof BitmapDrawable, 20000);
    }
}

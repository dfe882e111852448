package info.solretor.filedownloaderpro.downloadmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.view.ActionMode;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import info.solretor.filedownloaderpro.AppTestSupport;
import info.solretor.filedownloaderpro.R;
import info.solretor.filedownloaderpro.downloadmanager.structs.DownloadStatus;
import info.solretor.filedownloaderpro.main.MainActivity;
import info.solretor.filedownloaderpro.main.structs.ResultCodes;
import info.solretor.filedownloaderpro.musicplayer.structs.PlayModeTypes;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    private HttpServer server;
    /**
     * The handler runs on pool threads while the test thread fills and reads these, hence the
     * concurrent collections.
     */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final List<Headers> requests = new CopyOnWriteArrayList<>();
    /**
     * Written by the test thread and read by handler threads mid-response, so both are volatile.
     */
    private volatile boolean slow;
    private volatile int hold = 16 * 1024;
    private MainActivity main;
    private Intent request;

    // serves files honouring Range (paths under /plain/ ignore it, under /full/ answer it with the whole file);
    // slow: 1 KB every 20 ms, then holds at `hold` bytes
    @Before
    public void serve() throws IOException {
        // Port 0 takes any free port, and url() reads back the one actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A held slow response occupies its thread, and the parts arrive in parallel. With the
        // default executor, which serves on the single dispatcher thread, one held response would
        // stall every other request.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            requests.add(ex.getRequestHeaders());
            byte[] data = files.get(path);
            if (data == null) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            // Paths under /plain/ drop the Range header and answer 200 with the whole file. Paths
            // under /full/ rewrite any Range to "bytes=0-" and answer 206 with the whole file,
            // even for a two-byte probe.
            String range = path.startsWith("/plain/") ? null : ex.getRequestHeaders().getFirst("Range");
            if (range != null && path.startsWith("/full/"))
                range = "bytes=0-";
            int from = 0, to = data.length - 1;
            if (range != null) {
                // The -1 limit keeps a trailing empty field, so an open range such as "bytes=100-"
                // still yields r[1] as "" and the end stays at the last byte. Without it, split
                // drops that field and r[1] throws.
                String[] r = range.substring("bytes=".length()).split("-", -1);
                from = Integer.parseInt(r[0]);
                if (!r[1].isEmpty())
                    to = Math.min(to, Integer.parseInt(r[1]));
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
            }
            // The body length is the inclusive span. For "bytes=0-1" that is 1 - 0 + 1 = 2 bytes;
            // with no range it is the whole file.
            ex.sendResponseHeaders(range != null ? 206 : 200, to - from + 1);
            try (OutputStream out = ex.getResponseBody()) {
                int chunk = slow ? 1024 : 8192;
                for (int i = from; i <= to; i += chunk) {
                    out.write(data, i, Math.min(chunk, to + 1 - i));
                    if (slow) {
                        out.flush();
                        Thread.sleep(20);
                    }
                    // Once a slow response has sent hold bytes past its start, it parks here until
                    // slow is cleared. Because the check follows each 1 KB write, up to hold +
                    // 1024 bytes go out. That leaves a partial file to pause on.
                    while (slow && i - from >= hold)
                        Thread.sleep(10);
                }
            } catch (IOException | InterruptedException e) {
                // the client went away (pause)
            }
            ex.close();
        });
        server.start();
    }

    @After
    public void stop() {
        // Stops at once, without waiting for exchanges to end.
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private byte[] file(String path, int size) {
        byte[] data = new byte[size];
        // Seeding with the size makes the content repeatable. Two files of equal size get the same
        // bytes.
        new Random(size).nextBytes(data);
        files.put(path, data);
        return data;
    }

    private ActivityController<MainActivity> start() {
        ActivityController<MainActivity> c = AppTestSupport.startApp();
        main = c.get();
        main.sendToActivity(200, "onLeftNavigationDrawerItemSelected");
        AppTestSupport.idle();
        return c;
    }

    // menu 301 of the downloads screen starts the real dialog
    private DownloadFileDialog dialog() {
        shadowOf(main).clickMenuItem(301);
        // The intent is kept so submit() can deliver the dialog's result for this request.
        request = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(DownloadFileDialog.class, request).setup().get();
    }

    private static void type(DownloadFileDialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    // presses "download" and hands the dialog's result back to the hub
    private DownloadItem submit(DownloadFileDialog d) {
        d.findViewById(R.id.btn_download).performClick();
        assertTrue(d.isFinishing());
        // Robolectric does not route results between activities, so the dialog's result is handed
        // to the hub by hand against the same request intent.
        shadowOf(main).receiveResult(request, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        AppTestSupport.idle();
        // The newest item sits at index 0, matching row 0 on screen.
        return main.appData.dItems.get(0);
    }

    private DownloadItem download(String path) {
        DownloadFileDialog d = dialog();
        type(d, R.id.txt_url, url(path));
        return submit(d);
    }

    private static void finish(DownloadItem item) {
        // Finishing is polled with a 30 s limit, since parts download on background threads.
        AppTestSupport.waitUntil(() -> item.getStatus() == DownloadStatus.finished, 30000);
    }

    private static byte[] read(String path) throws IOException {
        return Files.readAllBytes(new File(path).toPath());
    }

    private DownloadsLayout row(int i) {
        // Row i is the i-th child of downloadAreaLyt.
        return (DownloadsLayout) ((ViewGroup) main.downloadManagerFragment.getView().findViewById(R.id.downloadAreaLyt)).getChildAt(i);
    }

    private String rowStatus(int i) {
        return ((TextView) row(i).findViewById(R.id.textviewChapterTitle)).getText().toString();
    }

    private void select(int i) {
        // The checkbox click toggles the row's selection, which opens or updates the action mode.
        row(i).checkBox.performClick();
        AppTestSupport.idle();
    }

    private static Object field(Object o, Class<?> c, String name) throws ReflectiveOperationException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private android.view.ActionMode actionMode() throws ReflectiveOperationException {
        Object mode = field(main.downloadManagerFragment, DownloadManagerFragment.class, "myActMode");
        // The support ActionMode wraps a framework one in its private field "mode"; the menu and
        // title are read from that.
        return (android.view.ActionMode) field(mode, android.support.v7.view.ActionMode.class, "mode");
    }

    // presses an item of the selection's action mode
    private void act(int id) throws ReflectiveOperationException {
        DownloadManagerFragment f = main.downloadManagerFragment;
        MenuItem item = actionMode().getMenu().findItem(id);
        assertNotNull("action " + id + " in menu " + actionMode().getTitle(), item);
        // The callback is called directly with the fragment's own action mode instead of clicking
        // a view.
        f.myFragmentActionModeCallback.onActionItemClicked((ActionMode) field(f, DownloadManagerFragment.class, "myActMode"), item);
        AppTestSupport.idle();
    }

    private static String basic(String credentials) {
        // HTTP Basic: "Basic " followed by the Base64 of "name:password".
        return "Basic " + java.util.Base64.getEncoder().encodeToString(credentials.getBytes());
    }

    @Test
    public void fourPartDownloadWithLoginIsByteIdentical() throws Exception {
        start();
        // 300_001 does not divide by 4, so the part split has a remainder to place.
        byte[] data = file("/big.dat", 300_001);
        DownloadFileDialog d = dialog();
        assertEquals("4", ((TextView) d.findViewById(R.id.txt_part)).getText().toString());
        type(d, R.id.txt_url, url("/big.dat"));
        d.findViewById(R.id.lyt_auth_prefs).performClick();
        type(d, R.id.txtUsername, "user");
        type(d, R.id.txtPassword, "secret");
        d.findViewById(R.id.btn_login_ok).performClick();
        DownloadItem item = submit(d);
        finish(item);

        assertArrayEquals(data, read(item.sdCardPath));
        assertEquals("big.dat", new File(item.sdCardPath).getName());
        assertTrue(item.isCompleted());
        List<String> ranges = new ArrayList<>();
        for (Headers h : requests) {
            // Every request, the probe included, carries the login, the referer and the user
            // agent.
            assertEquals(basic("user:secret"), h.getFirst("Authorization"));
            assertEquals(url("/big.dat"), h.getFirst("Referer"));
            assertEquals(main.appData.getUserAgent(), h.getFirst("User-Agent"));
            ranges.add(h.getFirst("Range"));
        }
        // The first request is always a two-byte probe.
        assertEquals("bytes=0-1", ranges.get(0));
        // Five distinct ranges: the probe plus one per part of four.
        assertEquals(5, ranges.stream().distinct().count());
        assertTrue(rowStatus(0), rowStatus(0).startsWith("Finished"));
        // the finish toast names the file
        TextView toastText = ShadowToast.getLatestToast().getView().findViewById(R.id.notification_text1);
        assertEquals("big.dat", toastText.getText().toString());
    }

    // a link shared from another app reaches the dialog, whose Download hands it to the running hub
    @Test
    public void linkSharedFromAnotherAppDownloads() throws Exception {
        ActivityController<MainActivity> hub = AppTestSupport.startApp();
        main = hub.get();
        byte[] data = file("/shared.zip", 20_000);
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url("/shared.zip"));
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url("/page"))).addCategory(Intent.CATEGORY_BROWSABLE);
        // Both a shared text and a browsable link must resolve to the dialog.
        for (Intent outside : new Intent[]{share, view})
            assertEquals(DownloadFileDialog.class.getName(), main.getPackageManager().resolveActivity(outside, 0).activityInfo.name);

        DownloadFileDialog d = Robolectric.buildActivity(DownloadFileDialog.class, share).setup().get();
        d.findViewById(R.id.btn_download).performClick();
        // The dialog's outgoing intent is delivered to the already running hub as a new intent.
        hub.newIntent(shadowOf(d).getNextStartedActivity());
        AppTestSupport.idle();
        DownloadItem item = main.appData.dItems.get(0);
        finish(item);
        assertArrayEquals(data, read(item.sdCardPath));
        assertTrue(main.downloadManagerFragment.getView().isShown());
    }

    @Test
    public void onePartDownloadIsOnePlainGet() throws Exception {
        start();
        byte[] data = file("/one.dat", 70_000);
        DownloadFileDialog d = dialog();
        // Two clicks step the part count from the default 4 down to 1, as asserted next.
        d.findViewById(R.id.lyt_part_count).performClick();
        d.findViewById(R.id.lyt_part_count).performClick();
        assertEquals("1", ((TextView) d.findViewById(R.id.txt_part)).getText().toString());
        type(d, R.id.txt_url, url("/one.dat"));
        DownloadItem item = submit(d);
        finish(item);

        assertArrayEquals(data, read(item.sdCardPath));
        // With one part there is no probe, only one GET without Range.
        assertEquals(1, requests.size());
        assertNull(requests.get(0).getFirst("Range"));
    }

    // a server without Range support: the probe's body is the whole file, and the item ends completed
    @Test
    public void serverIgnoringRangeStreamsOnceAndCompletes() throws Exception {
        start();
        byte[] data = file("/plain/whole.dat", 50_000);
        DownloadItem item = download("/plain/whole.dat");
        finish(item);

        assertArrayEquals(data, read(item.sdCardPath));
        // A single request: the probe's 200 reply carried the whole file and was kept as the
        // download.
        assertEquals(1, requests.size());
        assertTrue(item.isCompleted());
        select(0);
        // 304 is the pause action, which a completed item must not offer.
        assertNull(actionMode().getMenu().findItem(304));
        assertEquals("1/1", actionMode().getTitle().toString());
    }

    @Test
    public void tooShortUrlShakesAndGoesNowhere() {
        start();
        DownloadFileDialog d = dialog();
        type(d, R.id.txt_url, "http://a");
        d.findViewById(R.id.btn_download).performClick();

        assertFalse(d.isFinishing());
        // A rejected URL gets an animation on its field, the shake.
        assertNotNull(d.findViewById(R.id.txt_url).getAnimation());
        assertNull(shadowOf(d).getResultIntent());
        assertEquals(0, main.appData.dItems.size());
        assertTrue(requests.isEmpty());
    }

    @Test
    public void noWifiWithMobileDisallowedRefuses() {
        start();
        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("pref_download_is_mobile_network_enabled", false).commit();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        file("/mobile.dat", 10_000);
        DownloadItem item = download("/mobile.dat");
        // Gives a wrongly started download time to reach the server, so an empty request list
        // proves none was made.
        AppTestSupport.idle(500);

        assertTrue(ShadowToast.showedToast(main.getString(R.string.download_manager_mobile_warning)));
        assertEquals(DownloadStatus.initialized, item.getStatus());
        assertTrue(requests.isEmpty());
    }

    // a device without Wi-Fi while mobile data is not allowed: restart and a new download refuse with the warning
    @Test
    public void noWifiHardwareWithMobileDisallowedRefusesRestartAndStart() throws Exception {
        start();
        file("/nowifi.dat", 10_000);
        DownloadItem item = download("/nowifi.dat");
        finish(item);
        int before = requests.size();
        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("pref_download_is_mobile_network_enabled", false).commit();
        // No Wi-Fi network info at all stands for a device without Wi-Fi hardware.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);

        select(0);
        act(305);
        assertTrue(ShadowToast.showedToast(main.getString(R.string.download_manager_mobile_warning)));
        assertEquals(DownloadStatus.initialized, item.getStatus());
        ShadowToast.reset();
        DownloadItem next = download("/nowifi.dat");
        assertTrue(ShadowToast.showedToast(main.getString(R.string.download_manager_mobile_warning)));
        assertEquals(DownloadStatus.initialized, next.getStatus());
        AppTestSupport.idle(500);
        // Neither the restart nor the new download reached the server.
        assertEquals(before, requests.size());
    }

    // a server that answers the two-byte probe with the whole file: the file is fetched, not marked finished empty
    @Test
    public void probeAnsweredWithWholeFileStillDownloads() throws Exception {
        start();
        byte[] data = file("/full/whole.dat", 50_000);
        DownloadItem item = download("/full/whole.dat");
        finish(item);

        assertArrayEquals(data, read(item.sdCardPath));
        assertTrue(item.isCompleted());
    }

    // a download whose file is not on disk yet (the server failed) still holds its name for the next one
    @Test
    public void nameOfQueuedDownloadIsNotGivenAgain() {
        start();
        DownloadItem first = download("/missing.dat");
        // The server answers 404, so the first item pauses without writing its file.
        AppTestSupport.waitUntil(first::isPaused, 10000);
        DownloadItem second = download("/missing.dat");

        assertEquals("missing.dat", first.fileName);
        // The second download gets a numbered name even though no file called missing.dat exists
        // yet.
        assertEquals("missing1.dat", second.fileName);
    }

    // the header's speed is bytes per second: over a sample the shown Kbps matches the bytes that came in
    @Test
    public void detailsHeaderSpeedIsPerSecond() throws Exception {
        start();
        slow = true;
        // With hold at the maximum the slow stream never parks. It keeps trickling 1 KB per 20 ms,
        // so the speed is measured on a steady flow.
        hold = Integer.MAX_VALUE;
        file("/speed.dat", 2_000_000);
        DownloadItem item = download("/speed.dat");
        AppTestSupport.waitUntil(() -> item.getTotalDownloadSize() > 0 && row(0) != null, 10000);
        row(0).rootView.performClick();
        DownloadHeader header = (DownloadHeader) field(main.downloadManagerFragment, DownloadManagerFragment.class, "dHeader");
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        long[] before = new long[3], after = new long[3];
        for (int k = 0; k < 3; k++) {
            // The download runs on background threads, so real time has to pass between samples,
            // not only looper time.
            Thread.sleep(200);
            AppTestSupport.idle(200);
            before[k] = item.getTotalDownloadSize();
            // Drawing onto an off-screen canvas makes the header compute the speed it shows.
            header.draw(canvas);
            after[k] = item.getTotalDownloadSize();
        }
        // Releasing slow lets the rest arrive at full chunk size, so finish() stays within its 30
        // s limit.
        slow = false;
        finish(item);
        // Kbps back to bytes over the 150 ms sample the header assumes
        float bytes = header.speedNumbers[24] * 1024f / 8f * 0.15f;
        // Bytes must have arrived between the last two samples, or the bound check would be empty.
        assertTrue(before[2] - after[1] > 0);
        // The true count over the sample lies between the bytes certainly received between the two
        // draws and the most that could have been. One byte of slack is allowed for float
        // rounding.
        assertTrue(bytes + " bytes, between " + (before[2] - after[1]) + " and " + (after[2] - before[1]),
                bytes >= before[2] - after[1] - 1 && bytes <= after[2] - before[1] + 1);
    }

    // starts a slow download and pauses it from the selection menu once some bytes are in
    private DownloadItem startAndPause(String path, byte[] data) throws Exception {
        slow = true;
        DownloadItem item = download(path);
        AppTestSupport.waitUntil(() -> item.getTotalDownloadSize() > 0 && row(0) != null, 10000);
        select(0);
        act(304);
        slow = false;
        // Waits until downloadedStatus no longer contains 0 before checking that the item is
        // paused.
        AppTestSupport.waitUntil(() -> !item.downloadedStatus.contains(0), 10000);
        assertTrue(item.isPaused());
        assertTrue(item.getTotalDownloadSize() < data.length);
        select(0); // the only row stays checked after the action: uncheck it
        return item;
    }

    private static boolean resumedMidPart(List<Headers> resumed, int size) {
        for (Headers h : resumed) {
            String range = h.getFirst("Range");
            // Offset 6 skips "bytes=", leaving the start offset before the dash.
            long start = Long.parseLong(range.substring(6, range.indexOf('-')));
            boolean partStart = false;
            for (int i = 0; i < 4; i++)
                partStart |= start == Math.max(0, i * (size / 4) - i);
            if (!partStart)
                return true;
        }
        return false;
    }

    @Test
    public void pauseThenResumeFinishesTheSameFile() throws Exception {
        start();
        byte[] data = file("/slow.dat", 400_000);
        DownloadItem item = startAndPause("/slow.dat", data);
        int before = requests.size();

        select(0);
        act(303);
        finish(item);
        assertArrayEquals(data, read(item.sdCardPath));
        // The first request after resuming is skipped, as it is the probe from byte 0. Only the
        // part requests after it must show a mid-part start.
        assertTrue(resumedMidPart(requests.subList(before + 1, requests.size()), data.length));
    }

    @Test
    public void listSurvivesRestartAndPausedItemResumes() throws Exception {
        ActivityController<MainActivity> c = start();
        byte[] data = file("/kept.dat", 400_000);
        DownloadItem item = startAndPause("/kept.dat", data);
        // The saved form is taken before the restart and must read back unchanged.
        String saved = item.Serialize();

        c = AppTestSupport.restartApp(c);
        main = c.get();
        // The restarted activity opens on another screen, so the downloads screen is selected
        // again.
        main.sendToActivity(200, "onLeftNavigationDrawerItemSelected");
        AppTestSupport.idle();
        DownloadItem back = main.appData.dItems.get(0);
        assertEquals(saved, back.Serialize());
        assertEquals(url("/kept.dat"), back.referer);
        assertEquals("kept.dat", ((TextView) row(0).findViewById(R.id.textviewChapterNumber)).getText().toString());

        int before = requests.size();
        select(0);
        act(303);
        finish(back);
        assertArrayEquals(data, read(back.sdCardPath));
        assertTrue(resumedMidPart(requests.subList(before + 1, requests.size()), data.length));
    }

    @Test
    public void detailsHeaderDeleteRemovesItem() throws Exception {
        start();
        file("/detail.dat", 20_000);
        DownloadItem item = download("/detail.dat");
        finish(item);
        AppTestSupport.idle(3500);

        View root = main.downloadManagerFragment.getView();
        row(0).rootView.performClick();
        // Opening the details hides the list; deleting from the header shows it again.
        assertEquals(View.GONE, root.findViewById(R.id.downloadAreaScrollView).getVisibility());
        View del = root.findViewById(R.id.downloadHeaderImageViewDel);
        assertEquals(View.VISIBLE, del.getVisibility());
        del.performClick();

        assertFalse(new File(item.sdCardPath).exists());
        assertEquals(0, main.appData.dItems.size());
        assertEquals(View.VISIBLE, root.findViewById(R.id.downloadAreaScrollView).getVisibility());
    }

    @Test
    public void renameFinishedFile() throws Exception {
        start();
        byte[] data = file("/old.dat", 20_000);
        DownloadItem item = download("/old.dat");
        finish(item);
        String oldPath = item.sdCardPath;

        select(0);
        act(318);
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(alert).getView()).setText("new.dat");
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();

        assertFalse(new File(oldPath).exists());
        assertEquals("new.dat", new File(item.sdCardPath).getName());
        assertArrayEquals(data, read(item.sdCardPath));
        assertEquals("new.dat", ((TextView) row(0).findViewById(R.id.textviewChapterNumber)).getText().toString());
    }

    @Test
    public void deleteFileAfterConfirming() throws Exception {
        start();
        file("/gone.dat", 20_000);
        DownloadItem item = download("/gone.dat");
        finish(item);

        select(0);
        act(320);
        assertTrue(new File(item.sdCardPath).exists());
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();

        assertFalse(new File(item.sdCardPath).exists());
        assertEquals(0, main.appData.dItems.size());
        assertTrue(ShadowToast.showedToast(main.getString(R.string.action_download_deleted) + "gone.dat"));
    }

    @Test
    public void zipSelectionThenUnzipDownloadedZip() throws Exception {
        start();
        byte[] data = file("/inner.dat", 30_000);
        DownloadItem item = download("/inner.dat");
        finish(item);
        File folder = new File(item.sdCardPath).getParentFile();

        select(0);
        act(316);
        select(0); // the only row stays checked after the action: uncheck it
        AppTestSupport.waitUntil(() -> {
            String toast = ShadowToast.getTextOfLatestToast();
            return toast != null && toast.startsWith(main.getString(R.string.zip_file_created));
        }, 10000);
        File[] zips = folder.listFiles((dir, name) -> name.startsWith("ZipPack_") && name.endsWith("_.zip"));
        assertEquals(1, zips.length);

        // The created zip is served back so it can be downloaded and unpacked as a new item.
        files.put("/pack.zip", read(zips[0].getPath()));
        DownloadItem zip = download("/pack.zip");
        finish(zip);
        select(0);
        act(317);
        // The zip unpacks into a folder named after it without the extension.
        File unpacked = new File(folder, "pack/inner.dat");
        AppTestSupport.waitUntil(() -> {
            String toast = ShadowToast.getTextOfLatestToast();
            return toast != null && toast.startsWith(main.getString(R.string.zip_file_unpack));
        }, 10000);
        assertArrayEquals(data, read(unpacked.getPath()));
    }

    @Test
    public void addFinishedSongToPlaylist() throws Exception {
        start();
        file("/song.mp3", 20_000);
        DownloadItem item = download("/song.mp3");
        finish(item);
        // ShadowMediaPlayer needs media info registered for a source before it can play it; here
        // it gets a 1000 ms duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main, Uri.fromFile(new File(item.sdCardPath))),
                new ShadowMediaPlayer.MediaInfo(1000, 0));

        select(0);
        act(321);

        assertEquals(item.sdCardPath, main.appData.playlist.get(0).filePath);
        assertEquals(0, main.appData.playListPos);
        assertEquals(PlayModeTypes.player_playing, main.appData.playerMode);
    }

    // a dmfa_<host>-<path>_.apk file in the Download folder starts the download it names
    @Test
    public void dmfaFileNameStartsItsDownload() throws Exception {
        byte[] data = file("/dl/file.dat", 20_000);
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        folder.mkdirs();
        // The name holds host:port and the path with '-' for '/' and '.', so "dl-file-dat" maps to
        // /dl/file.dat. It and the preference are set before start() so the startup sees them.
        new File(folder, "dmfa_127.0.0.1:" + server.getAddress().getPort() + "-dl-file-dat_.apk").createNewFile();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pref_app_external_file_required", true).commit();
        start();

        AppTestSupport.waitUntil(() -> main.appData.dItems != null && main.appData.dItems.size() == 1, 10000);
        DownloadItem item = main.appData.dItems.get(0);
        assertEquals(url("/dl/file.dat"), item.url);
        finish(item);
        assertArrayEquals(data, read(item.sdCardPath));
        // The preference is cleared once the file has been handled.
        assertFalse(main.appData.appPrefs.getBoolean("pref_app_external_file_required", true));
    }

    @Test
    public void restartStartsAgainFromZero() throws Exception {
        start();
        byte[] data = file("/again.dat", 400_000);
        DownloadItem item = startAndPause("/again.dat", data);
        int before = requests.size();

        select(0);
        act(305);
        finish(item);
        assertArrayEquals(data, read(item.sdCardPath));
        // A restart begins again with the two-byte probe.
        assertEquals("bytes=0-1", requests.get(before).getFirst("Range"));
        // After a restart no part may start mid-part, so the earlier partial bytes were thrown
        // away.
        assertFalse(resumedMidPart(requests.subList(before + 1, requests.size()), data.length));
    }

    // a finished song: share it, then make it the ringtone, the notification sound and the alarm
    @Test
    public void finishedSongSharesAndBecomesEachTone() throws Exception {
        start();
        file("/tone.mp3", 20_000);
        DownloadItem item = download("/tone.mp3");
        finish(item);
        Uri song = Uri.fromFile(new File(item.sdCardPath));

        select(0);
        act(311);
        Intent share = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(song, share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("audio/mpeg", share.getType());

        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
        int[] toasts = {R.string.toast_phones_ringtone_set, R.string.toast_notification_set, R.string.toastalarmset};
        // the app (target SDK 22) writes _data rows into the media store, which Robolectric's fake (Android 10+ rules) refuses
        ShadowContentResolver.registerProviderInternal("media", null);
        ShadowContentResolver resolver = shadowOf(main.getContentResolver());
        for (int k = 0; k < 3; k++) {
            select(0); // uncheck, then check again for a new action mode
            select(0);
            // 312, 313 and 314 follow the order of types and toasts: ringtone, notification,
            // alarm.
            act(312 + k);
            List<ShadowContentResolver.InsertStatement> inserts = resolver.getInsertStatements();
            ShadowContentResolver.InsertStatement last = inserts.get(inserts.size() - 1);
            assertEquals(item.sdCardPath, last.getContentValues().getAsString("_data"));
            // The expected default is the inserted row's URI with an id equal to the insert count
            // so far.
            assertEquals(Uri.withAppendedPath(last.getUri(), "" + inserts.size()), RingtoneManager.getActualDefaultRingtoneUri(main, types[k]));
            assertEquals(main.getString(toasts[k]), ShadowToast.getTextOfLatestToast());
        }
    }

    // setting a tone writes one new media row with one message, and a default that was on the old row follows it
    @Test
    public void songSetAsToneOnceAndOtherDefaultsFollow() throws Exception {
        start();
        file("/bell.mp3", 20_000);
        DownloadItem item = download("/bell.mp3");
        finish(item);
        ShadowContentResolver.registerProviderInternal("media", null);
        ShadowContentResolver resolver = shadowOf(main.getContentResolver());
        select(0);
        act(314);
        // the default tones can be played and the song's media rows answer with its title
        for (int type : new int[]{RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main, RingtoneManager.getDefaultUri(type)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        RoboCursor title = new RoboCursor();
        title.setColumnNames(List.of("_id", "title"));
        title.setResults(new Object[][]{{1, "bell.mp3"}});
        // Every query now returns this cursor, so the song appears to have a media row titled
        // bell.mp3 already.
        resolver.setCursor(title);

        for (int id : new int[]{312, 313}) {
            int inserts = resolver.getInsertStatements().size(), toasts = ShadowToast.shownToastCount();
            select(0); // uncheck, then check again for a new action mode
            select(0);
            act(id);
            // Exactly one new media row and one message per action.
            assertEquals(inserts + 1, resolver.getInsertStatements().size());
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
        }
        // All three defaults end on the same row, so those set earlier followed the newest one.
        Uri row = RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_NOTIFICATION);
        assertEquals(row, RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE));
        assertEquals(row, RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_ALARM));
    }

    // two finished rows: wallpaper from the image, open the other file, select all, remove both from the list
    @Test
    public void wallpaperOpenSelectAllAndRemoveFromList() throws Exception {
        start();
        file("/a.dat", 20_000);
        file("/pic.png", 20_000);
        DownloadItem other = download("/a.dat");
        finish(other);
        DownloadItem pic = download("/pic.png");
        finish(pic);

        select(0);
        act(315);
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ResultCodes.SETIMAGE_RESULTCODE, chooser.requestCode);
        Intent attach = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(Uri.fromFile(new File(pic.sdCardPath)), attach.getData());
        assertEquals("image/png", attach.getStringExtra("mimeType"));

        // Row 1 is the file downloaded first.
        select(1);
        act(306);
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, open.intent.getAction());
        assertEquals(Uri.fromFile(new File(other.sdCardPath)), open.intent.getData());
        assertEquals(ResultCodes.OPENWITH_RESULTCODE, open.requestCode);

        select(0);
        act(302);
        assertEquals("2/2", actionMode().getTitle().toString());
        // 319 removes the items from the list only; their files stay on disk.
        act(319);
        assertEquals(0, main.appData.dItems.size());
        assertEquals(0, ((ViewGroup) main.downloadManagerFragment.getView().findViewById(R.id.downloadAreaLyt)).getChildCount());
        assertTrue(new File(pic.sdCardPath).exists() && new File(other.sdCardPath).exists());
    }

    // the finish plays the beep when enabled and asks for the file's thumbnail, which the row then shows
    @Test
    public void finishPlaysSoundAndShowsThumbnail() throws Exception {
        start();
        main.appData.appPrefs.edit().putBoolean("pref_download_is_completed_sound_enabled", true).commit();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + main.getPackageName() + "/" + R.raw.beep),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every player created is captured so the beep's state can be checked after finishing.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        String path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "clip.mp4").getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "64");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        // The frame sits at 500000 µs, which is half of the 1000 ms duration.
        ShadowMediaMetadataRetriever.addFrame(path, 500000, Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        file("/clip.mp4", 20_000);
        DownloadItem item = download("/clip.mp4");
        finish(item);

        // The metadata is keyed by this path, so the file must land in the public Downloads folder
        // under its URL name.
        assertEquals(path, item.sdCardPath);
        assertTrue(players.stream().anyMatch(p -> p.getSourceResId() == R.raw.beep && p.getState() == ShadowMediaPlayer.State.STARTED));
        ImageView thumb = (ImageView) row(0).findViewById(R.id.imageView);
        AppTestSupport.waitUntil(() -> thumb.getDrawable() instanceof BitmapDrawable, 20000);
        assertEquals(64, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());
    }
}

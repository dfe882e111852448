/*
 * Downloads one URL into a file under the owner's folder on a background thread, either as one
 * plain stream or as byte ranges handed to separate PartDownloaderTask instances. doInBackground
 * first picks between resuming, when the owner already holds one stored size per requested part,
 * and a fresh start. For multi-part work it sends a two-byte Range probe and falls back to one
 * plain stream whenever the reply does not confirm range support. Progress lives in the shared
 * DownloadItem: downloadedSizes and downloadedStatus are indexed by part, the part tasks update
 * them, and this task polls owner.completed. onProgressUpdate and onPostExecute turn the owner's
 * sizes into display text.
 */
package info.solretor.filedownloaderpro.downloadmanager.tasks;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import info.solretor.filedownloaderpro.Base64;
import info.solretor.filedownloaderpro.downloadmanager.DownloadItem;
import info.solretor.filedownloaderpro.downloadmanager.structs.DownloadStatus;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The Long values given to publishProgress are never read by onProgressUpdate, which always
 * recomputes its text from the owner's fileSize and getTotalDownloadSize.
 */
public class FirstDownloaderTask extends AsyncTask<String, Long, Long> {
    /**
     * Part tasks launched by this task; on a fresh parallel start slot i holds part i, and a
     * restart of part i replaces that slot.
     */
    public ArrayList pdts = new ArrayList();
    /**
     * Bytes returned by the latest read; a value of -1 ends the single-stream loops.
     */
    private long count = 0L;
    private DownloadItem owner;
    private int parallelDownloadParts;
    /**
     * Bytes written in single-stream mode, or part 0's stored size on resume; it is the result of
     * doInBackground except on the single-stream paths, which return null.
     */
    private long total = 0L;
    /**
     * This default is always replaced by the constructor argument.
     */
    private int bufferSize = Integer.parseInt("1024");
    /**
     * Set only in the catch block and cleared at the start of each doInBackground run;
     * onPostExecute reads it to choose the stopped state over the finished state.
     */
    private boolean isInterupted = false;
    private URLConnection conexion;
    private String targetPath;

    /**
     * bufferSize is the read buffer length for single-stream mode and is also passed to each part
     * task; parallelDownloadParts decides whether stored progress matches for a resume and whether
     * the download is split at all.
     */
    public FirstDownloaderTask(DownloadItem owner, int bufferSize, int parallelDownloadParts) {
        this.owner = owner;
        this.bufferSize = bufferSize;
        this.parallelDownloadParts = parallelDownloadParts;
    }

    @SuppressLint("NewApi")
    protected Long doInBackground(String... params) {
        this.isInterupted = false;
        try {
            URL url = new URL(this.owner.url);
            // Resume only when the stored per-part sizes are non-empty and their count equals the
            // requested part count; for example, 4 stored sizes with 4 parts resumes, while 4
            // stored sizes with 2 parts takes the fresh path, which rebuilds both lists.
            if (this.owner.downloadedSizes != null && this.owner.downloadedSizes.size() != 0 && this.owner.downloadedSizes.size() == this.parallelDownloadParts) {
                // Resume a previous parallel download
                this.total = ((Long) this.owner.downloadedSizes.get(0)).longValue();
                // Probe connection; its reply decides whether the stored per-part progress can be
                // reused.
                this.conexion = url.openConnection();
                this.conexion.setRequestProperty("Accept-Charset", "UTF-8");
                // Each optional header is sent only when its value is longer than one character,
                // so null, empty and single-character values are skipped; every branch below
                // repeats this rule.
                if ((this.owner.cookie != null) && (this.owner.cookie.length() > 1))
                    this.conexion.setRequestProperty("Cookie", this.owner.cookie);
                if ((this.owner.userAgent != null) && (this.owner.userAgent.length() > 1))
                    this.conexion.setRequestProperty("User-Agent", this.owner.userAgent);
                if ((this.owner.referer != null) && (this.owner.referer.length() > 1))
                    this.conexion.setRequestProperty("Referer", this.owner.referer);
                // The credential string is turned into bytes with the platform default charset,
                // Base64-encoded and prefixed with "Basic ".
                if ((this.owner.auth != null) && (this.owner.auth.length() > 1))
                    this.conexion.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(this.owner.auth.getBytes(), 0));
                // Probe range support with a two-byte request
                this.conexion.setRequestProperty("Range", "bytes=0-1");
                this.conexion.connect();
                // While a range is honoured this is the body length, 2, not the file size;
                // getContentLength gives -1 when the length is unknown.
                this.owner.fileSize = this.conexion.getContentLength();
                String contentRange = this.conexion.getHeaderField("Content-Range");
                this.conexion.getHeaderField("Accept-Ranges");

                // The range counts as honoured only if Content-Range starts with "bytes 0-1/" and
                // the body is exactly 2 bytes; otherwise stored progress is dropped and the whole
                // file is fetched again over a new connection without a Range header.
                if (contentRange == null || !contentRange.toLowerCase(Locale.getDefault()).startsWith("bytes 0-1/") || (this.owner.fileSize != 2L)) {
                    this.conexion = url.openConnection();
                    this.conexion.setRequestProperty("Accept-Charset", "UTF-8");
                    if ((this.owner.cookie != null) && (this.owner.cookie.length() > 1))
                        this.conexion.setRequestProperty("Cookie", this.owner.cookie);
                    if ((this.owner.userAgent != null) && (this.owner.userAgent.length() > 1))
                        this.conexion.setRequestProperty("User-Agent", this.owner.userAgent);
                    if ((this.owner.referer != null) && (this.owner.referer.length() > 1))
                        this.conexion.setRequestProperty("Referer", this.owner.referer);
                    if ((this.owner.auth != null) && (this.owner.auth.length() > 1))
                        this.conexion.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(this.owner.auth.getBytes(), 0));
                    // Without a Range header the content length here is the full body length,
                    // which the owner later shows as the total size.
                    this.conexion.connect();
                    this.owner.fileSize = this.conexion.getContentLength();
                    BufferedInputStream inputStream = new BufferedInputStream(this.conexion.getInputStream());
                    File folder = new File(this.owner.parentFolder);
                    if (!folder.exists())
                        folder.mkdirs();
                    this.targetPath = (folder + "/" + this.owner.fileName);
                    // "rw" opens or creates the file, and seek(0) makes writing overwrite it from
                    // the start; bytes past the new end remain, because the file is never
                    // truncated.
                    RandomAccessFile outputFile = new RandomAccessFile(this.targetPath, "rw");
                    outputFile.seek(0L);
                    byte[] buffer = new byte[this.bufferSize];
                    this.owner.sdCardPath = this.targetPath;
                    this.total = 0L;
                    // Both lists shrink to one entry so the owner treats the download as a single
                    // part with size 0 and status 0.
                    this.owner.downloadedSizes.clear();
                    this.owner.downloadedSizes.add(Long.valueOf(this.total));
                    this.owner.downloadedStatus.clear();
                    this.owner.downloadedStatus.add(Integer.valueOf(0));
                    // Each read writes its chunk, stores the running total as part 0's size and
                    // publishes progress; end of stream completes the download unless the task was
                    // cancelled, and a cancel mid-stream leaves through the while condition after
                    // the current chunk without completing.
                    do {
                        if ((this.count = inputStream.read(buffer)) != -1L) {
                            this.total += this.count;
                            outputFile.write(buffer, 0, (int) this.count);
                            this.owner.downloadedSizes.set(0, this.total);
                            publishProgress(this.total);
                        } else {
                            if (isCancelled()) {
                                inputStream.close();
                                outputFile.close();
                                return null;
                            }
                            // The finish time is stored on the owner before completion is reported
                            // to it.
                            this.owner.finishTime = System.currentTimeMillis();
                            this.owner.setCompleted(0);
                            inputStream.close();
                            outputFile.close();
                            break;
                        }
                    } while (!isCancelled());
                    // Reached after a mid-stream cancel or after the break; the streams may
                    // already be closed, and null is returned instead of total.
                    inputStream.close();
                    outputFile.close();
                    return null;
                }
                // The total size is the text after the last '/', so "bytes 0-1/5000" gives 5000; a
                // non-numeric total throws, and the catch block then marks the download as
                // stopped.
                this.owner.fileSize = Long.parseLong(contentRange.substring(1 + contentRange.lastIndexOf('/')));
                for (int i = 0; i < this.parallelDownloadParts; i++) {
                    // Parts whose status is 1 are not relaunched; each other part gets status 0
                    // and restarts from its stored byte count.
                    if (((Integer) this.owner.downloadedStatus.get(i)).intValue() != 1) {
                        // Neighbouring ranges overlap by the part index; with fileSize 1000 and 4
                        // parts the chunk is 250, so the parts get 0-250, 249-501, 498-752 and
                        // 747-1003, the last one clamped to 1000.
                        long rangeStart = i * (this.owner.fileSize / this.parallelDownloadParts) - i;
                        long rangeEnd = i * (this.owner.fileSize / this.parallelDownloadParts) + this.owner.fileSize / this.parallelDownloadParts + i;
                        if (rangeStart < 0L)
                            rangeStart = 0L;
                        if (rangeEnd > this.owner.fileSize)
                            rangeEnd = this.owner.fileSize;
                        this.owner.downloadedStatus.set(i, 0);
                        // The stored size for part i is passed as the number of bytes that part
                        // already has.
                        PartDownloaderTask partTask = new PartDownloaderTask(this.owner, i, this.bufferSize, ((Long) this.owner.downloadedSizes.get(i)).longValue(), rangeStart, rangeEnd);
                        // From API 11 a plain execute queues AsyncTasks on one serial executor, so
                        // the thread pool executor is used to let the parts run at the same time.
                        if (Build.VERSION.SDK_INT >= 11) {
                            partTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                        } else {
                            partTask.execute(new String[0]);
                        }
                        this.pdts.add(partTask);
                    }
                }
                // Polls every 10 ms until the owner reports completion; a part with status 2 is
                // relaunched with the same range and its stored byte count, and its status goes
                // back to 0 so the next pass does not launch it twice.
                while ((!this.owner.completed)) {
                    // Restart parts that reported failure
                    for (int i = 0; i < this.owner.downloadedStatus.size(); i++) {
                        if (((Integer) this.owner.downloadedStatus.get(i)).intValue() == 2) {
                            long rangeStart = i * (this.owner.fileSize / this.parallelDownloadParts) - i;
                            long rangeEnd = i * (this.owner.fileSize / this.parallelDownloadParts) + this.owner.fileSize / this.parallelDownloadParts + i;
                            if (rangeStart < 0L)
                                rangeStart = 0L;
                            if (rangeEnd > this.owner.fileSize)
                                rangeEnd = this.owner.fileSize;
                            PartDownloaderTask partTask = new PartDownloaderTask(this.owner, i, this.bufferSize, ((Long) this.owner.downloadedSizes.get(i)).longValue(), rangeStart, rangeEnd);
                            if (Build.VERSION.SDK_INT >= 11) {
                                partTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                            } else {
                                partTask.execute(new String[0]);
                            }
                            // Replacing slot i keeps pdts aligned with part indices.
                            this.pdts.set(i, partTask);
                            this.owner.downloadedStatus.set(i, 0);
                        }
                    }
                    // The 0L sent here is ignored; the call only makes onProgressUpdate refresh
                    // the text from the owner's totals.
                    Thread.sleep(10L);
                    publishProgress(0L);
                }
            } else {
                // A single part needs no range probe, so the file is requested and streamed as a
                // whole.
                if (this.parallelDownloadParts == 1) {
                    this.conexion = url.openConnection();
                    this.conexion.setRequestProperty("Accept-Charset", "UTF-8");
                    if ((this.owner.cookie != null) && (this.owner.cookie.length() > 1))
                        this.conexion.setRequestProperty("Cookie", this.owner.cookie);
                    if ((this.owner.userAgent != null) && (this.owner.userAgent.length() > 1))
                        this.conexion.setRequestProperty("User-Agent", this.owner.userAgent);
                    if ((this.owner.referer != null) && (this.owner.referer.length() > 1))
                        this.conexion.setRequestProperty("Referer", this.owner.referer);
                    if ((this.owner.auth != null) && (this.owner.auth.length() > 1))
                        this.conexion.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(this.owner.auth.getBytes(), 0));
                    this.conexion.connect();
                    this.owner.fileSize = this.conexion.getContentLength();
                    BufferedInputStream inputStream = new BufferedInputStream(this.conexion.getInputStream());
                    File folder = new File(this.owner.parentFolder);
                    if (!folder.exists())
                        folder.mkdirs();
                    this.targetPath = (folder + "/" + this.owner.fileName);
                    RandomAccessFile outputFile = new RandomAccessFile(this.targetPath, "rw");
                    outputFile.seek(0L);
                    byte[] buffer = new byte[this.bufferSize];
                    this.owner.sdCardPath = this.targetPath;
                    this.total = 0L;
                    this.owner.downloadedSizes.clear();
                    this.owner.downloadedSizes.add(Long.valueOf(0L));
                    this.owner.downloadedStatus.clear();
                    this.owner.downloadedStatus.add(Integer.valueOf(0));
                    do {
                        if ((this.count = inputStream.read(buffer)) != -1L) {
                            this.total += this.count;
                            outputFile.write(buffer, 0, (int) this.count);
                            this.owner.downloadedSizes.set(0, this.total);
                            publishProgress(this.total);
                        } else {
                            if (isCancelled()) {
                                inputStream.close();
                                outputFile.close();
                                return null;
                            }
                            this.owner.finishTime = System.currentTimeMillis();
                            this.owner.setCompleted(0);
                            inputStream.close();
                            outputFile.close();
                            break;
                        }
                    } while (!isCancelled());
                    inputStream.close();
                    outputFile.close();
                    return null;
                }
                // Fresh multi-part start: the same two-byte probe decides between splitting the
                // file and falling back to one stream.
                if (this.parallelDownloadParts > 1) {
                    this.conexion = url.openConnection();
                    this.conexion.setRequestProperty("Accept-Charset", "UTF-8");
                    if ((this.owner.cookie != null) && (this.owner.cookie.length() > 1))
                        this.conexion.setRequestProperty("Cookie", this.owner.cookie);
                    if ((this.owner.userAgent != null) && (this.owner.userAgent.length() > 1))
                        this.conexion.setRequestProperty("User-Agent", this.owner.userAgent);
                    if ((this.owner.referer != null) && (this.owner.referer.length() > 1))
                        this.conexion.setRequestProperty("Referer", this.owner.referer);
                    if ((this.owner.auth != null) && (this.owner.auth.length() > 1))
                        this.conexion.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(this.owner.auth.getBytes(), 0));
                    // Probe range support with a two-byte request
                    this.conexion.setRequestProperty("Range", "bytes=0-1");
                    this.conexion.connect();
                    this.owner.fileSize = this.conexion.getContentLength();
                    String contentRange = this.conexion.getHeaderField("Content-Range");
                    this.conexion.getHeaderField("Accept-Ranges");
                    // No Content-Range with a body longer than 2 bytes means the server ignored
                    // the Range header and is sending the whole file, so this reply is streamed
                    // directly rather than requesting the file again; for example, a 5000-byte
                    // body with no Content-Range.
                    if ((contentRange == null) && (this.owner.fileSize > 2L)) {
                        BufferedInputStream inputStream = new BufferedInputStream(this.conexion.getInputStream());
                        File folder = new File(this.owner.parentFolder);
                        if (!folder.exists())
                            folder.mkdirs();
                        this.targetPath = (folder + "/" + this.owner.fileName);
                        RandomAccessFile outputFile = new RandomAccessFile(this.targetPath, "rw");
                        outputFile.seek(0L);
                        byte[] buffer = new byte[this.bufferSize];
                        this.owner.sdCardPath = this.targetPath;
                        this.total = 0L;
                        this.owner.downloadedSizes.clear();
                        this.owner.downloadedSizes.add(Long.valueOf(this.total));
                        this.owner.downloadedStatus.clear();
                        this.owner.downloadedStatus.add(Integer.valueOf(0));
                        do {
                            if ((this.count = inputStream.read(buffer)) != -1L) {
                                this.total += this.count;
                                outputFile.write(buffer, 0, (int) this.count);
                                this.owner.downloadedSizes.set(0, this.total);
                                publishProgress(this.total);
                            } else {
                                if (isCancelled()) {
                                    inputStream.close();
                                    outputFile.close();
                                    return null;
                                }
                                this.owner.finishTime = System.currentTimeMillis();
                                this.owner.setCompleted(0);
                                inputStream.close();
                                outputFile.close();
                                break;
                            }
                        } while (!isCancelled());
                        inputStream.close();
                        outputFile.close();
                        return null;
                    }
                    // Any other mismatch, such as a Content-Range with another start, a body that
                    // is not 2 bytes, or no header with a body of 2 bytes or less, leads to a new
                    // request without Range and a single stream.
                    if (contentRange == null || !contentRange.toLowerCase(Locale.getDefault()).startsWith("bytes 0-1/") || (this.owner.fileSize != 2L)) {
                        this.conexion = url.openConnection();
                        this.conexion.setRequestProperty("Accept-Charset", "UTF-8");
                        if ((this.owner.cookie != null) && (this.owner.cookie.length() > 1))
                            this.conexion.setRequestProperty("Cookie", this.owner.cookie);
                        if ((this.owner.userAgent != null) && (this.owner.userAgent.length() > 1))
                            this.conexion.setRequestProperty("User-Agent", this.owner.userAgent);
                        if ((this.owner.referer != null) && (this.owner.referer.length() > 1))
                            this.conexion.setRequestProperty("Referer", this.owner.referer);
                        if ((this.owner.auth != null) && (this.owner.auth.length() > 1))
                            this.conexion.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(this.owner.auth.getBytes(), 0));
                        this.conexion.connect();
                        this.owner.fileSize = this.conexion.getContentLength();
                        BufferedInputStream inputStream = new BufferedInputStream(this.conexion.getInputStream());
                        File folder = new File(this.owner.parentFolder);
                        if (!folder.exists())
                            folder.mkdirs();
                        this.targetPath = (folder + "/" + this.owner.fileName);
                        RandomAccessFile outputFile = new RandomAccessFile(this.targetPath, "rw");
                        outputFile.seek(0L);
                        byte[] buffer = new byte[this.bufferSize];
                        this.owner.sdCardPath = this.targetPath;
                        this.total = 0L;
                        this.owner.downloadedSizes.clear();
                        this.owner.downloadedSizes.add(Long.valueOf(this.total));
                        this.owner.downloadedStatus.clear();
                        this.owner.downloadedStatus.add(Integer.valueOf(0));
                        do {
                            if ((this.count = inputStream.read(buffer)) != -1L) {
                                this.total += this.count;
                                outputFile.write(buffer, 0, (int) this.count);
                                this.owner.downloadedSizes.set(0, this.total);
                                publishProgress(this.total);
                            } else {
                                if (isCancelled()) {
                                    inputStream.close();
                                    outputFile.close();
                                    return null;
                                }
                                this.owner.finishTime = System.currentTimeMillis();
                                this.owner.setCompleted(0);
                                inputStream.close();
                                outputFile.close();
                                break;
                            }
                        } while (!isCancelled());
                        inputStream.close();
                        outputFile.close();
                        return null;
                    }
                    // The two early returns above guarantee this condition holds by this point.
                    if (contentRange.toLowerCase(Locale.getDefault()).startsWith("bytes 0-1/") && (this.owner.fileSize == 2L)) {
                        this.owner.fileSize = Long.parseLong(contentRange.substring(1 + contentRange.lastIndexOf('/')));
                        // Both lists are rebuilt inside the loop with one entry per part, added
                        // before that part is launched so its slots exist when it starts.
                        this.owner.downloadedSizes.clear();
                        this.owner.downloadedStatus.clear();
                        synchronized (this.owner) { // a part that ends early is counted once every part is listed
                        for (int i = 0; i < this.parallelDownloadParts; i++) {
                            long rangeStart = i * (this.owner.fileSize / this.parallelDownloadParts) - i;
                            long rangeEnd = i * (this.owner.fileSize / this.parallelDownloadParts) + this.owner.fileSize / this.parallelDownloadParts + i;
                            if (rangeStart < 0L)
                                rangeStart = 0L;
                            if (rangeEnd > this.owner.fileSize)
                                rangeEnd = this.owner.fileSize;
                            this.owner.downloadedSizes.add(Long.valueOf(0L));
                            this.owner.downloadedStatus.add(Integer.valueOf(0));
                            // A fresh part starts with 0 bytes downloaded.
                            PartDownloaderTask partTask = new PartDownloaderTask(this.owner, i, this.bufferSize, 0L, rangeStart, rangeEnd);
                            if (Build.VERSION.SDK_INT >= 11) {
                                partTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                            } else {
                                partTask.execute(new String[0]);
                            }
                            this.pdts.add(partTask);
                        }
                        }
                        // The parent folder is created here, after the parts have been launched.
                        File folder = new File(this.owner.parentFolder);
                        if (!folder.exists())
                            folder.mkdirs();
                        this.targetPath = (folder + "/" + this.owner.fileName);

                        // The same polling and restart loop as on resume, running until the owner
                        // reports completion.
                        while ((!this.owner.completed)) {
                            // Restart parts that reported failure
                            for (int i = 0; i < this.owner.downloadedStatus.size(); i++) {
                                if (((Integer) this.owner.downloadedStatus.get(i)).intValue() == 2) {
                                    long rangeStart = i * (this.owner.fileSize / this.parallelDownloadParts) - i;
                                    long rangeEnd = i * (this.owner.fileSize / this.parallelDownloadParts) + this.owner.fileSize / this.parallelDownloadParts + i;
                                    if (rangeStart < 0L)
                                        rangeStart = 0L;
                                    if (rangeEnd > this.owner.fileSize)
                                        rangeEnd = this.owner.fileSize;
                                    PartDownloaderTask partTask = new PartDownloaderTask(this.owner, i, this.bufferSize, ((Long) this.owner.downloadedSizes.get(i)).longValue(), rangeStart, rangeEnd);
                                    if (Build.VERSION.SDK_INT >= 11) {
                                        partTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                                    } else {
                                        partTask.execute(new String[0]);
                                    }
                                    this.pdts.set(i, partTask);
                                    this.owner.downloadedStatus.set(i, 0);
                                }
                            }
                            Thread.sleep(10L);
                            publishProgress(0L);
                        }
                    }
                }
            }

            // Reached after a parallel wait loop ends, or directly on a fresh start when
            // parallelDownloadParts is below 1, in which case 0 is returned.
            return total;

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, whether a bad URL, an I/O error, a size parse error or an interrupted
            // sleep, marks the task as interrupted and sends one last progress update.
            isInterupted = true;
            publishProgress(total);
        }
        return total;
    }

    /**
     * Runs on the UI thread after doInBackground; the result is only passed to super, and the
     * stopped or finished state comes from isInterupted.
     */
    protected void onPostExecute(Long result) {
        super.onPostExecute(result);
        if (isInterupted) {
            owner.setStatus(DownloadStatus.stoped);
            owner.updateViewStopped();
        } else {
            float size = owner.fileSize;
            String unit = "B";
            // A negative fileSize, as when the content length is unknown, is replaced by the
            // owner's downloaded total.
            if (size < 0.0f) {
                size = owner.getTotalDownloadSize();
            }
            // Each step divides only when the value is strictly above 1024, so 1536 bytes becomes
            // 1.5KB while exactly 1024 stays "1024.0B".
            if (size > 1024.0f) {
                size /= 1024.0f;
                unit = "KB";
            }
            if (size > 1024.0f) {
                size /= 1024.0f;
                unit = "MB";
            }
            if (size > 1024.0f) {
                size /= 1024.0f;
                unit = "GB";
            }
            // Truncates to one decimal rather than rounding: 3.337 becomes 3.3.
            size = (int) (10.0f * size) / 10.0f;
            // On completion the progress text is the total size alone, such as "3.3MB".
            owner.progress = size + unit;
            owner.updateView();
            owner.setStatus(DownloadStatus.finished);
            owner.updateViewFinished();
        }
    }

    /**
     * The unit is chosen by the total size, and the downloaded amount is scaled with it; 1,200,000
     * of 3,500,000 bytes becomes 1.144 of 3.337 MB, shown as "1.1/3.3MB".
     */
    protected void onProgressUpdate(Long... values) {
        float size = owner.fileSize;
        float downloaded = owner.getTotalDownloadSize();
        String unit = "B";
        // With an unknown length both numbers become the downloaded total, so the text reads like
        // "x/x".
        if (size < 0.0F) {
            downloaded = owner.getTotalDownloadSize();
            size = downloaded;
        }
        if (size > 1024.0F) {
            size /= 1024.0F;
            downloaded /= 1024.0F;
            unit = "KB";
        }
        if (size > 1024.0F) {
            size /= 1024.0F;
            downloaded /= 1024.0F;
            unit = "MB";
        }
        if (size > 1024.0F) {
            size /= 1024.0F;
            downloaded /= 1024.0F;
            unit = "GB";
        }
        // Both values are truncated to one decimal the same way, so a partly downloaded value can
        // display the same as the total.
        size = (int) (10.0F * size) / 10.0F;
        downloaded = (int) (10.0F * downloaded) / 10.0F;
        owner.progress = (downloaded + "/" + size + unit);
        owner.updateView();
    }
}

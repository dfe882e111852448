/*
 * Downloads one byte range of a remote file on a background thread and writes it into the owner's
 * target file at the same offsets. The constructor fixes the range and the resume point.
 * doInBackground sends the owner's headers plus a Range request, then copies the response into a
 * RandomAccessFile. It stores this part's byte count in the owner's downloadedSizes at index
 * downloaderId. On finishing it calls setCompleted on the owner with that id, and on cancellation
 * or failure it calls setInterupted.
 */
package info.solretor.filedownloaderpro.downloadmanager.tasks;

import android.os.AsyncTask;

import info.solretor.filedownloaderpro.Base64;
import info.solretor.filedownloaderpro.downloadmanager.DownloadItem;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;

public class PartDownloaderTask extends AsyncTask<String, Long, Long> {
    private DownloadItem owner;
    private long startTime;
    private long downloadSpeed;
    private long count = 0L;
    private long startPos = 0L;
    private long currPos = 0L;
    private long endPos = 0L;
    private int downloaderId = 0;
    /**
     * Only a default; the constructor overwrites it with the caller's buffer size.
     */
    private int bufferSize = Integer.parseInt("1024");
    private boolean isInterupted = false;

    private URLConnection conexion;
    private String targetPath;

    public PartDownloaderTask(DownloadItem owner, int downloaderId, int bufferSize, long downloaded, long startPos, long endPos) {
        this.owner = owner;
        this.downloaderId = downloaderId;
        this.bufferSize = bufferSize;
        this.startPos = startPos;
        this.endPos = endPos;
        // Resumes after bytes already fetched: startPos 1000 with downloaded 250 gives currPos
        // 1250, so the request and the file write both start at 1250.
        this.currPos = (startPos + downloaded);
    }

    protected Long doInBackground(String... params) {
        this.isInterupted = false;
        try {
            this.conexion = new URL(this.owner.url).openConnection();
            this.conexion.setRequestProperty("Accept-Charset", "UTF-8");
            // A header is added only when its value is longer than one character, so null, empty
            // and single-character values are skipped alike.
            if ((this.owner.cookie != null) && (this.owner.cookie.length() > 1))
                this.conexion.setRequestProperty("Cookie", this.owner.cookie);
            if ((this.owner.userAgent != null) && (this.owner.userAgent.length() > 1))
                this.conexion.setRequestProperty("User-Agent", this.owner.userAgent);
            if ((this.owner.referer != null) && (this.owner.referer.length() > 1))
                this.conexion.setRequestProperty("Referer", this.owner.referer);
            if ((this.owner.auth != null) && (this.owner.auth.length() > 1))
                this.conexion.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(this.owner.auth.getBytes(), 0));
            // HTTP ranges include both ends: currPos 1250 and endPos 1999 ask for 750 bytes.
            this.conexion.setRequestProperty("Range", "bytes=" + this.currPos + "-" + this.endPos);
            this.conexion.connect();
            BufferedInputStream inputStream = new BufferedInputStream(this.conexion.getInputStream());

            File folder = new File(this.owner.parentFolder);
            if (!folder.exists())
                folder.mkdirs();

            this.targetPath = (folder + "/" + this.owner.fileName);
            try {
                RandomAccessFile outputFile = new RandomAccessFile(this.targetPath, "rw");
                // Seeking to the absolute offset puts this range's bytes at their own place in the
                // file, so other ranges of the same file are left untouched.
                outputFile.seek(this.currPos);
                this.owner.sdCardPath = this.targetPath;
                byte[] buffer = new byte[this.bufferSize];
                long nextUpdateTime = 100L + Calendar.getInstance().getTimeInMillis();
                this.startTime = Calendar.getInstance().getTimeInMillis();
                long lastReported = this.startTime;
                this.downloadSpeed = 0L;
                long taskStartTime = this.startTime;
                while (true) {
                    this.count = inputStream.read(buffer);
                    // At end of stream a cancelled task still counts as interrupted. Otherwise the
                    // part is completed and returns the offset just past its last byte.
                    if (this.count == -1L) {
                        if (isCancelled()) {
                            this.isInterupted = true;
                            inputStream.close();
                            outputFile.close();
                            this.owner.setInterupted(this.downloaderId);
                            return null;
                        } else {
                            inputStream.close();
                            outputFile.close();
                            this.owner.setCompleted(this.downloaderId);
                            return this.currPos;
                        }
                    }
                    this.currPos += this.count;
                    // The cast cannot lose data because read never returns more than the buffer
                    // length.
                    outputFile.write(buffer, 0, (int) this.count);

                    // Report progress once the part has been running for more than 10 ms
                    if ((taskStartTime + 10 < Calendar.getInstance().getTimeInMillis())) {
                        // The stored count is measured from startPos and so includes resumed
                        // bytes: currPos 1250 with startPos 1000 stores 250. After the first 10 ms
                        // every chunk updates it.
                        this.owner.downloadedSizes.set(this.downloaderId, (this.currPos - this.startPos));
                        lastReported = this.currPos - this.startPos;
                    }

                    // Checking after each chunk stops the loop within one buffer read of a cancel.
                    if (isCancelled()) {
                        this.isInterupted = true;
                        inputStream.close();
                        outputFile.close();
                        this.owner.setInterupted(this.downloaderId);
                        return null;
                    }
                }
            } catch (FileNotFoundException e) {
                // The target file could not be opened. Only the network stream is closed here, and
                // control falls through to return null.
                this.isInterupted = true;
                inputStream.close();
                this.owner.setInterupted(this.downloaderId);
            }
        } catch (Exception e) {
            // Other failures publish and return the last written offset, which a later task can
            // pass back in as its resume point.
            e.printStackTrace();
            this.isInterupted = true;
            publishProgress(this.currPos);
            this.owner.setInterupted(this.downloaderId);
            return this.currPos;
        }
        return null;
    }
}

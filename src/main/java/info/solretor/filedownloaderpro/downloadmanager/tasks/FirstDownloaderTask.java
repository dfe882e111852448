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

public class FirstDownloaderTask extends AsyncTask<String, Long, Long> {
    public ArrayList pdts = new ArrayList();
    private long count = 0L;
    private DownloadItem owner;
    private int parallelDownloadParts;
    private long total = 0L;
    private int bufferSize = Integer.parseInt("1024");
    private boolean isInterupted = false;
    private URLConnection conexion;
    private String targetPath;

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
            if (this.owner.downloadedSizes != null && this.owner.downloadedSizes.size() != 0 && this.owner.downloadedSizes.size() == this.parallelDownloadParts) {
                // Resume a previous parallel download
                this.total = ((Long) this.owner.downloadedSizes.get(0)).longValue();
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
                this.owner.fileSize = Long.parseLong(contentRange.substring(1 + contentRange.lastIndexOf('/')));
                for (int i = 0; i < this.parallelDownloadParts; i++) {
                    if (((Integer) this.owner.downloadedStatus.get(i)).intValue() != 1) {
                        long rangeStart = i * (this.owner.fileSize / this.parallelDownloadParts) - i;
                        long rangeEnd = i * (this.owner.fileSize / this.parallelDownloadParts) + this.owner.fileSize / this.parallelDownloadParts + i;
                        if (rangeStart < 0L)
                            rangeStart = 0L;
                        if (rangeEnd > this.owner.fileSize)
                            rangeEnd = this.owner.fileSize;
                        this.owner.downloadedStatus.set(i, 0);
                        PartDownloaderTask partTask = new PartDownloaderTask(this.owner, i, this.bufferSize, ((Long) this.owner.downloadedSizes.get(i)).longValue(), rangeStart, rangeEnd);
                        if (Build.VERSION.SDK_INT >= 11) {
                            partTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                        } else {
                            partTask.execute(new String[0]);
                        }
                        this.pdts.add(partTask);
                    }
                }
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
            } else {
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
                    if (contentRange.toLowerCase(Locale.getDefault()).startsWith("bytes 0-1/") && (this.owner.fileSize == 2L)) {
                        this.owner.fileSize = Long.parseLong(contentRange.substring(1 + contentRange.lastIndexOf('/')));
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
                            PartDownloaderTask partTask = new PartDownloaderTask(this.owner, i, this.bufferSize, 0L, rangeStart, rangeEnd);
                            if (Build.VERSION.SDK_INT >= 11) {
                                partTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                            } else {
                                partTask.execute(new String[0]);
                            }
                            this.pdts.add(partTask);
                        }
                        }
                        File folder = new File(this.owner.parentFolder);
                        if (!folder.exists())
                            folder.mkdirs();
                        this.targetPath = (folder + "/" + this.owner.fileName);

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

            return total;

        } catch (Exception e) {
            e.printStackTrace();
            isInterupted = true;
            publishProgress(total);
        }
        return total;
    }

    protected void onPostExecute(Long result) {
        super.onPostExecute(result);
        if (isInterupted) {
            owner.setStatus(DownloadStatus.stoped);
            owner.updateViewStopped();
        } else {
            float f1 = owner.fileSize;
            String str = "B";
            if (f1 < 0.0f) {
                f1 = owner.getTotalDownloadSize();
            }
            if (f1 > 1024.0f) {
                f1 /= 1024.0f;
                str = "KB";
            }
            if (f1 > 1024.0f) {
                f1 /= 1024.0f;
                str = "MB";
            }
            if (f1 > 1024.0f) {
                f1 /= 1024.0f;
                str = "GB";
            }
            f1 = (float) ((int) (10.0f * f1)) / 10.0f;
            owner.progress = f1 + str;
            owner.updateView();
            owner.setStatus(DownloadStatus.finished);
            owner.updateViewFinished();
        }
    }

    protected void onProgressUpdate(Long... values) {
        float f1 = owner.fileSize;
        float f2 = owner.getTotalDownloadSize();
        String str = "B";
        if (f1 < 0.0F) {
            f2 = owner.getTotalDownloadSize();
            f1 = f2;
        }
        if (f1 > 1024.0F) {
            f1 /= 1024.0F;
            f2 /= 1024.0F;
            str = "KB";
        }
        if (f1 > 1024.0F) {
            f1 /= 1024.0F;
            f2 /= 1024.0F;
            str = "MB";
        }
        if (f1 > 1024.0F) {
            f1 /= 1024.0F;
            f2 /= 1024.0F;
            str = "GB";
        }
        f1 = (int) (10.0F * f1) / 10.0F;
        f2 = (int) (10.0F * f2) / 10.0F;
        owner.progress = (f2 + "/" + f1 + str);
        owner.updateView();
    }
}

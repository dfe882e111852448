/*
 * DownloadItem holds the state of one download: its address, target path, size, per-part progress,
 * request headers and status, plus the preferences it reads through the shared ApplicationModel.
 * Serialize and Deserialize turn an item into a "#divs#"-separated string and back, and
 * MassSerialize/MassDeSerialize join several items with "#dils#". startDownload and
 * restartDownload check the Wi-Fi rule, choose the parent folder, then run a FirstDownloaderTask
 * built from the buffer-size and part-count preferences. stopDownload and updateViewStopped cancel
 * its part tasks and then the task itself. Per-part progress lives in two parallel lists indexed
 * by part number.
 */
package info.solretor.filedownloaderpro.downloadmanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import info.solretor.filedownloaderpro.R;
import info.solretor.filedownloaderpro.downloadmanager.structs.DownloadStatus;
import info.solretor.filedownloaderpro.downloadmanager.tasks.FirstDownloaderTask;
import info.solretor.filedownloaderpro.downloadmanager.tasks.PartDownloaderTask;
import info.solretor.filedownloaderpro.filemanager.structs.FileTypes;
import info.solretor.filedownloaderpro.main.ApplicationModel;
import info.solretor.filedownloaderpro.main.structs.ADDef;

import java.io.File;
import java.util.ArrayList;

public class DownloadItem {
	public ApplicationModel aModel;
	
	public long finishTime;
	
	public String url = "";
	public String fileName = "";
	public String sdCardPath = "";
	public String parentFolder;
	
	public FileTypes fileType = FileTypes.other;
	public DownloadStatus status = DownloadStatus.awake;
	
	public String progress = "";
	public long fileSize = 0;
	public boolean downloadCompleted = false;
	public boolean completed = false;
	
	// per-part status: 1: finished; 2: interrupted
	public ArrayList downloadedSizes = new ArrayList();
	/**
	 * Both lists share one index per part: downloadedSizes holds Long byte counts and
	 * downloadedStatus holds Integer codes, and the casts in the getters below rely on those
	 * element types.
	 */
	public ArrayList downloadedStatus = new ArrayList();
	
	public boolean paused = false;
	
	public String cookie = "";
	public String userAgent = "";
	public String auth = "";
	public String referer = "";
	private FirstDownloaderTask firstDownloader;
	
	/**
	 * Field positions must match Serialize. If there are fewer than 14 fields, every field keeps
	 * its default.
	 */
	public void Deserialize(String str){
		int lastField = 0;
		String[] parts = str.split("#divs#");
		
		// Index 13, the part count, is not read here. With exactly 14 fields the part lists and
		// referer keep their current values.
		if(parts.length >= 14){
			url = parts[0];
			fileName = parts[1];
			sdCardPath = parts[2];
			fileType = parts[3].equals("null") ? null : FileTypes.valueOf(parts[3]);
			status = DownloadStatus.valueOf(parts[4]);
			fileSize = Long.parseLong(parts[5]);
			progress = parts[6];
			finishTime = Long.parseLong(parts[7]);
			completed = Boolean.parseBoolean(parts[8]);
			paused = Boolean.parseBoolean(parts[9]);
			cookie = parts[10];
			userAgent = parts[11];
			auth = parts[12];		
			lastField = 12;			
		}
		// More than 14 fields means part data may follow. For example, a part count of 2 reads
		// sizes and statuses from indices 14 to 17 and the referer from 18. A count of 0 leaves
		// lastField at 13, so the referer comes from index 14.
		if(parts.length > 14){
			int partCount = Integer.parseInt(parts[13]);
			downloadedSizes = new ArrayList();
			downloadedStatus = new ArrayList();
			lastField = 13;
			for(int i = 0;i<partCount; i++){
				downloadedSizes.add(Long.parseLong(parts[14 + i * 2]));
				downloadedStatus.add(Integer.parseInt(parts[15 + i * 2]));
				lastField = 15 + i * 2;
			}
		}
		
		// String.split drops trailing empty strings, so an item saved with an empty referer and no
		// parts yields exactly 14 fields, and the referer stays "".
		if(lastField > 12) {
			if(parts.length > lastField + 1)
				referer = parts[lastField + 1];
		}
	}
	
	public String Serialize() {
		// Replaces null or empty header values with "." so each field carries text. Deserialize
		// reads the "." back as it is.
		if(cookie == null || cookie.length() < 1) cookie = ".";
		if(userAgent == null || userAgent.length() < 1) userAgent = ".";
		if(auth == null || auth.length() < 1) auth = ".";
		String ret = "";
		// Order here fixes the indices Deserialize uses: 0 to 12 are scalar fields, 13 is the part
		// count, then size/status pairs follow. A null fileType is written as "null", which
		// Deserialize maps back to null.
		ret = url + "#divs#" + fileName + "#divs#" + sdCardPath + "#divs#" + fileType + "#divs#" +
				status + "#divs#" + fileSize + "#divs#" + progress + "#divs#" +
				finishTime + "#divs#" + completed + "#divs#" + paused + "#divs#" + cookie + "#divs#" + 
				userAgent + "#divs#" + auth + "#divs#" + downloadedSizes.size() + "#divs#";
				
		for(int i = 0; i < downloadedSizes.size(); i++){
			ret = ret + downloadedSizes.get(i) + "#divs#" + downloadedStatus.get(i) + "#divs#";
		}
		
		// The referer is always written last, after all part pairs, followed by a closing
		// separator.
		ret += referer + "#divs#";
		return ret;
	}
	
	/**
	 * Every element must be a DownloadItem. A separator is added only between items, so an empty
	 * list gives "".
	 */
	public static String MassSerialize(ArrayList data) {
		String ret = "";
		for(int i = 0; i < data.size(); i++){
			ret = ret + ((DownloadItem)data.get(i)).Serialize();
			
			if(i+1 < data.size())
				ret += "#dils#";
		}
		return ret;
	}
	
	/**
	 * A null or empty string gives an empty list. Each item is bound to the given model before its
	 * fields are parsed.
	 */
	public static ArrayList MassDeSerialize(String str, ApplicationModel am){
		ArrayList ret = new ArrayList();
		if(str == null || str.equals(""))return ret;
		
		String[] parts = str.split("#dils#");
		for(int i = 0; i < parts.length; i++){
			DownloadItem itm = new DownloadItem(am);
			itm.Deserialize(parts[i]);
			ret.add(itm);
		}
		return ret;
	}
	
	public DownloadItem(ApplicationModel amodel) {
		aModel = amodel;
	}
	
	/**
	 * A part index out of range leaves the status list alone, but completed is still cleared.
	 */
	public void setInterupted(int part){
		if(downloadedStatus != null && downloadedStatus.size() > part)
			downloadedStatus.set(part, 2);
		completed = false;
	}
	
	public boolean isCompleted() {
		return completed;
	}
	
	/**
	 * Marks the part finished (code 1), then recomputes completed as true only if every part is 1.
	 * An index past the list end throws. It always returns true.
	 */
	public synchronized boolean setCompleted(int part) {
		downloadedStatus.set(part, 1);
		completed = true;
		for(int i = 0;i<downloadedStatus.size();i++)
			if((Integer)downloadedStatus.get(i) != 1) completed = false;
		
		return true;
	}
	
	public String getProgress() {
		return progress;
	}
	
	/**
	 * finishTime is stamped only when the new status is finished.
	 */
	public void setStatus(DownloadStatus stts) {
		status = stts;
		if(status == DownloadStatus.finished)
			finishTime = System.currentTimeMillis();
	}
	
	public boolean isPaused() {
		return paused;
	}
	
	public DownloadStatus getStatus() {
		return status;
	}
	
	/**
	 * Multiplies before dividing in long arithmetic. For example, 250 of 1000 bytes gives 25. It
	 * returns 0 when the file size or the part's bytes are not positive.
	 */
	public int getProgressPart(int part) {
		return ((fileSize > 0) & ((Long)downloadedSizes.get(part) > 0)) ? (int)((Long)downloadedSizes.get(part) * 100 / fileSize) : 0;
	}
	
	public int getProgressPercentage() {
		return ((fileSize > 0) & (this.getTotalDownloadSize() > 0)) ? (int)(this.getTotalDownloadSize() * 100 / fileSize) : 0;
	}
	
	/**
	 * Returns a fraction, not a percent. For example, 250 of 1000 bytes gives 0.25.
	 */
	public float getProgressPercentageFloat() {
		return ((fileSize > 0) & (this.getTotalDownloadSize() > 0)) ? ((float)this.getTotalDownloadSize() / fileSize) : 0;
	}
	
	public long getTotalDownloadSize() {
		long ret = 0;
		for(int i = 0;i < downloadedSizes.size(); i++)
			ret += (Long)downloadedSizes.get(i);
			
		return ret;
	}
	
	public long remainingTime = 0;
	
	@SuppressLint("NewApi")
	public void startDownload() {
		// Acts only on an item in the initialized state; any other status makes this a no-op.
		if(status == DownloadStatus.initialized){
			// when mobile data is not allowed, require wifi
			if(!aModel.appData.appPrefs.getBoolean("pref_download_is_mobile_network_enabled",ADDef.DEFLT_DOWNLOAD_IS_MOBILE_NETWORK_ENABLED)){
				// A missing Wi-Fi NetworkInfo counts as disconnected, and CONNECTING is accepted
				// as well as CONNECTED.
				NetworkInfo wifi = ((ConnectivityManager) aModel.appData.appContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				NetworkInfo.State wifiState = wifi != null ? wifi.getState() : NetworkInfo.State.DISCONNECTED;
				if (wifiState != NetworkInfo.State.CONNECTED && wifiState != NetworkInfo.State.CONNECTING) { 
					status = DownloadStatus.initialized;
			        Toast.makeText(aModel.appData.appContext, aModel.appData.appRes.getString(R.string.download_manager_mobile_warning), Toast.LENGTH_LONG).show();
			        return;
				}
			}

			status = DownloadStatus.downloading;
			paused = false;
				
				// On API 8 and above the default folder comes from appData; below that it comes
				// from ADDef.
				if (Build.VERSION.SDK_INT >= 8){
					parentFolder = aModel.appData.appPrefs.getString("pref_download_root_download_folder", aModel.appData.DEFLT_DOWNLOAD_ROOT_DOWNLOAD_FOLDER_FROYO);
				} else{
					parentFolder = aModel.appData.appPrefs.getString("pref_download_root_download_folder", ADDef.DEFLT_DOWNLOAD_ROOT_DOWNLOAD_FOLDER_);
				}
				try{
					// An empty referer falls back to the download URL.
					if(referer == null || referer.equals(""))
						referer = url;
	
					// The preference strings are parsed as ints. A non-numeric value throws, and
					// the catch below resets the status to initialized.
					firstDownloader = new FirstDownloaderTask(this,
							Integer.parseInt(aModel.appData.appPrefs.getString("pref_download_download_buffer_size", "1024")),
							Integer.parseInt(aModel.appData.appPrefs.getString("pref_download_parallel_download_part_count", "4")));
					// From API 11 on, executeOnExecutor with the thread pool is used so that
					// several downloads can run at once. Older systems use execute.
					if (Build.VERSION.SDK_INT >= 11) {
					    firstDownloader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
					} else firstDownloader.execute((String[]) null);
				}catch(Exception e){e.printStackTrace();status = DownloadStatus.initialized;}
		}
	}
	
	@SuppressLint("NewApi")
	public void restartDownload() {
		
		// Unlike startDownload, this does not require the initialized state. stopDownload only
		// cancels when the status is downloading, and the file at sdCardPath is deleted before
		// anything starts over.
		stopDownload();

		File file = new File(sdCardPath);if(file.exists()) file.delete();
		
			// when mobile data is not allowed, require wifi
			if(!aModel.appData.appPrefs.getBoolean("pref_download_is_mobile_network_enabled",ADDef.DEFLT_DOWNLOAD_IS_MOBILE_NETWORK_ENABLED)){
				NetworkInfo wifi = ((ConnectivityManager) aModel.appData.appContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				NetworkInfo.State wifiState = wifi != null ? wifi.getState() : NetworkInfo.State.DISCONNECTED;
				if (wifiState != NetworkInfo.State.CONNECTED && wifiState != NetworkInfo.State.CONNECTING) { 
					status = DownloadStatus.initialized;
			        Toast.makeText(aModel.appData.appContext, aModel.appData.appRes.getString(R.string.download_manager_mobile_warning), Toast.LENGTH_LONG).show();
			        return;
				}
			}

			status = DownloadStatus.downloading;

			if (Build.VERSION.SDK_INT >= 8){
				parentFolder = aModel.appData.appPrefs.getString("pref_download_root_download_folder", aModel.appData.DEFLT_DOWNLOAD_ROOT_DOWNLOAD_FOLDER_FROYO);
			} else{
				parentFolder = aModel.appData.appPrefs.getString("pref_download_root_download_folder", ADDef.DEFLT_DOWNLOAD_ROOT_DOWNLOAD_FOLDER_);
			}
			try{
				completed = false;paused = false;
				// Cancels the previous task and its parts even when stopDownload skipped them
				// because the status was not downloading.
				if(firstDownloader != null && !firstDownloader.isCancelled()){

					if (firstDownloader.pdts != null
							&& firstDownloader.pdts.size() > 0) {
						for (int i = 0; i < firstDownloader.pdts.size(); i++)
							((PartDownloaderTask) firstDownloader.pdts.get(i)).cancel(true);
					}
					
					firstDownloader.cancel(true);
				}
				// Fresh part lists make the new task start every part from zero.
				downloadedSizes = new ArrayList();
				downloadedStatus = new ArrayList();
				// Only the first match of each listed scheme prefix is rewritten to http.
				url = url.replaceFirst("vd://", "http://");
				url = url.replaceFirst("fddm://", "http://");
				url = url.replaceFirst("dmfa://", "http://");
				url = url.replaceFirst("cb://", "http://");
				

				if(referer == null || referer.equals(""))
					referer = url;
				firstDownloader = new FirstDownloaderTask(this,
						Integer.parseInt(aModel.appData.appPrefs.getString("pref_download_download_buffer_size", "1024")),
						Integer.parseInt(aModel.appData.appPrefs.getString("pref_download_parallel_download_part_count", "4")));
				if (Build.VERSION.SDK_INT >= 11) {
				    firstDownloader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
				} else firstDownloader.execute((String) null);
			}catch(Exception e){e.printStackTrace();status = DownloadStatus.initialized;}
		
	}
	
	/**
	 * Part tasks are cancelled before their parent task. Setting initialized and paused lets a
	 * later startDownload run the item again.
	 */
	public void stopDownload() {
		if (status == DownloadStatus.downloading) {
			if (firstDownloader != null) {
				
				if (firstDownloader.pdts != null
						&& firstDownloader.pdts.size() > 0) {
					for (int i = 0; i < firstDownloader.pdts.size(); i++)
						((PartDownloaderTask) firstDownloader.pdts.get(i)).cancel(true);
				}
				
				firstDownloader.cancel(true);
			}
			status = DownloadStatus.initialized;
			paused = true;
		}
	}

	/**
	 * Refreshing the item's view is left to the model.
	 */
	public void updateView() {
		aModel.updateDItem(this);
	}
	
	public void updateViewFinished() {
		aModel.updateFinishedDItem(this);
	}
	/**
	 * Cleans up only when the status is stoped, resetting the item to initialized and paused. The
	 * model is notified in every case.
	 */
	public void updateViewStopped() {
		if (status == DownloadStatus.stoped) {
			if (firstDownloader != null) {
				
				if (firstDownloader.pdts != null&& firstDownloader.pdts.size() > 0) {
					for (int i = 0; i < firstDownloader.pdts.size(); i++)
						((PartDownloaderTask) firstDownloader.pdts.get(i)).cancel(true);
				}
				
				firstDownloader.cancel(true);
			}
			status = DownloadStatus.initialized;
			paused = true;
		}
		aModel.updateStoppedDItem(this);
	}
	
}

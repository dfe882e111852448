/*
 * Runs a background loop that, about once a second, asks the application model to refresh the
 * progress bar on the UI thread. The loop stops once the task is cancelled or the model's app
 * context is null.
 */
package info.solretor.filedownloaderpro.musicplayer.tasks;

import android.os.AsyncTask;

import info.solretor.filedownloaderpro.main.ApplicationModel;

public class ProgressBarUpdaterTask extends AsyncTask<String, Integer, Long> {

    private ApplicationModel aModel;


    public ProgressBarUpdaterTask(ApplicationModel aModel){
        this.aModel = aModel;
    }

    @Override
    protected Long doInBackground(String... params) {

        // Ticks once a second while the application context is alive
        while (aModel.appData.appContext != null && !isCancelled()) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // publishProgress makes onProgressUpdate run on the main thread, where the value 0 is
            // ignored.
            publishProgress(0);
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        aModel.progressBarUpdate();
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Long o) {
        super.onPostExecute(o);
    }
}

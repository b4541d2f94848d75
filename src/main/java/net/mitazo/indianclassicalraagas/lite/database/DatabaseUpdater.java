/*
 * Checks whether the bundled database version is newer than the one stored in preferences and, if
 * so, re-copies the database on a background AsyncTask. The listener first gets an "updating"
 * message, then either onUpToDate after a successful copy or a failure message. Only one copy runs
 * at a time: updateTask is non-null while a copy runs and is cleared in onPostExecute or
 * onCancelled. The stored version advances only after a successful copy, so a failed copy is tried
 * again on the next checkForUpdate.
 */
package net.mitazo.indianclassicalraagas.lite.database;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import common.base.app.util.AppUtils;
import common.base.app.util.DbVersionPrefs;

import net.mitazo.indianclassicalraagas.lite.MainApplication;
import net.mitazo.indianclassicalraagas.lite.R;
import net.mitazo.indianclassicalraagas.lite.util.PrefsStore;

public class DatabaseUpdater {

    public static interface UpdateListener {
        public void onUpToDate();

        public void onUpdateMessage(String message);
    }

    /**
     * Copies the database in doInBackground, then reports on the main thread in onPostExecute. The
     * target version arrives as the single execute parameter and is kept in a field so that
     * onPostExecute can record it.
     */
    private class UpdateTask extends AsyncTask<Integer, Void, Boolean> {

        private Integer version;

        @Override
        protected Boolean doInBackground(Integer... params) {
            // Perform the background task.
            boolean success = false;
            // checkForUpdate calls execute(latestVersion), so params[0] is that one value, for
            // example 5.
            this.version = params[0];
            try {
                // Re-copy the database.
                RecordScoreDatabase.getInstance(context).copyDataBase();
                // success becomes true only when copyDataBase returns without throwing; any
                // exception leaves it false and is logged, not rethrown.
                success = true;
            } catch (Exception e) {
                Log.e("DatabaseUpdater", "Database copy failed", e);
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Make the client aware of the updates.
            updateTask = null;
            if (success) {
                // Clear currently cached prefs.
                PrefsStore.getInstance().clearCounts();
                // Update the Version Preferences
                DbVersionPrefs.getInstance().setDbVersion(this.version);
                listener.onUpToDate();
            } else {
                // If the database copy failed, show an error with a Toast and tell the listener.
                String message = context.getString(R.string.app_name) + " DB Load Failed";
                Toast.makeText(context, message, Toast.LENGTH_SHORT)
                        .show();
                listener.onUpdateMessage(message);
            }
        }

        @Override
        protected void onCancelled() {
            updateTask = null;
        }
    }

    /**
     * Default listener that ignores both callbacks; the constructor replaces it with the listener
     * it receives.
     */
    private static UpdateListener noOpListener = new UpdateListener() {
        @Override
        public void onUpToDate() {
            // Do Nothing
        }

        @Override
        public void onUpdateMessage(String message) {
            // Do Nothing
        }
    };

    private UpdateListener listener = noOpListener;

    private UpdateTask updateTask;

    private Context context;

    public DatabaseUpdater(UpdateListener listener) {
        updateTask = null;
        this.listener = listener;
        // The application context is used, so the updater holds no reference to an activity.
        this.context = MainApplication.getAppContext();
    }

    public void checkForUpdate() {
        // While a copy is in progress, repeat calls return at once with no callback.
        if (updateTask != null) {
            return;
        }
        int latestVersion = AppUtils.getLatestDbVersion(context);
        // Example: bundled version 3 and stored version 2 send the updating message and start a
        // copy; equal or lower values call onUpToDate immediately on the calling thread.
        if (latestVersion > DbVersionPrefs.getInstance().getDbVersion()) {
            listener.onUpdateMessage(context.getString(R.string.updating_db));
            updateTask = new UpdateTask();
            updateTask.execute(latestVersion);
        } else {
            listener.onUpToDate();
        }
    }
}

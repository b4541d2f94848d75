/*
 * Keeps app settings and cached counts in the default SharedPreferences, through one instance
 * created when the class loads. init must run before any instance method, because it supplies the
 * Context behind getPreferences and the RecordScoreDatabase that cacheCount queries. Counts are
 * stored as strings and parsed back when read.
 */
package net.mitazo.indianclassicalraagas.lite.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import common.base.app.util.DbVersionPrefs;
import net.mitazo.indianclassicalraagas.lite.database.RecordScoreDatabase;

public class PrefsStore {

    private static PrefsStore instance;
    private static Context appContext;
    private static RecordScoreDatabase repository;


    private PrefsStore() {

    }

    public static void init(Context context) {
        appContext = context;
        DbVersionPrefs.init(context);
        repository = RecordScoreDatabase.getInstance(appContext);
    }

    static {
        instance = new PrefsStore();

    }

    public static PrefsStore getInstance() {
        return instance;
    }

    public SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    /**
     * Counts from the database for the three known keys and saves the result under the same key.
     * Any other key saves and returns an empty string.
     */
    public String cacheCount(String key) {
        String count = "";
        if (key.equals("recordcount")) {

            count = String.valueOf(repository.countRecordsTotal());
        } else if (key.equals("categorycount")) {


            count = String.valueOf(repository.countGalleries());

        } else if (key.equals("contributorcount")) {

            count = String.valueOf(repository.countContributors());
        }
            SharedPreferences prefs = getPreferences();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, count);
            // commit writes synchronously, so the new value is stored before the count is
            // returned.
            editor.commit();
        return count;
    }


    public String getInstrument() {
        return getPreferences().getString("instrument", "harmonium");
    }

    /**
     * Maps the three setting keys to their getters; any other key gives an empty string.
     */
    public String getSetting(String key) {

        if (key.equals("instrument")) {

            return getInstrument();


        } else if (key.equals("sortfield")) {


            return getSortField();

        } else if (key.equals("sortdirection")) {


            return getSortDirection();
        }
        return "";
    }

    public String getSortDirection() {
        return getPreferences().getString("sortdirection", "asc");

    }

    public String getSortField() {
        return getPreferences().getString("sortfield", "recordname");

    }

    public int getRecordCount() {
        // The fallback argument is evaluated before getString runs, so each call queries the
        // database and rewrites the stored count.
        String count = getPreferences().getString("recordcount", cacheCount("recordcount"));

        return Integer.parseInt(count);

    }

    /**
     * Removes only the cached counts; the instrument and sort settings are kept.
     */
    public void clearCounts() {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.remove("recordcount");
        editor.remove("categorycount");
        editor.remove("contributorcount");
        editor.commit();


    }
}

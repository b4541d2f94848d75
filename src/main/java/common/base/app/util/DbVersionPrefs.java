package common.base.app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The version of the bundled data last copied into the app's database; 0 before any copy.
 */
public class DbVersionPrefs {

    private static final String KEY_DB_VERSION = "dbversion";
    private static DbVersionPrefs instance;
    private SharedPreferences preferences;

    private DbVersionPrefs(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("dbversion", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new DbVersionPrefs(context);
    }

    public static DbVersionPrefs getInstance() {
        return instance;
    }

    public int getDbVersion() {
        return preferences.getInt(KEY_DB_VERSION, 0);
    }

    public void setDbVersion(int version) {
        preferences.edit().putInt(KEY_DB_VERSION, version).commit();
    }
}

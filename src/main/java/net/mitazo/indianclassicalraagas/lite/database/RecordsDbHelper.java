/*
 * Stores the user's favourite record ids in a local SQLite database named "records", opened
 * through SQLiteOpenHelper. Each public method opens the writable database, runs one query or
 * change, and closes it again, so no open handle is shared between calls. onCreate creates only
 * the favrecord table, where each id is a VARCHAR value in a single column.
 */
package net.mitazo.indianclassicalraagas.lite.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class RecordsDbHelper extends SQLiteOpenHelper {

    /**
     * Passed to SQLiteOpenHelper. Because onUpgrade is empty, a higher value changes the stored
     * version number but alters no tables.
     */
    private static final int VERSION = 1;

    private static final String DATABASE_NAME = "records";

    private static final String tag = RecordsDbHelper.class.getSimpleName();

    private static final String TABLE_FAVRECORD = "favrecord";

    private static final String FAVRECORD_RECORDID = "recordId";

    /**
     * Builds "CREATE TABLE IF NOT EXISTS favrecord (recordId VARCHAR);". IF NOT EXISTS makes
     * running it a second time harmless.
     */
    private static String createTableSql = String.format("CREATE TABLE IF NOT EXISTS %s (%s VARCHAR);",
            TABLE_FAVRECORD,
            FAVRECORD_RECORDID);

    private static final String TABLE_RANDOMKEYS = "randomkeys";

    private static final String RANDOMKEY_KEYTYPE = "keytype";

    private static final String RANDOMKEY_VALUE = "value";

    private static String createRandomKeyTableSql = String.format("CREATE TABLE IF NOT EXISTS %s (%s VARCHAR, %s VARCHAR);",
            TABLE_RANDOMKEYS,
            RANDOMKEY_KEYTYPE,
            RANDOMKEY_VALUE);

    public RecordsDbHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    private void ensureSchema(SQLiteDatabase db) {
    }

    public List<String> getFavoriteIds() {
        List<String> resultList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();

        ensureSchema(db);
        Cursor cursor = null;
        // Only failures inside this try are caught; an error raised by getWritableDatabase above
        // reaches the caller.
        try {
            // Select All Query
            cursor = db.query(TABLE_FAVRECORD, new String[] {
                    FAVRECORD_RECORDID
            }, null, null, null, null, null);
            // looping through all rows and adding to list
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    resultList.add(cursor.getString(cursor.getColumnIndex(FAVRECORD_RECORDID)));
                } while (cursor.moveToNext());
            }
        } catch (SQLiteException e) {
            // A SQLiteException during the query is logged, and the ids gathered so far are
            // returned instead of an error.
            Log.e(tag, "Could not create or Open the database");
        } finally {
            // The finally block closes the cursor and the database on every path, including after
            // an exception.
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return resultList;
    }

    public void addFavorite(String recordId) {
        // Delete the record if present
        SQLiteDatabase db = this.getWritableDatabase();
        // Deleting before inserting keeps at most one row per id, so adding the same id twice
        // still leaves a single row.
        String where = String.format("%s = ?", FAVRECORD_RECORDID);
        db.delete(TABLE_FAVRECORD, where, new String[] {
                recordId
        });

        ContentValues values = new ContentValues();
        values.put(FAVRECORD_RECORDID, recordId);
        // The nullColumnHack column is used only when values is empty, and here values always
        // holds the id.
        db.insert(TABLE_FAVRECORD, FAVRECORD_RECORDID, values); // key/value -> keys = column names/
                                                                // values = column values
        db.close(); // Closing database connection
    }

    public void removeFavorite(String recordId) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row with this id; an id that is not present deletes nothing and raises no
        // error.
        db.delete(TABLE_FAVRECORD, FAVRECORD_RECORDID + "=?", new String[] {
                recordId
        });
        db.close(); // Closing database connection
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs this only when the database file is first created.
        db.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

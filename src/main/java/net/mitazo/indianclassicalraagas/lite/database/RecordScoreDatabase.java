/*
 * Reads a bundled SQLite catalogue of ragas, categories, thaats and songs and turns its rows into
 * Raga, RagaInfo and Song objects, while favorites go to a separate RecordsDbHelper. getInstance
 * builds this helper and the favorites helper together, and copyDataBase writes the asset over the
 * database file; onCreate and onUpgrade create no tables. Public finders collect WHERE fragments,
 * join them with AND and pass them to queryRecords or getRecordsWithSongs, which build SQL by
 * string formatting and map each cursor row. Every query closes its cursor and the database in
 * finally, and a SQLiteException is logged and yields an empty list, null or zero.
 */
package net.mitazo.indianclassicalraagas.lite.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.common.security.util.AppUtils;
import net.mitazo.indianclassicalraagas.lite.model.Raga;
import net.mitazo.indianclassicalraagas.lite.model.RagaInfo;
import net.mitazo.indianclassicalraagas.lite.model.Song;
import net.mitazo.indianclassicalraagas.lite.util.PrefsStore;

public class RecordScoreDatabase extends SQLiteOpenHelper {
	private static final String TAG = RecordScoreDatabase.class.getSimpleName();
	private static final String DATABASE_NAME = "recordscore";
	private static final int DATABASE_VERSION = 2;
	/**
	 * Set by the constructor and read by copyDataBase, both to open or create the database file
	 * and to reach the assets.
	 */
	private static Context appContext;
	/**
	 * Both statics are assigned together in getInstance, and the constructor is private, so
	 * whenever an instance exists, favorites is non-null too.
	 */
	private static RecordScoreDatabase instance = null;
	private static RecordsDbHelper favorites = null;

	private String databasePath;

	/**
	 * The path is the folder of the app's database file and is used only by copyDataBase to locate
	 * the file to overwrite.
	 */
	private RecordScoreDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		appContext = context;
		databasePath = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
	}

	/**
	 * Only the first call's context is kept; later calls return the same helper and ignore their
	 * argument.
	 */
	public static RecordScoreDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new RecordScoreDatabase(context);
			favorites = new RecordsDbHelper(context);
		}
		return instance;
	}

	/**
	 * No schema is built here; the tables come from the asset that copyDataBase writes over the
	 * file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	/**
	 * A change to DATABASE_VERSION triggers nothing here, so rows are not migrated by this helper.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
	}

	/**
	 * Copies the whole stream in 1024-byte chunks and writes only len bytes each time, so a short
	 * last read adds no stale buffer bytes; 2500 bytes arrive as 1024, 1024 and 452. The caller
	 * closes the stream.
	 */
	private byte[] readStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		byte[] buffer = new byte[1024];
		for (int len = in.read(buffer); len != -1; len = in.read(buffer)) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}

	/**
	 * Appends " WHERE " plus the fragment only when it is non-empty, so ("records", "") runs
	 * "SELECT COUNT(1) FROM records". It returns 0 when the cursor has no row or the query throws.
	 */
	private int countRecords(String tableName, String selectionPart) {
		Cursor cursor = null;
		int count = 0;
		SQLiteDatabase db = getWritableDatabase();
		try {
			String queryStr = String.format("SELECT COUNT(1) FROM %s", tableName);
			if (!TextUtils.isEmpty(selectionPart)) {
				queryStr += " WHERE " + selectionPart;
			}
			Log.e(TAG, "getRecordCount = " + queryStr);
			cursor = db.rawQuery(queryStr, null);

			if (null != cursor && cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} catch (SQLiteException ex) {
			Log.e(TAG, "Could not create or Open the database");
		} finally {
			if (null != cursor) {
				cursor.close();
			}
			// Closing here means the next call's getWritableDatabase opens the file again; every
			// query method in this class follows the same pattern.
			db.close();
		}
		return count;
	}

	/**
	 * An empty fragment leaves out the WHERE clause, so every row of the table is counted.
	 */
	private int countRows(String tableName) {
		return countRecords(tableName, "");
	}

	/**
	 * Joins songs with records on recordid so each Song carries its raga's name, and sorts by
	 * record and then title. Both tables have a recordid column, so the fragment must qualify it,
	 * as getSongsForRecord does with "s.recordid = 12".
	 */
	private List<Song> getRecordsWithSongs(String selectionPart) {
		List<Song> recordSongs = new ArrayList<Song>();
		Cursor c = null;
		SQLiteDatabase db = getWritableDatabase();
		try {
			String queryStr = String.format(
					"SELECT s.*, r.%s FROM %s s INNER JOIN %s r ON s.%s = r.%s",
					"recordname", "songs",
					"records", "recordid", "recordid");
			if (!TextUtils.isEmpty(selectionPart)) {
				queryStr += " WHERE " + selectionPart;
			}
			// ORDER BY goes after the optional WHERE because SQL accepts the clauses only in that
			// order; with "s.recordid = 12" the tail reads "WHERE s.recordid = 12 ORDER BY
			// s.recordid, s.songtitle".
			queryStr += String.format(" ORDER BY s.%s, s.%s",
					"recordid", "songtitle");
			Log.e(TAG, "getRecordSongsFromDB = " + queryStr);
			c = db.rawQuery(queryStr, null);

			if (null != c && c.moveToFirst()) {
					do {
						String recID = String.valueOf(c.getInt(c.getColumnIndex("recordid")));
						String recName = c.getString(c.getColumnIndex("recordname"));
						String songTitle = c.getString(c.getColumnIndex("songtitle"));
						String videoId = c.getString(c.getColumnIndex("videoid"));
						Song song = new Song(recID, recName, songTitle, videoId);
						recordSongs.add(song);
					} while (c.moveToNext());
			}
		} catch (SQLiteException ex) {
			Log.e(TAG, "Could not create or Open the database");
		} finally {
			if (null != c) {
				c.close();
			}
			db.close();
		}
		return recordSongs;
	}

	/**
	 * Gives true only when getReadableDatabase returns a handle, and closes that handle at once. A
	 * SQLiteException is swallowed and gives false.
	 */
	private boolean isDatabaseOpenable() {
		SQLiteDatabase db = null;
		try {
			db = this.getReadableDatabase();
		} catch (SQLiteException ex) {
		}

		if (db != null) {
			db.close();
			return true;
		}
		return false;
	}

	/**
	 * The ORDER BY column and direction come from the codes stored in PrefsStore, passed through
	 * Raga.NameScript and Raga.SortDirection, and are appended as raw text. With "categoryid = 3"
	 * the query is "SELECT * FROM records WHERE categoryid = 3 ORDER BY" followed by those two
	 * codes. Only the five summary fields are mapped; detail fields are filled only by
	 * getRecordById and getRecordByName.
	 */
	private List<Raga> queryRecords(String selectionPart) {
		List<Raga> records = new ArrayList<Raga>();
		Cursor c = null;
		Raga.NameScript script = Raga.NameScript
				.fromCode(PrefsStore.getInstance().getSortField());
		Raga.SortDirection sortDirection = Raga.SortDirection
				.fromCode(PrefsStore.getInstance().getSortDirection());
		SQLiteDatabase db = getWritableDatabase();
		try {
			String queryStr = String
					.format("SELECT * FROM %s", "records");
			if (!TextUtils.isEmpty(selectionPart)) {
				queryStr += " WHERE " + selectionPart;
			}
			queryStr += " ORDER BY " + script.getCode() + " "
					+ sortDirection.getCode();
			Log.e(TAG, "getRecordsFromDB = " + queryStr);
			c = db.rawQuery(queryStr, null);

			if (null != c && c.moveToFirst()) {
					do {
						String recID = String.valueOf(c.getInt(c.getColumnIndex("recordid")));
						String categoryID = String.valueOf(c.getInt(c.getColumnIndex("categoryid")));
						String recName = c.getString(c.getColumnIndex("recordname"));
						String altName = c.getString(c.getColumnIndex("alternatename"));
						int contributorCount = c.getInt(c.getColumnIndex("contributorcount"));
						Raga record = new Raga(recID, categoryID, recName, altName, contributorCount);
						records.add(record);
					} while (c.moveToNext());
			}
		} catch (SQLiteException ex) {
			Log.e(TAG, "Could not create or Open the database");
		} finally {
			if (null != c) {
				c.close();
			}
			db.close();
		}
		return records;
	}

	/**
	 * from equal to "time" filters on the numeric categoryid unquoted; any other value, null
	 * included, filters on thaat as a quoted string. ("4", "time") gives "categoryid = 4", ("4",
	 * null) gives "thaat = '4'", and an empty categoryId gives no WHERE, so all records are
	 * returned.
	 */
	public List<Raga> findRecordsByCategory(String categoryId, String from) {
		List<String> criteria = new ArrayList<String>();
		String mask = "%s = %s";
		String fieldName = "categoryid";

		// Calling equals on the literal keeps a null from usable; null takes the thaat branch.
		if (!"time".equals(from)) {
			mask = "%s = '%s'";
			fieldName = "thaat";
		}

		if (!TextUtils.isEmpty(categoryId)) {
			criteria.add(String.format(mask, fieldName, categoryId));
		}

		String selectionPart = "";
		if (!criteria.isEmpty()) {
			String delimiter = " AND ";
			selectionPart = TextUtils.join(delimiter, criteria);
		}
		return queryRecords(selectionPart);
	}

	/**
	 * IDs are joined with commas into an unquoted IN list, so ["0", "5", "9"] becomes "recordid in
	 * (0,5,9)". An empty list adds no clause, so every record is returned, and a null list throws
	 * at isEmpty.
	 */
	public List<Raga> getRecordsByIds(List<String> ids) {
		List<String> criteria = new ArrayList<String>();

		if (!ids.isEmpty()) {
			String recordIdClause = String.format("%s in (%s)",
					"recordid", TextUtils.join(",", ids));
			criteria.add(recordIdClause);
		}

		String selectionPart = "";
		if (!criteria.isEmpty()) {
			String delimiter = " AND ";
			selectionPart = TextUtils.join(delimiter, criteria);
		}
		return queryRecords(selectionPart);
	}

	/**
	 * Adds the same category filter as findRecordsByCategory, then a substring match on either
	 * name. The single quotes in str are doubled so they stay inside the SQL literal, and "%%" in
	 * the format yields a literal "%". ("2", "time", "bhai") gives "categoryid = 2 AND (recordname
	 * like '%bhai%' OR alternatename like '%bhai%')". The parentheses keep the OR from splitting
	 * the AND.
	 */
	public List<Raga> searchRecords(String categoryId, String from,
									  String str) {
		List<String> criteria = new ArrayList<String>();
		String mask = "%s = %s";
		String fieldName = "categoryid";

		if (!"time".equals(from)) {
			mask = "%s = '%s'";
			fieldName = "thaat";
		}

		if (!TextUtils.isEmpty(categoryId)) {
			criteria.add(String.format(mask, fieldName, categoryId));
		}

		if (!TextUtils.isEmpty(str)) {
			String searchStr = String.format(
					"(%s like '%%%s%%' OR %s like '%%%s%%')",
					"recordname", str.replaceAll("'", "''"), "alternatename", str.replaceAll("'", "''"));
			criteria.add(searchStr);
		}

		String selectionPart = "";
		if (!criteria.isEmpty()) {
			String delimiter = " AND ";
			selectionPart = TextUtils.join(delimiter, criteria);
		}
		return queryRecords(selectionPart);
	}

	/**
	 * Combines an unquoted IN list with the same name search, joined by AND, so (["3", "8"], "ya")
	 * gives "recordid in (3,8) AND (recordname like '%ya%' OR alternatename like '%ya%')". An
	 * empty list and an empty str return every record.
	 */
	public List<Raga> searchRecordsByIds(List<String> ids, String str) {
		List<String> criteria = new ArrayList<String>();

		if (!ids.isEmpty()) {
			String idsStr = String.format("%s in (%s)",
					"recordid", TextUtils.join(",", ids));
			criteria.add(idsStr);
		}

		if (!TextUtils.isEmpty(str)) {
			String searchStr = String.format(
					"(%s like '%%%s%%' OR %s like '%%%s%%')",
					"recordname", str.replaceAll("'", "''"), "alternatename", str.replaceAll("'", "''"));
			criteria.add(searchStr);
		}

		String selectionPart = "";
		if (!criteria.isEmpty()) {
			String delimiter = " AND ";
			selectionPart = TextUtils.join(delimiter, criteria);
		}
		return queryRecords(selectionPart);
	}

	/**
	 * Replaces the whole database file with the bundled asset after passing its bytes through
	 * AppUtils.decrypt. Asset, decryption and write failures are thrown to the caller rather than
	 * logged.
	 */
	public void copyDataBase() throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		Log.e(TAG, "start - copyDataBase");
		// Opening or creating the database first ensures the databases folder exists, because
		// FileOutputStream cannot create missing folders.
		if (!isDatabaseOpenable()) {
			appContext.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null).close();
		}
		InputStream in = appContext.getAssets().open("db/records.sqlite");
		byte[] bytes = readStream(in);
		// The bundled asset is decoded before it replaces the database file.
		bytes = AppUtils.decrypt(bytes);

		// databasePath already ends in "/", so this is the same file the helper opens under
		// DATABASE_NAME.
		String path = databasePath + DATABASE_NAME;
		OutputStream out = new FileOutputStream(path);
		out.write(bytes);
		out.flush();
		out.close();
		in.close();
		Log.e(TAG, "end - copyDataBase");
	}

	/**
	 * Reads the full favorite list first so the same ID is not stored twice.
	 */
	public void addFavorite(String favId) {
		if (!getFavoriteIds().contains(favId)) {
			favorites.addFavorite(favId);
		}
	}

	/**
	 * Delegates to the shared RecordsDbHelper, which getInstance creates along with this instance.
	 */
	public List<String> getFavoriteIds() {
		return favorites.getFavoriteIds();
	}

	/**
	 * No ORDER BY is given, so categories come back in whatever order SQLite returns them;
	 * secondaryname becomes each entry's label.
	 */
	public List<RagaInfo> getCategories() {
		List<RagaInfo> categoryList = new ArrayList<RagaInfo>();
		RagaInfo category;
		Cursor c = null;
		SQLiteDatabase db = getWritableDatabase();
		try {
			String queryStr = String.format("SELECT * FROM %s",
					"galleries");
			Log.e(TAG, "getCategories = " + queryStr);
			c = db.rawQuery(queryStr, null);

			if (null != c && c.moveToFirst()) {
				do {
					String categoryID = String.valueOf(c.getInt(c.getColumnIndex("categoryid")));
					String categoryName = c.getString(c.getColumnIndex("categoryname"));
					String categorySecondaryName = c.getString(c.getColumnIndex("secondaryname"));
					int recordCount = c.getInt(c.getColumnIndex("recordcount"));

					category = new RagaInfo(categoryID, categoryName, recordCount);
					category.setLabel(categorySecondaryName);
					categoryList.add(category);
				} while (c.moveToNext());
			}
		} catch (SQLiteException ex) {
			Log.e(TAG, "Could not create or Open the database");
		} finally {
			if (null != c) {
				c.close();
			}
			db.close();
		}
		return categoryList;
	}

	/**
	 * categoryId is inserted unquoted, so it must be a numeric ID. The first matching row is used,
	 * and null is returned when there is none or the query throws.
	 */
	public RagaInfo getCategory(String categoryId) {
		Cursor c = null;
		RagaInfo category = null;
		SQLiteDatabase db = getWritableDatabase();
		try {
			String queryStr = String.format("SELECT * FROM %s WHERE %s = %s",
					"galleries", "categoryid", categoryId);
			Log.e(TAG, "getCategory = " + queryStr);
			c = db.rawQuery(queryStr, null);

			if (null != c && c.moveToFirst()) {
					String categoryName = c.getString(c.getColumnIndex("categoryname"));
					String categorySecondaryName = c.getString(c.getColumnIndex("secondaryname"));
					int recordCount = c.getInt(c.getColumnIndex("recordcount"));

					category = new RagaInfo(categoryId, categoryName, recordCount);
					category.setLabel(categorySecondaryName);
			}
		} catch (SQLiteException ex) {
			Log.e(TAG, "Could not create or Open the database");
		} finally {
			if (null != c) {
				c.close();
			}
			db.close();
		}
		return category;
	}

	/**
	 * Each count helper passes a fixed table name with no filter, and a failed query yields 0.
	 */
	public int countGalleries() {
		return countRows("galleries");
	}

	public int countRecordsTotal() {
		return countRows("records");
	}

	/**
	 * The column-to-setter pairing does not follow the names: aaroh_m goes to setMood, avaroh_m to
	 * setNotes and pakad_m to setRasa. getRecordByName maps the same way, so any change must be
	 * made in both methods. recordId is inserted unquoted, and null is returned when no row
	 * matches.
	 */
	public Raga getRecordById(String recordId) {
		Cursor c = null;
		Raga record = null;
		SQLiteDatabase db = getWritableDatabase();
		try {
			String queryStr = String.format("SELECT * FROM %s WHERE %s = %s",
					"records", "recordid",
					recordId);
			Log.e(TAG, "getRecordById = " + queryStr);
			c = db.rawQuery(queryStr, null);

			if (null != c && c.moveToFirst()) {
					String categoryID = String.valueOf(c.getInt(c.getColumnIndex("categoryid")));
					String recName = c.getString(c.getColumnIndex("recordname"));
					String altName = c.getString(c.getColumnIndex("alternatename"));
					String thaat = c.getString(c.getColumnIndex("thaat"));
					String prahar = c.getString(c.getColumnIndex("prahar"));
					String vadi = c.getString(c.getColumnIndex("vadi"));
					String samvadi = c.getString(c.getColumnIndex("samvadi"));
					String aaroh = c.getString(c.getColumnIndex("aaroh_text"));
					String aarohM = c.getString(c.getColumnIndex("aaroh_m"));
					String aarohNotes = c.getString(c.getColumnIndex("aaroh_value"));
					String avaroh = c.getString(c.getColumnIndex("avaroh_text"));
					String avarohM = c.getString(c.getColumnIndex("avaroh_m"));
					String avarohNotes = c.getString(c.getColumnIndex("avaroh_value"));
					String pakad = c.getString(c.getColumnIndex("pakad"));
					String pakadM = c.getString(c.getColumnIndex("pakad_m"));
					String jaat = c.getString(c.getColumnIndex("jaat"));
					String videoId = c.getString(c.getColumnIndex("videoid"));
					String relatedRecords = c.getString(c.getColumnIndex("relatedrecords"));
					String swar = c.getString(c.getColumnIndex("swar"));
					String facts = c.getString(c.getColumnIndex("facts"));
					int contributorCount = c.getInt(c.getColumnIndex("contributorcount"));

					// The Raga keeps the caller's recordId string rather than reading the recordid
					// column back.
					record = new Raga(recordId, categoryID, recName, altName, contributorCount);
					record.setThaat(thaat);
					record.setPrahar(prahar);
					record.setVadi(vadi);
					record.setSamvadi(samvadi);
					record.setAaroh(aaroh);
					record.setMood(aarohM);
					record.setAarohNotes(aarohNotes);
					record.setAvaroh(avaroh);
					record.setNotes(avarohM);
					record.setAvarohNotes(avarohNotes);
					record.setPakad(pakad);
					record.setRasa(pakadM);
					record.setJaat(jaat);
					record.setVideoId(videoId);
					record.setRelatedRecords(relatedRecords);
					record.setSwar(swar);
					record.setFacts(facts);
			}
		} catch (SQLiteException ex) {
			Log.e(TAG, "Could not create or Open the database");
		} finally {
			if (null != c) {
				c.close();
			}
			db.close();
		}
		return record;
	}

	public int countContributors() {
		return countRows("contributors");
	}

	/**
	 * Matches the name exactly as a quoted literal, with single quotes doubled. It uses the first
	 * matching row, keeps the caller's name on the Raga and returns null when nothing matches.
	 */
	public Raga getRecordByName(String recordName) {
		Cursor c = null;
		Raga record = null;
		SQLiteDatabase db = getWritableDatabase();
		try {
			String queryStr = String.format("SELECT * FROM %s WHERE %s = '%s'",
					"records", "recordname",
					recordName.replaceAll("'", "''"));
			Log.e(TAG, "getRecordByName = " + queryStr);
			c = db.rawQuery(queryStr, null);

			if (null != c && c.moveToFirst()) {
					String recID = String.valueOf(c.getInt(c.getColumnIndex("recordid")));
					String categoryID = String.valueOf(c.getInt(c.getColumnIndex("categoryid")));
					String altName = c.getString(c.getColumnIndex("alternatename"));
					String thaat = c.getString(c.getColumnIndex("thaat"));
					String prahar = c.getString(c.getColumnIndex("prahar"));
					String vadi = c.getString(c.getColumnIndex("vadi"));
					String samvadi = c.getString(c.getColumnIndex("samvadi"));
					String aaroh = c.getString(c.getColumnIndex("aaroh_text"));
					String aarohM = c.getString(c.getColumnIndex("aaroh_m"));
					String aarohNotes = c.getString(c.getColumnIndex("aaroh_value"));
					String avaroh = c.getString(c.getColumnIndex("avaroh_text"));
					String avarohM = c.getString(c.getColumnIndex("avaroh_m"));
					String avarohNotes = c.getString(c.getColumnIndex("avaroh_value"));
					String pakad = c.getString(c.getColumnIndex("pakad"));
					String pakadM = c.getString(c.getColumnIndex("pakad_m"));
					String jaat = c.getString(c.getColumnIndex("jaat"));
					String videoId = c.getString(c.getColumnIndex("videoid"));
					String relatedRecords = c.getString(c.getColumnIndex("relatedrecords"));
					String swar = c.getString(c.getColumnIndex("swar"));
					String facts = c.getString(c.getColumnIndex("facts"));
					int contributorCount = c.getInt(c.getColumnIndex("contributorcount"));

					record = new Raga(recID, categoryID, recordName, altName, contributorCount);
					record.setThaat(thaat);
					record.setPrahar(prahar);
					record.setVadi(vadi);
					record.setSamvadi(samvadi);
					record.setAaroh(aaroh);
					record.setMood(aarohM);
					record.setAarohNotes(aarohNotes);
					record.setAvaroh(avaroh);
					record.setNotes(avarohM);
					record.setAvarohNotes(avarohNotes);
					record.setPakad(pakad);
					record.setRasa(pakadM);
					record.setJaat(jaat);
					record.setVideoId(videoId);
					record.setRelatedRecords(relatedRecords);
					record.setSwar(swar);
					record.setFacts(facts);
			}
		} catch (SQLiteException ex) {
			Log.e(TAG, "Could not create or Open the database");
		} finally {
			if (null != c) {
				c.close();
			}
			db.close();
		}
		return record;
	}

	/**
	 * An empty recordId adds no filter, so songs for every record are returned.
	 */
	public List<Song> getSongsForRecord(String recordId) {
		List<String> criteria = new ArrayList<String>();

		if (!TextUtils.isEmpty(recordId)) {
			String recordIdClause = String.format("s.%s = %s",
					"recordid", recordId);
			criteria.add(recordIdClause);
		}

		String selectionPart = "";
		if (!criteria.isEmpty()) {
			String delimiter = " AND ";
			selectionPart = TextUtils.join(delimiter, criteria);
		}
		return getRecordsWithSongs(selectionPart);
	}

	/**
	 * Removes only an ID that is currently stored, so removing an unknown ID does nothing.
	 */
	public void removeFavorite(String id) {
		if (getFavoriteIds().contains(id)) {
			favorites.removeFavorite(id);
		}
	}

	/**
	 * The results follow queryRecords' sort preference, not the order in which favorites were
	 * added.
	 */
	public List<Raga> getFavoriteRecords() {
		List<Raga> records = new ArrayList<Raga>();
		List<String> recordIds = new ArrayList<String>();
		// "0" keeps the IN clause non-empty when there are no favorites.
		recordIds.add("0");
		recordIds.addAll(getFavoriteIds());
		records.addAll(getRecordsByIds(recordIds));
		return records;
	}

	/**
	 * Rows are ordered by thaatid, and each thaat's alternatenames become its label.
	 */
	public List<RagaInfo> getThaats() {
		List<RagaInfo> thaatList = new ArrayList<RagaInfo>();
		RagaInfo thaat;
		Cursor c = null;
		SQLiteDatabase db = getWritableDatabase();
		try {
			String queryStr = String.format("SELECT * FROM %s ORDER BY %s",
					"thaat", "thaatid");
			Log.e(TAG, "getThaats = " + queryStr);
			c = db.rawQuery(queryStr, null);

			if (null != c && c.moveToFirst()) {
				do {
					String thaatID = String.valueOf(c.getInt(c.getColumnIndex("thaatid")));
					String thaatName = c.getString(c.getColumnIndex("thaatname"));
					String thaatAltNames = c.getString(c.getColumnIndex("alternatenames"));
					int recordCount = c.getInt(c.getColumnIndex("recordcount"));

					thaat = new RagaInfo(thaatID, thaatName, recordCount);
					thaat.setLabel(thaatAltNames);
					thaatList.add(thaat);
				} while (c.moveToNext());
			}
		} catch (SQLiteException ex) {
			Log.e(TAG, "Could not create or Open the database");
		} finally {
			if (null != c) {
				c.close();
			}
			db.close();
		}
		return thaatList;
	}

	/**
	 * thaatId is inserted unquoted. The first matching row is mapped, and null is returned when no
	 * row matches or the query throws.
	 */
	public RagaInfo getThaat(String thaatId) {
		Cursor c = null;
		RagaInfo thaat = null;
		SQLiteDatabase db = getWritableDatabase();
		try {
			String queryStr = String.format("SELECT * FROM %s WHERE %s = %s",
					"thaat", "thaatid", thaatId);
			Log.e(TAG, "getThaat = " + queryStr);
			c = db.rawQuery(queryStr, null);

			if (null != c && c.moveToFirst()) {
					String thaatName = c.getString(c.getColumnIndex("thaatname"));
					String thaatAltNames = c.getString(c.getColumnIndex("alternatenames"));
					int recordCount = c.getInt(c.getColumnIndex("recordcount"));

					thaat = new RagaInfo(thaatId, thaatName, recordCount);
					thaat.setLabel(thaatAltNames);
			}
		} catch (SQLiteException ex) {
			Log.e(TAG, "Could not create or Open the database");
		} finally {
			if (null != c) {
				c.close();
			}
			db.close();
		}
		return thaat;
	}

}

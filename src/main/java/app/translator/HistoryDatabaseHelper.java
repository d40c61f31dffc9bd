/*
 * Stores translation history and favorites in one SQLite table, history, telling them apart by
 * history_type: 1 for translations, 2 for favorites. insertHistory adds a row of either kind. The
 * two query methods read one kind whose input text contains a search string, ordered by a given
 * column and direction, and the two delete methods clear one kind. The table is created on first
 * open of the database named translator at version 1.
 */
package app.translator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class HistoryDatabaseHelper extends SQLiteOpenHelper {
	public ArrayList<HistoryItem> queryTranslations(String selector, String column, String sort_type) {
		ArrayList<HistoryItem> wordListItems = new ArrayList<HistoryItem>();
		SQLiteDatabase database = this.getReadableDatabase();

		String sql = "";
		if (column.equals("created_date")) {
			// The search string is bound as a parameter inside % wildcards, so "cat" matches
			// "concatenate", and an empty string matches every row with non-null input text.
			// column and sort_type are pasted into the SQL as text, e.g. "ASC" or "DESC".
			sql = "SELECT * FROM history WHERE input_text LIKE ? AND history_type = 1 ORDER BY created_date " + sort_type;
		} else {
			sql = "SELECT * FROM history WHERE input_text LIKE ? AND history_type = 1 ORDER BY " + column + " " + sort_type;
		}
		Cursor cursor = database.rawQuery(sql, new String[]{"%" + selector + "%"});
		if (cursor != null) {
			// On an empty result moveToFirst leaves the cursor after the last row, so the loop
			// body never runs and an empty list is returned.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				HistoryItem item = new HistoryItem();
				item.setId(cursor.getInt(cursor.getColumnIndex("id")));
				item.setInputText(cursor.getString(cursor.getColumnIndex("input_text")));
				item.setTranslateText(cursor.getString(cursor.getColumnIndex("translate_text")));
				item.setFromLanguage(cursor.getString(cursor.getColumnIndex("from_language")));
				item.setToLanguage(cursor.getString(cursor.getColumnIndex("to_language")));
				item.setCreatedDate(cursor.getLong(cursor.getColumnIndex("created_date")));
				item.setHistoryType(cursor.getInt(cursor.getColumnIndex("history_type")));
				Log.d("QUERY", item.getInputText());
				wordListItems.add(item);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return wordListItems;
	}

	public boolean insertHistory(String input_text, String translate_text, String from_language, String to_language, long created_date, int type) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("input_text", input_text);
		contentValues.put("translate_text", translate_text);
		contentValues.put("from_language", from_language);
		contentValues.put("to_language", to_language);
		contentValues.put("created_date", created_date);
		// type picks the list the row belongs to: 1 shows under translations, 2 under favorites.
		contentValues.put("history_type", type);
		db.insert("history", null, contentValues);
		// Callers get true whatever insert returns.
		return true;
	}

	/**
	 * Same query and row mapping as queryTranslations, but for history_type 2 and without logging
	 * each row.
	 */
	public ArrayList<HistoryItem> queryFavorites(String selector, String column, String sort_type) {
		ArrayList<HistoryItem> wordListItems = new ArrayList<HistoryItem>();

		String sql = "";
		if (column.equals("created_date")) {
			sql = "SELECT * FROM history WHERE input_text LIKE ? AND history_type = 2 ORDER BY created_date " + sort_type;
		} else {
			sql = "SELECT * FROM history WHERE input_text LIKE ? AND history_type = 2 ORDER BY " + column + " " + sort_type;
		}
		Cursor cursor = getReadableDatabase().rawQuery(sql, new String[]{"%" + selector + "%"});

		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				HistoryItem item = new HistoryItem();
				item.setId(cursor.getInt(cursor.getColumnIndex("id")));
				item.setInputText(cursor.getString(cursor.getColumnIndex("input_text")));
				item.setTranslateText(cursor.getString(cursor.getColumnIndex("translate_text")));
				item.setFromLanguage(cursor.getString(cursor.getColumnIndex("from_language")));
				item.setToLanguage(cursor.getString(cursor.getColumnIndex("to_language")));
				item.setCreatedDate(cursor.getLong(cursor.getColumnIndex("created_date")));
				item.setHistoryType(cursor.getInt(cursor.getColumnIndex("history_type")));
				wordListItems.add(item);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return wordListItems;
	}

	public HistoryDatabaseHelper(Context context) {
		super(context, "translator", null, 1);
	}

	public Integer deleteTranslations() {
		SQLiteDatabase db = this.getWritableDatabase();
		// Returns the number of rows removed; favorites are untouched.
		return db.delete("history", "history_type = ?", new String[]{"1"});
	}

	public Integer deleteFavorites() {
		SQLiteDatabase db = this.getWritableDatabase();
		return db.delete("history", "history_type = ?", new String[]{"2"});
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		String table_history = "CREATE TABLE history(id INTEGER PRIMARY KEY AUTOINCREMENT, input_text text, translate_text text, history_type integer, from_language text, to_language text, created_date text)";
		db.execSQL(table_history);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any schema version change drops the table and recreates it, so all saved history and
		// favorites are lost.
		db.execSQL("DROP TABLE IF EXISTS history");
		onCreate(db);
	}
}

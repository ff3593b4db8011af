/*
 * Stores each Reminder as one row, with the whole object serialized to JSON in the text column and
 * the row id kept in the integer primary key. Reading parses each JSON row back into a Reminder
 * and then sets its id from the key column. Deletes and updates find rows by that id.
 */
package aba.giang.lib.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import hit.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class ReminderDTO extends BaseDTO<Reminder> {
	public static final String TABLE_NAME = "Reminder";
	public static final String text = "text";

	public static final String SQL_CREATE_ENTRIES = "CREATE TABLE " + ReminderDTO.TABLE_NAME + " (" + Reminder._ID + " INTEGER PRIMARY KEY," + ReminderDTO.text + BaseDTO.TEXT_TYPE + " )";

	public static final String SQL_DELETE_ENTRIES = "DROP TABLE IF EXISTS " + ReminderDTO.TABLE_NAME;

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
	@Override
	public long insert(SQLiteDatabase db, Reminder data) {
		try {
			ContentValues values = new ContentValues();
			values.put(text, new Gson().toJson(data));

			// SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
			return db.insert(TABLE_NAME, COLUMN_NAME_NULLABLE, values);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	@Override
	public List<Reminder> read(SQLiteDatabase db) {
		String projection[] = { Reminder._ID, ReminderDTO.text };
		String selection = null;
		String[] selectionArgs = null;
		String group = null;
		String filter = null;
		String sortOrder = null;

		return read(db, projection, selection, selectionArgs, group, filter, sortOrder);
	}
	@Override
	protected List<Reminder>  read(Cursor cursor) {
		try {
			List<Reminder> list = new ArrayList<>();
			Long _id;
			String mess;
			Reminder item;

			// On an empty result moveToFirst fails and isAfterLast is already true, so the loop is
			// skipped and an empty list is returned.
			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				_id = cursor.getLong((cursor.getColumnIndexOrThrow(Reminder._ID)));
				mess = cursor.getString(cursor.getColumnIndexOrThrow(ReminderDTO.text));

				item = new Gson().fromJson(mess, Reminder.class);

				// The id from the key column replaces whatever id the JSON held, because the JSON
				// is written before the row gets its id.
				item.set_id(_id);
				list.add(item);
				cursor.moveToNext();
			}
			
			return list;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		
		
		// Reached only when a named column is missing or an id cannot be read, and callers then
		// get null instead of a list.
		return null;
	}
	
	public void delete(Reminder item, SQLiteDatabase db) {
		db.delete(TABLE_NAME, Reminder._ID + "=" + item.get_id(), null);
	}
	
	public void delete(List<Reminder> items, SQLiteDatabase db) {
		// Needs at least one item, since an empty list throws here. For ids 3 and 7 this builds "3
		// ,7", giving the clause "_id IN (3 ,7)" when the id column is named _id.
		String ids = "" + items.get(0).get_id();
		for (int i = 1; i < items.size(); i++){
			ids += " ," + items.get(i).get_id();
		}
		DebugLog.i("delete ids: ", ids);
		db.delete(TABLE_NAME, Reminder._ID + String.format(" IN (%s)", ids), null);
	}
	
	public void update(Reminder data, SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put(ReminderDTO.text, new Gson().toJson(data));
		
		// The new JSON replaces the text of the row whose key equals the item's id, and result is
		// the number of rows changed.
		int result  = db.update(TABLE_NAME,values, Reminder._ID + String.format(" = %s",data.get_id()),null);
		
		DebugLog.i("update id %d %s",data.get_id(), (result>0?"success":"fail"));
	}
}

/*
 * Base for one table's access object, where subclasses supply the table name, row insertion and
 * cursor-to-list conversion. The read overload that takes query arguments runs the query and hands
 * the cursor to the subclass's converter.
 */
package aba.giang.lib.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

abstract public class BaseDTO<T> {
	public static final String COLUMN_NAME_NULLABLE = "null";
	public static final String TEXT_TYPE = " TEXT";
	public static final String COMMA_SEP = ",";

	public String getSql_Delete_Entries() {
		return "DROP TABLE IF EXISTS " + getTableName();
	}

	public abstract long insert(SQLiteDatabase db, T data);

	public abstract String getTableName();

	protected abstract List<T> read(Cursor cursor);

	public List<T> read(SQLiteDatabase db) {
		// Returns null unless a subclass overrides it with its own default projection.
		return null;
	}

	public List<T> read(SQLiteDatabase db, String[] projection, String selection, String[] selectionArgs, String group, String filter, String sortOrder) {
		// The group and filter arguments are not passed on, so the query always runs with no GROUP
		// BY and no HAVING.
		Cursor c = db.query(getTableName(), projection, selection, selectionArgs, null, null, sortOrder);
		return c != null ? read(c) : null;
	}
	
	public void delete(SQLiteDatabase db) {
		db.delete(getTableName(), null, null);
	}
}

/*
 * SQLite helper for the reminders table, handing all SQL to one ReminderDTO. The shared instance
 * is built by init(context), and getInstance returns null before that. Methods without a database
 * argument open a connection, run one ReminderDTO call and close it; the overloads that take a
 * database leave opening and closing to the caller, so several operations can share one
 * connection.
 */
package aba.giang.lib.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

public class DBHelper extends SQLiteOpenHelper {
	// If you change the database schema, you must increment the database
	// version.
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "ShakeReminder.db";

	/**
	 * Null until init is called.
	 */
	private static DBHelper instance;

	public synchronized static DBHelper getInstance() {
		return instance;
	}

	public static void init(Context context) {
		instance = new DBHelper(context);
	}

	private ReminderDTO reminderDTO = new ReminderDTO();

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public void onCreate(SQLiteDatabase db) {
		db.execSQL(ReminderDTO.SQL_CREATE_ENTRIES);
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrade policy is to simply discard the data and start over
		db.execSQL(ReminderDTO.SQL_DELETE_ENTRIES);
		onCreate(db);
	}

	public long addReminder(Reminder reminder) {
		SQLiteDatabase db = this.getWritableDatabase();

		// Delegates to the overload, then closes the connection it opened.
		long rowId = addReminder(reminder, db);

		db.close();
		return rowId;
	}

	public long addReminder(Reminder reminder, SQLiteDatabase db) {

		return reminderDTO.insert(db, reminder);
	}

	public List<Reminder> getReminder() {
		SQLiteDatabase db = this.getReadableDatabase();

		List<Reminder> reminders = reminderDTO.read(db);

		db.close();

		return reminders;
	}
	
	/**
	 * The caller supplies the database and must close it.
	 */
	public void deleteReminders(SQLiteDatabase db){
		reminderDTO.delete(db);
	}
	
	public void delete(Reminder item){
		SQLiteDatabase db = this.getWritableDatabase();
		
		reminderDTO.delete(item, db);
		
		db.close();
	}
	
	/**
	 * All items are deleted through one connection.
	 */
	public void delete(List<Reminder> items){
		SQLiteDatabase db = this.getWritableDatabase();
		
		reminderDTO.delete(items,db);
		
		db.close();
	}
	
	public void update(Reminder reminder){
		SQLiteDatabase db = this.getWritableDatabase();
		
		reminderDTO.update(reminder,db);
		
		db.close();
	}
	
	
}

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

	private static DBHelper instance;

	public synchronized static DBHelper getInstance() {
		return instance;
	}

	public static void init(Context context) {
		instance = new DBHelper(context);
	}

	private ReminderDTO contactDTO = new ReminderDTO();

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

	public long addReminder(Reminder todo) {
		SQLiteDatabase db = this.getWritableDatabase();

		long rowId = addReminder(todo, db);

		db.close();
		return rowId;
	}

	public long addReminder(Reminder todo, SQLiteDatabase db) {

		return contactDTO.insert(db, todo);
	}

	public List<Reminder> getReminder() {
		SQLiteDatabase db = this.getReadableDatabase();

		List<Reminder> listMessage = contactDTO.read(db);

		db.close();

		return listMessage;
	}
	
	public void deleteContacts(SQLiteDatabase db){
		contactDTO.delete(db);
	}
	
	public void delete(Reminder item){
		SQLiteDatabase db = this.getWritableDatabase();
		
		contactDTO.delete(item, db);
		
		db.close();
	}
	
	public void delete(List<Reminder> items){
		SQLiteDatabase db = this.getWritableDatabase();
		
		contactDTO.delete(items,db);
		
		db.close();
	}
	
	public void update(Reminder todo){
		SQLiteDatabase db = this.getWritableDatabase();
		
		contactDTO.update(todo,db);
		
		db.close();
	}
	
	
}

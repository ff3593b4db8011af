/*
 * Caches reminders and ringtones in memory and fills them on an AsyncTask that runs a given
 * Runnable (getReminderRunnable or getRingRunnable) while a progress dialog shows, then reports
 * success or failure to a listener on the UI thread. Only the latest task reports: getData cancels
 * the previous one before starting another. listRingtones builds the ringtone list with the
 * bundled default first, and addReminder writes a new reminder both to the cache and to DBHelper.
 */
package aba.giang.lib.data;

import aba.giang.lib.SettingHelper;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.os.AsyncTask;

import hit.util.DebugLog;
import hit.util.SimpleProgressDialog;
import hit.widgets.HITApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class DataHelperV2 extends Observable {
	private List<Reminder> reminders = new ArrayList<>();
	private List<Ringtone> ringtones = new ArrayList<>();
	private GetDataTask mGetDataTask;
	/**
	 * Read only when a task finishes, so the listener set last is the one told.
	 */
	private GetDataListener listener;
	

	private static DataHelperV2 instance = new DataHelperV2();

	public synchronized static DataHelperV2 getInstance() {
		return instance;
	}

	private DataHelperV2() {
		 
}
	public List<Reminder> getReminder() {
		return reminders;
	}

	public interface GetDataListener {
		public void onSuccess();
		public void onFailse();
	}
	public void setGettingDataListener(GetDataListener listener) {
		this.listener = listener;
	}
	public boolean isGettingData() {
		// False before the first getData and after the task's onPostExecute.
		return mGetDataTask != null && mGetDataTask.isRunning();
	}
	/**
	 * cancel(false) does not stop a runnable already running; it makes AsyncTask skip the old
	 * task's onPostExecute, so its dialog is dismissed here instead.
	 */
	public void getData(GetDataListener listener,Activity context, Runnable runnable) {
		this.listener = listener;
		if (mGetDataTask != null) {
			mGetDataTask.cancel(false);
			mGetDataTask.dismissDialog();
		}
		mGetDataTask = new GetDataTask(context, runnable);
		mGetDataTask.execute();
	}
	
	/**
	 * Rebuilds the list: bundled default first, then each system ringtone looked up by cursor
	 * position; on an exception the entries added so far are returned.
	 */
	public List<Ringtone> listRingtones() {
		try {
			Context context = HITApp.context;
			RingtoneManager manager = new RingtoneManager(context);
			manager.setType(RingtoneManager.TYPE_RINGTONE);

			Cursor cursor = manager.getCursor();

			ringtones = new ArrayList<>();
			
			ringtones.add(SettingHelper.getDefaultRing(context));
			while (cursor.moveToNext()) {

				String ringtoneTitle = manager.getRingtone(cursor.getPosition()).getTitle(context);

				String ringtoneUri = manager.getRingtoneUri(cursor.getPosition()).toString();
				ringtones.add(new Ringtone(ringtoneTitle, ringtoneUri));
			}

		} catch (Exception e) {
			DebugLog.i("Erorr when get list ring tone + " + e);
		}
		return ringtones;
	}
	
	public List<Ringtone> getRingtones() {
		return ringtones;
	}
	
	public class GetDataTask extends AsyncTask<Void, Void, Void> {

		private SimpleProgressDialog dialog;
		private Activity context;
		private boolean isResultError;
		private Runnable runnable;
		/**
		 * True from onPreExecute until onPostExecute.
		 */
		private boolean running;

		public GetDataTask(Activity context, Runnable runnable) {
			this.context = context;
			this.runnable = runnable;
		}

		private void dismissDialog() {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		public boolean isRunning() {
			return running;
		}

		public boolean isResultError() {
			return isResultError;
		}

		@Override
		protected void onPostExecute(Void result) {
			dismissDialog();
			if (listener != null) {
				synchronized (listener) {
					if (!isResultError) {
						listener.onSuccess();
					} else {
						listener.onFailse();
					}
				}
			}
			running = false;
		}

		@Override
		protected void onPreExecute() {
			// Reset because the flag decides the callback in onPostExecute.
			isResultError = false;
			dismissDialog();
			if (context != null) {
				dialog = SimpleProgressDialog.newInstance(context);
				dialog.show();
			}
			running = true;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				runnable.run();
			} catch (Exception e) {
				isResultError = true;
				DebugLog.e("Error when get reminder " + e);
			}
			return null;
		}

	}
	
	/**
	 * Assigns both cached lists from the worker thread.
	 */
	public Runnable getReminderRunnable = new Runnable() {

		@Override
		public void run() {
			reminders = DBHelper.getInstance().getReminder();
			ringtones = listRingtones();
		}
	};
	
	public Runnable getRingRunnable = new Runnable() {

		@Override
		public void run() {
			ringtones = listRingtones();
		}
	};
	
	/**
	 * reminders can be null if the database read returned null; the new row id is returned to the
	 * caller.
	 */
	public long addReminder(Reminder reminder) {
		if(reminders==null){
			reminders = new ArrayList<>();
		}
		reminders.add(reminder);
		return DBHelper.getInstance().addReminder(reminder);
	}
}

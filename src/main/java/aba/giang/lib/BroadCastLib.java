/*
 * Hands reminder changes to the rest of the app as local broadcasts, which are delivered only to
 * receivers registered with LocalBroadcastManager in the same process. Callers take the one shared
 * instance and pass a Context and a Reminder, and the action string tells receivers which change
 * happened.
 */
package aba.giang.lib;

import aba.giang.lib.data.Reminder;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class BroadCastLib {
	public static final String ACTION_ADD_REMINDER ="shake.reminder.ACTION_ADD_CONTACT";
	public static final String ACTION_UPDATE_REMINDER ="shake.reminder.ACTION_UPDATE_CONTACT";
	public static final String ACTION_REMOVE_REMINDER ="shake.reminder.ACTION_REMOVE_CONTACT";
	public static final String ACTION_STOP ="shake.reminder.STOP";

	private static BroadCastLib instance  = new BroadCastLib();
	public synchronized static BroadCastLib getInstance() {
		return instance;
	}

	private BroadCastLib() {
	}

	/**
	 * The item is put under the key "CONTACT" here, but the update and remove senders use
	 * "REMINDER", so a receiver must read the key that matches the action.
	 */
	public void sendAddReminder(Context context, Reminder item) {
		Intent intent = new Intent(ACTION_ADD_REMINDER);
		intent.putExtra("CONTACT", item);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	public void sendUpdateReminder(Context context, Reminder item) {
		Intent intent = new Intent(ACTION_UPDATE_REMINDER);
		intent.putExtra("REMINDER", item);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	
	public void sendRemoveReminder(Context context, Reminder item) {
		Intent intent = new Intent(ACTION_REMOVE_REMINDER);
		intent.putExtra("REMINDER", item);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

}

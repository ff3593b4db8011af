/*
 * Process-wide singleton that schedules, cancels and deletes reminder alarms through AlarmManager.
 * init must be called with a Context before any other method builds an intent, and
 * MakeRemindService.onCreate does this. A single alarm is set by remind through RemindNormal.
 * makeReminder, update and cancel instead send a broadcast to MakeReminerReciever. The remove
 * methods delete from DBHelper first and then cancel each alarm.
 */
package aba.giang.service;

import aba.giang.lib.data.DBHelper;
import aba.giang.lib.data.Reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import hit.util.DebugLog;

import java.util.Calendar;
import java.util.List;

public class MakeReminderHelper {

    /**
     * Created eagerly when the class loads, so getInstance never returns null; it still returns a
     * fresh instance with no Context until init is called.
     */
    private static MakeReminderHelper instance = new MakeReminderHelper();
    private Context context;

    public synchronized static MakeReminderHelper getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    private MakeReminderHelper() {
    }

    public void makeReminder(Reminder reminder) {
        // Apart from this null check the reminder argument is unused; the method only sends the
        // wake-up broadcast.
        if (reminder == null) {
            DebugLog.e("NULL WTF? passing & request me make reminder?????");
            return;
        }
        callServiceWakeUp();
    }

    public void remind(Reminder reminder) {
        if (reminder == null) {
            DebugLog.e("NULL WTF? passing & request me make reminder?????");
            return;
        }

        // Skips disabled reminders and those whose time today is already before now.
        if (!reminder.isEnable() || reminder.getTimeToday() < Calendar.getInstance().getTimeInMillis()) {
            DebugLog.i("diable or time is past %s", reminder.getTimeFormat());
            return;
        }
        RemindBase reminderBase = new RemindNormal(reminder);
        reminderBase.schedule(context);
    }

    public void remove(Reminder item) {
        DBHelper.getInstance().delete(item);
        cancel(item);
    }

    public void remove(List<Reminder> items) {
        DBHelper.getInstance().delete(items);
        // Each cancel sends its own wake-up broadcast, so deleting n reminders sends n broadcasts.
        for (Reminder item : items) {
            cancel(item);
        }
    }

    public void update(Reminder reminder) {
        DBHelper.getInstance().update(reminder);
        // cancel already sends one wake-up broadcast, so an update sends two in total.
        cancel(reminder);
        callServiceWakeUp();
    }

    private void callServiceWakeUp() {
        Intent intent = new Intent(context, MakeReminerReciever.class);
        context.sendBroadcast(intent);
    }

    public void cancel(Reminder reminder) {
        Intent intent = new Intent(context, RemindWakeUpReciever.class);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        intent.putExtra("REMINDER", reminder);
        // The same target receiver and the request code (int) get_id() match the PendingIntent
        // made in RemindBase.schedule; extras do not count when Android matches intents, so this
        // refers to that reminder's alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, (int) reminder.get_id(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        DebugLog.i("cancel alarm: %d, id: %d", reminder.getTime(), reminder.get_id());
        // Cancelling the PendingIntent and removing it from AlarmManager together make sure the
        // alarm for this id no longer fires.
        pendingIntent.cancel();
        am.cancel(pendingIntent);
        callServiceWakeUp();
    }
}

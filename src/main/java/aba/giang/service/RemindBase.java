/*
 * Holds one reminder and sets a one-shot alarm that wakes the device and broadcasts that reminder
 * to RemindWakeUpReciever at its time today.
 */
package aba.giang.service;

import aba.giang.lib.data.Reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import hit.util.DebugLog;

import java.util.Calendar;

import shake.reminder.TimeUtil;

public class RemindBase {
    protected Reminder reminder;

    public RemindBase(Reminder reminder) {
        this.reminder = reminder;
    }

    public void schedule(Context context) {
        Intent intent = new Intent(context, RemindWakeUpReciever.class);
        intent.putExtra("REMINDER", reminder);
        // Using the id as the request code gives each reminder its own slot. FLAG_CANCEL_CURRENT
        // replaces any pending intent already in that slot, so scheduling the same reminder again
        // replaces its alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) reminder.get_id(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long timeToday = reminder.getTimeToday();

        DebugLog.i("BaseReminder: %s, now: %s, id: %d", TimeUtil.formatDebug(timeToday),
                TimeUtil.formatDebug(Calendar.getInstance().getTimeInMillis()),
                reminder.get_id());

        // RTC_WAKEUP takes an absolute wall-clock time in milliseconds and wakes the device if it
        // is asleep.
        am.set(AlarmManager.RTC_WAKEUP, timeToday, pendingIntent);
    }

    public void cancel(Context context) {
        reminder = null;
    }
}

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
    protected Reminder todo;

    public RemindBase(Reminder todo) {
        this.todo = todo;
    }

    public void schedule(Context context) {
        Intent intent = new Intent(context, RemindWakeUpReciever.class);
        intent.putExtra("REMINDER", todo);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) todo.get_id(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long timeToday = todo.getTimeToday();

        DebugLog.i("BaseReminder: %s, now: %s, id: %d", TimeUtil.formatDebug(timeToday),
                TimeUtil.formatDebug(Calendar.getInstance().getTimeInMillis()),
                todo.get_id());

        am.set(AlarmManager.RTC_WAKEUP, timeToday, pendingIntent);
    }

    public void cancel(Context context) {
        todo = null;
    }
}

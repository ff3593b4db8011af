/*
 * On a wake-up broadcast, re-triggers MakeReminerReciever and then opens WakeUpActivity, passing
 * on the Reminder carried in the "REMINDER" extra.
 */
package aba.giang.service;

import aba.giang.lib.data.Reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import hit.util.DebugLog;

import shake.reminder.WakeUpActivity;

public class RemindWakeUpReciever extends BroadcastReceiver {

    public RemindWakeUpReciever() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.i("ReminerWakeUpReciever: receiver ");
        // Sent first, so MakeRemindService is started again before the wake-up screen opens.
        Intent intentMake = new Intent(context, MakeReminerReciever.class);
        context.sendBroadcast(intentMake, null);

        Reminder alarm = (Reminder) intent.getExtras().getSerializable("REMINDER");
        Intent intentWake = new Intent(context, WakeUpActivity.class);

        intentWake.putExtra("REMINDER", alarm);
        // A receiver's context is not an activity, so starting an activity from it needs a new
        // task.
        intentWake.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intentWake);
    }

}

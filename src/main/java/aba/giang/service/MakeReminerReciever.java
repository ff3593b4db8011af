/*
 * Starts MakeRemindService whenever any broadcast reaches this receiver; the incoming intent's
 * action and extras are ignored.
 */
package aba.giang.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import hit.util.DebugLog;

public class MakeReminerReciever extends BroadcastReceiver {

    public MakeReminerReciever() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.i("MakeReminerReciever: receiver ");
        // An explicit component intent, so only that one service is started.
        Intent serviceIntent = new Intent(context, MakeRemindService.class);
        context.startService(serviceIntent);
    }

}

/*
 * Wraps LocalBroadcastManager so in-process broadcasts can be sent, registered for and
 * unregistered by action string. When the context is null, each method logs instead of acting.
 */
package hit.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public class HitBroadCast {
    public static void fireNotify(Context context, String action) {
        if (context != null) {
            Intent intent = new Intent(action);
            // The intent carries only the action, so receivers can tell events apart but get no
            // extras.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } else {
            DebugLog.i("can not fire notify with context null");
        }
    }

    public static void registerNotify(Context context, BroadcastReceiver receiver, String action) {
        if (context != null) {
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(
                    action));
        } else {
            DebugLog.i("register notify with context null");
        }
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        if (context != null) {
            // Removes the receiver from every action it was registered for.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        } else {
            DebugLog.i("register notify with context null");
        }
    }
}

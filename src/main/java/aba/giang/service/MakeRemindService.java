/*
 * Each start command rebuilds, from the reminders in DBHelper, an ordered set of today's enabled
 * reminders whose time has not yet passed. It then asks MakeReminderHelper to schedule an alarm
 * for every reminder that shares the earliest time in that set. onCreate must run before any start
 * command, because the helper singleton needs a Context before it can schedule. The set is cleared
 * and refilled on every call, so nothing carries over from one start to the next.
 */
package aba.giang.service;

import aba.giang.lib.data.DBHelper;
import aba.giang.lib.data.Reminder;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import hit.util.DebugLog;

import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class MakeRemindService extends Service {

    public MakeRemindService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // Reminders ordered by their time, earliest first
    private Set<Reminder> reminderTree = new TreeSet<Reminder>(new Comparator<Reminder>() {
        @Override
        public int compare(Reminder a, Reminder b) {
            int result = 0;
            // Ties on time are broken by id, so two different reminders due at the same moment
            // both stay in the TreeSet, which treats a compare result of 0 as a duplicate. Only
            // the sign of the long difference is used, so large gaps cannot overflow an int.
            long diff = a.getTimeToday() - b.getTimeToday();
            if (diff > 0) result = 1;
            else if (diff < 0) result = -1;
            else if (a.get_id() != b.get_id()) result = a.get_id() > b.get_id() ? 1 : -1;
            return result;
        }
    });

    @Override
    public void onCreate() {
        super.onCreate();
        // Gives the helper the Context it uses to build intents and reach AlarmManager when
        // onStartCommand later calls remind().
        MakeReminderHelper.getInstance().init(this);
    }

    private Reminder getReminerFirstComing() {
        // Clearing first stops reminders kept from an earlier start from being scheduled again.
        reminderTree.clear();
        List<Reminder> reminders = DBHelper.getInstance().getReminder();
        Reminder remind;
        long timeToday, currentTime = Calendar.getInstance().getTimeInMillis();
        for (int i = 0; i < reminders.size(); i++) {
            remind = reminders.get(i);
            if (remind.isToday()) {
                timeToday = remind.getTimeToday();
                // A reminder whose time equals the current millisecond is still kept; anything
                // earlier, or disabled, is skipped.
                if (remind.isEnable() && timeToday >= currentTime) {
                    DebugLog.i("Add reminder tree");
                    reminderTree.add(remind);
                }
            }
        }
        // Logs the count of all loaded reminders, not the number added to the set.
        Log.i("hit", String.format("alarm size: %d", reminders.size()));
        // The first element of the TreeSet has the smallest time, with the lowest id winning a
        // tie; the result is null when nothing qualified.
        return reminderTree.iterator().hasNext() ? reminderTree.iterator().next() : null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Reminder alarm = getReminerFirstComing();
        if (alarm != null) {
            DebugLog.i("get first comming reminder has???:%s", alarm.getTimeFormat());
            // each reminder due at that same time gets its own alarm
            long timeFirst = alarm.getTimeToday();
            // Example: if reminders with ids 3 and 7 are both due at 08:00 and one with id 5 is
            // due at 09:00, only 3 and 7 are scheduled now.
            for (Reminder remind : reminderTree) {
                if (remind.getTimeToday() == timeFirst) {
                    MakeReminderHelper.getInstance().remind(remind);
                }
            }
        } else {
            DebugLog.i("Not has reminder to run");
        }
        // With START_NOT_STICKY, Android does not restart the service on its own after killing it.
        return Service.START_NOT_STICKY;
    }
}

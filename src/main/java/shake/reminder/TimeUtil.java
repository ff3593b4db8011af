/*
 * Static helpers that turn millisecond values into display text. They format durations as minutes
 * or seconds and epoch times as HH:mm in the default time zone. They also build a time-of-day
 * value and describe how long remains until a given hour and minute. SECOND, MIN and HOUR are the
 * millisecond units all the methods share.
 */
package shake.reminder;

import android.content.Context;
import android.text.TextUtils;

import hit.widgets.HITApp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    public static final long SECOND = 1000;
    public static final long MIN = 1000 * 60;
    public static final long HOUR = 1000 * 60 * 60;
    
    public static String formatTimeShowing(long data) {
        String rt;
        // Integer division truncates: 150000 ms gives "2 min" and 59999 ms gives 59 seconds.
        if (data >= MIN) {
            rt = data / MIN + " " + HITApp.context.getString(R.string.lbl_min);
        } else {
            rt = data / SECOND + HITApp.context.getString(R.string.lbl_second);
        }

        return rt;
    }

    public static String formatReminder(long data) {

        // Uses the default time zone, so the same value can print differently on another device.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(data);

        int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);

        return String.format("%02d:%02d", hourOfDay, minute);
    }

    public static long timeInDay(int hourOfDay, int minute) {
        Calendar cal = Calendar.getInstance();
        // Starts from epoch 0 in the default zone, so the result depends on the zone. In UTC, 8:30
        // gives 30600000.
        cal.setTimeInMillis(0);
        cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        return cal.getTimeInMillis();
    }

    public static String formatTimeWittCurrent(Context context, int hourOfDay, int minute) {
        String rt = "";

        if (context == null) return rt;

        Calendar cal = Calendar.getInstance();
        int currentHour = cal.get(Calendar.HOUR_OF_DAY);
        int currentMin = cal.get(Calendar.MINUTE);
        int currentSecond = cal.get(Calendar.SECOND);
        int currentMilliSecond = cal.get(Calendar.MILLISECOND);

        // Milliseconds since midnight, compared against the current time of day measured the same
        // way.
        long setTime = hourOfDay * HOUR + minute * MIN;

        long currentTime = currentHour * HOUR + currentMin * MIN + currentSecond * SECOND + currentMilliSecond;
        long time24H = 24 * HOUR;
        long distaceTime = setTime - currentTime;
        // quá ngày
        if (setTime < currentTime) {
            // Wraps past midnight. For example, a set time of 07:00 with the current time 23:30
            // gives 24h minus 16.5h, which is 7.5h, shown as "7h 30m ".
            distaceTime = time24H - (currentTime - setTime);
        }

        long displayHour = distaceTime / HOUR;
        long displayMin = (distaceTime % HOUR) / MIN;
        long displaySecond = (distaceTime % HOUR) % MIN / SECOND;

        String time = "";

        if (displayHour > 0)
            time += String.valueOf(displayHour) + "h ";

        time += displayMin > 0 ? String.valueOf(displayMin) + "m " : "";

        // Under one full minute, including a set time equal to now, both parts are empty and the
        // less-than-a-minute label is used instead.
        if (TextUtils.isEmpty(time)) {
            time = context.getString(R.string.lbl_less_min);
        }

        rt = context.getString(R.string.lbl_time_format, time);

        return rt;
    }

    public static String formatDebug(long data) {
        // Locale.US keeps the digits ASCII; the Z pattern letter prints the zone offset, such as
        // +0000.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ", Locale.US);
        return sdf.format(new Date(data));
    }
}

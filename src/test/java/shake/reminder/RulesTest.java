package shake.reminder;

import static org.junit.Assert.assertEquals;
import static shake.reminder.AppHost.app;
import static shake.reminder.AppHost.minutesFromNow;

import aba.giang.lib.data.Reminder;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void timeUntilWrapsToTomorrowForAnEarlierTimeAndSaysLessThanAMinuteWhenClose() {
		Calendar earlier = minutesFromNow(-60);
		assertEquals("Alarm set for 22h 59m  from now",
				TimeUtil.formatTimeWittCurrent(app(), earlier.get(Calendar.HOUR_OF_DAY), earlier.get(Calendar.MINUTE)));

		Calendar next = minutesFromNow(1);
		assertEquals("Alarm set for less than 1 minute from now",
				TimeUtil.formatTimeWittCurrent(app(), next.get(Calendar.HOUR_OF_DAY), next.get(Calendar.MINUTE)));
	}

	@Test
	public void wakeUpShowsNoLabelForThePlaceholder() {
		Reminder reminder = new Reminder(TimeUtil.timeInDay(7, 0));
		reminder.setLabel("label");
		Intent intent = new Intent(app(), WakeUpActivity.class).putExtra("REMINDER", reminder);
		WakeUpActivity activity = Robolectric.buildActivity(WakeUpActivity.class, intent).setup().get();
		assertEquals("", ((TextView) activity.findViewById(R.id.label)).getText().toString());
	}
}

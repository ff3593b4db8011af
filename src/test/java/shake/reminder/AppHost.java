package shake.reminder;

import static org.robolectric.Shadows.shadowOf;

import aba.giang.lib.data.DBHelper;
import aba.giang.lib.data.DataHelperV2;
import aba.giang.lib.data.Reminder;
import aba.giang.service.MakeRemindService;
import aba.giang.service.MakeReminerReciever;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What Android does around the app in the tests: runs the main looper and the services the app starts. */
final class AppHost {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static void idle() {
		// Advances the fake clock by 100 ms, so tasks posted with short delays also run, not just
		// those due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Starts the launcher as Android does and lets its first load finish. */
	static HomeActivity startHome() throws InterruptedException {
		return startHomeScreen().get();
	}

	static ActivityController<HomeActivity> startHomeScreen() throws InterruptedException {
		// The data helper is a shared instance; its reminder list is emptied so the screen shows
		// only what this load reads.
		DataHelperV2.getInstance().getReminder().clear();
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		// The first load runs off the main thread; waits up to 20 s for it while the looper keeps
		// running.
		idleUntil(20000, () -> !DataHelperV2.getInstance().isGettingData());
		idle();
		return home;
	}

	/** Runs the main looper while the app works in the background, until it is done or the time is up. */
	static void idleUntil(long millis, BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		// Sleeps in real time so background threads move on, then runs what they posted. Being a
		// do-while, it checks at least once even when millis is 0.
		do {
			Thread.sleep(10);
			idle();
		} while (!done.getAsBoolean() && System.currentTimeMillis() < end);
	}

	static View row(HomeActivity activity, int position) {
		idle();
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
		// The holder is null, and this throws, for a row that isn't laid out.
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	/** Opens the label dialog from the row, types the text and taps OK; returns the text the dialog opened with. */
	static String typeLabel(HomeActivity activity, String text) {
		// Position 0 is the header, so 1 is the first reminder.
		row(activity, 1).findViewById(R.id.label).performClick();
		// The click may queue a service start; it runs before the dialog is looked up.
		runStartedServices();
		View dialog = ((LabelDialog) activity.getSupportFragmentManager().findFragmentByTag("LabelDialog")).getView();
		EditText title = (EditText) dialog.findViewById(R.id.title);
		String opened = title.getText().toString();
		title.setText(text);
		dialog.findViewById(R.id.okie).performClick();
		runStartedServices();
		return opened;
	}

	/** A calendar this many minutes from now, at a whole minute. */
	static Calendar minutesFromNow(int minutes) {
		Calendar at = Calendar.getInstance();
		at.add(Calendar.MINUTE, minutes);
		// Zeroed seconds make this equal to a time picked to the minute, so trigger times compare
		// exactly.
		at.set(Calendar.SECOND, 0);
		at.set(Calendar.MILLISECOND, 0);
		return at;
	}

	static Reminder saveReminder(int minutesFromNow, boolean enable) {
		Calendar at = minutesFromNow(minutesFromNow);
		// Only hour and minute are stored. A negative offset, or one past midnight, lands on that
		// time of day.
		Reminder reminder = new Reminder(TimeUtil.timeInDay(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)));
		reminder.setEnable(enable);
		reminder.set_id(DBHelper.getInstance().addReminder(reminder));
		return reminder;
	}

	/** Runs the planning service as Android would for the starts the app asked for. */
	static void runStartedServices() {
		idle();
		Intent started;
		// Keeps going until no start is left, including starts queued while a service runs.
		while ((started = shadowOf(app()).getNextStartedService()) != null) {
			Robolectric.buildService(MakeRemindService.class, started).create().startCommand(0, 1);
		}
	}

	static void plan() {
		// runStartedServices then runs whatever service the receiver started.
		app().sendBroadcast(new Intent(app(), MakeReminerReciever.class));
		runStartedServices();
	}

	static List<ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	static Reminder alarmReminder(ScheduledAlarm alarm) {
		// The reminder is read back from the extra under the "REMINDER" key in the alarm's intent.
		return (Reminder) shadowOf(alarm.operation).getSavedIntent().getSerializableExtra("REMINDER");
	}
}

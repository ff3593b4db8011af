/*
 * Follows reminders from the home screen and the planner to the alarms held by Robolectric's alarm
 * manager, and on to the wake-up screen when an alarm fires. Reminders are saved directly or
 * through the UI. Planning runs in the service the app starts, so runStartedServices or plan must
 * follow each change before alarms() is read. Alarms are matched to reminders through the reminder
 * serialised into the alarm's intent. The last test replays a ringing alarm and feeds
 * accelerometer readings until the wake-up screen closes.
 */
package shake.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static shake.reminder.AppHost.alarmReminder;
import static shake.reminder.AppHost.alarms;
import static shake.reminder.AppHost.app;
import static shake.reminder.AppHost.idle;
import static shake.reminder.AppHost.minutesFromNow;
import static shake.reminder.AppHost.plan;
import static shake.reminder.AppHost.row;
import static shake.reminder.AppHost.runStartedServices;
import static shake.reminder.AppHost.saveReminder;
import static shake.reminder.AppHost.startHome;
import static shake.reminder.AppHost.startHomeScreen;
import static shake.reminder.AppHost.typeLabel;

import aba.giang.lib.SettingHelper;
import aba.giang.lib.data.DBHelper;
import aba.giang.lib.data.Reminder;
import aba.giang.service.MakeReminderHelper;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReminderSchedulingTest {

	/**
	 * Day toggle ids in Calendar order at index DAY_OF_WEEK - 1, so Sunday (1) maps to index 0 and
	 * Saturday (7) to index 6.
	 */
	private static final int[] DAYS = { R.id.sun, R.id.mon, R.id.tue, R.id.wed, R.id.thu, R.id.fri, R.id.sat };

	@Test
	public void addSavesAnEnabledEveryDayReminderAndSetsItsAlarm() throws Exception {
		HomeActivity activity = startHome();
		runStartedServices();
		// The seeded reminder is off, so planning leaves no alarm at first.
		assertTrue(alarms().isEmpty());

		activity.findViewById(R.id.add).performClick();
		idle();
		Calendar at = minutesFromNow(90);
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		// Index 0 is the seeded reminder, so the new one is the second in the database.
		Reminder added = DBHelper.getInstance().getReminder().get(1);
		assertEquals(TimeUtil.formatReminder(at.getTimeInMillis()), added.getTimeFormat());
		assertTrue(added.isEnable() && added.isSun() && added.isMon() && added.isTue() && added.isWed()
				&& added.isThu() && added.isFri() && added.isSat());
		assertEquals(3, ((RecyclerView) activity.findViewById(R.id.list)).getAdapter().getItemCount());
		assertEquals(added.getTimeFormat(), ((TextView) row(activity, 2).findViewById(R.id.time)).getText().toString());
		// As with any whole-minute target, the distance is just under 90 minutes, so 29 or 30
		// minutes may be shown.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches("Alarm set for 1h (29|30)m +from now"));

		// The alarm appears only after the started service has run.
		runStartedServices();
		assertEquals(1, alarms().size());
		assertEquals(at.getTimeInMillis(), alarms().get(0).triggerAtTime);
	}

	@Test
	public void switchingOffSavesDimsTheRowAndCancelsTheAlarm() throws Exception {
		HomeActivity activity = startHomeWithAPlannedReminder();

		SwitchCompat togle = (SwitchCompat) row(activity, 1).findViewById(R.id.togle);
		// Before the click, the switch is put in the pressed state that a real tap would leave it
		// in.
		togle.setPressed(true);
		togle.performClick();
		runStartedServices();

		assertFalse(DBHelper.getInstance().getReminder().get(0).isEnable());
		// A switched-off row is drawn at half opacity.
		assertEquals(0.5f, row(activity, 1).getAlpha(), 0f);
		assertTrue(alarms().isEmpty());
	}

	@Test
	public void aClosedHomeScreenNoLongerHandlesTheRowsOfTheNewOne() throws Exception {
		saveReminder(60, true);
		ActivityController<HomeActivity> home = startHomeScreen();
		// The first instance's adapter is kept so its count can be checked after recreation.
		RecyclerView.Adapter closed = ((RecyclerView) home.get().findViewById(R.id.list)).getAdapter();
		home.recreate();

		row(home.get(), 1).findViewById(R.id.remove).performClick();
		runStartedServices();
		assertEquals(1, ((RecyclerView) home.get().findViewById(R.id.list)).getAdapter().getItemCount());
		// Removing through the new screen leaves the closed screen's adapter with its header plus
		// one reminder.
		assertEquals(2, closed.getItemCount());
	}

	/** One enabled reminder an hour ahead, shown on the home screen, with its alarm set. */
	private static HomeActivity startHomeWithAPlannedReminder() throws Exception {
		Reminder reminder = saveReminder(60, true);
		HomeActivity activity = startHome();
		// Plans the reminder directly and runs the service, so each caller starts from exactly one
		// alarm.
		MakeReminderHelper.getInstance().makeReminder(reminder);
		runStartedServices();
		assertEquals(1, alarms().size());
		return activity;
	}

	@Test
	public void untickingTheDueDaysMovesTheAlarmToTheNextTickedDayAndTickingItBackReplans() throws Exception {
		Calendar due = minutesFromNow(60);
		Reminder reminder = saveReminder(60, true);
		HomeActivity activity = startHome();
		// Maps the due time's weekday to its toggle; due is used rather than today because an hour
		// ahead may already be tomorrow.
		int dueDay = DAYS[due.get(Calendar.DAY_OF_WEEK) - 1];

		row(activity, 1).findViewById(dueDay).performClick();
		runStartedServices();
		// DAY_OF_WEEK % 7 is the index of the following day, wrapping Saturday (7) to Sunday (0);
		// unticking that day too leaves the next ticked day two days after the due one.
		row(activity, 1).findViewById(DAYS[due.get(Calendar.DAY_OF_WEEK) % 7]).performClick();
		runStartedServices();
		assertFalse(row(activity, 1).findViewById(dueDay).isSelected());
		Calendar nextDay = (Calendar) due.clone();
		// Two days after the due time, at the same minute.
		nextDay.add(Calendar.DAY_OF_MONTH, 2);
		assertEquals(1, alarms().size());
		assertEquals(nextDay.getTimeInMillis(), alarms().get(0).triggerAtTime);

		// Ticking the due day again brings the alarm back to the original time, for the same
		// reminder.
		row(activity, 1).findViewById(dueDay).performClick();
		runStartedServices();
		assertTrue(row(activity, 1).findViewById(dueDay).isSelected());
		assertEquals(reminder.get_id(), alarmReminder(alarms().get(0)).get_id());
		assertEquals(due.getTimeInMillis(), alarms().get(0).triggerAtTime);
	}

	@Test
	public void removeTakesTheRowOutOfListAndDatabaseAndItsAlarmAway() throws Exception {
		HomeActivity activity = startHomeWithAPlannedReminder();

		row(activity, 1).findViewById(R.id.remove).performClick();
		runStartedServices();

		assertEquals(1, ((RecyclerView) activity.findViewById(R.id.list)).getAdapter().getItemCount());
		assertTrue(DBHelper.getInstance().getReminder().isEmpty());
		assertTrue(alarms().isEmpty());
	}

	@Test
	public void plannerSetsOneAlarmForTheFirstComingEnabledReminder() {
		// Three reminders: an enabled time already passed today, a disabled one half an hour ahead
		// and an enabled one an hour ahead; only the last gets the alarm.
		saveReminder(-60, true);
		saveReminder(30, false);
		Reminder sooner = saveReminder(60, true);
		plan();
		assertEquals(1, alarms().size());
		assertEquals(sooner.get_id(), alarmReminder(alarms().get(0)).get_id());
		assertEquals(minutesFromNow(60).getTimeInMillis(), alarms().get(0).triggerAtTime);
	}

	@Test
	public void plannerSetsAnAlarmForEachReminderDueAtTheSameTime() {
		// Two reminders at the same minute each get their own alarm.
		saveReminder(60, true);
		saveReminder(60, true);
		plan();
		assertEquals(2, alarms().size());
	}

	@Test
	public void removingSeveralRemindersAtOnceCancelsTheirAlarm() {
		Reminder planned = saveReminder(60, true);
		Reminder later = saveReminder(90, true);
		plan();
		// Planning sets the alarm for the sooner reminder; removing both reminders in one call
		// must cancel it.
		MakeReminderHelper.getInstance().remove(Arrays.asList(planned, later));
		runStartedServices();
		assertTrue(alarms().isEmpty());
	}

	@Test
	public void plannerSetsNoAlarmWhenNothingIsDue() {
		// With only a disabled reminder saved, nothing is planned.
		saveReminder(30, false);
		plan();
		assertTrue(alarms().isEmpty());
	}

	@Test
	public void ringingAlarmReplansAndWakeUpStopsOnlyWhenShakenHard() throws Exception {
		// Vibration is switched on, so the wake-up screen is expected to vibrate.
		SettingHelper.getInstance().setVibrate(true);
		SettingHelper.getInstance().setTime(0);
		saveReminder(60, true);
		HomeActivity home = startHome();
		plan();
		// The label typed here is what the wake-up screen must show.
		typeLabel(home, "Gym");

		SensorManager sensorManager = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
		// Adds an accelerometer to the shadow sensor manager, so the wake-up screen has a sensor
		// to listen to for shakes.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensorManager).addSensor(accelerometer);
		Uri ring = Uri.parse(SettingHelper.getInstance().getRing().getUri());
		// Gives the saved ring a 3000 ms length so the shadow player can prepare and play it;
		// every player created is recorded so the ringing one can be inspected.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), ring), new ShadowMediaPlayer.MediaInfo(3000, 0));
		final List<MediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(player);
			}
		});

		// Firing the alarm must start the wake-up screen and also start a service.
		shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarms().get(0));
		idle();
		Intent wake = shadowOf(app()).getNextStartedActivity();
		assertEquals(WakeUpActivity.class.getName(), wake.getComponent().getClassName());
		assertNotNull(shadowOf(app()).getNextStartedService());

		WakeUpActivity activity = Robolectric.buildActivity(WakeUpActivity.class, wake).setup().get();
		assertEquals("Gym", ((TextView) activity.findViewById(R.id.label)).getText().toString());
		MediaPlayer media = players.get(0);
		assertTrue(media.isPlaying() && media.isLooping());
		// Vibration is checked after 1100 ms of looper time, so it may begin after a delay shorter
		// than that.
		shadowOf(activity.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
		assertTrue(shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

		// Neither back nor four gentle readings, alternating 0 and 1 on each axis, may close the
		// screen or lower the volume.
		activity.onBackPressed();
		for (int i = 0; i < 4; i++) {
			shake(sensorManager, accelerometer, i % 2);
		}
		assertFalse(activity.isFinishing());
		assertEquals(1f, shadowOf(media).getLeftVolume(), 0f);

		// Readings now swing between 0 and 20 on each axis; by the sixth one the volume has
		// started to fall, and within 60 readings the screen finishes and the ringtone stops.
		for (int i = 0; i < 60 && !activity.isFinishing(); i++) {
			shake(sensorManager, accelerometer, i % 2 * 20);
			if (i == 5) {
				assertTrue(shadowOf(media).getLeftVolume() < 1f);
			}
		}
		assertTrue(activity.isFinishing());
		assertFalse(media.isPlaying());
	}

	private static void shake(SensorManager sensorManager, Sensor accelerometer, float value) throws InterruptedException {
		// Waits 200 ms of real time before each reading, so the readings are spread out in time as
		// they would be on a device.
		Thread.sleep(200);
		shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] { value, value, value }).build());
	}
}

/*
 * Robolectric checks of storage. SettingHelper starts at its defaults, saves each change as JSON
 * under "Data" in the "Setting" preferences, and reads it back on init. DBHelper adds, reads,
 * updates and deletes reminders, and its changes survive a re-init. A second DataHelperV2 load
 * cancels the first and closes the first load's progress dialog.
 */
package shake.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static shake.reminder.AppHost.app;

import aba.giang.lib.SettingHelper;
import aba.giang.lib.data.DBHelper;
import aba.giang.lib.data.DataHelperV2;
import aba.giang.lib.data.Reminder;
import aba.giang.lib.data.Ringtone;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

	@Test
	public void settingsStartAtTheirDefaultsAndSurviveARestartFromTheirJson() {
		SettingHelper settings = SettingHelper.getInstance();
		assertEquals("Default", settings.getRing().getTitle());
		assertEquals("android.resource://shake.reminder/2131099648", settings.getRing().getUri());
		// Ties the numeric id in the default URI to the raw entry default_ringtone, so the default
		// does not rest on the number alone.
		assertEquals("default_ringtone", app().getResources().getResourceEntryName(2131099648));
		assertEquals(4, settings.getTime());
		assertFalse(settings.isVibrate());
		assertTrue(settings.isCurrentBackground(SettingHelper.URL_DEFALT_BACKGROUND));

		settings.setRing(new Ringtone("Bell", "content://media/internal/audio/media/2"));
		settings.setTime(11);
		settings.setVibrate(true);
		settings.setUrlBackground("file:/data/background.jpg");
		// Setters write through at once: the saved JSON already holds the quoted title with no
		// separate save call.
		assertTrue(app().getSharedPreferences("Setting", 0).getString("Data", "").contains("\"Bell\""));

		// Re-reading the JSON acts as an app restart.
		settings.init(app());
		assertEquals("Bell", settings.getRing().getTitle());
		assertEquals(11, settings.getTime());
		assertTrue(settings.isVibrate());
		assertEquals("file:/data/background.jpg", settings.getUrlBackground());
	}

	@Test
	public void remindersAreAddedReadUpdatedAndDeletedOneOrSeveral() {
		DBHelper db = DBHelper.getInstance();
		Reminder run = reminder(db, 6, 30, "Run");
		Reminder work = reminder(db, 8, 0, "Work");
		Reminder sleep = reminder(db, 22, 15, "Sleep");

		List<Reminder> read = db.getReminder();
		assertEquals(3, read.size());
		// The time format zero-pads, so 8:00 reads as "08:00".
		assertEquals("08:00", read.get(1).getTimeFormat());
		assertEquals("Work", read.get(1).getLabel());
		// Works read back at index 1 keeps the id addReminder returned.
		assertEquals(work.get_id(), read.get(1).get_id());

		run.setMon(false);
		run.setEnable(false);
		db.update(run);
		// Re-initialising DBHelper before reading proves the update reached storage.
		DBHelper.init(app());
		Reminder updated = DBHelper.getInstance().getReminder().get(0);
		assertFalse(updated.isMon() || updated.isEnable());
		// Tuesday is still set, so a new Reminder starts with Tuesday on and update keeps days it
		// did not change.
		assertTrue(updated.isTue());

		// Fetched again so later calls go through the instance set up by the re-init.
		db = DBHelper.getInstance();
		db.delete(work);
		// This equality needs Reminder.equals to match rows read back with the objects built here.
		assertEquals(Arrays.asList(run, sleep), db.getReminder());
		db.delete(Arrays.asList(run, sleep));
		assertTrue(db.getReminder().isEmpty());
	}

	@Test
	public void aSecondLoadClosesTheProgressOfTheLoadItCancels() throws Exception {
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		DataHelperV2 data = DataHelperV2.getInstance();
		// Starts a ring load on the activity, which shows a progress dialog while it runs.
		data.getData(null, activity, data.getRingRunnable);
		Dialog first = ShadowDialog.getLatestDialog();
		assertTrue(first.isShowing());

		// A load started while one is running must close the running load's dialog.
		data.getData(null, activity, data.getRingRunnable);
		assertFalse(first.isShowing());
		// Runs the app until the second load finishes, with a limit of 20000.
		AppHost.idleUntil(20000, () -> !data.isGettingData());
		// The latest dialog belongs to the second load and closes when it completes.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	private static Reminder reminder(DBHelper db, int hour, int minute, String label) {
		Reminder reminder = new Reminder(TimeUtil.timeInDay(hour, minute));
		reminder.setLabel(label);
		// Stores the id addReminder returns, which the later update and delete need to find the
		// row.
		reminder.set_id(db.addReminder(reminder));
		return reminder;
	}
}

/*
 * Exercises the home screen's rows and header as a user would: the test taps the time, label and
 * header controls, then checks what the row shows, what the database holds and, for a time change,
 * the alarm that is set. Each test saves its reminders through AppHost before startHome loads
 * them. After time and label changes the started service is run, so the alarm list is current.
 * Settings are checked after SettingHelper.init reloads them from storage.
 */
package shake.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static shake.reminder.AppHost.alarms;
import static shake.reminder.AppHost.app;
import static shake.reminder.AppHost.idle;
import static shake.reminder.AppHost.minutesFromNow;
import static shake.reminder.AppHost.row;
import static shake.reminder.AppHost.runStartedServices;
import static shake.reminder.AppHost.saveReminder;
import static shake.reminder.AppHost.startHome;
import static shake.reminder.AppHost.typeLabel;

import aba.giang.lib.SettingHelper;
import aba.giang.lib.data.DBHelper;
import aba.giang.lib.data.Ringtone;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.provider.MediaStore;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	@Test
	public void changingTheTimeFromTheRowOpensAtItsTimeAndShowsAndPlansTheNewOne() throws Exception {
		// The picker must open at the row's own hour and minute, which come from the same
		// 60-minute offset used for the save.
		Calendar old = minutesFromNow(60);
		saveReminder(60, true);
		HomeActivity activity = startHome();

		row(activity, 1).findViewById(R.id.time).performClick();
		idle();
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals(old.get(Calendar.HOUR_OF_DAY), shadowOf(dialog).getHourOfDay());
		assertEquals(old.get(Calendar.MINUTE), shadowOf(dialog).getMinute());

		Calendar at = minutesFromNow(150);
		dialog.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
		// Confirming with the positive button saves the new time; the started service is then run
		// so the alarm exists before it is checked.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		runStartedServices();

		String shown = TimeUtil.formatReminder(at.getTimeInMillis());
		assertEquals(shown, ((TextView) row(activity, 1).findViewById(R.id.time)).getText().toString());
		assertEquals(shown, DBHelper.getInstance().getReminder().get(0).getTimeFormat());
		// The alarm fires exactly at the chosen whole minute.
		assertEquals(at.getTimeInMillis(), alarms().get(0).triggerAtTime);
		// minutesFromNow drops the seconds, so the new time lies slightly under 150 minutes ahead.
		// At 10:00:20, for example, the target 12:30:00 is 2 h 29 min 40 s away, so either 29 or
		// 30 minutes may be shown.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches("Alarm set for 2h (29|30)m +from now"));
	}

	@Test
	public void labelIsSavedTrimmedAndAnEmptyOneShowsThePlaceholder() throws Exception {
		saveReminder(60, true);
		HomeActivity activity = startHome();

		// The dialog opens empty for this reminder, and the surrounding spaces are trimmed both in
		// the database and on the row.
		assertEquals("", typeLabel(activity, "  Wake up  "));
		assertEquals("Wake up", DBHelper.getInstance().getReminder().get(0).getLabel());
		assertEquals("Wake up", ((TextView) row(activity, 1).findViewById(R.id.label)).getText().toString());

		// The second dialog opens with the saved label; blank input is stored as an empty label,
		// and the row falls back to the Label placeholder.
		assertEquals("Wake up", typeLabel(activity, "   "));
		assertEquals("", DBHelper.getInstance().getReminder().get(0).getLabel());
		assertEquals("Label", ((TextView) row(activity, 1).findViewById(R.id.label)).getText().toString());
	}

	@Test
	public void headerShowsTheRingtoneSavesAtOnceAndOpensItsScreens() throws Exception {
		// The ring is saved before start-up so the header shows its title.
		SettingHelper.getInstance().setRing(new Ringtone("Chime", "content://media/internal/audio/media/7"));
		HomeActivity activity = startHome();
		View header = row(activity, 0);
		assertEquals("Chime", ((TextView) header.findViewById(R.id.ring)).getText().toString());
		assertFalse(((TextView) header.findViewById(R.id.hours)).getText().toString().isEmpty());

		header.findViewById(R.id.vibrate).performClick();
		((AppCompatSeekBar) header.findViewById(R.id.seek)).setProgress(9);
		// Reloading the settings from storage proves that the vibrate tap and the seek position
		// were written at once, not only held in memory.
		SettingHelper.getInstance().init(app());
		assertTrue(SettingHelper.getInstance().isVibrate());
		assertEquals(9, SettingHelper.getInstance().getTime());

		ShadowActivity home = shadowOf(activity);
		// Each header area starts its own screen; these are read back in order from the shadow's
		// started-activity queue.
		header.findViewById(R.id.layout_ring).performClick();
		assertEquals(RingtoneActivity.class.getName(), home.getNextStartedActivity().getComponent().getClassName());
		header.findViewById(R.id.setting).performClick();
		assertEquals(SettingActivity.class.getName(), home.getNextStartedActivity().getComponent().getClassName());
		header.findViewById(R.id.header).performClick();
		assertEquals(WakeUpActivity.class.getName(), home.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pickerListsTheRingtonesChecksTheSavedOneAndOkSavesAnother() throws Exception {
		// Every media source reports a 1000 ms length, so the shadow player can prepare any
		// ringtone the screens hand to it.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		provideRingtone("Chime");
		// Chime and Bell are added to the shadow media store as ringtones; only Bell's address is
		// kept, for comparison with the saved one.
		String bell = provideRingtone("Bell");
		SettingHelper.getInstance().setRing(new Ringtone("Chime", "content://media/internal/audio/media/1"));
		HomeActivity home = startHome();

		row(home, 0).findViewById(R.id.layout_ring).performClick();
		ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
		RingtoneActivity picker = Robolectric.buildActivity(RingtoneActivity.class, started.intent).setup().get();
		RecyclerView list = (RecyclerView) picker.findViewById(R.id.list);
		assertEquals("Default", title(list, 0));
		// Row order comes from the media store, so the loop searches for both titles and keeps the
		// first match of each; row 0 is the built-in Default.
		int chimeRow = -1, bellRow = -1;
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			chimeRow = chimeRow < 0 && title(list, i).equals("Chime") ? i : chimeRow;
			bellRow = bellRow < 0 && title(list, i).equals("Bell") ? i : bellRow;
		}
		// The saved ring's row starts checked, and Default's row does not.
		assertTrue(checked(list, chimeRow) && !checked(list, 0));

		list.findViewHolderForAdapterPosition(bellRow).itemView.performClick();
		idle();
		// Tapping Bell moves the single check to it.
		assertTrue(checked(list, bellRow) && !checked(list, chimeRow));
		((Toolbar) picker.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.okie, 0);

		// OK saves the choice itself and finishes with a result; handing that result to the home
		// screen updates the header.
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals(bell, SettingHelper.getInstance().getRing().getUri());
		shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals("Bell", ((TextView) row(home, 0).findViewById(R.id.ring)).getText().toString());
	}

	private static String provideRingtone(String title) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Media.TITLE, title);
		values.put("title_key", title.toLowerCase());
		values.put(MediaStore.Audio.Media.DISPLAY_NAME, title + ".ogg");
		values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/ogg");
		values.put(MediaStore.Audio.Media.IS_RINGTONE, 1);
		// Returns the new row's content address as a string, the same form getUri gives for the
		// saved ring.
		return app().getContentResolver().insert(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, values).toString();
	}

	private static String title(RecyclerView list, int position) {
		// Scrolling first and then idling makes sure a view holder is bound for a row that may lie
		// below the visible part.
		list.scrollToPosition(position);
		idle();
		return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.text)).getText().toString();
	}

	private static boolean checked(RecyclerView list, int position) {
		list.scrollToPosition(position);
		idle();
		return ((AppCompatCheckBox) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.check)).isChecked();
	}
}

/*
 * Robolectric checks of three app rules: the countdown text TimeUtil.formatTimeWittCurrent builds
 * from an hour and minute, the label WakeUpActivity shows for a reminder, and which sound
 * WakeUpActivity plays when the chosen ringtone fails. Times are taken relative to the current
 * clock through AppHost.minutesFromNow, so the expected strings hold at any hour the test runs.
 */
package shake.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static shake.reminder.AppHost.app;
import static shake.reminder.AppHost.minutesFromNow;

import aba.giang.lib.SettingHelper;
import aba.giang.lib.data.Reminder;
import aba.giang.lib.data.Ringtone;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void timeUntilWrapsToTomorrowForAnEarlierTimeAndSaysLessThanAMinuteWhenClose() {
		// An hour ago has already passed today, so the countdown wraps to the same time tomorrow,
		// just under 23 hours away. The string must match exactly, including the double space
		// before "from".
		Calendar earlier = minutesFromNow(-60);
		assertEquals("Alarm set for 22h 59m  from now",
				TimeUtil.formatTimeWittCurrent(app(), earlier.get(Calendar.HOUR_OF_DAY), earlier.get(Calendar.MINUTE)));

		// A time in the next clock minute must give the less-than-a-minute wording rather than an
		// hours-and-minutes count.
		Calendar next = minutesFromNow(1);
		assertEquals("Alarm set for less than 1 minute from now",
				TimeUtil.formatTimeWittCurrent(app(), next.get(Calendar.HOUR_OF_DAY), next.get(Calendar.MINUTE)));
	}

	@Test
	public void wakeUpShowsNoLabelForThePlaceholder() {
		Reminder reminder = new Reminder(TimeUtil.timeInDay(7, 0));
		// The text "label" counts as the placeholder, so the label view is expected to stay empty.
		reminder.setLabel("label");
		Intent intent = new Intent(app(), WakeUpActivity.class).putExtra("REMINDER", reminder);
		WakeUpActivity activity = Robolectric.buildActivity(WakeUpActivity.class, intent).setup().get();
		assertEquals("", ((TextView) activity.findViewById(R.id.label)).getText().toString());
	}

	@Test
	public void wakeUpRingsTheBundledRingtoneWhenTheChosenOneCannotBePlayed() {
		Uri gone = Uri.parse("content://media/internal/audio/media/404");
		// The shadow player throws this IOException when the chosen ringtone's URI is set as its
		// source.
		ShadowMediaPlayer.addException(DataSource.toDataSource(app(), gone), new IOException("gone"));
		Uri bundled = Uri.parse("android.resource://shake.reminder/" + R.raw.default_ringtone);
		// Only the bundled raw ringtone is registered as playable, with a 3000 ms duration and no
		// preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), bundled), new ShadowMediaPlayer.MediaInfo(3000, 0));
		SettingHelper.getInstance().setRing(new Ringtone("Gone", gone.toString()));
		final List<MediaPlayer> players = new ArrayList<>();
		// Records every MediaPlayer the activity creates, so the test can inspect the first one.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

		Robolectric.buildActivity(WakeUpActivity.class).setup();
		// The first player plays and loops, so it was switched to the bundled tone after the
		// chosen one failed.
		assertTrue(players.get(0).isPlaying() && players.get(0).isLooping());
	}
}

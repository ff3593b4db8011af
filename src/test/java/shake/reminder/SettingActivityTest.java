/*
 * One Robolectric test walks SettingActivity's rows in turn. Vibrate and the seek bar must persist
 * through SettingHelper, and each row must start its own intent. The ring picker's result must
 * refresh the ringtone title, and the toolbar's navigation button must finish the activity.
 * ShadowActivity queues each started intent, and every getNextStartedActivity call takes the next
 * one off the queue. Each read therefore belongs to the click just before it.
 */
package shake.reminder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aba.giang.lib.SettingHelper;
import aba.giang.lib.data.Ringtone;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import hit.util.ABARate;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Test
	public void settingsSaveAndEachRowOpensItsPage() {
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ShadowActivity screen = shadowOf(activity);
		TextView ring = (TextView) activity.findViewById(R.id.ring);
		// A fresh install shows the default ringtone title.
		assertEquals("Default", ring.getText().toString());

		activity.findViewById(R.id.vibrate).performClick();
		((AppCompatSeekBar) activity.findViewById(R.id.seek)).setProgress(7);
		// Reloading SettingHelper from stored settings proves the click and the seek were saved,
		// not only held in memory.
		SettingHelper.getInstance().init(activity);
		assertTrue(SettingHelper.getInstance().isVibrate());
		// Seek progress 7 is stored as time 7 unchanged.
		assertEquals(7, SettingHelper.getInstance().getTime());

		activity.findViewById(R.id.layout_change_background).performClick();
		assertEquals(ChangeBackgroundActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());

		activity.findViewById(R.id.layout_rate).performClick();
		Intent rate = screen.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=shake.reminder", rate.getDataString());

		activity.findViewById(R.id.layout_more).performClick();
		// The "more" row opens ABARate's default address as its data.
		assertEquals(ABARate.URL_DEFAULT1, screen.getNextStartedActivity().getDataString());

		activity.findViewById(R.id.layout_feedback).performClick();
		Intent chooser = screen.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The feedback row wraps an ACTION_SEND mail intent in a chooser, which carries it as
		// EXTRA_INTENT.
		Intent mail = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "feedback@support.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		activity.findViewById(R.id.layout_ring).performClick();
		// The ring row uses startActivityForResult, so its intent sits in the separate for-result
		// queue.
		ShadowActivity.IntentForResult picker = screen.getNextStartedActivityForResult();
		assertEquals(RingtoneActivity.class.getName(), picker.intent.getComponent().getClassName());
		// The picker's choice is simulated by writing it into SettingHelper first. The result
		// carries no data, so the activity must take the new title from SettingHelper.
		SettingHelper.getInstance().setRing(new Ringtone("Chime", "content://media/internal/audio/media/7"));
		screen.receiveResult(picker.intent, Activity.RESULT_OK, null);
		assertEquals("Chime", ring.getText().toString());

		// The navigation button is an ImageButton child of the toolbar without an id, so every
		// ImageButton child is clicked.
		Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			if (toolbar.getChildAt(i) instanceof ImageButton) {
				toolbar.getChildAt(i).performClick();
			}
		}
		assertTrue(activity.isFinishing());
	}
}

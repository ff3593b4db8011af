/*
 * Checks what the home screen shows on a fresh install: a header row with the ringtone name and
 * one seeded reminder that is switched off. It also checks that emptying the adapter leaves just
 * the header.
 */
package shake.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import aba.giang.lib.data.DataHelperV2;
import aba.giang.lib.data.Reminder;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Test
	public void firstRunShowsHeaderAndSeededDisabledReminder() throws Exception {
		// The seeded time is expected two minutes ahead; formatting it before and after start-up
		// lets the check pass when a minute boundary falls in between.
		String before = TimeUtil.formatReminder(AppHost.minutesFromNow(2).getTimeInMillis());
		HomeActivity activity = AppHost.startHome();
		String after = TimeUtil.formatReminder(AppHost.minutesFromNow(2).getTimeInMillis());

		RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getItemCount());
		TextView ring = (TextView) list.getChildAt(0).findViewById(R.id.ring);
		assertEquals("Default", ring.getText().toString());

		Reminder seeded = DataHelperV2.getInstance().getReminder().get(0);
		assertFalse(seeded.isEnable());
		String shown = ((TextView) list.getChildAt(1).findViewById(R.id.time)).getText().toString();
		assertTrue(shown, shown.equals(before) || shown.equals(after));
		assertFalse(((SwitchCompat) list.getChildAt(1).findViewById(R.id.togle)).isChecked());

		((HomeAdapter) list.getAdapter()).setDatas(new ArrayList<Reminder>());
		// After an empty reminder list is set, only the header row stays laid out.
		AppHost.idle();
		assertEquals(1, list.getChildCount());
	}
}

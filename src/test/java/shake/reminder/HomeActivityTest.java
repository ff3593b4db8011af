package shake.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import aba.giang.lib.data.DataHelperV2;
import aba.giang.lib.data.Reminder;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Test
	public void firstRunShowsHeaderAndSeededDisabledReminder() throws Exception {
		Calendar now = Calendar.getInstance();
		HomeActivity activity = AppHost.startHome();

		RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getItemCount());
		TextView ring = (TextView) list.getChildAt(0).findViewById(R.id.ring);
		assertEquals("Default", ring.getText().toString());

		Reminder seeded = DataHelperV2.getInstance().getReminder().get(0);
		assertFalse(seeded.isEnable());
		now.add(Calendar.MINUTE, 2);
		String expected = String.format("%02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
		TextView time = (TextView) list.getChildAt(1).findViewById(R.id.time);
		assertEquals(expected, time.getText().toString());
		assertFalse(((SwitchCompat) list.getChildAt(1).findViewById(R.id.togle)).isChecked());
	}
}

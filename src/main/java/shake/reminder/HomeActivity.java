/*
 * Runs the main reminder screen. onGetView wires the RecyclerView and the add button. onSetUpView
 * loads an interstitial ad and makes sure the shared DataHelperV2 reminder list is loaded. It does
 * this by waiting on a load already in progress, starting a new one, or using data already
 * present. initData then builds a HomeAdapter over that shared list, seeding one disabled reminder
 * if the list is empty. Tapping add opens a time picker, and its listener creates, stores, shows
 * and schedules a new Reminder. The adapter is null until data arrives, so onResume and onDestroy
 * check it before use.
 */
package shake.reminder;

import aba.giang.lib.data.DataHelperV2;
import aba.giang.lib.data.Reminder;
import aba.giang.service.MakeReminderHelper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;

import hit.util.DebugLog;
import hit.util.ListUtil;
import hit.widgets.AdHelper;
import hit.widgets.HITActivity;

import java.util.Calendar;
import java.util.List;

public class HomeActivity extends HITActivity {

	/**
	 * Loaded in onSetUpView; the add handler reads it only to check isLoaded.
	 */
	private InterstitialAd interstitial;
	private View add;
	private RecyclerView list;
	private HomeAdapter adapter;

	@Override
	public void onGetView() {
		super.onGetView();
		list = findView(R.id.list);
		add = findView(R.id.add);
		add.setOnClickListener(onClick);
		list.setLayoutManager(new LinearLayoutManager(this));
		list.setItemAnimator(new DefaultItemAnimator());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_RINGTONE && resultCode == RESULT_OK) {
			adapter.notifyDataSetChanged();
		}
	}

	private final View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.add:
				if (interstitial != null && interstitial.isLoaded()) {
					doAdd();
				} else {
					doAdd();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onSetUpView(Bundle savedInstanceState) {
		super.onSetUpView(savedInstanceState);
		interstitial = AdHelper.loadAdFull(HomeActivity.this, getString(R.string.key_admod_interstitial_back));
		DataHelperV2 dataHeper = DataHelperV2.getInstance();
		// Three cases: a load already running, nothing loaded yet, or data already present.
		if (dataHeper.isGettingData()) {
			DebugLog.i("getting data");
			// Another caller started the load, so this screen only registers to hear when it
			// finishes; onSuccess then calls initData.
			dataHeper.setGettingDataListener(getDataListener);
		} else {
			if (ListUtil.isEmpty(dataHeper.getReminder())) {
				DebugLog.i("not yet get data");
				// An empty reminder list is treated as not loaded yet, so a fresh load starts with
				// this activity as context.
				dataHeper.getData(getDataListener, HomeActivity.this, dataHeper.getReminderRunnable);
			} else {
				DebugLog.i("got data ");
				initData();
			}
		}
	}

	/**
	 * On success the adapter is built; on failure the attempt is only logged, so no adapter is
	 * attached and adapter stays null.
	 */
	private final DataHelperV2.GetDataListener getDataListener = new DataHelperV2.GetDataListener() {

		@Override
		public void onSuccess() {
			DebugLog.i("got data success");
			initData();
		}

		@Override
		public void onFailse() {
			DebugLog.i("got data false");
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes rows in case reminders were edited while away, but only once initData has
		// created the adapter.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The adapter registered a LocalBroadcastManager receiver in its constructor, and it must
		// be removed here to stop broadcasts reaching this destroyed screen.
		if (adapter != null) {
			adapter.unregisterReceiver();
		}
	}

	@Override
	public int getLayout() {
		return R.layout.activity_home_v2;
	}

	private void doAdd() {
		showTime(timePickerCreateListener);
	}

	private void showTime(DateTimePickerListener timePickerListener) {
		TimePickerFragment.newShowInstance(getSupportFragmentManager(), timePickerListener);
	}

	public void showToast(int hourOfDay, int minute) {
		Context context = getApplicationContext();
		String timeFormat = TimeUtil.formatTimeWittCurrent(context, hourOfDay, minute);
		Toast.makeText(context, timeFormat, Toast.LENGTH_SHORT).show();
	}

	private DateTimePickerListener timePickerCreateListener = new DateTimePickerListener() {

		@Override
		public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
			// The picked hour and minute are turned into a time-of-day value by
			// TimeUtil.timeInDay.
			Reminder reminder = new Reminder(TimeUtil.timeInDay(hourOfDay, minute));
			DebugLog.i("time set %d", reminder.getTime());
			List<Reminder> reminders = DataHelperV2.getInstance().getReminder();
			// Uses the list's contains, so a reminder equal to an existing one is not stored,
			// shown or scheduled again; a null list is skipped as well.
			if (reminders!=null && !reminders.contains(reminder)) {
				// The value addReminder returns is stored as the reminder's id before the reminder
				// is scheduled.
				reminder.set_id(DataHelperV2.getInstance().addReminder(reminder));
				adapter.setDatas(reminders);
				MakeReminderHelper.getInstance().makeReminder(reminder);
				showToast(hourOfDay, minute);
				list.scrollToPosition(adapter.getItemCount() - 1);
			}
		}
	};

	/**
	 * Creates the adapter only after data is ready, seeding one reminder when the shared list is
	 * empty.
	 */
	public void initData() {
		adapter = new HomeAdapter(this);
		List<Reminder> reminders = DataHelperV2.getInstance().getReminder();
		if (ListUtil.isEmpty(reminders)) {
			// seed a disabled reminder two minutes from now
			Calendar calendar = Calendar.getInstance();
			// For example, at 14:30 this passes hour 14 and minute 32 to TimeUtil.timeInDay.
			Reminder reminder = new Reminder(TimeUtil.timeInDay(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE) + 2));
			reminder.setEnable(false);
			// Here the list is empty but not null, so contains is false and the seed is always
			// stored and scheduled.
			if (reminders!=null && !reminders.contains(reminder)) {
				reminder.set_id(DataHelperV2.getInstance().addReminder(reminder));
				adapter.setDatas(reminders);
				MakeReminderHelper.getInstance().makeReminder(reminder);
				list.scrollToPosition(adapter.getItemCount());
			}
		}
		// Runs in both branches, so after seeding the rows are rebuilt once more from the same
		// shared list before the adapter is attached.
		adapter.setDatas(reminders);
		list.setAdapter(adapter);
	}

}

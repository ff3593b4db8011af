/*
 * Shows one reminder row. bind copies the reminder's time, label, enabled state and weekday flags
 * into the views. Each listener maps the row back to data by using getLayoutPosition() - 1 as an
 * index into the shared DataHelperV2 list, because row 0 is the header. This depends on that list
 * matching the adapter's rows. Edits change the shared Reminder in place and usually go out as a
 * BroadCastLib update that the adapter's receiver handles. Label and time edits open LabelDialog
 * and TimePickerFragment.
 */
package shake.reminder;

import aba.giang.lib.BroadCastLib;
import aba.giang.lib.data.DBHelper;
import aba.giang.lib.data.DataHelperV2;
import aba.giang.lib.data.Reminder;
import aba.giang.service.MakeReminderHelper;

import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;

import hit.util.DebugLog;
import hit.util.ListUtil;
import hit.util.ViewUtil;
import hit.widgets.HITApp;

import java.util.List;

public class ReminderHomeHolder extends HomeHolder {

	private SwitchCompat togle;
	private TextView time, sun, mon, tue, wed, thu, fri, sat, label;
	private View remove;

	public ReminderHomeHolder(HomeActivity homeActivity, HomeAdapter adapter, View view) {
		super(homeActivity, adapter, view);
		time = ViewUtil.findView(view, R.id.time);
		togle = ViewUtil.findView(view, R.id.togle);
		sun = ViewUtil.findView(view, R.id.sun);
		mon = ViewUtil.findView(view, R.id.mon);
		tue = ViewUtil.findView(view, R.id.tue);
		wed = ViewUtil.findView(view, R.id.wed);
		thu = ViewUtil.findView(view, R.id.thu);
		fri = ViewUtil.findView(view, R.id.fri);
		sat = ViewUtil.findView(view, R.id.sat);
		remove = ViewUtil.findView(view, R.id.remove);
		label = ViewUtil.findView(view, R.id.label);

		time.setOnClickListener(onItemClickListener);
		sun.setOnClickListener(onItemClickListener);
		mon.setOnClickListener(onItemClickListener);
		tue.setOnClickListener(onItemClickListener);
		wed.setOnClickListener(onItemClickListener);
		thu.setOnClickListener(onItemClickListener);
		fri.setOnClickListener(onItemClickListener);
		sat.setOnClickListener(onItemClickListener);
		remove.setOnClickListener(onItemClickListener);
		label.setOnClickListener(onItemClickListener);
		togle.setOnCheckedChangeListener(checkedChangeListener);
	}

	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// bind calls setChecked, which also fires this listener; only a real tap, when the
			// switch is pressed, goes on to save and broadcast.
			if (!togle.isPressed()) {
				return;
			}
			List<Reminder> reminders = DataHelperV2.getInstance().getReminder();
			if (ListUtil.isEmpty(reminders)) {
				return;
			}
			// Subtracts the header row; for example, layout position 2 reads reminder index 1.
			int position = getLayoutPosition() - 1;
			Reminder reminder = reminders.get(position);
			if (reminder == null) {
				DebugLog.i("checked change is null");
				return;
			}
			DebugLog.i("reset checked change on position: %d", position);
			reminder.setEnable(isChecked);
			// MakeReminderHelper is updated here and again by the adapter's receiver when the
			// broadcast arrives.
			MakeReminderHelper.getInstance().update(reminder);
			BroadCastLib.getInstance().sendUpdateReminder(homeActivity, reminder);
		}
	};

	private DateTimePickerListener timePickerUpdateListener = new DateTimePickerListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			List<Reminder> reminders = DataHelperV2.getInstance().getReminder();
			if (!ListUtil.isEmpty(reminders)) {
				// The row position is read when the picker returns, not when it was opened.
				Reminder reminder = reminders.get(getLayoutPosition() - 1);
				if (reminder != null) {
					reminder.setTime(TimeUtil.timeInDay(hourOfDay, minute));
					// The new time is written through DBHelper, then broadcast and rescheduled,
					// and the chosen time is shown as a toast.
					DBHelper.getInstance().update(reminder);
					notifyDataSetChanged();
					BroadCastLib.getInstance().sendUpdateReminder(homeActivity, reminder);
					MakeReminderHelper.getInstance().update(reminder);
					homeActivity.showToast(hourOfDay, minute);
				}
			}
		}
	};

	protected void remove(Reminder reminder, View remove) {
		try {
			// Removing is only a broadcast; the adapter's receiver deletes the reminder from the
			// shared list, cancels it and drops the row.
			BroadCastLib.getInstance().sendRemoveReminder(homeActivity, reminder);
		} catch (Exception e) {
			DebugLog.i("Error when remove item " + e);
		}
	}

	private View.OnClickListener onItemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			int position = getLayoutPosition() - 1;
			DebugLog.i("handle event of position: %d", position);
			List<Reminder> reminders = DataHelperV2.getInstance().getReminder();
			if (ListUtil.isEmpty(reminders)) {
				return;
			}
			Reminder reminder = reminders.get(position);
			if (reminder == null) {
				return;
			}
			// Day taps flip one flag and reach the broadcast below. Remove and time return early.
			// A label tap also reaches the broadcast, sending the reminder before the dialog
			// changes it.
			switch (view.getId()) {
			case R.id.sun:
				reminder.setSun(!reminder.isSun());
				break;
			case R.id.mon:
				reminder.setMon(!reminder.isMon());
				break;
			case R.id.tue:
				reminder.setTue(!reminder.isTue());
				break;
			case R.id.wed:
				reminder.setWed(!reminder.isWed());
				break;
			case R.id.thu:
				reminder.setThu(!reminder.isThu());
				break;
			case R.id.fri:
				reminder.setFri(!reminder.isFri());
				break;
			case R.id.sat:
				reminder.setSat(!reminder.isSat());
				break;
			case R.id.remove:
				remove(reminder, (View) view.getParent().getParent());
				return;
			case R.id.time:
				showTimeUpdate(timePickerUpdateListener, reminder.getTime());
				return;
			case R.id.label:
				showLabel(position);
				break;
			default:
				break;
			}
			DebugLog.i("reset chooos on position: %d id: %d", position, reminder.get_id());
			BroadCastLib.getInstance().sendUpdateReminder(homeActivity, reminder);
		}

	};

	@Override
	public void bind(Reminder item) {
		time.setText(item.getTimeFormat());
		// An empty label shows the default label string instead.
		label.setText(TextUtils.isEmpty(item.getLabel())? HITApp.context.getString(R.string.lbl_label)  : item.getLabel());
		togle.setChecked(item.isEnable());
		sun.setSelected(item.isSun());
		mon.setSelected(item.isMon());
		tue.setSelected(item.isTue());
		wed.setSelected(item.isWed());
		thu.setSelected(item.isThu());
		fri.setSelected(item.isFri());
		sat.setSelected(item.isSat());
		// Disabled reminders are drawn at half opacity.
		ViewUtil.setAlpha(itemView, item.isEnable() ? 1f : 0.5f);
	}

	private void showLabel(final int position) {
		final List<Reminder> reminders = DataHelperV2.getInstance().getReminder();
		// isRange makes sure the position is a valid index before the label is read.
		if (ListUtil.isEmpty(reminders) || !ListUtil.isRange(reminders, position)) {
			return;
		}
		String label= reminders.get(position).getLabel();
		LabelDialog.newInstance(label, new LabelDialog.OnItemSelected() {

			@Override
			public void onItemSelected(String item) {
				// The reminder is read again by the saved position when the user confirms. The new
				// label goes to MakeReminderHelper only, with no broadcast.
				Reminder reminder = reminders.get(position);
				reminder.setLabel(item);
				MakeReminderHelper.getInstance().update(reminder);
				notifyDataSetChanged();
			}
		}).show(homeActivity.getSupportFragmentManager());
	}

	private void showTimeUpdate(DateTimePickerListener timePickerListener, long time) {
		// Passes the reminder's current time to the picker along with the listener that applies
		// the change.
		TimePickerFragment.newShowInstance(homeActivity.getSupportFragmentManager(), timePickerListener, time);
	}

}

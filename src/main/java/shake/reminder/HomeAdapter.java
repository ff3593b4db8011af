/*
 * Turns the shared reminder list into RecyclerView rows. Row 0 is always a header, a
 * WrapUIHomeItem holding null, and each reminder follows, so row i shows reminder i-1. The
 * constructor registers one local broadcast receiver for remove and update actions, which carry a
 * Reminder under "REMINDER". The receiver edits the shared DataHelperV2 list, passes the change to
 * MakeReminderHelper, and changes or drops the matching row. The owning activity must call
 * unregisterReceiver when it is destroyed.
 */
package shake.reminder;

import aba.giang.lib.BroadCastLib;
import aba.giang.lib.data.DataHelperV2;
import aba.giang.lib.data.Reminder;
import aba.giang.service.MakeReminderHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import hit.util.DebugLog;
import hit.util.ListUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<HomeHolder> {
	private final HomeActivity homeActivity;
	/**
	 * Index 0 always holds the header wrapper; every later entry wraps one reminder in list order.
	 */
	private List<WrapUIHomeItem> items = new ArrayList<WrapUIHomeItem>();
	private final int TYPE_NORMAL = 0, TYPE_HEADER = 1;
	private final BroadcastReceiver receiver;

	public HomeAdapter(HomeActivity homeActivity) {
		this.homeActivity = homeActivity;
		// Starts with only the header row, so item counts and view types work before any reminders
		// are set.
		setDatas(null);
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String aciton = intent.getAction();
				Reminder item = (Reminder) intent.getSerializableExtra("REMINDER");
				if (TextUtils.equals(aciton, BroadCastLib.ACTION_REMOVE_REMINDER)) {
					List<Reminder> datas = DataHelperV2.getInstance().getReminder();
					// Removes the first entry equal to the received reminder; the check below
					// removes one more equal entry if there is one.
					datas.remove(item);
					if (datas.contains(item)) {
						datas.remove(item);
					}
					MakeReminderHelper.getInstance().remove(item);
					// Starts at 1 to skip the header and stops after the first row whose reminder
					// equals the received one.
					for (int i = 1; i < items.size(); i++) {
						WrapUIHomeItem wrapItem = items.get(i);
						if (item.equals(wrapItem.getReminder())) {
							items.remove(i);
							notifyDataSetChanged();
							break;
						}
					}
				} else {
					if (TextUtils.equals(aciton, BroadCastLib.ACTION_UPDATE_REMINDER)) {
						List<Reminder> datas = DataHelperV2.getInstance().getReminder();
						// The received object replaces the stored equal entry; if none is found
						// the list is left alone but MakeReminderHelper still gets the update.
						int index = datas.indexOf(item);
						if (index != -1) {
							datas.set(index, item);
						}
						MakeReminderHelper.getInstance().update(item);
						for (int i = 1; i < items.size(); i++) {
							WrapUIHomeItem wrapItem = items.get(i);
							if (item.equals(wrapItem.getReminder())) {
								wrapItem.setReminder(item);
								notifyDataSetChanged();
								break;
							}
						}
					}
				}
			}
		};
		// One receiver is registered under two filters; a single unregisterReceiver call removes
		// both registrations.
		LocalBroadcastManager.getInstance(homeActivity).registerReceiver(receiver,
				new IntentFilter(BroadCastLib.ACTION_REMOVE_REMINDER));
		LocalBroadcastManager.getInstance(homeActivity).registerReceiver(receiver,
				new IntentFilter(BroadCastLib.ACTION_UPDATE_REMINDER));
	}

	public void unregisterReceiver() {
		LocalBroadcastManager.getInstance(homeActivity).unregisterReceiver(receiver);
	}

	@Override
	public HomeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Header rows use layout_header and reminder rows use reminder_item; both holders get the
		// activity and this adapter.
		return viewType == TYPE_NORMAL ? new ReminderHomeHolder(homeActivity, this, LayoutInflater.from(parent.getContext())
				.inflate(R.layout.reminder_item, null, false)) : new HeaderHomeHolder(homeActivity, this,
				LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_header, null, false));
	}

	@Override
	public void onBindViewHolder(HomeHolder holder, int position) {
		holder.bind(items.get(position).getReminder());
	}

	@Override
	public int getItemViewType(int position) {
		// A null reminder marks the header; every other row is a normal reminder row.
		return items.get(position).getReminder() == null ? TYPE_HEADER : TYPE_NORMAL;
	}

	@Override
	public int getItemCount() {
		return items != null ? items.size() : 0;
	}

	/**
	 * Always rebuilds items from scratch with the header first; for example, 3 reminders give 4
	 * rows, and null or empty input gives the header alone.
	 */
	public void setDatas(List<Reminder> reminders) {
		if (ListUtil.isEmpty(reminders)) {
			this.items = new ArrayList<WrapUIHomeItem>();
			this.items.add(new WrapUIHomeItem(null));
			notifyDataSetChanged();
		} else {
			DebugLog.i("set list reminder %s items", reminders.size());
			this.items = new ArrayList<WrapUIHomeItem>();
			this.items.add(new WrapUIHomeItem(null));
			for (Reminder item : reminders) {
				this.items.add(new WrapUIHomeItem(item));
			}
			notifyDataSetChanged();
		}
	}

}

/*
 * Row holder for a RecyclerView that keeps the owning HomeActivity and HomeAdapter, so a row can
 * bind a Reminder and refresh the whole list.
 */
package shake.reminder;

import aba.giang.lib.data.Reminder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HomeHolder extends RecyclerView.ViewHolder {
	protected HomeActivity homeActivity;
	protected HomeAdapter adapter;

	public HomeHolder(HomeActivity homeActivity, HomeAdapter adapter, View itemView) {
		super(itemView);
		this.homeActivity = homeActivity;
		this.adapter = adapter;
	}

	/**
	 * Rebinds every visible row, not only this one.
	 */
	protected void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Empty by default, so binding a plain HomeHolder leaves its view unchanged.
	 */
	public void bind(Reminder reminder) {
	}

}

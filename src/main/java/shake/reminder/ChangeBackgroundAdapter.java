/*
 * Supplies a RecyclerView with one row per string in the list, building each row holder from an
 * inflated layout plus the shared click listener, then binding the string at a position into its
 * holder.
 */
package shake.reminder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

public class ChangeBackgroundAdapter extends
		RecyclerView.Adapter<ChangeBackgroundItemHolder> {
	private ChangeBackgroundItemHolder.OnItemClickListener listener;
	private List<String> urls;

	public ChangeBackgroundAdapter(
			List<String> urls,
			ChangeBackgroundItemHolder.OnItemClickListener onItemClickListener) {
		this.urls = urls;
		this.listener = onItemClickListener;
	}

	@Override
	public ChangeBackgroundItemHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		// Inflating with a null parent means the parent's layout params are not applied to the
		// row's root view.
		return new ChangeBackgroundItemHolder(LayoutInflater.from(
				parent.getContext()).inflate(
				R.layout.activity_change_background_item, null, false),
				listener);
	}

	@Override
	public void onBindViewHolder(ChangeBackgroundItemHolder holder, int position) {
		holder.bind(urls.get(position));
	}

	@Override
	public int getItemCount() {
		return urls.size();
	}

}

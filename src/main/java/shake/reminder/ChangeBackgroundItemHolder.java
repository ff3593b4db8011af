/*
 * Holds one row of the background list. bind shows the image for a URL, or a plain colour for the
 * no-background entry, and shows the check mark only when SettingHelper reports that URL as
 * current. Clicks report the row's layout position and the URL it last bound.
 */
package shake.reminder;

import aba.giang.lib.SettingHelper;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import hit.util.ViewUtil;
import hit.widgets.HITApp;

public class ChangeBackgroundItemHolder extends RecyclerView.ViewHolder {
	private OnItemClickListener listener;
	private ImageView image;
	private View check;
	private View check_background;
	private String url;

	public ChangeBackgroundItemHolder(View itemView, final OnItemClickListener listener) {
		super(itemView);
		this.listener = listener;
		image = ViewUtil.findView(itemView, R.id.image);
		check = ViewUtil.findView(itemView, R.id.check);
		check_background = ViewUtil.findView(itemView, R.id.check_background);
		if (this.listener != null) {
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// url is read when the click happens, so a recycled holder reports the URL of
					// its latest bind.
					listener.onItemClickListener(getLayoutPosition(), url);
				}
			});
		}
	}

	public void bind(String url) {
		this.url = url;
		// The colour is set first so a recycled row doesn't keep the previous row's picture while
		// Picasso loads, or when nothing is loaded.
		image.setImageResource(R.color.hit_primary);
		// the "no background" entry has no image to load
		if (!TextUtils.equals(url, SettingHelper.URL_DEFALT_BACKGROUND)) {
			Picasso.with(HITApp.context).load(url).into(image);
		}
		boolean isCurrent = SettingHelper.getInstance().isCurrentBackground(
				url);
		int visibility = View.VISIBLE;
		if (!isCurrent) {
			visibility = View.GONE;
		}
		check.setVisibility(visibility);
		check_background.setVisibility(visibility);
	}

	public interface OnItemClickListener {
		public void onItemClickListener(int position, String url);
	}
}

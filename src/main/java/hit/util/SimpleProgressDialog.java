/*
 * A spinner-only dialog with no title and a transparent background that cannot be cancelled by the
 * user.
 */
package hit.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ProgressBar;

public class SimpleProgressDialog extends Dialog {

	protected SimpleProgressDialog(Activity context) {
		super(context);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(new ProgressBar(context));
		setCancelable(false);
	}

	public static SimpleProgressDialog newInstance(Activity context) {
		return new SimpleProgressDialog(context);
	}
}

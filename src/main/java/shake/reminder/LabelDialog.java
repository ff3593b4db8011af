/*
 * Shows a full-screen, frameless dialog for editing a reminder's label. newInstance puts the
 * current text in the arguments under "DATA" and keeps the callback in a field. The text is put in
 * the EditText during setup. Tapping the OK view passes the trimmed text to the callback and then
 * dismisses.
 */
package shake.reminder;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import hit.widgets.HITDialogFragmentLib;

public class LabelDialog extends HITDialogFragmentLib implements View.OnClickListener {
	private EditText title;
	private View okie;
	/**
	 * Kept only in this field, not in the arguments, so a dialog recreated by the system has no
	 * callback and onClick then just dismisses.
	 */
	public OnItemSelected itemSelected;

	@Override
	public int getLayout() {
		return R.layout.dialog_label;
	}

	@Override
	public void onGetView() {
		title = findView(R.id.title);
		okie = findView(R.id.okie);
		okie.setOnClickListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_FRAME, R.style.activity_transparent);
	}

	@Override
	public void onSetUpView(Bundle savedInstanceState) {
		title.setText(getArguments().getString("DATA"));
	}

	public static LabelDialog newInstance(String data, OnItemSelected onItemClick) {
		LabelDialog result = new LabelDialog();
		result.itemSelected = onItemClick;
		Bundle args = new Bundle();
		args.putSerializable("DATA", data);
		result.setArguments(args);
		return result;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Window window = getDialog().getWindow();
		// The window is stretched to fill the screen, since the style set in onCreate gives no
		// frame.
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.windowAnimations = R.style.dialog_animation;
	}

	public void show(FragmentManager fm) {
		String tag = LabelDialog.class.getSimpleName();
		Fragment f = fm.findFragmentByTag(tag);
		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(R.anim.in_from_top, R.anim.out_to_top);
		// Any dialog already shown under the same tag is removed in the same transaction, so only
		// one stays visible.
		if (f != null) {
			ft.remove(f);
		}
		show(ft, tag);
	}

	@Override
	public void onClick(View v) {
		if (itemSelected != null)
			itemSelected.onItemSelected(title.getText().toString().trim());
		dismiss();
	}

	@Override
	public void dismiss() {
		// Allows dismissing even after the activity has saved its state, when a plain dismiss
		// would throw.
		dismissAllowingStateLoss();
	}

	public interface OnItemSelected {
		public void onItemSelected(String item);
	}
}

/*
 * Base Activity for fragment-based screens: onCreate inflates getLayout(), calls the onGetView and
 * onSetUpView hooks, then plays a slide-in transition. Fragment swaps share four animation fields
 * set by setChildFragmentAnimation, which stay 0 (no animation) until it is called, and are
 * committed with state loss allowed. Back presses pop the fragment back stack first and finish the
 * Activity, with the slide-out transition, only when it is empty. It also offers screen
 * navigation, Play Store links and a status-bar colour setter.
 */
package hit.widgets;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import hit.lib.R;
import hit.util.ABARate;
import hit.util.IView;

public abstract class HITActivityLib extends FragmentActivity implements IView {

	/**
	 * Assigned in onCreate before the hooks run, so a subclass can change enter_* in onSetUpView
	 * and still affect the opening transition; exit_* feed finishWithAnimation().
	 */
	protected int enter_anim_in;
	protected int enter_anim_out;
	protected int exit_anim_in;
	protected int exit_anim_out;

	/**
	 * Fragment transaction animations; 0 means none.
	 */
	private int entering_anim_in = 0;
	private int entering_anim_out = 0;
	private int exiting_anim_in = 0;
	private int exiting_anim_out = 0;

	public HITActivityLib() {
	}

	@Override
	public abstract int getLayout();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must exist before onGetView so subclasses can look up views in it.
		setContentView(getLayout());
		enter_anim_in = R.anim.abc_slide_in_bottom;
		enter_anim_out = R.anim.abc_slide_out_top;
		exit_anim_in = R.anim.abc_slide_in_top;
		exit_anim_out = R.anim.abc_slide_out_bottom;
		onGetView();
		onSetUpView(savedInstanceState);
		// Runs after the hooks, so it uses any enter animations a subclass assigned.
		overridePendingTransition(enter_anim_in, enter_anim_out);
	}

	@Override
	public void onSetUpView(Bundle savedInstanceState) {
	}

	protected void replaceFragment(Fragment fragment, int id) {
		replaceFragment(fragment, id, false);
	}

	protected void setChildFragmentAnimation(int current_anim_in, int current_anim_out, int other_anim_in, int other_anim_out) {
		this.entering_anim_in = current_anim_in;
		this.entering_anim_out = current_anim_out;
		this.exiting_anim_in = other_anim_in;
		this.exiting_anim_out = other_anim_out;
	}

	/**
	 * Tags the fragment, and names its back-stack entry, with its simple class name, so two
	 * instances of one class share a tag. Committing with state loss lets this run after
	 * onSaveInstanceState without throwing, though the change may be lost on restore.
	 */
	protected void replaceFragment(Fragment fragment, int id, boolean addBackStack) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction().setCustomAnimations(entering_anim_in, entering_anim_out, exiting_anim_in, exiting_anim_out);
		ft.replace(id, fragment, fragment.getClass().getSimpleName());
		if (addBackStack) {
			ft.addToBackStack(fragment.getClass().getSimpleName());
		}
		ft.commitAllowingStateLoss();
	}

	/**
	 * Adds rather than replaces, keeping the old fragment alive but hidden so its state survives;
	 * popping the back stack shows it again.
	 */
	protected void replaceFragment(Fragment fragment, Fragment old, int id, boolean addBackStack) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction().setCustomAnimations(entering_anim_in, entering_anim_out, exiting_anim_in, exiting_anim_out);
		ft.add(id, fragment, fragment.getClass().getSimpleName());
		if (old != null) {
			ft.hide(old);
		}
		if (addBackStack) {
			ft.addToBackStack(null);
		}
		ft.commitAllowingStateLoss();
	}

	/**
	 * finish comes first because overridePendingTransition applies only when called right after
	 * finish or startActivity.
	 */
	public void finishWithAnimation(int anim_in, int anim_out) {
		finish();
		overridePendingTransition(anim_in, anim_out);
	}

	public void finishWithAnimation() {
		finishWithAnimation(exit_anim_in, exit_anim_out);
	}

	@Override
	public void onGetView() {
	}

	@SuppressWarnings("unchecked")
	@Override
	public <V extends View> V findView(int id) {
		return (V) findViewById(id);
	}

	@Override
	public void onBackPressed() {
		FragmentManager fm = getSupportFragmentManager();
		int backStackCount = fm.getBackStackEntryCount();
		if (backStackCount > 0) {
			fm.popBackStack();
		} else {
			finishWithAnimation();
		}
	}

	/**
	 * Relaunches with the same Intent, so its extras are kept.
	 */
	public void restartActivity() {
		Intent intent = getIntent();
		finish();
		startActivity(intent);
	}

	public void gotoScreen(Intent intent) {
		startActivity(intent);
		finish();
	}

	public void gotoScreenWithAnimation(Intent intent) {
		startActivity(intent);
		finishWithAnimation();
	}

	/**
	 * Opens this app's own store page.
	 */
	public void rate() {
		viewGooglePlay(getPackageName());
	}

	/**
	 * Shows a toast instead of crashing when no app can handle the store URL.
	 */
	protected void viewGooglePlay(String packageName) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("https://play.google.com/store/apps/details?id=%s", packageName))));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "Couldn't launch the market", Toast.LENGTH_LONG).show();
		}
	}

	public void more() {
		moreApp();
	}

	/**
	 * The target URL comes from ABARate.getUrl.
	 */
	protected void moreApp() {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ABARate.getInstance().getUrl(this))));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "Couldn't launch the market", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Does nothing below API 21; catching NoSuchMethodError keeps devices lacking the Window
	 * method from crashing.
	 */
	public void setStatusBarColor(int color) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			try {
				Window window = getWindow();
				// clear FLAG_TRANSLUCENT_STATUS flag:
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

				// finally change the color
				window.setStatusBarColor(color);
			} catch (NoSuchMethodError e) {
				e.printStackTrace();
			}
		}
	}
}

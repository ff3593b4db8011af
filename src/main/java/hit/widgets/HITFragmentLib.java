/*
 * Base fragment that inflates getLayout(), keeps the root view for findView, then runs onGetView
 * and onSetUpView in that order before returning it. replace swaps another fragment into this
 * fragment's own container using the animations stored by setAnimation.
 */
package hit.widgets;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hit.util.IView;

public abstract class HITFragmentLib extends Fragment implements IView {

	protected HITActivityLib activity;

	private View mView;

	private int entering_anim_in = 0;
	private int entering_anim_out = 0;
	private int exiting_anim_in = 0;
	private int exiting_anim_out = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Left null when the host is not an HITActivityLib.
		if (activity instanceof HITActivityLib) {
			this.activity = (HITActivityLib) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayout(), null);
		mView = view;
		onGetView();
		onSetUpView(savedInstanceState);
		return view;
	}

	public abstract int getLayout();

	public void onGetView() {
	}

	@Override
	public void onSetUpView(Bundle savedInstanceState) {
	}

	@SuppressWarnings("unchecked")
	@Override
	public <V extends View> V findView(int id) {
		// Works only after onCreateView has set mView; earlier it throws NullPointerException.
		return (V) mView.findViewById(id);
	}

	/**
	 * Arguments feed setCustomAnimations as enter, exit, popEnter and popExit; 0 means no
	 * animation.
	 */
	protected void setAnimation(int current_anim_in, int current_anim_out, int other_anim_in, int other_anim_out) {
		this.entering_anim_in = current_anim_in;
		this.entering_anim_out = current_anim_out;
		this.exiting_anim_in = other_anim_in;
		this.exiting_anim_out = other_anim_out;
	}

	protected void replace(Fragment fragment) {
		replace(fragment, false, null);
	}

	protected void replace(Fragment fragment, String backStack) {
		replace(fragment, true, backStack);
	}

	protected void replace(Fragment fragment, boolean isAddBackStack, String backStack) {
		FragmentTransaction ft = getFragmentManager().beginTransaction().setCustomAnimations(entering_anim_in, entering_anim_out, exiting_anim_in, exiting_anim_out);
		// getId() is this fragment's container id, so the new fragment takes its place.
		ft.replace(getId(), fragment);
		if (isAddBackStack) {
			ft.addToBackStack(backStack);
		}
		// Allowed after state is saved, at the risk of the change being lost on restore.
		ft.commitAllowingStateLoss();
	}

}

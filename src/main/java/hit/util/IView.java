/*
 * A screen contract: a layout id, view setup hooks and typed view lookup by id.
 */
package hit.util;

import android.os.Bundle;
import android.view.View;

public interface IView {
	public abstract int getLayout();

	public abstract void onSetUpView(Bundle savedInstanceState);

	public abstract void onGetView();

	public abstract <V extends View> V findView(int id);
}

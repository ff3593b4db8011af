/*
 * Base activity supplying request codes, an update action string, and a getApplicationContext
 * narrowed to HITApp; start and stop only call super.
 */
package hit.widgets;

public abstract class HITActivity extends HITActivityLib {

	public static final int REQUEST_TAKE_CAMERA_BACKGROUND = 2;
	public static final String ACTION_UPDATE_DATA = "hit.todo.aba_todo_ad.ACTION_UPDATE_DATA";

	public static final int REQUEST_RINGTONE = 1;
	public static final int REQUEST_PICK_FROM_GALLERY_BACKGROUND = 3;
	public static final int REQUEST_PERMISSION_ALL = 4;
	public static final int REQUEST_CROP = 5;

	public HITActivity() {
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public HITApp getApplicationContext() {
		// Throws ClassCastException if the manifest's application class is not a HITApp.
		return (HITApp) super.getApplicationContext();
	}
}

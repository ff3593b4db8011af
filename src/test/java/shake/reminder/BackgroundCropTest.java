/*
 * Drives the background-picture flow end to end under Robolectric with native graphics, so bitmaps
 * are really decoded, drawn and compressed. A picture comes from a fake gallery provider or a fake
 * camera. The change-background screen then starts the crop screen for a result, and the crop
 * screen writes a screen-shaped file whose address is saved as the background setting. Results are
 * handed back by hand through the shadow activity, as Android would after the started screen
 * finishes. The crop window's edges are read from the Edge enum's static coordinates, which hold
 * whatever the last laid-out crop view set.
 */
package shake.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static shake.reminder.AppHost.app;
import static shake.reminder.AppHost.idle;
import static shake.reminder.AppHost.idleUntil;

import aba.giang.lib.SettingHelper;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.edmodo.cropper.CropImageView;
import com.edmodo.cropper.cropwindow.edge.Edge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Native graphics mode is needed because the checks read real pixel colours and sizes from decoded
 * and cropped bitmaps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundCropTest {

	@Test
	public void galleryPictureIsCroppedToScreenSizeSelectedAndShownOnWakeUp() throws Exception {
		ChangeBackgroundActivity screen = Robolectric.buildActivity(ChangeBackgroundActivity.class).setup().get();
		RecyclerView list = (RecyclerView) screen.findViewById(R.id.list);
		// Before any picture is added, the list holds one row, and that row is the selected one.
		assertEquals(1, list.getAdapter().getItemCount());
		assertEquals(View.VISIBLE, checkOf(list, 0));

		((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.gallery, 0);
		// Choosing the gallery item must start a get-content picker for a result; the test then
		// plays the gallery's part itself.
		ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		// Registers the Gallery provider under the authority gallery, so the content address built
		// next resolves to the file picture() wrote into the cache directory.
		Robolectric.buildContentProvider(Gallery.class).create("gallery");
		Uri picked = Uri.parse("content://gallery/" + picture().getLastPathSegment());
		// Returning the picked address makes the screen start the crop screen for a result, which
		// is taken next.
		shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();

		CropRectangleActivity cropper = Robolectric.buildActivity(CropRectangleActivity.class, crop.intent).setup().get();
		cropper.findViewById(R.id.crop).performClick();
		// The crop screen only finishes after its work is done, so the looper is run until it is
		// finishing or ten seconds pass.
		idleUntil(10000, cropper::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());

		String url = SettingHelper.getInstance().getUrlBackground();
		Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(Uri.parse(url).getPath()));
		// The 720 by 640 picture is cropped to the screen's 360 by 640 shape: the full 640 height
		// fits, which gives a width of 640 × 360 / 640 = 360.
		assertEquals(360, saved.getWidth());
		assertEquals(640, saved.getHeight());

		// Delivering the crop result back makes the screen reload its list; the new picture
		// becomes a second row and takes the check mark from the first.
		shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, null);
		idle();
		assertEquals(2, list.getAdapter().getItemCount());
		assertEquals(View.GONE, checkOf(list, 0));
		assertEquals(View.VISIBLE, checkOf(list, 1));

		WakeUpActivity wakeUp = Robolectric.buildActivity(WakeUpActivity.class).setup().get();
		ImageView background = (ImageView) wakeUp.findViewById(R.id.background);
		// The wake-up screen's background is not set by the end of setup, so the test waits until
		// the image view has a drawable.
		idleUntil(10000, () -> background.getDrawable() != null);
		assertNotNull(background.getDrawable());
	}

	@Test
	public void cameraOpensTheCropScreenOnlyWhenAPictureWasTakenEvenAfterTheScreenWasRecreated() throws Exception {
		shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Registers a fake camera activity that answers image-capture intents; the default
		// category is needed for an implicit intent to match its filter.
		ComponentName camera = new ComponentName("camera.app", "camera.app.Capture");
		shadowOf(app().getPackageManager()).addActivityIfNotPresent(camera);
		IntentFilter capturing = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
		capturing.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app().getPackageManager()).addIntentFilterForActivity(camera, capturing);
		ActivityController<ChangeBackgroundActivity> controller = Robolectric.buildActivity(ChangeBackgroundActivity.class).setup();
		ChangeBackgroundActivity screen = controller.get();
		Toolbar toolbar = (Toolbar) screen.findViewById(R.id.toolbar);

		toolbar.getMenu().performIdentifierAction(R.id.camera, 0);
		ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		// A cancelled capture must not lead on to the crop screen.
		shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(screen).getNextStartedActivityForResult());

		toolbar.getMenu().performIdentifierAction(R.id.camera, 0);
		capture = shadowOf(screen).getNextStartedActivityForResult();
		// The screen is recreated while the camera is open, so the result reaches a new instance
		// that must still know the file address it gave the camera.
		screen = controller.recreate().get();
		shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, null);
		Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(CropRectangleActivity.class.getName(), crop.getComponent().getClassName());
		// The crop screen is told to read the same address the camera was told to write to through
		// EXTRA_OUTPUT.
		assertEquals(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getParcelableExtra(ConstainKey.DATA));
	}

	@Test
	public void cancelReturnsCancelledAndAnUnreadablePictureShowsTheErrorAndCloses() throws Exception {
		Intent pick = new Intent(app(), CropRectangleActivity.class).setData(picture());
		CropRectangleActivity cropper = Robolectric.buildActivity(CropRectangleActivity.class, pick).setup().get();
		cropper.findViewById(R.id.cancel).performClick();
		// Cancel must finish the crop screen with a cancelled result.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cropper).getResultCode());
		assertTrue(cropper.isFinishing());

		// The file does not exist in the cache directory and cannot be read, so the crop screen
		// shows its error toast and closes during setup.
		Intent missing = new Intent(app(), CropRectangleActivity.class).setData(Uri.fromFile(new File(app().getCacheDir(), "gone.png")));
		CropRectangleActivity failed = Robolectric.buildActivity(CropRectangleActivity.class, missing).setup().get();
		assertEquals(app().getString(R.string.mess_error_crop), ShadowToast.getTextOfLatestToast());
		assertTrue(failed.isFinishing());
	}

	@Test
	public void cropWindowKeepsTheScreenShapeAndStaysInsideThePictureWhenDragged() throws Exception {
		Intent pick = new Intent(app(), CropRectangleActivity.class).setData(picture());
		CropRectangleActivity cropper = Robolectric.buildActivity(CropRectangleActivity.class, pick).setup().get();
		CropImageView image = (CropImageView) cropper.findViewById(R.id.image);
		// The window starts with the screen's 360:640 shape, a width-to-height ratio of 0.5625.
		assertEquals(360f / 640f, Edge.getWidth() / Edge.getHeight(), 0.01f);

		// The crop overlay is the second child of the crop image view; touches are sent to it
		// directly.
		View overlay = ((ViewGroup) image).getChildAt(1);
		float x = (Edge.LEFT.getCoordinate() + Edge.RIGHT.getCoordinate()) / 2;
		float y = (Edge.TOP.getCoordinate() + Edge.BOTTOM.getCoordinate()) / 2;
		float width = Edge.getWidth();
		// A press at the window's centre grabs the whole window, so a drag of 2000 px to the left
		// moves the window rather than resizing it.
		overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		overlay.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x - 2000, y, 0));
		overlay.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x - 2000, y, 0));
		// The move is stopped at the picture's left border, and the unchanged width shows the
		// window was moved, not shrunk.
		assertEquals(0f, Edge.LEFT.getCoordinate(), 1f);
		assertEquals(width, Edge.getWidth(), 0.01f);

		Bitmap cropped = image.getCroppedImage();
		assertEquals(360, cropped.getWidth());
		// After the move the window covers the picture's red left half, so a pixel near its left
		// edge and halfway down is red.
		assertEquals(Color.RED, cropped.getPixel(5, 320));
	}

	/** A picture file, twice the screen's width, red on its left half and blue on its right. */
	private static Uri picture() throws Exception {
		// The bitmap is twice as wide as a 360 px screen and as tall as a 640 px one, so a
		// screen-shaped crop fits its full height.
		Bitmap bitmap = Bitmap.createBitmap(720, 640, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		// Columns 0 to 359 are painted red, which leaves columns 360 to 719 blue.
		for (int x = 0; x < 360; x++) {
			for (int y = 0; y < 640; y++) {
				bitmap.setPixel(x, y, Color.RED);
			}
		}
		// The file goes into the app's cache directory, which is also where the Gallery provider
		// and the missing-file case look.
		File file = new File(app().getCacheDir(), "picture.png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return Uri.fromFile(file);
	}

	/** A phone's gallery: it hands its pictures over as content:// addresses and opens them as file descriptors. */
	public static class Gallery extends ContentProvider {
		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// Maps a content address to the cache file named by its last path segment, opened
			// read-only; if no such file exists, open throws FileNotFoundException.
			return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public boolean onCreate() {
			// Returning true reports that the provider loaded.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// The remaining operations return null or zero; the tests here use only openFile.
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	private static int checkOf(RecyclerView list, int position) {
		// Idling first lets the list lay out, so the view holder at that position exists.
		idle();
		return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.check).getVisibility();
	}
}

/*
 * Tests three components on their own, outside the main flows: the ringtone dialog's single
 * selection and callback, the exit dialog's rate button and delayed close, and the circular crop
 * overlay's drawing. Each one is hosted in a plain SettingActivity or in bare views laid out by
 * hand.
 */
package shake.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static shake.reminder.AppHost.app;
import static shake.reminder.AppHost.idle;

import aba.giang.lib.data.Ringtone;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.edmodo.cropper.cropwindow.CropCircleOverlayView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hit.util.HitExitDialog;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	@Test
	public void ringtoneDialogChecksTheTappedRingtoneAndHandsItOnWithOk() {
		// Lets the shadow player prepare either ringtone, each of which reports a 1000 ms length.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		final List<Ringtone> chosen = new ArrayList<>();
		List<Ringtone> ringtones = Arrays.asList(new Ringtone("Default", "android.resource://shake.reminder/2131099648"),
				new Ringtone("Bell", "content://media/internal/audio/media/2"));
		// With 0 as the last argument, the first row starts checked, as the first assertion shows.
		RingtoneDialog.newInstance(ringtones, new RingtoneDialog.OnItemSelected() {
			@Override
			public void onItemSelected(Ringtone ring) {
				chosen.add(ring);
			}
		}, 0).show(activity.getSupportFragmentManager());
		idle();

		View dialog = activity.getSupportFragmentManager().findFragmentByTag("RingtoneDialog").getView();
		RecyclerView list = (RecyclerView) dialog.findViewById(R.id.list);
		assertTrue(((AppCompatCheckBox) list.getChildAt(0).findViewById(R.id.check)).isChecked());
		// Tapping the second row checks it; OK then reports that ringtone, and only it, through
		// the callback.
		list.getChildAt(1).performClick();
		idle();
		assertTrue(((AppCompatCheckBox) list.getChildAt(1).findViewById(R.id.check)).isChecked());
		dialog.findViewById(R.id.okie).performClick();
		assertEquals(Arrays.asList(ringtones.get(1)), chosen);
	}

	@Test
	public void exitDialogOpensTheStorePageAndItsDismissFinishesTheActivity() {
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		HitExitDialog dialog = HitExitDialog.newInstance(activity);
		dialog.show();
		idle();

		// The rate button opens the app's store page, whose address is built from the package
		// name.
		dialog.findViewById(hit.lib.R.id.rate).performClick();
		Intent rate = shadowOf(activity).getNextStartedActivity();
		assertEquals("https://play.google.com/store/apps/details?id=shake.reminder", rate.getDataString());

		// Dismissing does not finish the activity at once; it finishes within one second of looper
		// time.
		dialog.dismiss();
		assertFalse(activity.isFinishing());
		shadowOf(activity.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertTrue(activity.isFinishing());
		// The dialog is no longer showing after the dismiss.
		assertFalse(dialog.isShowing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void circleOverlayDrawsTheWindowsPartOfThePictureInACircle() {
		Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		ImageView image = new ImageView(app());
		// Views made in code get no layout from a parent, so both are given 200 by 200 bounds by
		// hand before drawing.
		image.layout(0, 0, 200, 200);
		CropCircleOverlayView overlay = new CropCircleOverlayView(app());
		overlay.layout(0, 0, 200, 200);
		overlay.setBitmap(picture);
		overlay.setImageView(image);
		overlay.setFixedAspectRatio(true);
		// The bitmap fills the whole view and the aspect ratio is fixed, so the window is square.
		overlay.setBitmapRect(new Rect(0, 0, 200, 200));

		Bitmap drawn = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		overlay.draw(new Canvas(drawn));
		// Point (100, 60) lies inside the circle and shows the picture's red.
		assertEquals(Color.RED, drawn.getPixel(100, 60));
		// The corner point (10, 10) lies outside the circle, where a half-transparent mask with no
		// red is drawn instead of the picture.
		assertEquals(0x80, Color.alpha(drawn.getPixel(10, 10)));
		assertEquals(0, Color.red(drawn.getPixel(10, 10)));
	}
}

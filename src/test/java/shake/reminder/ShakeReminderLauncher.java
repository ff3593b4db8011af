/*
 * Walks the home RecyclerView row by row and treats a row holding a ring view as the header. Every
 * other row is a reminder, read for its time, label, switch state and a seven-slot day mask. The
 * decor view is then drawn into a bitmap of its own laid-out size and written as PNG.
 */
package shake.reminder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric as Android does (HITApp, then the launcher HomeActivity),
 * prints what the home list shows and saves the window as target/home.png.
 * Run with: mvn -q test -Dtest=ShakeReminderLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShakeReminderLauncher {

	@Test
	public void start() throws Exception {
		HomeActivity activity = AppHost.startHome();
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
		// getChildCount counts only attached rows, so reminders laid out beyond the window are not
		// printed.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (row.findViewById(R.id.ring) != null) {
				System.out.println("header: ringtone " + text(row, R.id.ring) + ", clock " + text(row, R.id.hours) + ", " + text(row, R.id.day));
			} else {
				StringBuilder days = new StringBuilder();
				for (int id : new int[] { R.id.sun, R.id.mon, R.id.tue, R.id.wed, R.id.thu, R.id.fri, R.id.sat }) {
					// A selected day prints its own text and an unselected one prints "-". With
					// only Monday and Friday on, the mask is "-", Monday's text, "---", Friday's
					// text, then "-".
					days.append(row.findViewById(id).isSelected() ? text(row, id) : "-");
				}
				boolean on = ((SwitchCompat) row.findViewById(R.id.togle)).isChecked();
				System.out.println("reminder: " + text(row, R.id.time) + ", " + text(row, R.id.label) + ", " + (on ? "on" : "off") + ", days " + days);
			}
		}
		View window = activity.getWindow().getDecorView();
		// NATIVE graphics mode makes draw paint real pixels into this bitmap.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// The path is relative to the working directory. FileOutputStream throws if the target
		// folder does not exist.
		File png = new File("target/home.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("window saved to " + png.getAbsolutePath());
	}

	/**
	 * Assumes the view exists and is a TextView. Otherwise a NullPointerException or
	 * ClassCastException ends the run.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}

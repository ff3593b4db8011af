/*
 * Application base that, on creation, caches the application context and screen figures in static
 * fields for app-wide use, then has ABARate load its data. Subclasses supply getApplicationID. The
 * static fields hold their zero or null defaults until onCreate runs.
 */
package hit.widgets;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import hit.util.ABARate;
import hit.util.DebugLog;

public abstract class HITAppLib extends Application {

	public static Context context;

	public static int STATUS_BAR_HEIGHT = 0;
	public static int SCREEN_DEFAULT_HEIGTH = 0;
	public static int SCREEN_DEFAULT_WIDTH = 0;


	public HITAppLib() {
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate() {
		DebugLog.e("########## Application run ##########");
		try {
			// Loads and initializes the AsyncTask class up front; any failure is swallowed.
			Class.forName("android.os.AsyncTask");
		} catch (Throwable ignore) {
			// ignored
		}
		super.onCreate();

		context = getApplicationContext();

		DisplayMetrics displaymetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		Point outSize = new Point();

		display.getRealSize(outSize);
		display.getMetrics(displaymetrics);

		// A fixed 25dp turned into pixels, e.g. 50 at density 2.0, not a measured bar height.
		STATUS_BAR_HEIGHT = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, displaymetrics);
		SCREEN_DEFAULT_HEIGTH = outSize.y;
		SCREEN_DEFAULT_WIDTH = outSize.x;

		ABARate.getInstance().loadData();
	}
	
	public abstract String getApplicationID();
	
}

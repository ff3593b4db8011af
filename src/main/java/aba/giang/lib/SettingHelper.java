/*
 * Keeps the app's settings (reminder time, vibrate flag, ringtone, background image URLs and a
 * URL-to-file map) in one SaveData object held by a singleton, and writes that object as Gson JSON
 * into a SharedPreferences entry on every setter through commit(). init must run first: it either
 * loads the saved JSON or builds defaults. Background images are written to the app's private
 * files directory, either from a given bitmap or through Picasso downloads whose targets are held
 * in a list until they finish. startCheckChange clears a flag that every commit sets, so callers
 * can tell whether anything was saved in between.
 */
package aba.giang.lib;

import aba.giang.lib.data.Ringtone;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import hit.util.DebugLog;
import hit.widgets.HITApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import shake.reminder.R;

public class SettingHelper {
	private boolean isChange = false;
	public static final String FILE_NAME_BACKGROUND = "background";
	public static final String TYPE_PNG = ".jpg";
	/**
	 * Marker stored as urlBackground for "no custom background"; init uses it as the default and
	 * setBackgroundBitmap stores it when given a null bitmap.
	 */
	public static final String URL_DEFALT_BACKGROUND = "fuck_u";

	/**
	 * Created eagerly, but its data is replaced by init, so getters before init see an empty
	 * SaveData (time 0, null ring and lists).
	 */
	private static SettingHelper instance = new SettingHelper();

	public synchronized static SettingHelper getInstance() {
		return instance;
	}

	private SettingHelper() {
	}

	/**
	 * The whole persisted state; Gson writes fields by name, so renaming a field loses its value
	 * in JSON saved earlier.
	 */
	class SaveData {
		private int time;
		private boolean vibrate;
		private Ringtone ring;
		private String urlBackground;
		private List<String> urlBackgrounds;
		private HashMap<String, String> mapBackgrounds = new HashMap<>();
	}

	private static final String NAME_SAVE = "Setting";
	/**
	 * SAVE_DATA is the single key in the NAME_SAVE preferences file that holds the whole JSON.
	 */
	private static final String SAVE_DATA = "Data";

	private SaveData data = new SaveData();
	// Picasso holds a target only weakly: keep each one until its image is saved or has failed
	private final List<Target> targets = new ArrayList<>();

	/**
	 * Pair with isHasChange: reset here, then any setter or commit in between makes isHasChange
	 * return true.
	 */
	public void startCheckChange() {
		this.isChange = false;
	}

	public boolean isHasChange() {
		return this.isChange;
	}

	public int getTime() {
		return data.time;
	}

	public void setTime(int time) {
		this.data.time = time;
		commit();
	}

	public void setVibrate(boolean vibrate) {
		this.data.vibrate = vibrate;
		commit();
	}

	public boolean isVibrate() {
		return this.data.vibrate;
	}

	public Ringtone getRing() {
		return data.ring;
	}

	public void setRing(Ringtone ring) {
		this.data.ring = ring;
		commit();
	}

	/**
	 * Returns the same value as getTime.
	 */
	public int getTimeCount() {
		return data.time;
	}

	public void setUrlBackground(String urlBackground) {
		this.data.urlBackground = urlBackground;
		commit();
	}

	/**
	 * TextUtils.equals also returns true when both values are null.
	 */
	public boolean isCurrentBackground(String url) {

		return TextUtils.equals(url, this.data.urlBackground);
	}

	/**
	 * Returns the live map, so changes made by the caller are saved only by the next commit.
	 */
	public HashMap<String, String> getMapBackgrounds() {
		return instance.data.mapBackgrounds;
	}

	public void setMapBackgrounds(HashMap<String, String> mapBackgrounds) {
		instance.data.mapBackgrounds = mapBackgrounds;
		commit();
	}

	/**
	 * Example with id 7: the file is IMG_7.jpg; if it is missing, a download starts, the map gets
	 * url → "file:<filesDir>/IMG_7.jpg" and the original URL is returned; once the file exists,
	 * the mapped path is returned, or null if the map has no entry for that URL.
	 */
	public String loadImage(String urlImage, int id) {
		String filename = genFileImageName(String.valueOf(id));
		File file = new File(HITApp.context.getFilesDir() + "/" + filename);

		if (!file.exists()) {
			filename = downloadImage(urlImage, id);
			this.data.mapBackgrounds.put(urlImage, filename);
			this.commit();
		} else {
			urlImage = this.data.mapBackgrounds.get(urlImage);
		}

		DebugLog.i("url: %s", urlImage);
		return urlImage;
	}

	private String genFileImageName(String imageName) {
		return "IMG_" + imageName + ".jpg";
	}

	public String getUrlBackground() {
		return this.data.urlBackground;
	}

	public List<String> getUrlBackgrounds() {
		return data.urlBackgrounds;
	}

	@NonNull
	public String downloadImage(String urlImage, int id) {
		final String fileName = genFileImageName(String.valueOf(id));

		Target target = new Target() {

			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
				try {
					FileOutputStream fos = HITApp.context.openFileOutput(fileName, Context.MODE_PRIVATE);
					bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
					fos.close();
				} catch (IOException e) {
					DebugLog.e(e.getMessage());
				}
				// Drop the target once done so the list only holds loads still in progress.
				targets.remove(this);
			}

			@Override
			public void onBitmapFailed(Drawable errorDrawable) {
				targets.remove(this);
			}

			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {
			}
		};

		// Added before into(), which can deliver a memory-cached bitmap at once and remove the
		// target again.
		targets.add(target);
		Picasso.with(HITApp.context).load(urlImage).into(target);

		return "file:" + HITApp.context.getFilesDir() + "/" + fileName;

	}

	/**
	 * A null bitmap resets to the default marker; otherwise the file name is "background" plus a
	 * yyyyMMdd_HHmmss stamp, so two saves in the same second reuse one file and the contains check
	 * keeps the list free of duplicates.
	 */
	public void setBackgroundBitmap(Context context, Bitmap resultBitmap) {
		if (resultBitmap == null) {
			data.urlBackground = URL_DEFALT_BACKGROUND;
			commit();
		} else {
			try {
				String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
				String urlBitmap = FILE_NAME_BACKGROUND + timeStamp + TYPE_PNG;
				// If writing throws, it happens before any field changes, and the empty catch
				// leaves the settings as they were.
				FileOutputStream fos = context.openFileOutput(urlBitmap, Context.MODE_PRIVATE);
				resultBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.close();
				urlBitmap = "file:" + context.getFilesDir() + "/" + urlBitmap;
				this.data.urlBackground = urlBitmap;
				// urlBackgrounds can be null when the loaded JSON lacks it, so the list is created
				// here with the first entry.
				if (this.data.urlBackgrounds == null) {
					this.data.urlBackgrounds = new ArrayList<>();
					this.data.urlBackgrounds.add(urlBitmap);
				} else if (!this.data.urlBackgrounds.contains(urlBitmap)) {
					this.data.urlBackgrounds.add(urlBitmap);
				}
				DebugLog.i("add background %s", urlBitmap);
				commit();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Serializes all of data each time; apply updates the in-memory preferences at once and writes
	 * to disk in the background.
	 */
	public void commit() {

		SharedPreferences prefs = HITApp.context.getSharedPreferences(NAME_SAVE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putString(SAVE_DATA, new Gson().toJson(data));
		editor.apply();

		this.isChange = true;
	}

	// Default ringtone bundled as a raw resource
	public static Ringtone getDefaultRing(Context context) {
		return new Ringtone("Default", ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + R.raw.default_ringtone);
	}

	/**
	 * The context argument only feeds the default ringtone; preferences are read through
	 * HITApp.context. A missing or empty JSON string gives defaults: time 4, the bundled ring, the
	 * default background marker and empty collections.
	 */
	public void init(Context activity) {
		SharedPreferences prefs = HITApp.context.getSharedPreferences(NAME_SAVE, Context.MODE_PRIVATE);
		String save_value = prefs.getString(SAVE_DATA, "");
		if (!TextUtils.isEmpty(save_value)) {
			instance.data = new Gson().fromJson(save_value, SaveData.class);
		} else {
			instance.data = new SaveData();
			instance.data.ring = getDefaultRing(activity);
			instance.data.time = 4;
			instance.data.urlBackground = URL_DEFALT_BACKGROUND;
			instance.data.urlBackgrounds = new ArrayList<>();
			instance.data.mapBackgrounds = new HashMap<>();
		}
	}
}

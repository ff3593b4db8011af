/*
 * Lets the user choose the background from a horizontal list, or add a new one from the gallery or
 * the camera. setData builds the list of URLs from SettingHelper. Tapping a row stores that URL as
 * the current background. Gallery and camera images both go to CropRectangleActivity under
 * REQUEST_CROP, and a RESULT_OK from it runs setData again. captureUri is the only state kept
 * across the camera round trip, so it is saved and restored with the instance state.
 */
package shake.reminder;

import aba.giang.lib.SettingHelper;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import hit.util.DebugLog;
import hit.util.ListUtil;
import hit.widgets.AdHelper;
import hit.widgets.HITActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ChangeBackgroundActivity extends HITActivity {
	private RecyclerView list;
	private ChangeBackgroundAdapter adapter;
	private Toolbar toolbar;
	private List<String> urls;
	/**
	 * Every row is rebound because both the old and the new current item change their check mark;
	 * the position argument is not used.
	 */
	private final ChangeBackgroundItemHolder.OnItemClickListener onItemClickListener = new ChangeBackgroundItemHolder.OnItemClickListener() {
		@Override
		public void onItemClickListener(int position, String url) {
			SettingHelper.getInstance().setUrlBackground(url);
			adapter.notifyDataSetChanged();
		}
	};

	View.OnClickListener navigationOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finishWithAnimation();
		}
	};
	/**
	 * File URI the camera writes into; it must survive recreation of this activity while the
	 * camera app is in front, hence onSaveInstanceState and the restore in onSetUpView.
	 */
	protected Uri captureUri;

	Toolbar.OnMenuItemClickListener onMenuItemClickListener = new Toolbar.OnMenuItemClickListener() {
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			if (item.getItemId() == R.id.gallery) {
				changeBackgroundFromGallery();
			} else if (item.getItemId() == R.id.camera) {
				// On M and later the photo goes to public Pictures storage, so write permission is
				// checked first; when it is missing only the request is made, and the user has to
				// tap camera again afterwards.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					boolean isGrantedStorage = (ContextCompat
							.checkSelfPermission(
									ChangeBackgroundActivity.this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
					if (isGrantedStorage) {
						changeBackgroundFromCamera();
					} else {
						requestPermission();
					}
				} else {
					changeBackgroundFromCamera();
				}

			}
			return false;
		}
	};

	/**
	 * Extra built-in backgrounds fed through downloadBackground; as declared it is empty, so
	 * setData adds nothing from it.
	 */
	private String[] DEFAULT_BACKGROUND = new String[] {};

	@Override
	public int getLayout() {
		return R.layout.activity_change_background;
	}

	@Override
	public void onGetView() {
		list = findView(R.id.list);
		toolbar = findView(R.id.toolbar);

	}

	@Override
	public void onSetUpView(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			captureUri = savedInstanceState.getParcelable(ConstainKey.DATA);
		}
		// setData must run before setAdapter, because on the first call it is what creates the
		// adapter.
		setData();
		list.setLayoutManager(new LinearLayoutManager(this,
				LinearLayoutManager.HORIZONTAL, false));
		list.setAdapter(adapter);
		toolbar.inflateMenu(R.menu.activity_change_backgronud);
		toolbar.setOnMenuItemClickListener(onMenuItemClickListener);
		toolbar.setNavigationOnClickListener(navigationOnClickListener);
		setTitle(R.string.lbl_change_background);
		toolbar.setTitle(R.string.lbl_change_background);
		AdHelper.loadAdBanner(findView(R.id.adView));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestPermission();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(ConstainKey.DATA, captureUri);
	}

	private void changeBackgroundFromGallery() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		try {
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, REQUEST_PICK_FROM_GALLERY_BACKGROUND);
		} catch (ActivityNotFoundException e) {

		}

	}

	private void changeBackgroundFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			// resolveActivity skips the launch on devices with no camera app; the URI is stored
			// before launching so the result handler can find the photo.
			if (intent.resolveActivity(getPackageManager()) != null) {
				File photoFile = createTemporaryFile();
				captureUri = Uri.fromFile(photoFile);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
				startActivityForResult(intent, REQUEST_TAKE_CAMERA_BACKGROUND);
			}
		} catch (Exception ex) {
			DebugLog.e("error when take photo " + ex.getMessage());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Gallery results are forwarded whatever the resultCode, and the handler ignores a null
		// data intent. Camera and crop results need RESULT_OK, so a cancelled crop leaves the list
		// as it was.
		if (requestCode == REQUEST_PICK_FROM_GALLERY_BACKGROUND) {
			onChooseGalleryBackgroundActivityResult(data);
		} else if (requestCode == REQUEST_TAKE_CAMERA_BACKGROUND && resultCode == RESULT_OK) {
			onTakeCameraBackgroundActivityResult(data);
		} else if (REQUEST_CROP == requestCode
				&& resultCode == RESULT_OK) {
			setData();
		}
	}

	private void setData() {
		// On the first call urls is not yet set. Afterwards it holds at least the default entry,
		// so it is cleared in place; the adapter was given this same list object and sees the new
		// contents after notifyDataSetChanged.
		if (ListUtil.isEmpty(urls)) {
			urls = new ArrayList<>();
		} else {
			urls.clear();
		}
		// first entry stands for "no background"
		urls.add(SettingHelper.URL_DEFALT_BACKGROUND);
		if (!ListUtil.isEmpty(SettingHelper.getInstance().getUrlBackgrounds())) {
			urls.addAll(SettingHelper.getInstance().getUrlBackgrounds());
			DebugLog.i("add addition background %s",SettingHelper.getInstance().getUrlBackgrounds());
		}
		// Each default entry goes to SettingHelper.loadImage with its index, and the returned
		// string is appended after the stored backgrounds.
		List<String> backgroundUrls = downloadBackground(Arrays
				.asList(DEFAULT_BACKGROUND));
		urls.addAll(backgroundUrls);
		if (adapter == null) {
			adapter = new ChangeBackgroundAdapter(urls, onItemClickListener);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private List<String> downloadBackground(List<String> backgroundUrls) {
		List<String> result = new ArrayList<>();
		for (int i = 0; i < backgroundUrls.size(); i++) {
			result.add(SettingHelper.getInstance().loadImage(
					backgroundUrls.get(i), i));
		}
		return result;
	}

	public void onTakeCameraBackgroundActivityResult(Intent data) {
		DebugLog.i("activity result pick background from camera:");
		getContentResolver().notifyChange(captureUri, null);
		try {
			Intent intent = new Intent(this, CropRectangleActivity.class);
			// The camera photo travels as the DATA extra, while a gallery pick travels as intent
			// data; CropRectangleActivity tells the two sources apart this way.
			intent.putExtra(ConstainKey.DATA, captureUri);
			startActivityForResult(intent, REQUEST_CROP);
		} catch (Exception ex) {
			DebugLog.e("error when start activity to crop" + ex.getMessage());
		}

	}

	public void onChooseGalleryBackgroundActivityResult(Intent data) {
		if (data != null) {
			DebugLog.i("activity result pick background from gallery: %s",
					data.getData());
			Intent intent = new Intent(this, CropRectangleActivity.class);
			intent.setData(data.getData());
			startActivityForResult(intent, REQUEST_CROP);
		}

	}

	private void requestPermission() {
		final String[] permissions = new String[1];
		String messageExplanation = "";
		boolean isGrantedStorage = (ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
		if (!isGrantedStorage) {
			permissions[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
			messageExplanation = getString(R.string.lbl_write_external_permisstion);
		}

		if (!isGrantedStorage) {
			// If the user has denied before, a dialog explains the need first and the request is
			// made only after Ok; otherwise the system prompt appears at once. Either result
			// arrives with REQUEST_PERMISSION_ALL.
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				new AlertDialog.Builder(this)
						.setTitle(null)
						.setMessage(
								getString(
										R.string.lbl_write_external_permisstion,
										messageExplanation))
						.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ActivityCompat
										.requestPermissions(
												ChangeBackgroundActivity.this,
												permissions,
												REQUEST_PERMISSION_ALL);
							}
						})
						.show();
			} else {
				ActivityCompat.requestPermissions(this, permissions,
						REQUEST_PERMISSION_ALL);
			}
		}
	}

	/**
	 * Builds a path named IMG_ plus a yyyyMMdd_HHmmss timestamp plus .jpg in a ShakeAlarm folder
	 * under public Pictures, creating the folder first if needed. It does not create the file
	 * itself, and it returns null when the folder can't be made.
	 */
	protected File createTemporaryFile() throws Exception {
		File file = null;
		File mediaStorage = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"ShakeAlarm");
		if (!mediaStorage.exists()) {
			if (!mediaStorage.mkdirs()) {
				DebugLog.d("failed to create directory");
			} else {
				String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
						.format(new Date());
				file = new File(
						mediaStorage.getPath() + File.separator + "IMG_"
								+ timeStamp + ".jpg");
			}
		} else {
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
					.format(new Date());
			file = new File(mediaStorage.getPath() + File.separator + "IMG_"
					+ timeStamp + ".jpg");
		}

		return file;
	}
}

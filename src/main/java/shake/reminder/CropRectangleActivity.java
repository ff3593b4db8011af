/*
 * Shows an image in a crop view locked to the default screen proportions and saves the cropped
 * result as the background. The image comes either as a DATA extra from the camera or as intent
 * data from the gallery. In both cases it is decoded, turned upright from its MediaStore
 * orientation, and passed to the crop view. A failure while loading shows a toast and closes the
 * screen. Crop finishes with RESULT_OK after saving through SettingHelper, and cancel finishes
 * with RESULT_CANCELED.
 */
package shake.reminder;

import aba.giang.lib.SettingHelper;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;

import hit.util.DebugLog;
import hit.util.SimpleProgressDialog;
import hit.widgets.HITActivity;
import hit.widgets.HITApp;

import java.io.InputStream;

public class CropRectangleActivity extends HITActivity {

	private CropImageView image;
	private View crop;
	private View cancel;
	private SimpleProgressDialog progressDialog;
	private int size_output_width;
	private int size_output_height;

	private final View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel:
				doCancel();
				finish();
				break;
			case R.id.crop:
				doCrop();
				break;
			default:
				break;
			}

		}

	};

	@Override
	public int getLayout() {
		return R.layout.activity_crop;
	}

	@Override
	public void onGetView() {
		enter_anim_in = R.anim.in_from_right;
		enter_anim_out = R.anim.out_to_left;

		exit_anim_in = R.anim.in_from_left;
		exit_anim_out = R.anim.out_to_right;
		setUpCustomView();
		crop = findView(R.id.crop);
		cancel = findView(R.id.cancel);
		crop.setOnClickListener(onClickListener);
		cancel.setOnClickListener(onClickListener);
	}

	protected void setUpCustomView() {
		image = findView(R.id.image);
	}

	@Override
	public void onSetUpView(Bundle savedInstanceState) {
		Intent intent = getIntent();
		try {
			Bitmap bitmap = null;
			Matrix matrix = new Matrix();
			int orient;
			if (intent.hasExtra(ConstainKey.DATA)) {
				Uri captureUri = getIntent().getParcelableExtra(ConstainKey.DATA);
				DebugLog.i("receiver uri: %s", captureUri);
				ContentResolver cr = getContentResolver();
				orient = getOrientation(captureUri);
				bitmap = MediaStore.Images.Media.getBitmap(cr, captureUri);
			} else {
				Uri imageUri = intent.getData();
				InputStream image_stream = getContentResolver()
						.openInputStream(intent.getData());
				orient = getOrientation(imageUri);
				bitmap = BitmapFactory.decodeStream(image_stream);
				image_stream.close();
			}
			if (bitmap != null) {
				DebugLog.i("orient: %d", orient);
				// Example: a photo with orientation 90 that decodes as 4000x3000 becomes 3000x4000
				// after createBitmap applies the rotation; an orientation of 0 skips the copy.
				if (orient != 0) {
					matrix.postRotate(orient, bitmap.getWidth() / 2,
							bitmap.getHeight() / 2);
					bitmap = Bitmap.createBitmap(bitmap, 0, 0,
							bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				}
				// The same default screen width and height serve as both the output size and the
				// fixed aspect ratio, so the crop frame has the screen's proportions.
				size_output_width = HITApp.SCREEN_DEFAULT_WIDTH;
				size_output_height = HITApp.SCREEN_DEFAULT_HEIGTH;

				image.setImageBitmap(bitmap);
				image.setSizeOutput(size_output_width, size_output_height);
				image.setAspectRatio(size_output_width, size_output_height);
				DebugLog.i("width: %d, height: %d", size_output_width,
						size_output_height);
				image.setFixedAspectRatio(true);
			}

		} catch (Exception ex) {
			DebugLog.e("error when get data " + ex);
			Toast.makeText(getApplicationContext(), R.string.mess_error_crop,
					Toast.LENGTH_LONG).show();
			finish();
		}

	}
	
	/**
	 * Reads the MediaStore orientation column for the URI. It returns 0 when the query gives no
	 * cursor, no row or a null value, so such images are shown as decoded.
	 */
	public int getOrientation(Uri selectedImage) 
	{
	    int orientation = 0;
	    final String[] projection = new String[]{MediaStore.Images.Media.ORIENTATION};
	    final Cursor cursor = getContentResolver().query(selectedImage, projection , null, null, null);
	    if(cursor != null) {
	    	final int orientationColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
	    	if(cursor.moveToFirst()) {
	    		if(cursor.isNull(orientationColumnIndex)) {
	    			orientation = 0; 
	    		} else {
	    			orientation = cursor.getInt(orientationColumnIndex);
	    		}
	    	}
	    	cursor.close();
	    }
	    return orientation;
	}

	protected void doCrop() {
		if (progressDialog == null) {
			progressDialog = SimpleProgressDialog.newInstance(this);
		}

		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
		// Cropping and saving run on a worker thread while the progress dialog shows; only the
		// dismiss, setResult and finish go back to the UI thread.
		Thread t = new Thread() {
			@Override
			public void run() {
				Bitmap resultBitmap = image.getCroppedImage();
				SettingHelper.getInstance().setBackgroundBitmap(
						getApplicationContext(), resultBitmap);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						setResult(Activity.RESULT_OK);
						finish();
					}
				});

			}
		};
		t.start();

	}

	private void doCancel() {
		// The caller reloads its list only on RESULT_OK, so a cancel adds nothing.
		setResult(Activity.RESULT_CANCELED);
	}
}

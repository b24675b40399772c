/*
 * Lets the user crop a chosen image and returns the path of the saved result to the caller.
 * onCreate reads the aspect values and image Uri from the launching Intent and picks a layout.
 * Setting the layout triggers onContentChanged, which looks up the required views, configures the
 * CropView and loads the image into it. On confirm, the crop is scaled if needed, written as a PNG
 * to external storage and its path returned. Subclasses may override onConfirmPressed or
 * onCancelPressed to replace the default button behaviour.
 */
package com.brivezo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.brivezo.util.BitmapUtil;
import com.brivezo.util.FileUtil;
import com.brivezo.util.Utility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ActivityCropper extends Activity implements View.OnClickListener{
	
	/**
	 * Meta-data key on this activity's manifest entry that may name a layout resource to use
	 * instead of the default.
	 */
	private static final String KEY_CONTENT_VIEW = "contentView";
	
	/** 裁剪的图片地址 */
	public static final String EXTRA_URI = "extra_uri";
	/** 裁剪后图片在SDCARD存放的地址 */
	public static final String RESULT_KEY = "result_path";
	
	/**
	 * The two aspect values serve both as the CropView's frame ratio and as pixel limits for
	 * decode sampling and for shrinking the final crop.
	 */
	public static final String ASPECT_X = "ASPECT_X";
	public static final String ASPECT_Y = "ASPECT_Y";
	private static final int DEFAULT_ASPECT_VALUES = 1000;
	
	private CropView cropImageView;
	
	private int mAspectX = DEFAULT_ASPECT_VALUES;
	private int mAspectY = DEFAULT_ASPECT_VALUES;
	
	private Uri mUri;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Intent intent = getIntent();
		// Both values fall back to 1000 when the caller does not supply them, which gives a square
		// frame.
		mAspectX = intent.getIntExtra(ASPECT_X, DEFAULT_ASPECT_VALUES);
		mAspectY = intent.getIntExtra(ASPECT_Y, DEFAULT_ASPECT_VALUES);
		mUri = intent.getParcelableExtra(EXTRA_URI);
		try {
            final ActivityInfo ai = getPackageManager().getActivityInfo(
                    getComponentName(), PackageManager.GET_META_DATA);
            if (ai != null && ai.metaData != null) {
                // getInt returns the default layout when the meta-data bundle exists but lacks the
                // key.
                final int contentViewId = ai.metaData.getInt(KEY_CONTENT_VIEW, R.layout.activity_copper);
                setContentView(contentViewId);
            } else {
				setContentView(R.layout.activity_copper);
			}
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
			// If the activity's own info cannot be found, the default layout is still used, so the
			// screen always gets content.
			setContentView(R.layout.activity_copper);
        }
	}
	
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		
		// Runs after each setContentView, so the views looked up in initView already exist when
		// this is called.
		initView();
	}
	
	/**
	 * Each of the three views is required; a missing one throws rather than leaving a half-working
	 * screen.
	 */
	private void initView() {
		View cancelButton = findViewById(R.id.crop_button_cancel);
		if (cancelButton == null) {
            throw new RuntimeException("This Activity must has one View with id: R.id.crop_button_cancel.");
		} else {
			cancelButton.setOnClickListener(this);
		}
		
		View confirmButton = findViewById(R.id.crop_button_confirm);
		if (confirmButton == null) {
            throw new RuntimeException("This Activity must has one View with id: R.id.crop_button_confirm.");
		} else {
			confirmButton.setOnClickListener(this);
		}
		
		cropImageView = (CropView) findViewById(R.id.crop_image_view);
		if (cropImageView == null) {
            throw new RuntimeException("This Activity must has one CropView with id: R.id.crop_image_view.");
		} else {
			// The ratio is set before the image so the frame and image are both ready for the
			// first draw.
			cropImageView.setAspectRatio(mAspectX, mAspectY);
			if (mUri != null)
				setImageBitmap(mUri.getPath());
		}
	}
	
	/**
	 * The argument is only used for file Uris; any other scheme is copied into the cache file
	 * temp.jpeg, which is overwritten on every call, and that copy's path is decoded instead. If
	 * opening the stream fails, the error is logged and decoding continues with the original path.
	 */
	private void setImageBitmap(String uri){
		if (!"file".equals(mUri.getScheme())) {
			try {
				InputStream is = getContentResolver().openInputStream(mUri);
				File file = new File(getCacheDir(), "temp.jpeg");
				FileUtil.saveFile(file.getAbsolutePath(), is);
				uri = file.getAbsolutePath();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// First pass reads only the dimensions, so the sample size can be chosen without
		// allocating pixels for the full image.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(uri, options);
		options.inSampleSize = getSampleSize(options.outWidth, options.outHeight);
		options.inJustDecodeBounds = false;
		Bitmap bm = BitmapFactory.decodeFile(uri, options);
		
		int degrees = 0;
		try {
			ExifInterface exif = new ExifInterface(uri);
			// Only the three rotation tags map to an angle; any other value, including flipped
			// orientations, leaves the angle at 0.
			int orie = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orie == ExifInterface.ORIENTATION_ROTATE_90) {
            	degrees = 90;
            } else if (orie == ExifInterface.ORIENTATION_ROTATE_180) {
            	degrees = 180;
            } else if (orie == ExifInterface.ORIENTATION_ROTATE_270) {
            	degrees = 270;
            }
		} catch (IOException e) {
			e.printStackTrace();
		}
		cropImageView.setImageBitmap(bm, degrees);
	}
	
	/**
	 * Picks the larger whole-number ratio of image size to the aspect values. Example with
	 * defaults 1000: a 4000x3000 image gives 4 and 3, so 4; a 1200x800 image gives 1 and 0, so 1.
	 */
	private int getSampleSize(int bmWidth, int bmHeight) {
		int sampleSize = 1;
		if (bmWidth > mAspectX || bmHeight > mAspectY) {
			int widthSize = bmWidth / mAspectX;
			int heigthSize = bmHeight / mAspectY;
			sampleSize = widthSize >= heigthSize ? widthSize : heigthSize;
			if (sampleSize < 1) {
				sampleSize = 1;
			}
		}
		return sampleSize;
	}
	
	/**
	 * Hook for subclasses: returning true skips the default save-and-return behaviour. The default
	 * returns false.
	 */
	protected boolean onConfirmPressed() {
		return false;
	}
	
	/**
	 * Same as the confirm hook, for the cancel button.
	 */
	protected boolean onCancelPressed() {
		return false;
	}

	@Override
	public void onClick(View v) {
		if (R.id.crop_button_confirm == v.getId()) {
			// 如果想自己定制确定按钮的行为，overwrite后直接返回true，阻止后续代码执行。
			// 例如：调用第2个activity，进行确认操作
			if (!onConfirmPressed()) {
				// If the crop is not usable by BitmapUtil.isEnable, nothing happens and the
				// activity stays open.
				Bitmap croppedImage = cropImageView.getCropBitmap();
				if (BitmapUtil.isEnable(croppedImage)) {
					if (croppedImage.getWidth() > mAspectX 
							&& croppedImage.getHeight() > mAspectY) {
						// 如果最后裁剪的图片，比指定的最大尺寸还大，就缩小到指定大小。
						croppedImage = BitmapUtil.zoomBitmap(croppedImage, mAspectX, mAspectY);
					}
					
					// The output goes to a fixed file name in the external storage root, so each
					// confirm overwrites the previous result.
					File file = new File(Environment.getExternalStorageDirectory(),"coppreimage");
					FileOutputStream out = null;
					try {
						out = new FileOutputStream(file);
						croppedImage.compress(Bitmap.CompressFormat.PNG, 100, out);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						// On failure no result is set and the activity stays open; the finally
						// block still closes the stream.
						return;
					} finally {
						Utility.close(out);
					}
					
					Log.e("file", "" + file.getAbsolutePath());
					Intent intent = new Intent();
					intent.putExtra(RESULT_KEY, file.getAbsolutePath());
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		} else if (R.id.crop_button_cancel == v.getId()) {
			if (!onCancelPressed()) {
				Intent intent = new Intent();
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		}
	}
	
}

/*
 * Obtains a photo from the camera or the gallery, optionally passes it through ActivityCropper,
 * and saves the final image as a JPEG in the app temp directory. The pick methods show a progress
 * indicator and launch an external activity under one of three request codes. The host must
 * forward its onActivityResult here, and that method routes each result by request code. Camera
 * shots go to one fixed capture file, which both the launch step and the result step use. Without
 * cropping, the image is decoded at a sample size derived from outWidth/outHeight and re-encoded
 * at mQuality; with cropping, a second round trip returns the cropper's file, which is copied to a
 * new upload path.
 */
package com.brivezo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.brivezo.core.Configurators;
import com.brivezo.util.BitmapUtil;
import com.brivezo.util.FileUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片选择（从相册拿照片获取相机或者拍照）
 * 
 */
public class ImagePicker {

	/**
	 * Request codes that tell the three round trips apart in onActivityResult; the host must not
	 * use them for its own requests.
	 */
	private static final int REQUEST_CODE_CHOOSE_IMAGE_FROM_CAMERA = 4000;
	private static final int REQUEST_CODE_CHOOSE_IMAGE_FROM_PHOTOS = 4001;
	private static final int REQUEST_CODE_CROP_IMAGE = 4002;

	/**
	 * Target size. When both values are positive it sets the cropper's aspect ratio and caps the
	 * decoded size; otherwise neither applies.
	 */
	private int outWidth;
	private int outHeight;
	// 图片的质量
	private int mQuality;

	private boolean needCrop;

	private Activity mActivity;
	/**
	 * When set, activities are started from the fragment so that results arrive in its
	 * onActivityResult; mActivity is still used as the context.
	 */
	private Fragment mFragment;

	public ImagePicker(Fragment fragment, int outWidth, int outHeight, boolean needCrop) {
		// Quality defaults to 100, the highest JPEG quality.
		this(fragment, outWidth, outHeight, needCrop, 100);
	}

	public ImagePicker(Fragment fragment, int outWidth, int outHeight, boolean needCrop, int quality) {
		// The fragment must already be attached, because its activity is read here.
		this(fragment.getActivity(), outWidth, outHeight, needCrop, quality);
		mFragment = fragment;
	}

	public ImagePicker(Activity activity, int outWidth, int outHeight, boolean needCrop) {
		this(activity, outWidth, outHeight, needCrop, 100);
	}

	public ImagePicker(Activity activity, int outWidth, int outHeight, boolean needCrop, int quality) {
		mActivity = activity;
		this.outWidth = outWidth;
		this.outHeight = outHeight;
		this.mQuality = quality;
		this.needCrop = needCrop;
	}

	/**
	 * 去相册选择图片
	 */
	public void pickFromPhotos() {
		fetchImageFromPhoto(REQUEST_CODE_CHOOSE_IMAGE_FROM_PHOTOS);
	}

	/**
	 * 用相机获取图片
	 */
	public void pickFromCamera() {
		fetchImageFromCamera(REQUEST_CODE_CHOOSE_IMAGE_FROM_CAMERA);
	}

	/**
	 * 从相机获取图片
	 */
	private void fetchImageFromCamera(int requestCode) {
		Progress.showProgress(mActivity);

		// Replaces any earlier capture with an empty file at the fixed path; the camera writes to
		// that path through EXTRA_OUTPUT, and onActivityResult reads it back.
		resetCaptureTempFile();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getCaptureTempPath())));

		startActivityForResult(intent, requestCode);
	}

	/**
	 * 裁剪图片
	 * 
	 * @param uri
	 */
	public void cropImage(Uri uri) {
		Intent intent = new Intent(mActivity, ActivityCropper.class);
		intent.putExtra("extra_uri", uri);

		// The aspect ratio is passed only when both sizes are positive; for example, a 600x400
		// target gives a 3:2 crop.
		if (outWidth > 0 && outHeight > 0) {
			intent.putExtra("ASPECT_X", outWidth);
			intent.putExtra("ASPECT_Y", outHeight);
		}

		if (mFragment != null) {
			mFragment.startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
		} else {
			mActivity.startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
		}
	}

	/**
	 * 从相册获取图片
	 * 
	 */
	private void fetchImageFromPhoto(int requestCode) {
		Progress.showProgress(mActivity);

		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 启动获取图片的activity，失败时关闭进度框并提示
	 * 
	 * @param intent
	 * @param requestCode
	 */
	private void startActivityForResult(Intent intent, int requestCode) {
		try {
			if (mFragment != null) {
				mFragment.startActivityForResult(intent, requestCode);
			} else {
				mActivity.startActivityForResult(intent, requestCode);
			}
		} catch (Exception e) {
		    // Any launch failure, such as no app handling the intent, hides the progress indicator
		    // that the pick method showed and asks the user to retry.
		    Progress.dismissProgress();
		    ToastUtil.showShort(mActivity, "尝试获取图片失败，请您稍后重试..");
		}
	}

	/**
	 * 必须在调用者的{@link Activity#onActivityResult(int, int, Intent)}中调用此方法
	 * 
	 * @param requestCode
	 *            请求码
	 * @param resultCode
	 *            resultCode
	 * @param data
	 *            {@link Intent}
	 * @return 最终保存到手机的路径
	 */
	public String onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled requests return null. So does a crop launch, whose final path arrives in a
		// later call under the crop request code.
		if (resultCode != Activity.RESULT_OK) {
			return null;
		}

		String result = null;
		if (requestCode == REQUEST_CODE_CHOOSE_IMAGE_FROM_CAMERA) {

			if(!needCrop){
				String tempPath = getCaptureTempPath();

				// 如果不需要裁剪图片则直接转存文件
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(tempPath, opts);
				// The image is decoded twice: first only its bounds, then its pixels at a reduced
				// size to limit memory (see getSampleSize).
				opts.inSampleSize = getSampleSize(opts.outWidth, opts.outHeight);
				opts.inJustDecodeBounds = false;
				Bitmap bm = BitmapFactory.decodeFile(tempPath, opts);
				String uploadPath = getUploadPath();
				boolean isSuccess = BitmapUtil.convertBitmap2File(bm, Bitmap.CompressFormat.JPEG, mQuality, uploadPath);
				result = isSuccess ? uploadPath : null;
				return result;
			}

			cropImage(Uri.fromFile(new File(getCaptureTempPath())));
		} else if (requestCode == REQUEST_CODE_CHOOSE_IMAGE_FROM_PHOTOS && data != null) {
			if (needCrop) {
				cropImage(data.getData());
			} else {
				// 如果不需要裁剪图片则直接转存文件
				try {
					// The picked image is copied to a fixed cache file so it can be decoded by
					// path with the same two-pass steps as the camera branch.
					InputStream is = mActivity.getContentResolver().openInputStream(data.getData());
					File file = new File(mActivity.getCacheDir(), "temp.jpeg");
					FileUtil.saveFile(file.getAbsolutePath(), is);

					String tempPath = file.getAbsolutePath();

					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(tempPath, opts);
					opts.inSampleSize = getSampleSize(opts.outWidth, opts.outHeight);
					opts.inJustDecodeBounds = false;
					Bitmap bm = BitmapFactory.decodeFile(tempPath, opts);
					String uploadPath = getUploadPath();
					boolean isSuccess = BitmapUtil.convertBitmap2File(bm, Bitmap.CompressFormat.JPEG, mQuality, uploadPath);
					result = isSuccess ? uploadPath : null;

					return result;

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == REQUEST_CODE_CROP_IMAGE && data != null) {
			// The cropper returns its output path in this extra; that file is re-encoded at
			// mQuality into a fresh upload path.
			String tempImagePath = data.getStringExtra("result_path");

			File file = new File(tempImagePath);

			if (!file.exists())
				return null;

			String uploadPath = getUploadPath();
			boolean isSuccess = BitmapUtil.copyBitmapFile(tempImagePath, uploadPath, Bitmap.CompressFormat.JPEG, mQuality);
			result = isSuccess ? uploadPath : null;

		}

		return result;
	}

	/**
	 * 如果指定了{@link #outWidth}和{@link #outHeight}，则对图片按照比例进行缩放
	 * 
	 * @param bmWidth
	 * @param bmHeight
	 * @return
	 */
	private int getSampleSize(int bmWidth, int bmHeight) {

		// Takes the larger whole-number ratio of image size to target size. For example, a
		// 4000x3000 image with a 1000x800 target gives 4 and 3, so the result is 4. It stays 1
		// when no target is set or when the image fits in both dimensions.
		int sampleSize = 1;
		if (outWidth > 0 && outHeight > 0 && (bmWidth > outWidth || bmHeight > outHeight)) {
			int widthSize = bmWidth / outWidth;
			int heigthSize = bmHeight / outHeight;
			sampleSize = widthSize >= heigthSize ? widthSize : heigthSize;
			sampleSize = sampleSize < 1 ? 1 : sampleSize;
		}

		return sampleSize;
	}

	/**
	 * 重置拍照文件的数据
	 */
	private void resetCaptureTempFile() {
		File file = new File(getCaptureTempPath());
		if (file.exists()) {
			file.delete();
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取拍照图片暂存路径
	 */
	private static String getCaptureTempPath() {
		return FileUtil.joinFilePath(Configurators.getAppTempDirectory(), "temp_capture_image.jpg");
	}

	/**
	 * 获取上传图片路径
	 * 
	 */
	public static String getUploadPath() {
		// A millisecond timestamp gives each saved result its own file name in the app temp
		// directory.
		return FileUtil.joinFilePath(Configurators.getAppTempDirectory(),
				"upload_image_" + System.currentTimeMillis() + ".jpg");
	}
}

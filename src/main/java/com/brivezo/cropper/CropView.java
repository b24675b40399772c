/*
 * Displays an image under a translucent shade with a clear crop frame. The image can be dragged
 * with one finger or pinched with two, and the pixels inside the frame can be extracted. The frame
 * is recomputed on each draw from the view width minus padding and the aspect ratio, and is
 * centred vertically. The image is drawn through mZoomMatrix. Each candidate matrix is tested by
 * mapping the bitmap bounds into the shared mZoomRectF and comparing that to the frame; gestures
 * that fail the test are dropped or snapped back. The standard image setters are no-ops, so only
 * setImageBitmap supplies content.
 */
package com.brivezo.cropper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropView extends ImageView {

	/**
	 * Touch modes: no gesture, one-finger drag, and two-finger pinch.
	 */
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private static final int DEFAULT_SHADE_COLOR = Color.argb(86, 0, 0, 0);
	private static final int DEFAULT_SCALE_RECT_COLOR = Color.WHITE;
	private static final int DEFAULT_SCALE_RECT_WIDTH_DP = 2;
	private static final int DEFAULT_SCALE_RECT_PADDING_DP = 16;
	private Bitmap mBitmap;
	private int mBitmapWidth;
	private int mBitmapHeight;
	private Path mScalePath = new Path();
	private RectF mFixedRectF = new RectF();
	/**
	 * Scratch rectangle holding the bitmap bounds mapped by the last matrix checked. onDraw and
	 * verifyZoomMatrix read whatever the latest check left here.
	 */
	private RectF mZoomRectF = new RectF();
	private int mAspectRatioX = 1;
	private int mAspectRatioY = 1;
	private int mScaleRectColor = DEFAULT_SCALE_RECT_COLOR;
	private int mBackgroundColor;
	private int mShadeColor = DEFAULT_SHADE_COLOR;
	private int mScaleRectStrokeWidth = DEFAULT_SCALE_RECT_WIDTH_DP;
    private int mScaleRectPadding = DEFAULT_SCALE_RECT_PADDING_DP;
	/**
	 * While set, the next draw scales the image to cover the frame and centres it; reset sets it
	 * again.
	 */
	private boolean isFirstDraw = true;
	private float x_down = 0;
	private float y_down = 0;
	private PointF mid = new PointF();
	private float oldDist = 1f;
	/**
	 * tempMatrix is a working copy of mZoomMatrix and comMatrix a trial copy for drag tests, so
	 * mZoomMatrix only changes once a gesture is accepted.
	 */
	private Matrix tempMatrix = new Matrix();
	private Matrix mZoomMatrix = new Matrix();
	private Bitmap mShadeBitmap;
	private Bitmap mScaleBitmap;
	int mode = NONE;
	
	// 这个属性设置后，就是会产生镂空的效果。
	// PorterDuff.Mode.DST_OUT 表示只保留目标图像中与源图像不重叠的部分。
	private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	private Matrix comMatrix = new Matrix();
	
	public CropView(Context context) {
		this(context, null);
	}
	
	public CropView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public CropView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CropView, defStyle, 0);
        mBackgroundColor = a.getColor(R.styleable.CropView_cvBackgroundColor, Color.BLACK);
        mScaleRectColor = a.getColor(R.styleable.CropView_cvScaleRectColor, DEFAULT_SCALE_RECT_COLOR);
        mShadeColor = a.getColor(R.styleable.CropView_cvShadeColor, DEFAULT_SHADE_COLOR);
        // Stroke width and padding are read in pixels; their defaults are dp values converted for
        // the current density.
        mScaleRectStrokeWidth = a.getDimensionPixelOffset(
        		R.styleable.CropView_cvScaleStrokeWidth, 
        		dp2px(DEFAULT_SCALE_RECT_WIDTH_DP)
        );
        mScaleRectPadding = a.getDimensionPixelOffset(
        		R.styleable.CropView_cvScalePadding, 
        		dp2px(DEFAULT_SCALE_RECT_PADDING_DP)
        );
        a.recycle();
		
        init(context);
	}
	
	private void init(Context context) {
		mZoomMatrix = new Matrix();
		
		setBackgroundColor(mBackgroundColor);
	}
	
	/**
	 * The result is truncated, e.g. 16 dp at density 2.0 gives 32 px.
	 */
	private int dp2px(float dpValue) {
		float px = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 
				dpValue, 
				getContext().getResources().getDisplayMetrics()
		);
		return (int) px;
	}
	
	private void reset() {
		isFirstDraw = true;
		mZoomMatrix.reset();
	}
	
	private void initBitmapSize() {
		if (mBitmap != null) {
			mBitmapWidth = mBitmap.getWidth();
			mBitmapHeight = mBitmap.getHeight();
		}
	}
	
	/**
	 * Upscales the bitmap itself when it is smaller than the frame in either dimension. The larger
	 * ratio is used so both sides reach the frame. Example: 300x200 in a 600x600 frame gives
	 * max(2.0, 3.0) = 3.0, and rounding after adding 0.5 yields 901x601.
	 */
	private void createScaledBitmapIfNeeds() {
		if (mBitmap != null) {
			if (mBitmapWidth < mFixedRectF.width() || mBitmapHeight < mFixedRectF.height()) {
				// mBitmap must larger than scaleRect
				float widthScale = mFixedRectF.width() / mBitmapWidth;
				float heightScale = mFixedRectF.height() / mBitmapHeight;
				float scale = widthScale >= heightScale ? widthScale : heightScale;
				int dstWidth = Math.round(mBitmapWidth * scale + 0.5f);
				int dstHeight = Math.round(mBitmapHeight * scale + 0.5f);
				
				mBitmap = Bitmap.createScaledBitmap(mBitmap, dstWidth, dstHeight, false);
				initBitmapSize();
			} else {
				if (isFirstDraw) {
					// The larger of the two scales makes the first draw cover the frame. Example:
					// 2400x800 in a 600x600 frame gives max(0.25, 0.75) = 0.75. This runs only while
					// isFirstDraw is set, because postScale accumulates.
					float tempWidth = mFixedRectF.width();
					float tempHeight = mFixedRectF.height();
					float widthScale = tempWidth / mBitmapWidth;
					float heightScale = tempHeight / mBitmapHeight;
					widthScale = widthScale >= heightScale ? widthScale : heightScale;
					mZoomMatrix.postScale(widthScale, widthScale);
				}
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		// The frame is rebuilt from the current view size on every draw, so layout and ratio
		// changes take effect without any other call.
		initScalePath();
		
		if (mBitmap != null) {
			createScaledBitmapIfNeeds();
			
			canvas.save();
			// matrixCheck is evaluated first, which refreshes mZoomRectF from the current matrix;
			// the centring offset below depends on that. The image is re-centred on the first
			// draw, or when it no longer covers the frame or has reached the 3x size limit.
			if (matrixCheck(mZoomMatrix) || isFirstDraw) {
				
				isFirstDraw = false;
				// 计算位置，使图片的中心点，等于最后裁剪的矩形的中心点。
				float dx = mFixedRectF.centerX() - mZoomRectF.centerX();
				float dy = mFixedRectF.centerY() - mZoomRectF.centerY();
				mZoomMatrix.postTranslate(dx, dy);
			}
			
			canvas.drawBitmap(mBitmap, mZoomMatrix, mPaint);
			
			canvas.restore();
		}
		
		if (mShadeBitmap == null) {
			createShadeBitmap(getWidth(), getHeight());
		}
		
		drawCropFrame(canvas);
	}
	
	private void drawCropFrame(Canvas canvas) {
		canvas.save();
		
		mPaint.reset();
		// Drawing into a separate layer confines the DST_OUT hole to the shade; the image beneath
		// shows through the hole when the layer is restored.
		canvas.saveLayer(0, 0, getWidth(), getHeight(), mPaint, Canvas.ALL_SAVE_FLAG);
		canvas.drawBitmap(mShadeBitmap, 0, 0, mPaint);
		
		mPaint.setXfermode(xfermode);
		// The hole bitmap is fully opaque, so DST_OUT removes the shade completely inside the
		// frame.
		canvas.drawBitmap(mScaleBitmap, mFixedRectF.left, mFixedRectF.top, mPaint);
		mPaint.setXfermode(null);
		
		mPaint.setStrokeWidth(mScaleRectStrokeWidth);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(mScaleRectColor);
		canvas.drawRect(mFixedRectF, mPaint);
		
		canvas.restore();
	}
	
	/**
	 * Example: a 1080x1920 view with 32 px padding and ratio 4:3 gives width 1016, height 1016*3/4
	 * = 762 using integer division, and top (1920-762)/2 = 579.
	 */
	private void initScalePath() {
		int width = getWidth() - mScaleRectPadding * 2;
		int heigth = (int) (width * mAspectRatioY / mAspectRatioX); // 根据比例计算出高度
		if (heigth <= 0 || heigth > getHeight()) {
			// 如果高度小于等于0，或者，高度超过视图高度，就使用正方形
			heigth = width;
		}
		
		int left = mScaleRectPadding;
		int top = (getHeight() - heigth) / 2;
		int right = left + width;
		int bottom = top + heigth;
		
		mFixedRectF.set(left, top, right, bottom);
		mScalePath.addRect(left, top, right, bottom, Path.Direction.CCW);
		
		Log.e("test", "left: " + left + ", top: " + top + ", right: " + right + ", bottom: " + bottom);
		
		// The hole bitmap is recreated whenever the frame size changes.
		if (mScaleBitmap == null || mScaleBitmap.getWidth() != width || mScaleBitmap.getHeight() != heigth) {
			createScaleBitmap(width, heigth);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event is consumed by the final return true, so the view keeps receiving the moves
		// that follow a down.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {  
        case MotionEvent.ACTION_DOWN:  
            mode = DRAG;  
            x_down = event.getX();  
            y_down = event.getY();  
            tempMatrix.set(mZoomMatrix);  
            break;  
       case MotionEvent.ACTION_POINTER_DOWN:  
           mode = ZOOM;
           // The starting finger distance becomes the baseline for the first pinch step.
           oldDist = spacing(event);
           tempMatrix.set(mZoomMatrix);
           midPoint(mid, event);
           break;
       case MotionEvent.ACTION_UP:
    	   // 没有加break，直接执行下一个case
       case MotionEvent.ACTION_POINTER_UP:  
           mode = NONE;  
           break;
       case MotionEvent.ACTION_MOVE:  
           if (mode == ZOOM) {
               tempMatrix.set(mZoomMatrix);
               float newDist = spacing(event);
               // The scale is relative to the previous move, because oldDist is updated after each
               // step; e.g. 200 to 220 px gives 1.1. Scaling is about the frame centre, not the
               // fingers.
               float scale = (newDist / oldDist);
               tempMatrix.postScale(scale, scale, mFixedRectF.centerX(),mFixedRectF.centerY());
               if (matrixCheckZoom(tempMatrix)) {
                   mZoomMatrix.set(tempMatrix);
                   // matrixCheckZoom has just left the accepted matrix's bounds in mZoomRectF,
                   // which verifyZoomMatrix uses to close any gap.
                   verifyZoomMatrix();
                   invalidate();  
               }
               oldDist = newDist;  
           } else if (mode == DRAG) {  
               float x_move = event.getX();  
               float y_move = event.getY();  
               // The offsets come from the previous event position, since x_down and y_down are
               // updated at the end of every move.
               float dx = x_move - x_down;  
               float dy = y_move - y_down;
               
               tempMatrix.set(mZoomMatrix);
               comMatrix.set(tempMatrix);
               comMatrix.postTranslate(dx, dy);  
               // Each axis is tested on a trial matrix moved by the full offset and zeroed
               // independently, so a drag can continue along one axis while blocked on the other.
               if (matrixCheckHorizontal(comMatrix)) {
                   dx = 0;  
               }  
               if (matrixCheckVertical(comMatrix)) {
                   dy = 0;  
               }  
               if (dx != 0 || dy != 0) {
            	   tempMatrix.postTranslate(dx, dy);
            	   mZoomMatrix.set(tempMatrix);
                   invalidate();  
               }
           }  
           x_down = event.getX();  
           y_down = event.getY();  
		}
		return true;
	}
	
	/**
	 * Shifts the image so no gap shows between its edges and the frame, using the bounds currently
	 * in mZoomRectF. Example: frame left 32 and image left 50 give leftf -18, moving the image 18
	 * px left. A gap on the right instead gives a positive shift.
	 */
	private void verifyZoomMatrix() {
	    float verifyDx = 0;  
	    float verifyDy = 0;

	    float leftf = mFixedRectF.left - mZoomRectF.left;
	    float rightf = mZoomRectF.right - mFixedRectF.right;
	    float topf = mFixedRectF.top - mZoomRectF.top;
	    float bottomf = mZoomRectF.bottom - mFixedRectF.bottom;
    
	    if (leftf < 0 || rightf < 0) {  
	        verifyDx = leftf < 0 ? leftf : -rightf;
        }  
	    if (topf < 0 || bottomf < 0) {  
	        verifyDy = topf < 0 ? topf : -bottomf;
        }
	    mZoomMatrix.postTranslate(verifyDx, verifyDy);  
	}
	
	/**
	 * Returns true when the bitmap is missing, does not fully cover the frame, or is at least
	 * three times its pixel size in either dimension.
	 */
	private boolean matrixCheck(Matrix matrix) {
		if (mBitmap == null) 
			return true;
		
		boolean canChange = false;  
	    matrixCheckInit(matrix);
    
	    if (mFixedRectF.left < mZoomRectF.left || mFixedRectF.top < mZoomRectF.top
	            || mZoomRectF.right < mFixedRectF.right
	            || mZoomRectF.bottom < mFixedRectF.bottom) {  
	        canChange = true;  
	    }  
	    if (mZoomRectF.width() >= mBitmapWidth * 3 // 控值放大倍数，最大为3倍
	            || mZoomRectF.height() >= mBitmapHeight * 3) {  
	        canChange = true;  
	    }
	    return canChange;  
	}

	/**
	 * Accepts a pinch only when the mapped bitmap is strictly larger than the frame in both
	 * dimensions and below three times its pixel size in both.
	 */
	private boolean matrixCheckZoom(Matrix matrix) {
		if (mBitmap == null) 
			return false;
		
		boolean canChange = false;  
		matrixCheckInit(matrix);
	    if (mZoomRectF.width() > mFixedRectF.width()  
	            && mZoomRectF.height() > mFixedRectF.height()) {  
	        canChange = true;  
	    }  
	    if (mZoomRectF.width() >= mBitmapWidth * 3  
	            || mZoomRectF.height() >= mBitmapHeight * 3) {
	        canChange = false;  
	    }
	    return canChange;  
	}
	
	/**
	 * Overwrites the shared mZoomRectF with the bitmap bounds under the given matrix.
	 */
	private void matrixCheckInit(Matrix matrix) {
		mZoomRectF.set(0, 0, mBitmapWidth, mBitmapHeight);  
	    matrix.mapRect(mZoomRectF);
	}
	
	/**
	 * Returns false only when the trial position still covers the frame horizontally and is below
	 * the 3x size; any other result makes the drag zero this axis.
	 */
	private boolean matrixCheckHorizontal(Matrix matrix) {
		boolean canChange = true;  
		if (mBitmap == null) 
			return canChange;  
	    matrixCheckInit(matrix);  
	    if (mFixedRectF.left >= mZoomRectF.left && mZoomRectF.right > mFixedRectF.right) {  
	        canChange = false;  
	    }  
	    if (mZoomRectF.width() >= mBitmapWidth * 3  
	            || mZoomRectF.height() >= mBitmapHeight * 3) {
	        canChange = true;  
	    }
	    return canChange;  
	}

	/**
	 * Same test as the horizontal check, for the top and bottom edges.
	 */
	private boolean matrixCheckVertical(Matrix matrix) {
		boolean canChange = true;  
		if (mBitmap == null) 
			return canChange;  
	    matrixCheckInit(matrix);  
	    if (mFixedRectF.top >= mZoomRectF.top && mZoomRectF.bottom > mFixedRectF.bottom) {  
	        canChange = false;  
	    }  
	    if (mZoomRectF.width() >= mBitmapWidth * 3  
	            || mZoomRectF.height() >= mBitmapHeight * 3) {
	        canChange = true;  
	    }
	    return canChange;
	}
	
	/**
	 * Reads pointers 0 and 1, so this is only meaningful while two fingers are down.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
	}
	
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
	}
	
	/**
	 * Filled once at the full view size with the shade colour; it is only created when none exists
	 * yet.
	 */
	private void createShadeBitmap(int w, int h) {
		mShadeBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		
		Canvas c = new Canvas(mShadeBitmap);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(mShadeColor);
		c.drawRect(0, 0, w, h, p);
		c.save();
	}
	
	private void createScaleBitmap(int w, int h) {
		mScaleBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		
		Canvas c = new Canvas(mScaleBitmap);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(Color.BLACK);
		c.drawRect(0, 0, w, h, p);
		c.save();
	}
	
	/**
	 * Renders the whole view, including shade and frame stroke, into the drawing cache. It retries
	 * once and returns null if both attempts fail.
	 */
	private Bitmap getScaleBitmap() {
		this.destroyDrawingCache();
		this.buildDrawingCache();
		Bitmap bm = this.getDrawingCache();
		if (bm == null) {
			buildDrawingCache();
			bm = getDrawingCache();
			if (bm == null) {
				destroyDrawingCache();
				bm = null;
			}
		}
		return bm;
	}
	
	public Bitmap getCropBitmap() {
		Bitmap src = getScaleBitmap();
		Bitmap cropBm = null;
		if (src != null) {
			try {
				// Start inside the stroke so the frame line is excluded. Example: frame
				// 32,579,1048,1341 with stroke 4 gives start 36,583 and the values 1008 by 754
				// passed as width and height.
				int startX = (int) (mFixedRectF.left + mScaleRectStrokeWidth);
				int startY = (int) (mFixedRectF.top + mScaleRectStrokeWidth); 
				int endX = (int) (mFixedRectF.right - startX - mScaleRectStrokeWidth);
				int endY = (int) (mFixedRectF.bottom - startY - mScaleRectStrokeWidth);
				
				cropBm = Bitmap.createBitmap(
						src, 
						startX, 
						startY, 
						endX, 
						endY
				);
			} catch (IllegalArgumentException e) {
				// A region outside the cached bitmap ends here, and the method returns null.
				e.printStackTrace();
			}
		}
		return cropBm;
	}
	
	/**
	 * <pre>
	 * 设置裁剪矩形的长宽比。设置后会马上重绘控件。
	 * <pre>
	 * 
	 * @param aspectRatioX
	 * 			X的比例值，例如：4:3  X=4, Y=3
	 * @param aspectRatioY
	 * 			Y的比例值，例如：4:3 X=4, Y=3
	 */
	public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
		mAspectRatioX = aspectRatioX;
		mAspectRatioY = aspectRatioY;
		
		if (!(mAspectRatioY > 0 && mAspectRatioX > 0)) {
			// 如果设置可值不正确，则裁剪的矩形为正方形。
			mAspectRatioX = 1;
			mAspectRatioY = 1;
		}
		invalidate();
		// The new ratio is applied when initScalePath runs on the next draw.
		requestLayout();
	}
	
	public void setImageBitmap(Bitmap bm, int degrees) {
		if (bm != null) {
			// Resetting first makes the next draw refit and re-centre the new image.
			reset();
			if (degrees != 0) {
				Matrix matrix = new Matrix();
				matrix.postRotate(degrees, bm.getWidth() / 2, bm.getHeight() / 2);
				// Rotating through createBitmap produces a new bitmap; a 90 or 270 degree turn
				// swaps its width and height.
				mBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, false);
			} else {
				mBitmap = bm;
			}
			initBitmapSize();
			requestLayout();
			invalidate();
		}
	}
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		setImageBitmap(bm, 0);
	}
	
	@Override
	@Deprecated
	public void setImageURI(Uri uri) {
		// 不支持这种设置方式，使用对应的ActivityCropper
	}
	
	@Override
	@Deprecated
	public void setImageDrawable(Drawable drawable) {
		// 不支持这种设置方式，使用对应的ActivityCropper
	}
	
	@Override
	@Deprecated
	public void setImageResource(int resId) {
		// 不支持这种设置方式，使用对应的ActivityCropper
	}
	
	@Override
	@Deprecated
	public void setImageMatrix(Matrix m) {
		// 不支持这种设置方式，使用对应的ActivityCropper
	}
	
	/**
	 * Uses fixed limits of 800 wide and 1000 high, independent of the aspect ratio. Example:
	 * 3200x2000 gives 4 and 2, so 4; 500x1100 gives 0 and 1, so 1.
	 */
	public static int getSimpleSize(int bmWidth, int bmHeigth) {
		int sampleSize = 1;
		if (bmHeigth > 1000 || bmWidth > 800) {
			int widthSize = bmWidth / 800;
			int heigthSize = bmHeigth / 1000;
			sampleSize = widthSize >= heigthSize ? widthSize : heigthSize;
		}
		return sampleSize;
	}

}

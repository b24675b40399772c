/*
 * Shows one bitmap inside the view's padded area, dragged with one finger and pinch-zoomed with
 * two. initView sets three rectangles: the bitmap's own rectangle (bmRect), the padded view
 * rectangle (vRect) with its centre vMid, and the starting on-screen rectangle (dstRect). onDraw
 * only scales bmRect into dstRect. onTouchEvent changes dstRect: drags go through
 * calculateDragRect and limitViewDragEdge, and pinches go through checkZoomInRange,
 * calculateZoomRect, correctZoomSize and center. A short tap with no second finger and little
 * movement is passed to the listener from setIOnClickViewListener.
 */
package com.brivezo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.brivezo.log.Log;

/**
 * Description: 可缩放ImageView <br/>
 * 
 * 1. 单点拖拽, 两个触点缩放
 * 
 * 2. 可初始状态填充满页面
 */
public class ScaleImageView extends ImageView
{
	private static final String TAG = "widget.ScaleView";
	
	/**
	 * Used both as the absolute coordinate for the left and top drag clamps and as slack added to
	 * the view size in the zoom-out floor; at 0 it adds nothing.
	 */
	private static final int MAX_MARGIN = 0;
	private static final int MIN_ZOOM_LIMIT = 3;
	/**
	 * Zoom-in is refused once the image's width or height reaches twice the padded view's size.
	 */
	private static final float MAX_ZOOM_EXPAND =2.0f;

    /**
     * Cached view width; 0 means not yet known, and onDraw fills it from getWidth before the first
     * layout.
     */
    protected int width;
    
    protected int height;
    
    /** 显示原图 */
    private final boolean SHOW_ORIGINAL_IMAGE = false;
    
    /** Touch模式定义 默认模式 */
    private static final int NONE = 0;
    
    /** Touch模式定义 拖拽模式 */
    private static final int DRAG = 1;
    
    /** Touch模式定义 缩放模式 */
    private static final int ZOOM = 2;
    
    // 单个触点的初始化
	private PointF downStart = new PointF();
	/**
	 * Latest position of the first pointer; oldCoor0 holds the previous one, and their difference
	 * is the drag step for one move event.
	 */
	private PointF coorPoint0 = new PointF();
    private PointF oldCoor0 = new PointF();
    
    // 第二个触点
    private PointF coorPoint1 = new PointF();
    
    // 图片绘制范围
    private Rect bmRect = new Rect();
    
    // 控件显示范围
    private Rect vRect = new Rect();
    
    //不能在绘制方法里进行new操作(old->new)
    private RectF oldDstRect = new RectF();
    
    /** 最后的绘制范围 */
    private RectF dstRect = new RectF();
    
    /**
     * Reset after every accepted pinch move, so each scale is relative to the previous move and
     * the steps compound.
     */
    private float oldDist = 1f;     // 双指拉伸前距离
    
    private float zoomDist;    // 双指拉伸后距离
    
    /**
     * Fixed for the whole pinch: the midpoint between the first finger's down position and the
     * second finger's position when it went down.
     */
    private PointF mid = new PointF(); //缩放中心点
    
    /**
     * Replaced with a new object by each layout pass in initView.
     */
    private PointF vMid = new PointF();
    
    private int mode = NONE;
    
    private Bitmap bitmap;
    
    /** 是否初始充满页面 */
    private boolean isInitFit;
    
    /**
     * Set by both setImageBitmap overloads; when false, pinches do nothing and the image is laid
     * out at its natural size.
     */
    private boolean isZoomable;
    
    /**
     * Becomes true once a second finger lands or the first moves more than 15 px, and stops
     * ACTION_UP from counting as a click.
     */
    private boolean noHandleClick;
    
    private View.OnClickListener customClickListener;
    
    public ScaleImageView(Context context) {
        super(context);
    }
    
    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // The one-argument overload always turns zoom on.
        isZoomable = true;
        initView(bitmap, false);
    }
    
    /**
     * Read only by initView, so it affects the next layout pass and not an image already shown.
     */
    public void setInitFitView(boolean isFit) {
        this.isInitFit = isFit;
    }
    
    public void setImageBitmap(Bitmap bitmap, boolean isZoomable) {
        this.isZoomable = isZoomable;
        initView(bitmap, false);
    }
    
    @Override
    public void setImageDrawable(Drawable drawable) {
        // A new bitmap is made on every call, so the same-bitmap early return never applies here
        // and the layout is always recomputed, or left to onDraw while the view is being constructed.
        if (bmRect == null) {
            // bmRect can only be null while the superclass constructor is still running, before
            // this class's field initializers; the bitmap is only stored, and the first onDraw
            // with a real size lays it out.
            bitmap = drawableToBitmap(drawable);
            return;
        }
        initView(drawableToBitmap(drawable), false);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        //View的显示范围为空时先进行初始化, 本次不绘制
        if (width == 0 || height == 0) {
            width = getWidth();
            height = getHeight();
            if (width != 0 && height != 0) {
                // forceDraw is needed because the bitmap is usually already stored, and the
                // same-bitmap check would otherwise skip the layout.
                initView(bitmap, true);
            }
            return;
        }
        
        if (bitmap != null) {
            // An empty source rectangle means layout has not run for this bitmap, so nothing is
            // drawn yet.
            if (bmRect.width() ==0 || bmRect.height() == 0) {
                return;
            }
            Log.d(TAG, "-- onDraw: viewRect: "+vRect + ", bmRect: " +bmRect + ", dstRect: "+dstRect);
            canvas.drawBitmap(bitmap, bmRect, dstRect, null);
        }
        
    }
    
	/**
	 * <br/>
	 * 功能简述:根据图片和控件大小计算显示范围 <br/>
	 * 
	 * @param forceDraw 是否强制重新计算
	 */
    private void initView(Bitmap bitmap, boolean forceDraw) {
        // Setting the same bitmap again keeps the current zoom and pan unless a recompute is
        // forced.
        if (this.bitmap == bitmap && !forceDraw) {
            return;
        }
        
        //空不处理
        if (bitmap == null) {
            this.bitmap = null;
            bmRect.setEmpty();
            return;
        }
        
        this.bitmap = bitmap;
        bmRect.set(0, 0,  bitmap.getWidth(), bitmap.getHeight());
        // Falls back to the measured size; before measuring this can still be 0, giving a
        // degenerate vRect.
        if (width <= 0) {
            width = getMeasuredWidth();
        }
        if (height <= 0) {
            height = getMeasuredHeight();
        }
        vRect.set(getPaddingLeft(), 
                getPaddingTop(), 
                width-getPaddingRight(), 
                height-getPaddingBottom());
        // Integer division truncates, e.g. left 0 and right 401 give a centre x of 200.
        vMid = new PointF((vRect.left+vRect.right)/2, 
                (vRect.top+vRect.bottom)/2);
        
        int bmWidth = bmRect.width();
        int bmHeight = bmRect.height();
        int vWidth = vRect.width();
        int vHeight = vRect.height();
        
        // Fit mode fills the width first and falls back to the height if that is too tall, e.g. a
        // 200x100 bitmap in a 400x600 area becomes 400x200 at top 200.
        if (isInitFit && isZoomable) {
            //根据原图大小和控件的监视大小原图“适屏”放大显示
            int outWidth = vWidth;
            int outHeight = outWidth * bmHeight / bmWidth;
            if (outHeight > vHeight) {
                outHeight = vHeight;
                outWidth = outHeight * bmWidth / bmHeight;
            }
            //居中
            int left = vRect.left + (vWidth - outWidth) / 2;
            int top = vRect.top + (vHeight - outHeight) / 2;
            dstRect.set(left, top, left + outWidth, top + outHeight);
        } else if (isZoomable) {
            //根据原图大小和控件的监视大小原图大小默认显示
            //在1/3页面范围内不放大, 否则进行放大/缩小显示
            int maxWidth = vWidth/3;
            int maxHeight = vHeight/3;
            
            //显示范围
            float dstWidth = 0;
            float dstHeight = 0;
            if(bmWidth < maxWidth && bmHeight < maxHeight){
                dstWidth = bmWidth;
                dstHeight = bmHeight;
            } else {
                //超范围缩放
                float whScale = (float) bmWidth / bmHeight;
                dstWidth = vRect.width();
                dstHeight = dstWidth / whScale;
                if (dstHeight > vRect.height()) {
                    dstHeight = vRect.height();
                    dstWidth = dstHeight * whScale;
                }
            }
            
            //居中
            int disX = (int) (vRect.width() - dstWidth)/2;
            int disY = (int) (vRect.height() - dstHeight)/2;
            dstRect.set(vRect.left+disX, vRect.top+disY, vRect.right-disX, vRect.bottom-disY);
        } else {
            //根据原图大小设置该大小显示加载
            int bmWidthHalf = bmWidth>>1;
            int bmHeightHalf = bmHeight>>1;
            //居中
            float left = vMid.x - bmWidthHalf;
            float top = vMid.y - bmHeightHalf;
            float right = vMid.x + bmWidthHalf;
            float bottom = vMid.y + bmHeightHalf;
            dstRect.set(left, top, right, bottom);
        }
        invalidate();
        requestLayout();
	}
    
	/**
	 * <br/>
	 * 功能简述:触屏监听 <br/>
	 */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking removes the pointer index, so POINTER_DOWN and POINTER_UP compare equal for any
        // finger.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        
        if(action == MotionEvent.ACTION_DOWN) {//第一个点按下时只关心起始点
            // Every gesture starts as a possible click in drag mode.
            noHandleClick = false;
            downStart.set(event.getX(), event.getY());
            coorPoint0.set(downStart);
            mode = DRAG;
        } else if (action == MotionEvent.ACTION_POINTER_DOWN) {//多个手指按下
            noHandleClick = true;
            // Index 1 is taken to be the second finger.
            coorPoint1.set(event.getX(1), event.getY(1));//获取双点的坐标
            oldDist = spacing(event);//双点距离
            // Uses the first finger's down position rather than where it is now.
            mid.set((downStart.x+event.getX(1))/2, 
            		(downStart.y+event.getY(1))/2);
            // Needs more than 10 px of finger spacing, so the scale is never divided by a
            // near-zero starting distance.
            if (oldDist > 10f) {//如果两点之间的距离足够长
                mode = ZOOM;//开始缩放
            }
        } else if (action == MotionEvent.ACTION_UP) {//手指放开屏幕
            
            // -------- 判断是否需要作为点击的处理 --------
            float x = event.getX();
            float y = event.getY();
            // A click needs the lift point within 15 px of the down point on both axes and no
            // earlier flag.
            if (Math.abs(x-downStart.x) < 15.f &&
                    Math.abs(y-downStart.y) < 15.f) {
                if (!noHandleClick && customClickListener != null) {
                    customClickListener.onClick(this);
                }
            }
        } else if (action == MotionEvent.ACTION_POINTER_UP) {//当屏幕上已经有两个点被按住,但此时两个点中又有一个离开屏幕的处理
            // Lifting either finger ends dragging and zooming until the next ACTION_DOWN; the
            // remaining finger's moves are ignored.
            mode = NONE;
        } else if (action == MotionEvent.ACTION_MOVE) {//当有点在屏幕上移动时做处理
            oldCoor0.set(coorPoint0);
            coorPoint0.set(event.getX(0), event.getY(0));
            
            float spaX = coorPoint0.x - oldCoor0.x;
            float spaY = coorPoint0.y - oldCoor0.y;
            
            // Once the finger strays more than 15 px, the click stays suppressed for the rest of
            // the gesture.
            if (!noHandleClick && (Math.abs(coorPoint0.x-downStart.x) > 15.f || 
            		Math.abs(coorPoint0.y-downStart.y) > 15.f)) {
                noHandleClick = true;
            }
            
            if (mode == DRAG) {//如果是拖拽模式时,在xy方向上平移一段距离
                // Truncating to int drops each event's fractional movement.
                int disX = (int)spaX;
                int disY = (int)spaY;
                calculateDragRect(disX, disY);
                
                postInvalidate();
                
            } else if (mode == ZOOM && isZoomable) {//缩放处理
                zoomDist = spacing(event);//获取拉伸后的两点距离
                if(zoomDist > 10f){
                    // Ratio against the previous move, e.g. spacing from 100 to 120 gives 1.2.
                    float scale = zoomDist / oldDist;//获得缩放比例
                    
                    // Snapshot taken before scaling; oldDist resets even if the range check then
                    // rejects this step, so that movement is lost.
                    oldDstRect.set(dstRect);
                    oldDist = zoomDist;//重置双指距离
                    
                    if (checkZoomInRange(scale)) {
                        calculateZoomRect(oldDstRect, scale);
                        postInvalidate();//通知进行绘图
                    }
                    
                }
            }
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }
    
    //设置放大的边界
    private boolean checkZoomInRange(float scale) {
        // Uses dstRect before scaling, so one accepted zoom-in step can overshoot the 2x limit.
        // For zoom-out (scale 1 included), the floor is the padded view size when the bitmap
        // exceeds the cached view size in either dimension, and the bitmap's natural size
        // otherwise.
        boolean isTrue = true;
        if (scale > 1) { // 放大
            
        	//放大边界(宽或高到达放大上限)
            if (dstRect.width() < vRect.width()*MAX_ZOOM_EXPAND && 
            		dstRect.height() < vRect.height()*MAX_ZOOM_EXPAND) {
            } else {
            	isTrue = false;
            }
            
        } else { // 缩小

            int bWidth = bmRect.width();
            int bHeight = bmRect.height();
            
            //缩小边界(宽高都小于控件则范围等于原图, 否则宽高都不超过控件显示范围)
            if (bWidth > width || bHeight > height) {
                if (dstRect.width() > vRect.width() + MAX_MARGIN 
                        || dstRect.height() > vRect.height() + MAX_MARGIN) {
                } else {
                	isTrue = false;
                }
            } else {
                if (dstRect.width() > bWidth || dstRect.height() > bHeight) {
                } else {
                	isTrue = false;
                }
            }
        }
        
        return isTrue;
    }
    
    /**
     * Runs after a zoom-out step: if both sides reached or passed the floor, dstRect snaps to the
     * floor centred on vMid. E.g. an 800x400 bitmap in a 400x600 area snaps to 400x200.
     */
    private void correctZoomSize(float scale) {
        if (scale < 1) { // 缩小
            int bWidth = bmRect.width();
            int bHeight = bmRect.height();
            if (bWidth > width || bHeight > height) {
                if (dstRect.width() > vRect.width() + MAX_MARGIN  || dstRect.height() > vRect.height() + MAX_MARGIN) {
                    return;
                } else {
                    float dstWidth = vRect.width() + MAX_MARGIN;
                    float dstHeight = bHeight * dstWidth / bWidth;
                    if (dstHeight > vRect.height() + MAX_MARGIN) {
                        dstHeight = vRect.height() + MAX_MARGIN;
                        dstWidth = bWidth * dstHeight / bHeight;
                    }
                    dstRect.set(vMid.x - dstWidth/2, 
                            vMid.y - dstHeight/2, 
                            vMid.x + dstWidth/2, 
                            vMid.y + dstHeight/2);
                }
            } else {
                if (dstRect.width() > bWidth || dstRect.height() > bHeight) {
                    return;
                } else {
                    dstRect.set(vMid.x - bWidth / 2f, 
                            vMid.y - bHeight / 2f, 
                            vMid.x + bWidth / 2f, 
                            vMid.y + bHeight / 2f);
                }
            }
            
        }
    }
    
    private void calculateZoomRect(RectF oldDstRect, float scale) {
        // While the image overflows the area in either dimension it scales around the pinch
        // midpoint; otherwise it scales around the view centre.
        if (dstRect.width() > vRect.width() || dstRect.height() > vRect.height()) {
            
            dstRect.left = mid.x - (mid.x-oldDstRect.left)*scale;
            dstRect.top = mid.y - (mid.y-oldDstRect.top)*scale;
            dstRect.right = mid.x + (oldDstRect.right-mid.x)*scale;
            dstRect.bottom = mid.y + (oldDstRect.bottom-mid.y)*scale;
            
        } else {
            dstRect.left = vMid.x - (vMid.x-oldDstRect.left)*scale;
            dstRect.top = vMid.y - (vMid.y-oldDstRect.top)*scale;
            dstRect.right = vMid.x + (oldDstRect.right-vMid.x)*scale;
            dstRect.bottom = vMid.y + (oldDstRect.bottom-vMid.y)*scale;
        }
        
        correctZoomSize(scale);
        
        // An image smaller than the area on both axes is always re-centred, so it cannot drift
        // off-centre.
        if (dstRect.width() < vRect.width() && dstRect.height() < vRect.height()) {
            center();
        }
    }
    
    /**
     * Moves dstRect to sit centred on vMid and keeps its size.
     */
    private void center() {
        float width = dstRect.width();
        float height = dstRect.height();
        dstRect.set(vMid.x - width / 2f, vMid.y - height / 2f, vMid.x + width / 2f, vMid.y + height / 2f);
    }
    
    /**
     * Images that fit inside the area on both axes do not move when dragged.
     */
    private void calculateDragRect(int disX, int disY) {
        if (dstRect.width() > vRect.width() || dstRect.height() > vRect.height()) {
            RectF temp = new RectF(dstRect);
            dstRect.set(
                    temp.left+disX, temp.top+disY, 
                    temp.right+disX, temp.bottom+disY);
            limitViewDragEdge();
        }
    }
    
    /**
     * Works on each axis separately: a larger image is shifted so no gap opens at either edge, and
     * a smaller one is kept inside. Size never changes. E.g. with right edge 400, a 0..600 image
     * dragged by -250 gives -250..350, then shifts to -200..400.
     */
    private void limitViewDragEdge() {
        if (dstRect.width() > vRect.width()) {
            if (dstRect.left > MAX_MARGIN) {
                float dis = Math.abs(dstRect.left-MAX_MARGIN);
                dstRect.left = MAX_MARGIN;
                dstRect.right = dstRect.right - dis;
            }
            if (dstRect.right < vRect.right) {
                float dis = Math.abs(dstRect.right - vRect.right);
                dstRect.right = vRect.right;
                dstRect.left = dstRect.left + dis;
            }
        } else {
            //设定边界
            if (dstRect.left < MAX_MARGIN) {
                float dis = Math.abs(dstRect.left - MAX_MARGIN);
                dstRect.left = MAX_MARGIN;
                dstRect.right = dstRect.right + dis;
            }
            if (dstRect.right > vRect.right) {
                float dis = Math.abs(dstRect.right - vRect.right);
                dstRect.right = vRect.right;
                dstRect.left = dstRect.left - dis;
            }
        }
        
        if (dstRect.height() > vRect.height()) {
            if (dstRect.top > MAX_MARGIN) {
                float dis = Math.abs(dstRect.top-MAX_MARGIN);
                dstRect.top = MAX_MARGIN;
                dstRect.bottom = dstRect.bottom - dis;
            }
            if (dstRect.bottom < vRect.bottom) {
                float dis = Math.abs(dstRect.bottom - vRect.bottom);
                dstRect.bottom = vRect.bottom;
                dstRect.top = dstRect.top + dis;
            }
        } else {
            //设定边界
            if (dstRect.top < MAX_MARGIN) {
                float dis = Math.abs(dstRect.top - MAX_MARGIN);
                dstRect.top = MAX_MARGIN;
                dstRect.bottom = dstRect.bottom + dis;
            }
            if (dstRect.bottom > vRect.bottom) {
                float dis = Math.abs(dstRect.bottom - vRect.bottom);
                dstRect.bottom = vRect.bottom;
                dstRect.top = dstRect.top - dis;
            }
        }
    }

	/**
	 * Distance between pointers 0 and 1; needs at least two pointers in the event.
	 */
	private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
    
    /**
     * Draws the drawable into a new bitmap at its intrinsic size: ARGB_8888 unless the drawable
     * reports itself opaque, in which case RGB_565.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable == null) {
            return null;
        }
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        bitmap = Bitmap.createBitmap(w, h, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
    
    /**
     * Returns the live rectangle, so a caller that changes it changes what is drawn.
     */
    public RectF getDstRect() {
        return dstRect;
    }
    
    public void setIOnClickViewListener(View.OnClickListener l) {
        customClickListener = l;
    }
   
}

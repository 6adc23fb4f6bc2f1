/*
 * Image view for the crop screen that keeps a centred crop frame, sized from the view and the
 * aspect ratio, and derives a minimum zoom from it. onPreDraw recomputes the frame before each
 * draw. It stores the frame's offsets and size in fields that getLimitTop/getLimitLeft return and
 * that getMinScale reads. onLayout and setImageBitmap then apply that scale. getDrawableRect gives
 * the activity the image's on-screen bounds so it can map a crop back to bitmap pixels.
 */
package cn.branonex.transfer.ui.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewTreeObserver;

public class CropImageView extends ZoomImageView implements ViewTreeObserver.OnPreDrawListener {

    public Context context;

    private int limitTop;
    private int limitLeft;
    private int cropWidth;
    private int cropHeight;

    /**
     * Floor for the frame side, even on small views. A 400x800 view gives 400*4/5=320, raised to
     * 500, so limitLeft becomes (400-500)/2 = -50.
     */
    private final int minCropSize = 500;

    /**
     * The 1:2 default applies only until the activity assigns its own values.
     */
    public int aspectX = 1;
    public int aspectY = 2;

    public CropImageView(Context context) {
        super(context);
        registerPreDrawListener();
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerPreDrawListener();
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        registerPreDrawListener();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateScale();
    }

    /**
     * Removing first keeps the constructor and onAttachedToWindow from registering the listener
     * twice.
     */
    private void registerPreDrawListener() {
        ViewTreeObserver observer = getViewTreeObserver();
        observer.removeOnPreDrawListener(this);
        observer.addOnPreDrawListener(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerPreDrawListener();
    }

    @Override
    public void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(this);
        super.onDetachedFromWindow();
    }

    public void updateScale() {
        // Skipped until computeCropRect has run once, since getMinScale would only return 1 before
        // then.
        if (cropWidth != 0 && cropHeight != 0) {
            setScale(getMinScale());
        }
    }

    @Override
    public int getLimitTop() {
        return limitTop;
    }

    @Override
    public int getLimitLeft() {
        return limitLeft;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * 计算裁剪框
     */
    private void computeCropRect() {
        final int width = getWidth();
        final int height = getHeight();

        final Rect viewRect = new Rect(0, 0, width, height);
        // 控件宽度或者高度中的最小值的4/5，至少为minCropSize
        int cropWidth = Math.max((Math.min(width, height) * 4) / 5, minCropSize);
        int cropHeight = cropWidth;

        // Shrinks the shorter side for the ratio. On a 1080x1920 view at 4:3, the width is
        // max(864,500)=864 and the height 864*3/4=648, giving limitLeft=108 and limitTop=636.
        if ((aspectX != 0 && aspectY != 0)) {
            if (aspectX > aspectY) {
                cropHeight = (cropWidth * aspectY) / aspectX;
            } else {
                cropWidth = (cropHeight * aspectX) / aspectY;
            }
        }
        // 裁剪框距离左边和上边的边距
        final int limitLeft = (width - cropWidth) / 2;
        final int limitTop = (height - cropHeight) / 2;

        this.limitTop = limitTop;
        this.limitLeft = limitLeft;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
        final RectF rect = new RectF(limitLeft, limitTop, limitLeft + cropWidth, limitTop + cropHeight);
        setMinimumScale(getMinScale());
    }

    @Override
    public boolean onPreDraw() {
        // 计算裁剪的区域的miniScale
        computeCropRect();
        // Returning true lets the pending draw go ahead.
        return true;
    }

    /**
     * 重载setImageBitmap用来调整图片大小以适应裁剪区域
     */
    public void setImageBitmap(RotatedBitmap src) {
        super.setImageBitmap(src.getBitmap());
        updateScale();
    }

    /**
     * 重新计算缩放的最小值
     * 计算逻辑：裁剪框宽高与图片宽高之比（各自不超过3）中的较大值
     */
    public float getMinScale() {
        // The larger of the two frame-to-image ratios, each capped at 3. An 864x648 frame over a
        // 2000x1000 image gives 0.432 and 0.648, so 0.648 is returned.
        if (ImageInfo.getBitmap() != null && cropWidth != 0 && cropHeight != 0) {
            final float width, height;
            width = ImageInfo.getWidth();
            height = ImageInfo.getHeight();
            //计算裁剪框的边长与图片的宽高的比
            float widthRatio = Math.min(cropWidth / width, 3);
            float heightRatio = Math.min(cropHeight / height, 3);
            float ratio = Math.max(widthRatio,heightRatio);

            Log.v("scale", ratio+"");
            return ratio;
        } else
            return 1f;
    }

    /**
     * 获取显示图片的宽高区域大小，应对图片缩小时缩放值
     */
    public RectF getDrawableRect(float rotation) {
        RectF r = new RectF();
        Drawable d = getDrawable();
        if (d != null) {
            // For 90 or 270 degrees the intrinsic sides are swapped, then the rectangle is mapped
            // through attacher's draw matrix into view coordinates.
            if (rotation == 90 || rotation == 270) {
                r.set(0, 0, d.getIntrinsicHeight(), d.getIntrinsicWidth());
            } else {
                r.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            }
            attacher.getDrawMatrix().mapRect(r);
            return r;
        } else return null;
    }
}

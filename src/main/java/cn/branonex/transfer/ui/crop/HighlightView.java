package cn.branonex.transfer.ui.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * The crop box over the picture: the part outside it is dimmed and it is framed. It lies where
 * {@link CropImageView} keeps the picture covered: centred, 4/5 of the shorter side (at least
 * 500 px), of the aspect set.
 */
public class HighlightView extends View {

    private static final int MIN_CROP_SIZE = 500;

    private int aspectX = 1;
    private int aspectY = 1;
    private boolean fixedAspect;

    private final Paint outsidePaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HighlightView(Context context) {
        this(context, null);
    }

    public HighlightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outsidePaint.setColor(0x99000000);
        framePaint.setColor(0xFFFFFFFF);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** The box keeps x:y when fixed (a zero side leaves it square). */
    public void setAspect(int x, int y, boolean fixed) {
        aspectX = x;
        aspectY = y;
        fixedAspect = fixed;
        invalidate();
    }

    private Rect box() {
        int width = getWidth();
        int height = getHeight();
        int cropWidth = Math.max((Math.min(width, height) * 4) / 5, MIN_CROP_SIZE);
        int cropHeight = cropWidth;
        if (fixedAspect && aspectX != 0 && aspectY != 0) {
            if (aspectX > aspectY) {
                cropHeight = (cropWidth * aspectY) / aspectX;
            } else {
                cropWidth = (cropHeight * aspectX) / aspectY;
            }
        }
        int left = (width - cropWidth) / 2;
        int top = (height - cropHeight) / 2;
        return new Rect(left, top, left + cropWidth, top + cropHeight);
    }

    /** The box in view pixels, each edge times scale. */
    public Rect getCropRect(float scale) {
        Rect r = box();
        return new Rect((int) (r.left * scale), (int) (r.top * scale), (int) (r.right * scale), (int) (r.bottom * scale));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect r = box();
        canvas.drawRect(0, 0, getWidth(), r.top, outsidePaint);
        canvas.drawRect(0, r.bottom, getWidth(), getHeight(), outsidePaint);
        canvas.drawRect(0, r.top, r.left, r.bottom, outsidePaint);
        canvas.drawRect(r.right, r.top, getWidth(), r.bottom, outsidePaint);
        canvas.drawRect(r, framePaint);
    }
}

// Stand-in of the outside library "BadgeView" (q.rorbin.badgeview) for this build: a working
// badge. bindTarget puts the target view into a FrameLayout (taking the target's place and layout
// params in its parent) together with this view, which draws the badge over the target's corner
// given by the badge gravity (default top|end) and offset.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

public class QBadgeView extends View implements Badge {
    private View target;
    private int number;
    private String text;
    private boolean exact;
    private boolean showShadow = true;
    private int backgroundColor = 0xFFE84E40;
    private Drawable backgroundDrawable;
    private int textColor = Color.WHITE;
    private float textSizePx;
    private float paddingPx;
    private int gravity = Gravity.END | Gravity.TOP;
    private float offsetXPx;
    private float offsetYPx;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public QBadgeView(Context context) {
        super(context);
        textSizePx = dp(11);
        paddingPx = dp(5);
        offsetXPx = dp(1);
        offsetYPx = dp(1);
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private float toDp(float px) {
        return px / getResources().getDisplayMetrics().density;
    }

    @Override
    public Badge bindTarget(View targetView) {
        if (targetView == null) {
            throw new IllegalStateException("targetView can not be null");
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        ViewParent parent = targetView.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            FrameLayout container;
            if (group instanceof BadgeContainer) {
                container = (BadgeContainer) group;
            } else {
                int index = group.indexOfChild(targetView);
                ViewGroup.LayoutParams lp = targetView.getLayoutParams();
                group.removeView(targetView);
                container = new BadgeContainer(getContext());
                group.addView(container, index, lp);
                container.addView(targetView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            container.addView(this, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        target = targetView;
        invalidate();
        return this;
    }

    /** The FrameLayout that holds a target and its badges. */
    static final class BadgeContainer extends FrameLayout {
        BadgeContainer(Context context) {
            super(context);
        }
    }

    @Override
    public View getTargetView() { return target; }

    @Override
    public Badge setBadgeNumber(int number) {
        this.number = number;
        this.text = null;
        invalidate();
        return this;
    }

    @Override
    public int getBadgeNumber() { return number; }

    @Override
    public Badge setBadgeText(String text) {
        this.text = text;
        this.number = 1;
        invalidate();
        return this;
    }

    @Override
    public String getBadgeText() { return text; }

    @Override
    public Badge setExactMode(boolean exact) { this.exact = exact; invalidate(); return this; }

    @Override
    public boolean isExactMode() { return exact; }

    @Override
    public Badge setShowShadow(boolean showShadow) { this.showShadow = showShadow; invalidate(); return this; }

    @Override
    public Badge setBadgeBackgroundColor(int color) { backgroundColor = color; backgroundDrawable = null; invalidate(); return this; }

    @Override
    public int getBadgeBackgroundColor() { return backgroundColor; }

    @Override
    public Badge setBadgeBackground(Drawable drawable) { backgroundDrawable = drawable; invalidate(); return this; }

    @Override
    public Badge setBadgeTextColor(int color) { textColor = color; invalidate(); return this; }

    @Override
    public int getBadgeTextColor() { return textColor; }

    @Override
    public Badge setBadgeTextSize(float size, boolean isDpValue) {
        textSizePx = isDpValue ? dp(size) : size;
        invalidate();
        return this;
    }

    @Override
    public float getBadgeTextSize(boolean isDpValue) { return isDpValue ? toDp(textSizePx) : textSizePx; }

    @Override
    public Badge setBadgePadding(float padding, boolean isDpValue) {
        paddingPx = isDpValue ? dp(padding) : padding;
        invalidate();
        return this;
    }

    @Override
    public float getBadgePadding(boolean isDpValue) { return isDpValue ? toDp(paddingPx) : paddingPx; }

    @Override
    public Badge setBadgeGravity(int gravity) { this.gravity = gravity; invalidate(); return this; }

    @Override
    public int getBadgeGravity() { return gravity; }

    @Override
    public Badge setGravityOffset(float offset, boolean isDpValue) {
        return setGravityOffset(offset, offset, isDpValue);
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        offsetXPx = isDpValue ? dp(offsetX) : offsetX;
        offsetYPx = isDpValue ? dp(offsetY) : offsetY;
        invalidate();
        return this;
    }

    @Override
    public float getGravityOffsetX(boolean isDpValue) { return isDpValue ? toDp(offsetXPx) : offsetXPx; }

    @Override
    public float getGravityOffsetY(boolean isDpValue) { return isDpValue ? toDp(offsetYPx) : offsetYPx; }

    /**
     * The animate argument is ignored in this stub, so the badge just disappears on the next draw;
     * the library's QBadgeView can animate the hiding when animate is true.
     */
    @Override
    public void hide(boolean animate) {
        number = 0;
        text = null;
        invalidate();
    }

    /** What the badge shows: null when hidden, "" for a dot, else the text. */
    public String getShownText() {
        if (text != null) {
            return text;
        }
        if (number == 0) {
            return null;
        }
        if (number < 0) {
            return "";
        }
        return !exact && number > 99 ? "99+" : String.valueOf(number);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String shown = getShownText();
        if (shown == null) {
            return;
        }
        paint.setTextSize(textSizePx);
        float textWidth = shown.isEmpty() ? 0 : paint.measureText(shown);
        float height = shown.isEmpty() ? paddingPx * 2 : textSizePx + paddingPx;
        float width = shown.isEmpty() ? height : Math.max(height, textWidth + paddingPx * 2);
        int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        float left;
        if (horizontal == Gravity.LEFT) {
            left = offsetXPx;
        } else if (horizontal == Gravity.CENTER_HORIZONTAL) {
            left = (getWidth() - width) / 2f;
        } else {
            left = getWidth() - width - offsetXPx;
        }
        float top;
        if (vertical == Gravity.BOTTOM) {
            top = getHeight() - height - offsetYPx;
        } else if (vertical == Gravity.CENTER_VERTICAL) {
            top = (getHeight() - height) / 2f;
        } else {
            top = offsetYPx;
        }
        rect.set(left, top, left + width, top + height);
        if (backgroundDrawable != null) {
            backgroundDrawable.setBounds((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
            backgroundDrawable.draw(canvas);
        } else {
            paint.setColor(backgroundColor);
            if (showShadow) {
                paint.setShadowLayer(dp(1), 0, dp(0.5f), 0x33000000);
            }
            canvas.drawRoundRect(rect, height / 2f, height / 2f, paint);
            paint.clearShadowLayer();
        }
        if (!shown.isEmpty()) {
            paint.setColor(textColor);
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(shown, rect.centerX(), rect.centerY() - (fm.ascent + fm.descent) / 2f, paint);
        }
    }
}

package com.dratetia.libraries.clui.toolbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The app's title bar: a support Toolbar drawn over its background view, with a divider line
 * along its bottom, a centred title (setMiddleTitle) or centre view, and custom views at
 * either side.
 */
public class ClToolbar extends Toolbar {

    /**
     * Holds the bar's background, drawn over the whole bar behind its content; the bar's colour is
     * set on this view. It is not laid out as a child, so it never changes the bar's size.
     */
    protected View toolbarBackgroundView;
    private final Paint dividerPaint = new Paint();
    private boolean dividerVisible = true;
    private TextView middleTitleView;
    private View centerView;
    private int titleMaxLines;

    public ClToolbar(Context context) {
        super(context);
        init(context);
    }

    public ClToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        toolbarBackgroundView = new View(context) {
            @Override
            public void setBackgroundDrawable(Drawable background) {
                super.setBackgroundDrawable(background);
                ClToolbar.this.invalidate();
            }

            @Override
            public void setBackgroundColor(int color) {
                super.setBackgroundColor(color);
                ClToolbar.this.invalidate();
            }
        };
        if (getBackground() != null) {
            toolbarBackgroundView.setBackgroundDrawable(getBackground());
            setBackgroundDrawable(null);
        } else {
            toolbarBackgroundView.setBackgroundColor(Color.WHITE);
        }
        dividerPaint.setColor(0xffe5e5e5);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Drawable background = toolbarBackgroundView.getBackground();
        if (background != null) {
            background.setBounds(0, 0, getWidth(), getHeight());
            background.draw(canvas);
        }
        super.dispatchDraw(canvas);
        if (dividerVisible) {
            // the line along the bottom edge, one pixel high
            canvas.drawRect(0, getHeight() - 1, getWidth(), getHeight(), dividerPaint);
        }
    }

    /** Shows or hides the bottom line (View.VISIBLE, View.GONE ...). */
    public void setDividerVisibility(int visibility) {
        dividerVisible = visibility == VISIBLE;
        invalidate();
    }

    /** A title in the middle of the bar, in place of the title at the start. */
    public void setMiddleTitle(CharSequence title) {
        if (middleTitleView == null) {
            middleTitleView = new TextView(getContext());
            middleTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            middleTitleView.setTextColor(0xff333333);
            middleTitleView.setSingleLine(true);
            middleTitleView.setEllipsize(TextUtils.TruncateAt.END);
            middleTitleView.setGravity(Gravity.CENTER);
            addView(middleTitleView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        setTitle(null);
        middleTitleView.setText(title);
        middleTitleView.setVisibility(VISIBLE);
    }

    public void setMiddleTitle(int resId) {
        setMiddleTitle(getContext().getText(resId));
    }

    public TextView getMiddleTitleView() {
        return middleTitleView;
    }

    /** Puts the view in the bar with the gravity (Gravity.CENTER, ...), replacing the last one. */
    public void setCenterView(View view, int gravity) {
        if (centerView != null) {
            removeView(centerView);
        }
        centerView = view;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, gravity));
    }

    public void setCenterView(View view) {
        setCenterView(view, Gravity.CENTER);
    }

    /** Adds a view to the bar at the side the gravity names (Gravity.START, Gravity.RIGHT, ...). */
    public void addCustomView(View view, int gravity) {
        addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity | Gravity.CENTER_VERTICAL));
    }

    /** Adds a view that takes the bar's free width. */
    public void addCustomView(View view) {
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
    }

    /** Replaces the menu with the one of the menu resource. */
    public void loadMenu(int menuRes) {
        getMenu().clear();
        inflateMenu(menuRes);
    }

    /** The most lines the title may take; longer titles end in an ellipsis. */
    public void setTitleMaxLine(int maxLines) {
        titleMaxLines = maxLines;
        applyTitleMaxLines();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (!TextUtils.isEmpty(title) && middleTitleView != null) {
            middleTitleView.setVisibility(GONE);
        }
        applyTitleMaxLines();
    }

    private void applyTitleMaxLines() {
        CharSequence title = getTitle();
        if (titleMaxLines <= 0 || TextUtils.isEmpty(title)) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView && child != middleTitleView
                    && TextUtils.equals(((TextView) child).getText(), title)) {
                ((TextView) child).setMaxLines(titleMaxLines);
                ((TextView) child).setEllipsize(TextUtils.TruncateAt.END);
            }
        }
    }
}

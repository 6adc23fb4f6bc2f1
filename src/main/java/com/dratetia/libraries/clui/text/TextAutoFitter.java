/*
 * Shrinks a TextView's text so it fits its max line count and available width, bisecting a pixel
 * size between 0 and a maximum and then clamping to a minimum. attach reads XML settings and, when
 * fitting is on, hooks a text watcher and a layout listener that both call resize, which runs
 * autoFit and notifies size listeners when the view's size changed. baseTextSize keeps the size
 * seen at attach time and is restored when fitting is turned off.
 */
package com.dratetia.libraries.clui.text;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.SingleLineTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.dratetia.libraries.clui.R;

import java.util.ArrayList;

/**
 * 封装尺寸拟合功能的类
 */
public class TextAutoFitter {

    /**
     * In sp; the constructor multiplies it by scaledDensity, so 8 at scaledDensity 2 gives a 16px
     * minimum.
     */
    private static final float DEFAULT_MIN_TEXT_SIZE = 8f;
    /**
     * The search stops once its interval is narrower than this many pixels.
     */
    private static final float DEFAULT_PRECISION = 0.5f;

    /**
     * 文字尺寸调整监听器
     */
    public interface SizeChangeListener {

        /**
         * @param newSize 新的文字尺寸
         * @param oldSize 旧的文字尺寸
         */
        void onTextSizeChanged(float newSize, float oldSize);
    }

    /**
     * Runs fitting again after every layout change, including the first layout that gives the view
     * a width.
     */
    private class ResizeLayoutListener implements View.OnLayoutChangeListener {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            resize();
        }
    }

    /**
     * Only onTextChanged does work; the other two callbacks are empty.
     */
    private class ResizeTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            resize();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    public static TextAutoFitter attach(TextView textView, AttributeSet attrs, int defStyle) {
        TextAutoFitter textAutoFitter = new TextAutoFitter(textView);

        // Fitting is on by default, including when attrs is null.
        boolean autoFit = true;
        if (attrs != null) {
            Context context = textView.getContext();
            // Current defaults serve as attribute fallbacks; the minimum is cast to int because
            // getDimensionPixelSize takes and returns int pixels.
            int minTextSize = (int) textAutoFitter.getMinTextSize();
            float precision = textAutoFitter.getPrecision();

            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoFitTextView, defStyle, 0);
            autoFit = a.getBoolean(R.styleable.AutoFitTextView_sizeToFit, true);
            minTextSize = a.getDimensionPixelSize(R.styleable.AutoFitTextView_minTextSize, minTextSize);
            precision = a.getFloat(R.styleable.AutoFitTextView_precision, precision);
            a.recycle();

            textAutoFitter.setMinTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize)
                    .setPrecision(precision);
        }

        // enabled starts false, so true registers both listeners and resizes, while false leaves
        // them unregistered and the text size untouched.
        textAutoFitter.setAutoFit(autoFit);
        return textAutoFitter;
    }

    private static void autoFit(TextView textView, TextPaint textPaint, float minTextSize, float maxTextSize, int maxLines, float precision) {
        // readMaxLines gives -1 below API 16 unless the view is single-line, so such views land
        // here and are not fitted.
        if (maxLines <= 0 || maxLines == Integer.MAX_VALUE) {
            // 未限制行数时不需要拟合尺寸
            return;
        }

        int targetWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        // Before the first layout the width is 0, so nothing happens until the layout listener
        // calls again.
        if (targetWidth <= 0) {
            return;
        }

        CharSequence text = textView.getText();
        TransformationMethod method = textView.getTransformationMethod();
        if (method != null) {
            // Measures the text as displayed, e.g. the single-line form when a single-line
            // transformation is set.
            text = method.getTransformation(text, textView);
        }

        Context context = textView.getContext();
        Resources resources = context == null ? Resources.getSystem() : context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        // A separate paint copied from the view's keeps its typeface and style while sizes are
        // tried without changing the view's own paint.
        textPaint.set(textView.getPaint());
        textPaint.setTextSize(maxTextSize);
        // Shrinking is tried only when the maximum size overflows: single-line text wider than
        // targetWidth, or a wrapped layout with more than maxLines lines.
        if ((maxLines == 1 && textPaint.measureText(text, 0, text.length()) > targetWidth) ||
                countLines(text, textPaint, maxTextSize, targetWidth, displayMetrics) > maxLines) {
            maxTextSize = searchTextSize(text, textPaint, targetWidth, maxLines, 0, maxTextSize, precision, displayMetrics);
        }
        // The search starts from 0 and may return its lower bound, so the clamp keeps the result
        // at least minTextSize.
        if (maxTextSize < minTextSize) {
            maxTextSize = minTextSize;
        }// 不能小于最小尺寸
        // Always applied, so text that now fits is set back to maxTextSize, growing earlier shrunk
        // text again.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
    }

    /**
     * Bisects the range from startSize to targetSize, trying the midpoint each call; e.g. from 0
     * to 40 at precision 0.5 the interval falls below 0.5 after seven halvings, 40/128 = 0.3125.
     */
    private static float searchTextSize(CharSequence text, TextPaint textPaint, float maxWidth, int maxLines,
                                        float startSize, float targetSize, float precision, DisplayMetrics displayMetrics) {
        float newSize = (startSize + targetSize) / 2;

        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, newSize, displayMetrics));
        StaticLayout layout = null;
        int lineCount = 1;
        // For one line no layout is built; the line count is taken as 1 and only the measured
        // width decides.
        if (maxLines != 1) {
            layout = new StaticLayout(text, textPaint, (int) maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
            lineCount = layout.getLineCount();
        }
        if (lineCount > maxLines) {
            // Too many lines at the midpoint: once the interval is below precision the lower bound
            // is returned, else the lower half is searched.
            if (targetSize - startSize < precision) {
                return startSize;
            }
            return searchTextSize(text, textPaint, maxWidth, maxLines, startSize, newSize, precision, displayMetrics);
        } else if (lineCount < maxLines) {
            return searchTextSize(text, textPaint, maxWidth, maxLines, newSize, targetSize, precision, displayMetrics);
        } else {
            // With the line count matching, the widest line against maxWidth decides which half to
            // search, and an exact match returns newSize.
            float maxLineWidth = 0;
            if (maxLines == 1) {
                maxLineWidth = textPaint.measureText(text, 0, text.length());
            } else {
                for (int i = 0; i < lineCount; i++) {
                    if (layout.getLineWidth(i) > maxLineWidth) {
                        maxLineWidth = layout.getLineWidth(i);
                    }
                }
            }
            if (targetSize - startSize < precision) {
                return startSize;
            } else if (maxLineWidth > maxWidth) {
                return searchTextSize(text, textPaint, maxWidth, maxLines, startSize, newSize, precision, displayMetrics);
            } else if (maxLineWidth < maxWidth) {
                return searchTextSize(text, textPaint, maxWidth, maxLines, newSize, targetSize, precision, displayMetrics);
            } else {
                return newSize;
            }
        }
    }

    /**
     * Counts lines when the text is wrapped to targetWidth at the given pixel size, using the
     * shared scratch paint.
     */
    private static int countLines(CharSequence inputText, TextPaint textPaint, float size, float targetWidth, DisplayMetrics displayMetrics) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size, displayMetrics));
        StaticLayout layout = new StaticLayout(inputText, textPaint, (int) targetWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
        return layout.getLineCount();
    }

    private static int readMaxLines(TextView textView) {
        TransformationMethod method = textView.getTransformationMethod();
        // Single-line views count as one line regardless of the maxLines setting.
        if (method != null && method instanceof SingleLineTransformationMethod) {
            return 1;// 如果是单行的话，maxLines 为 1
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return textView.getMaxLines();
        }
        return -1;
    }

    /**
     * The view's size at attach time, restored by setAutoFit(false) and kept unchanged while
     * resize is running.
     */
    private float baseTextSize;
    private float minTextSize;
    private float maxTextSize;
    private float precision;

    private int maxLines;
    private boolean enabled;
    /**
     * True only while autoFit runs inside resize, so setBaseTextSize ignores calls made during
     * fitting.
     */
    private boolean resizing;
    private TextPaint paint;
    private TextView textView;
    private ArrayList<SizeChangeListener> listeners;
    /**
     * Kept as fields so setAutoFit(false) can remove the same instances it added.
     */
    private TextWatcher textWatcher = new ResizeTextWatcher();
    private View.OnLayoutChangeListener layoutListener = new ResizeLayoutListener();

    private TextAutoFitter(TextView textView) {
        Context context = textView.getContext();
        float defaultScale = context.getResources().getDisplayMetrics().scaledDensity;
        this.textView = textView;

        this.paint = new TextPaint();
        this.storeBaseTextSize(textView.getTextSize());
        this.maxLines = readMaxLines(textView);
        this.minTextSize = DEFAULT_MIN_TEXT_SIZE * defaultScale;
        // The upper bound starts at the view's current size, so by default text only ever shrinks
        // from it.
        this.maxTextSize = this.baseTextSize;
        this.precision = DEFAULT_PRECISION;
    }

    public TextAutoFitter addSizeListener(SizeChangeListener listener) {
        if (this.listeners == null) {
            this.listeners = new ArrayList<>();
        }
        this.listeners.add(listener);
        return this;
    }

    public float getPrecision() {
        return precision;
    }

    public TextAutoFitter setPrecision(float precision) {
        if (this.precision != precision) {
            this.precision = precision;
            resize();
        }
        return this;
    }

    public float getMinTextSize() {
        return minTextSize;
    }

    public TextAutoFitter setMaxTextSize(float size) {
        // Interprets size as sp, e.g. 20 at scaledDensity 2 gives 40px.
        setMaxTextSizeUnit(TypedValue.COMPLEX_UNIT_SP, size);
        return this;
    }

    public TextAutoFitter setMinTextSize(int unit, float size) {
        Context context = textView.getContext();
        Resources resources = (context == null ? Resources.getSystem() : context.getResources());

        float minTextSize = TypedValue.applyDimension(unit, size, resources.getDisplayMetrics());
        setMinTextSizePx(minTextSize);
        return this;
    }

    private void setMinTextSizePx(float minTextSize) {
        if (minTextSize != this.minTextSize) {
            this.minTextSize = minTextSize;
            resize();
        }
    }

    public float getMaxTextSize() {
        return maxTextSize;
    }

    public TextAutoFitter setMaxTextSizeUnit(int unit, float size) {
        Context context = textView.getContext();
        Resources resources = (context == null ? Resources.getSystem() : context.getResources());

        float maxTextSize = TypedValue.applyDimension(unit, size, resources.getDisplayMetrics());
        setMaxTextSizePx(maxTextSize);
        return this;
    }

    private void setMaxTextSizePx(float maxTextSize) {
        // Each of these setters resizes only when the value actually changes.
        if (maxTextSize != this.maxTextSize) {
            this.maxTextSize = maxTextSize;
            resize();
        }
    }

    public TextAutoFitter setMaxLines(int maxLines) {
        if (this.maxLines != maxLines) {
            this.maxLines = maxLines;
            resize();
        }
        return this;
    }

    public TextAutoFitter setAutoFit(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                textView.addTextChangedListener(textWatcher);
                textView.addOnLayoutChangeListener(layoutListener);
                resize();
            } else {
                textView.removeTextChangedListener(textWatcher);
                textView.removeOnLayoutChangeListener(layoutListener);
                // Disabling removes both hooks and restores the size stored at attach time or by
                // setBaseTextSize.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.baseTextSize);
            }
        }
        return this;
    }

    public void setBaseTextSize(int unit, float size) {
        if (this.resizing) {
            return;
        }

        Context context = textView.getContext();
        Resources resources = (context == null ? Resources.getSystem() : context.getResources());
        storeBaseTextSize(TypedValue.applyDimension(unit, size, resources.getDisplayMetrics()));
    }

    private void storeBaseTextSize(float baseTextSize) {
        if (this.baseTextSize != baseTextSize) {
            this.baseTextSize = baseTextSize;
        }
    }

    /**
     * Called by setters whether or not fitting is enabled; listeners get pixel sizes and are
     * notified only when the view's size differs afterwards.
     */
    private void resize() {
        float originTextSize = textView.getTextSize();
        this.resizing = true;
        autoFit(textView, paint, minTextSize, maxTextSize, maxLines, precision);
        this.resizing = false;
        float newTextSize = textView.getTextSize();
        if (newTextSize != originTextSize) {
            notifySizeChanged(newTextSize, originTextSize);
        }
    }

    private void notifySizeChanged(float newTextSize, float oldTextSize) {
        if (this.listeners == null) {
            return;
        }
        for (SizeChangeListener listener : listeners) {
            listener.onTextSizeChanged(newTextSize, oldTextSize);
        }
    }
}

/*
 * Splits a verification code into a row of single-character EditText boxes and treats them as one
 * field. Typing in a box moves focus to the first empty one, and once every box holds a character
 * the OnCompleteListener receives the joined code. The delete key is taken over to clear backwards
 * from the focused box. Children are created in the constructor, and onMeasure/onLayout size and
 * place them in one horizontal row, using the first child's size for all.
 */
package cn.branonex.transfer.ui.login.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dratetia.support.common.util.DensityUtils;

/**
 * 验证码输入框
 */

public class VerificationCodeInput extends ViewGroup {
    /**
     * These field defaults are overwritten in the constructor before initChildren reads them.
     */
    private int codeLength = 4;
    private int horizontalMargin = 10;
    private int verticalMargin = 10;
    private String inputType = "password";
    private Drawable focusedBackground = null;
    private Drawable normalBackground = null;
    private int itemWidth;
    private int itemHeight;
    private OnCompleteListener completeListener;

    public VerificationCodeInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must be assigned before initChildren, which creates one box per codeLength using these
        // values.
        codeLength = 6;
        horizontalMargin = 0;
        verticalMargin = 0;
        inputType = "number";

        // Each box is 42dp wide and 60dp tall.
        itemWidth = DensityUtils.dip2px(42.0F);
        itemHeight = DensityUtils.dip2px(60.0F);

        initChildren();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void initChildren() {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing a box (including the setText("") calls in clearCode and handleDelete)
                // ends here, so deletions neither move focus nor notify.
                if (s.length() == 0) {
                    return;
                }
                // After a character is entered, focus jumps to the first empty box, usually the
                // next one; if all are full, focus stays.
                focusFirstEmpty();

                notifyComplete();
            }
        };

        View.OnKeyListener onKeyListener = new OnKeyListener() {
            @Override
            public synchronized boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consuming DEL key-down replaces the EditText's own deletion with handleDelete's
                // backward logic.
                if ((keyCode == KeyEvent.KEYCODE_DEL) && event.getAction() == KeyEvent.ACTION_DOWN) {
                    handleDelete();
                    return true;
                }
                return false;
            }
        };

        for (int i = 0; i < codeLength; i++) {
            EditText editText = new EditText(getContext());
            // LinearLayout params match generateLayoutParams, so code-created and XML children use
            // the same type.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
            params.bottomMargin = verticalMargin;
            params.topMargin = verticalMargin;
            params.leftMargin = horizontalMargin;
            params.rightMargin = horizontalMargin;
            params.gravity = Gravity.CENTER;
            editText.setOnKeyListener(onKeyListener);

            setItemBackground(editText, false);
            editText.setTextColor(Color.BLACK);
            editText.setLayoutParams(params);
            editText.setGravity(Gravity.CENTER);
            // Each box accepts at most one character.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});

            if ("number".equals(inputType)) {
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if ("password".equals(inputType)) {
                editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else if ("text".equals(inputType)) {
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
            } else if ("phone".equals(inputType)) {
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
            }

            // Ids run from 0 to codeLength - 1, matching the child index.
            editText.setId(i);
            editText.setEms(1);

            editText.addTextChangedListener(textWatcher);
            // Inserting at index i keeps child order equal to box order, which getCaptchaCode,
            // handleDelete and focusFirstEmpty depend on.
            addView(editText, i);
        }
    }

    public String getCaptchaCode() {
        // Joins non-empty boxes in order and skips gaps, e.g. "1", "", "3" gives "13"; unlike
        // notifyComplete it does not require every box to be full.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < codeLength; i++) {
            EditText childAt = (EditText) getChildAt(i);
            String text = childAt.getText().toString();
            if (text.length() > 0) {
                builder.append(text);
            }
        }
        return builder.toString();
    }

    public void clearCode() {
        int childCount = getChildCount();
        // Each emptied box triggers the watcher, which returns early on empty text; focus then
        // goes to the first box.
        for (int i = childCount - 1; i >= 0; i--) {
            EditText editText = (EditText) getChildAt(i);
            editText.setText("");
        }
        focusFirstEmpty();
    }

    private void handleDelete() {
        int childCount = getChildCount();
        boolean deleted = false;
        // Scans from last to first; from the focused box downwards, the first box holding a
        // character is cleared and focused. Example with "1","2","" and focus on the third: index
        // 2 is empty, index 1 is cleared and focused. If nothing qualifies, or no box is focused,
        // box 0 is cleared and focused.
        for (int i = childCount - 1; i >= 0; i--) {
            EditText editText = (EditText) getChildAt(i);
            if (editText.isFocused()) {
                deleted = true;
            }
            if (deleted && editText.getText().length() == 1) {
                editText.setText("");
                editText.requestFocus();
                break;
            } else if (i == 0) {
                editText.setText("");
                editText.requestFocus();
                return;
            }
        }
    }

    public void focusFirstEmpty() {
        int childCount = getChildCount();
        // Gives focus to the lowest-index empty box; if all are filled, focus is unchanged.
        for (int i = 0; i < childCount; i++) {
            EditText childAt = (EditText) getChildAt(i);
            boolean isChild = childAt.getText().length() < 1;
            if (isChild) {
                childAt.requestFocus();
                return;
            }
        }
    }

    private void setItemBackground(EditText editText, boolean focused) {
        // With both drawables null, the EditText keeps its default background.
        if (normalBackground != null && !focused) {
            editText.setBackground(normalBackground);
        } else if (focusedBackground != null && focused) {
            editText.setBackground(focusedBackground);
        }
    }

    private void notifyComplete() {
        StringBuilder builder = new StringBuilder();
        boolean completed = true;
        // Stops at the first empty box; the listener fires only when all codeLength boxes are
        // filled, and again after any later edit while they all stay full.
        for (int i = 0; i < codeLength; i++) {
            EditText childAt = (EditText) getChildAt(i);
            String text = childAt.getText().toString();
            if (text.length() == 0) {
                completed = false;
                break;
            }
            builder.append(text);
        }
        if (completed && completeListener != null) {
            completeListener.onComplete(builder.toString());
        }
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        // Only the children change state; super.setEnabled is not called, so this view's own
        // enabled flag stays as it was.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View childAt = getChildAt(i);
            childAt.setEnabled(isEnabled);
        }
    }

    public void setOnCompleteListener(OnCompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LinearLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured with their own layout params; the row size then comes from the
        // first child. Example: 42dp at density 3 is 126px, times 6 boxes with zero margins gives
        // 756px wide; resolveSize then fits it to the parent's spec.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
        }
        if (childCount > 0) {
            View child = getChildAt(0);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight() + verticalMargin * 2;

            int measuredWidth = w * codeLength + horizontalMargin * (codeLength + 1);
            setMeasuredDimension(resolveSize(measuredWidth, widthMeasureSpec),
                    resolveSize(h, heightMeasureSpec));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int paddingLeft = 0;
        int paddingTop = 0;
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            // Every child is forced visible on each layout pass.
            child.setVisibility(VISIBLE);

            final int childWidth = child.getMeasuredWidth();
            final int childHeight = child.getMeasuredHeight();
            // Boxes sit at i * (childWidth + horizontalMargin), e.g. box 2 of width 126px with
            // zero margin starts at 252; the view's own padding is not applied since both paddings
            // are fixed at 0.
            int left = paddingLeft + (i * childWidth) + horizontalMargin * i;
            int right = left + childWidth;
            int top = paddingTop + verticalMargin;
            int bottom = top + childHeight;
            child.layout(left, top, right, bottom);
        }
    }

    public interface OnCompleteListener {
        void onComplete(String code);
    }
}

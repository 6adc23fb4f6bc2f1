/*
 * Builds a row of single-character EditText cells that together take a verification code; the
 * constructor fixes six numeric cells of 42 by 60 dp with no margins. One shared text watcher
 * moves focus to the first empty cell after each entry and passes the joined code to the listener
 * once every cell is filled. One shared key listener turns delete into clearing the last filled
 * cell. Children are indexed 0 to codeLength - 1, and the code methods cast them to EditText, so
 * the group must hold only these cells. Measuring and layout place them left to right in that
 * order.
 */
package com.dratetia.libraries.login.widget;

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

public class VerificationCodeInput extends ViewGroup {
    public interface OnCompleteListener {
        void onComplete(String content);
    }

    private int codeLength = 4;

    private int horizontalMargin = 10;
    private int verticalMargin = 10;
    private int cellWidth;
    private int cellHeight;
    private String inputType = "password";
    private Drawable focusedBackground = null;
    private Drawable normalBackground = null;
    private OnCompleteListener onCompleteListener;

    public VerificationCodeInput(final Context context, AttributeSet attrs) {
        super(context, attrs);

        // These assignments override the field initialisers and must run before initCells, which
        // reads codeLength, the margins and inputType to build the cells.
        codeLength = 6;
        horizontalMargin = 0;
        verticalMargin = 0;
        inputType = "number";

        cellWidth = DensityUtils.dp2px(42.0F);
        cellHeight = DensityUtils.dp2px(60.0F);

        initCells();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void initCells() {
        //监听文本
        TextWatcher codeTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text comes from clear and deleteLastChar, so returning here means erasing
                // a cell neither moves focus forward nor reports a code.
                if (s.length() == 0) {
                    return;
                }

                // Focus moves first, then completion is checked: with cells 0-1 filled, typing
                // into cell 2 moves focus to cell 3 and no callback fires. Typing the sixth digit
                // leaves no empty cell, so focus stays and onComplete gets all six characters.
                focusFirstEmpty();
                notifyIfComplete();
            }
        };

        //监听退回键
        View.OnKeyListener codeKeyListener = new View.OnKeyListener() {
            @Override
            synchronized public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of delete is handled and consumed, so each press clears
                // one cell once; other keys return false and keep their normal handling.
                if (keyCode == KeyEvent.KEYCODE_DEL &&
                        event.getAction() == KeyEvent.ACTION_DOWN) {
                    deleteLastChar();
                    return true;
                }

                return false;
            }
        };

        for (int i = 0; i < codeLength; i++) {
            EditText code = new EditText(getContext());

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(cellWidth, cellHeight);

            lp.bottomMargin = verticalMargin;
            lp.topMargin = verticalMargin;
            lp.leftMargin = horizontalMargin;
            lp.rightMargin = horizontalMargin;
            lp.gravity = Gravity.CENTER;

            code.setOnKeyListener(codeKeyListener);
            setCellBackground(code, false);

            code.setTextColor(Color.BLACK);
            code.setLayoutParams(lp);
            code.setGravity(Gravity.CENTER);

            InputFilter[] filterArray = new InputFilter[1];
            // The one-character filter keeps a cell's text length at 0 or 1, which deleteLastChar
            // and focusFirstEmpty rely on.
            filterArray[0] = new InputFilter.LengthFilter(1);
            code.setFilters(filterArray);

            // inputType is matched as a string; a value outside these four leaves the EditText's
            // default input type.
            if ("number".equals(inputType)) {
                code.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if ("password".equals(inputType)) {
                code.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else if ("text".equals(inputType)) {
                code.setInputType(InputType.TYPE_CLASS_TEXT);
            } else if ("phone".equals(inputType)) {
                code.setInputType(InputType.TYPE_CLASS_PHONE);
            }

            code.setId(i);
            code.setEms(1);
            code.addTextChangedListener(codeTextWatcher);

            // Inserting at index i keeps child order equal to cell order, which each getChildAt(i)
            // lookup depends on.
            addView(code, i);
        }
    }

    /**
     * Joins the filled cells in order and skips empty ones, so the result can be shorter than
     * codeLength: for cells "1", "", "3" it returns "13".
     */
    public String getCaptchaCode() {

        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < codeLength; i++) {
            EditText editText = (EditText) getChildAt(i);
            String s = editText.getText().toString();
            if (s.length() > 0) {
                builder.append(s);
            }
        }

        return builder.toString();
    }

    /**
     * Emptying the cells fires the watcher with empty text, which returns early, so focus has to
     * be moved back to cell 0 here.
     */
    public void clear() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            ((EditText) getChildAt(i)).setText("");
        }

        focusFirstEmpty();
    }

    /**
     * Trace with six cells, cells 0-2 filled and focus on empty cell 3: cells 5 and 4 are passed,
     * cell 3 sets the flag but is empty, and cell 2 is cleared and focused.
     */
    private void deleteLastChar() {
        //从后往前，所以需要一个标志位
        boolean isSuffix = false;
        //倒着清除，最后一项为空时就删除倒数第二项，这样可以清空全部
        for (int i = getChildCount() - 1; i >= 0; i--) {
            EditText editText = (EditText) getChildAt(i);
            //找到焦点，等待清除内容
            if (editText.isFocused()) {
                isSuffix = true;
            }

            //后缀，即焦点在此项，或在后面
            //注意这里要处理最后的边界情况，即 i==0 时一定要清空并获取焦点
            if ((isSuffix && editText.getText().length() == 1) || i == 0) {
                editText.setText("");
                editText.requestFocus();
                break;
            }
        }
    }

    /**
     * Focuses the lowest-index empty cell; if every cell is filled, focus stays where it is.
     */
    public void focusFirstEmpty() {
        for (int i = 0, count = getChildCount(); i < count; i++) {
            EditText editText = (EditText) getChildAt(i);
            //此项为空，聚焦此项，结束操作
            if (editText.getText().length() < 1) {
                editText.requestFocus();
                break;
            }
        }
    }

    /**
     * A drawable is applied only when it is non-null; while both are null, as they start, the cell
     * keeps its default background.
     */
    private void setCellBackground(EditText codeTv, boolean isFocused) {
        if (normalBackground != null && !isFocused) {
            codeTv.setBackground(normalBackground);
        } else if (focusedBackground != null && isFocused) {
            codeTv.setBackground(focusedBackground);
        }
    }

    /**
     * Stops at the first empty cell, so the listener fires only when all codeLength cells hold a
     * character, and it receives them joined in order.
     */
    private void notifyIfComplete() {
        int i = 0;
        boolean isComplete = true;
        StringBuilder builder = new StringBuilder();
        for (; i < codeLength; i++) {
            EditText editText = ((EditText) getChildAt(i));
            String s = editText.getText().toString();
            //有一个没输入，代表没有完成
            if (s.length() == 0) {
                isComplete = false;
                break;
            }

            builder.append(s);
        }

        if (isComplete && onCompleteListener != null) {
            onCompleteListener.onComplete(builder.toString());
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Passes the flag on to each cell.
        for (int i = 0, len = getChildCount(); i < len; i++) {
            View child = getChildAt(i);
            child.setEnabled(enabled);
        }
    }

    public void setOnCompleteListener(OnCompleteListener l) {
        onCompleteListener = l;
    }

    /**
     * 设置距离
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LinearLayout.LayoutParams(getContext(), attrs);
    }

    /**
     * Size comes from the first cell: the width is codeLength cells plus codeLength + 1 horizontal
     * margins, and the height is one cell plus two vertical margins, both fitted to the parent's
     * specs by resolveSize. With six 126 px cells and zero margins the wanted width is 756 px.
     * With no children, only the super measurement stands.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width;
        int height;
        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }

        if (count > 0) {
            View cellView = getChildAt(0);
            int cellHeight = cellView.getMeasuredHeight();

            int cellWidth = cellView.getMeasuredWidth();

            height = cellHeight + verticalMargin * 2;
            width = cellWidth * codeLength + horizontalMargin * (codeLength + 1);

            setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.setVisibility(VISIBLE);

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // Cell i starts i times (width + margin) from the group's own left edge, so cell 0
            // sits at 0; l and t are not added because child coordinates are relative to this
            // group.
            int cl = i * (childWidth + horizontalMargin);
            int ct = verticalMargin;
            int cr = cl + childWidth;
            int cb = ct + childHeight;

            child.layout(cl, ct, cr, cb);
        }
    }
}

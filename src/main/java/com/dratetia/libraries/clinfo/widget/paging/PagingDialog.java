/*
 * Bottom-anchored dialog in which the user types a page number to jump to. While typing,
 * textWatcher rewrites values outside 1..maxPage to the nearest bound, and confirm checks the text
 * again before handing the page to the OnClickOkListener and closing. show focuses the input and
 * raises the soft keyboard, and dismiss lowers it before closing. Call setMaxPage before
 * setCurrentPage and before input, since the label and both checks compare against maxPage, which
 * starts at 1.
 */
package com.dratetia.libraries.clinfo.widget.paging;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clui.tips.toast.TipsToast;
import com.dratetia.support.common.utils.Logger;

public class PagingDialog extends Dialog {

    private int maxPage = 1;
    private int currentPage = 1;
    private ImageView cancelBtn;
    private ImageView sureBtn;
    private EditText inputEdit;
    private TextView pagingLabel;

    public PagingDialog(Context context) {
        super(context, R.style.clinfo_common_dialog);
        initView();
    }

    private void initView() {
        setContentView(R.layout.clinfo_dialog_paging_topics);
        cancelBtn = (ImageView) findViewById(R.id.cance_btn);
        sureBtn = (ImageView) findViewById(R.id.sure_btn);
        inputEdit = (EditText) findViewById(R.id.input_paging_num_et);
        pagingLabel = (TextView) findViewById(R.id.paging_label);
        cancelBtn.setOnClickListener(this::onCancelClick);
        sureBtn.setOnClickListener(this::onDismissClick);
        sureBtn.setOnClickListener(this::onSureClick);
        inputEdit.setOnEditorActionListener(this::onEditorAction);
        inputEdit.addTextChangedListener(textWatcher);
        // getWindow can return null, so width and bottom gravity are only applied when a window
        // exists.
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        setCanceledOnTouchOutside(true);
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void onDismissClick(View view) {
        dismiss();
    }

    private void onSureClick(View view) {
        confirm();
    }

    /**
     * Returning false leaves the action unconsumed, so the editor's default handling for it still
     * runs after confirm.
     */
    private boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            confirm();
        }

        return false;
    }

    /**
     * Without a listener the dialog just closes and the text is not checked. With one, each failed
     * check shows a toast and returns with the dialog still open; for example with maxPage 5,
     * input 7 is rejected and only 1..5 reach onClickOk.
     */
    private void confirm() {
        if (listener != null) {
            String text = inputEdit.getText().toString();
            if (TextUtils.isEmpty(text)) {
                TipsToast.show(getContext(), "请输入跳转的页数");
                return;
            }

            int page;
            try {
                page = Integer.parseInt(text);
            } catch (NumberFormatException e) {
                TipsToast.show(getContext(), "输入错误");
                return;
            }
            if (page <= 0) {
                TipsToast.show(getContext(), "输入数值不能小于1");
                return;
            }
            if (page > maxPage) {
                TipsToast.show(getContext(), "当前最多" + maxPage + "页");
                return;
            }

            listener.onClickOk(page);
        }
        dismiss();
    }

    @Override
    public void show() {
        // Focus is requested after super.show so the input is in a shown window when the keyboard
        // is asked for.
        super.show();

        inputEdit.requestFocus();
        inputEdit.setFocusable(true);
        inputEdit.setFocusableInTouchMode(true);

        showKeyboard();
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden first, while inputEdit still has the window token that
        // hideSoftInputFromWindow needs.
        hideKeyboard();
        super.dismiss();
    }

    /**
     * 显示键盘
     */
    protected void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(inputEdit, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * 隐藏键盘
     */
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 设置当前页
     *
     * @param page 当前页
     */
    public void setCurrentPage(int page) {
        // The value is stored even when out of range; then only an exception is logged and the
        // label keeps its old text. The accepted bounds are 0..maxPage inclusive.
        currentPage = page;
        if (page < 0 || page > maxPage) {
            try {
                throw new Exception("越界");
            } catch (Exception e) {
                Logger.logException(e);
            }
        } else {
            pagingLabel.setText(String.format("当前第%d/%d页", page, maxPage));
        }
    }

    /**
     * 设置最大页
     *
     * @param page 最大页
     */
    public void setMaxPage(int page) {
        // Zero leaves maxPage as it was (1 by default) and sets currentPage to 1 instead; any
        // other value, negatives included, becomes maxPage.
        if (page == 0) {
            currentPage = 1;
        } else {
            maxPage = page;
        }
    }

    /**
     * Clamps the text as it changes. When it rewrites the field it removes itself first and
     * re-adds itself after, so its own setText does not call it again, and the cursor is then put
     * at the end. For example, with maxPage 5, typing 8 leaves 5 and shows a toast.
     */
    final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // count 0 means characters were only removed, so deleting, even down to an empty
            // field, is never parsed or clamped.
            if (count == 0) {
                return;
            }

            try {
                int value = Integer.parseInt(s.toString());
                if (value <= 0) {
                    inputEdit.removeTextChangedListener(textWatcher);
                    inputEdit.setText("1");
                    inputEdit.setSelection(inputEdit.getText().length());
                    inputEdit.addTextChangedListener(textWatcher);
                    TipsToast.show(getContext(), "输入值过小");
                } else if (value > maxPage) {
                    inputEdit.removeTextChangedListener(textWatcher);
                    inputEdit.setText(String.valueOf(maxPage));
                    inputEdit.setSelection(inputEdit.getText().length());
                    inputEdit.addTextChangedListener(textWatcher);
                    TipsToast.show(getContext(), "输入值过大");
                }
            } catch (Exception e) {
                // Reached when the text does not parse as an int, for example digits beyond the
                // int range; only a toast is shown and the text stays as typed.
                TipsToast.show(getContext(), "输入错误");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    //************************************************************************************
    // 点击监听
    //************************************************************************************

    private OnClickOkListener listener;

    /**
     * The listener is only consulted in confirm; null turns confirm into a plain dismiss.
     */
    public void setOnClickOkListener(OnClickOkListener listener) {
        this.listener = listener;
    }

    public interface OnClickOkListener {
        void onClickOk(int page);
    }
}

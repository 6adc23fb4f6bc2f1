/*
 * Bottom-anchored dialog that asks for a page number and passes it to OnPageOkListener. Call
 * setMaxPage before setCurrentPage, since the label and both input checks compare against maxPage.
 * Input is checked twice. The text watcher clamps typed values into 1..maxPage as they arrive.
 * submitPage checks again, on the sure button or the IME done action, before calling the listener
 * and dismissing. show and dismiss also raise and lower the soft keyboard.
 */
package com.dratetia.libraries.clcommunity.widget;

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

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clui.tips.TipsUtils;
import com.dratetia.support.common.utils.Logger;

public class PagingDialog extends Dialog {

    private ImageView cancelButton;
    private ImageView sureButton;
    private EditText pageInput;
    private int currentPage = 1;
    private int maxPage = 1;
    private TextView pageLabel;
    private OnPageOkListener listener;

    public PagingDialog(Context context) {
        super(context, R.style.clcom_common_dialog);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.clcom_dialog_paging_topics);
        cancelButton = (ImageView) findViewById(R.id.cancel_btn);
        sureButton = (ImageView) findViewById(R.id.sure_btn);
        pageInput = (EditText) findViewById(R.id.input_paging_num_et);
        pageLabel = (TextView) findViewById(R.id.paging_label);
        cancelButton.setOnClickListener(this::onCancelClick);
        sureButton.setOnClickListener(this::onDismissClick);
        sureButton.setOnClickListener(this::onSureClick);
        pageInput.setOnEditorActionListener(this::onEditorAction);
        pageInput.addTextChangedListener(inputWatcher);


        // 设置窗口在底部显示
        if (getWindow() == null) {
            return;
        }
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置窗体外点击可消除对话框
        setCanceledOnTouchOutside(true);
    }

    private void onCancelClick(View view) {
        this.dismiss();
    }

    private void onDismissClick(View view) {
        this.dismiss();
    }

    private void onSureClick(View view) {
        submitPage();
    }

    private boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submitPage();
        }
        // Returning false lets the editor go on with its default handling of the action after
        // submitting.
        return false;
    }

    /**
     * With no listener set, validation is skipped and the dialog simply closes.
     */
    private void submitPage() {
        if (listener != null) {
            String inputStr = pageInput.getText().toString();
            if (TextUtils.isEmpty(inputStr)) {
                TipsUtils.showTip(getContext(), "请输入跳转的页数");
                return;
            }

            // The watcher has already clamped typed digits, so with maxPage 5, typing "9" leaves
            // "5" to be parsed here.
            int input;
            try {
                input = Integer.parseInt(inputStr);
            } catch (NumberFormatException e) {
                TipsUtils.showTip(getContext(), "输入错误");
                return;
            }
            if (input <= 0) {
                TipsUtils.showTip(getContext(), "输入数值不能小于1");
                return;
            }

            if (input > maxPage) {
                TipsUtils.showTip(getContext(), "当前最多" + maxPage + "页");
                return;
            }

            listener.onClickOk(input);
        }

        // This is reached only after the listener is called or when no listener is set; each
        // failed check returns earlier and keeps the dialog open.
        dismiss();
    }

    @Override
    public void show() {
        super.show();
        // Focus is requested before the keyboard is shown, so showSoftInput has a focused target.
        pageInput.requestFocus();
        pageInput.setFocusable(true);
        pageInput.setFocusableInTouchMode(true);
        showKeyboard();
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before super.dismiss, while pageInput still has a window token.
        hideKeyboard();
        super.dismiss();
    }

    protected void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.showSoftInput(pageInput, InputMethodManager.SHOW_FORCED);
    }

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.hideSoftInputFromWindow(pageInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    TextWatcher inputWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {

        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A count of 0 means characters were only removed, such as deleting the last digit, so
            // clearing the field shows no tip.
            if (count == 0) {
                return;
            }

            try {
                int num = Integer.parseInt(s.toString());
                if (num <= 0) {
                    // The watcher is detached around setText so the replacement does not re-enter
                    // this method, and the cursor then moves to the end. Typing "0" becomes "1".
                    pageInput.removeTextChangedListener(inputWatcher);
                    pageInput.setText("1");
                    pageInput.setSelection(pageInput.getText().length());
                    pageInput.addTextChangedListener(inputWatcher);
                    TipsUtils.showTip(getContext(), "输入值过小");
                } else if (num > maxPage) {
                    pageInput.removeTextChangedListener(inputWatcher);
                    // With maxPage 10, typing "12" is replaced by "10", using the same
                    // detach-and-reattach steps.
                    pageInput.setText(String.valueOf(maxPage));
                    pageInput.setSelection(pageInput.getText().length());
                    pageInput.addTextChangedListener(inputWatcher);
                    TipsUtils.showTip(getContext(), "输入值过大");
                }
            } catch (Exception e) {
                // Text that parseInt rejects, such as a number too large for an int, is left in
                // the field and only a tip is shown.
                TipsUtils.showTip(getContext(), "输入错误");
            }
        }

    };

    /**
     * 设置当前页
     *
     * @param currentPage 当前页码
     */
    public void setCurrentPage(final int currentPage) {
        // The value is stored even when out of range. Only the label update depends on 0 <=
        // currentPage <= maxPage; otherwise an exception is logged, not thrown.
        this.currentPage = currentPage;
        if (0 <= currentPage && currentPage <= maxPage) {
            pageLabel.setText("当前第" + currentPage + "/" + maxPage + "页");
        } else {
            try {
                throw new Exception("越界");
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    /**
     * 设置最大页数
     *
     * @param pageCount 最大页数
     */
    public void setMaxPage(final int pageCount) {
        // A count of 0 leaves maxPage unchanged and resets currentPage to 1. Any other value,
        // negatives included, becomes the new maximum.
        if (pageCount == 0) {
            currentPage = 1;
        } else {
            this.maxPage = pageCount;
        }
    }

    public void setListener(OnPageOkListener listener) {
        this.listener = listener;
    }

    public interface OnPageOkListener {
        void onClickOk(int page);
    }
}

/*
 * Single-field text editor screen configured by intent extras: title, initial text, hint, line
 * limit and minimum and maximum lengths. SendBaseActivity.onCreate inflates the layout and finds
 * the toolbar before it calls initViews. initViews reads the extras, adds a confirm menu item,
 * binds the views and toggles the soft keyboard. Typing shows or hides the clear button through
 * the TextWatcher callbacks. Confirming returns the text under "extrs_ret" only after
 * validateInput passes; back or the navigation icon returns it under "extrs_ret_no_confirm", with
 * RESULT_OK set only when the text changed.
 */
package com.branonex.libries.send.courier;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.branonex.libries.send.util.CharCounter;
import com.branonex.libries.send.R;
import com.branonex.libries.topic.util.ToolbarMenuHelper;

/**
 * 文本编辑框
 */
public class CommonEditActivity extends SendBaseActivity implements TextWatcher, View.OnClickListener {

    private TextView hintView;
    private EditText inputView;
    private View clearButton;

    private String title;
    private String initialContent;
    private String hint;
    private int maxLines;
    private int maxLength;
    private int minLength;
    private TextView limitView;

    @Override
    public int getLayoutId() {
        return R.layout.cs_activity_common_edit;
    }

    @Override
    public void initViews() {
        title = getIntent().getStringExtra("extra_title");
        initialContent = getIntent().getStringExtra("extra_content");
        hint = getIntent().getStringExtra("extra_hint");
        // Defaults when the extras are absent: one line, minimum length 1 and maximum length 10.
        maxLines = getIntent().getIntExtra("extra_max_line", 1);
        minLength = getIntent().getIntExtra("extra_min_size", 1);
        maxLength = getIntent().getIntExtra("extra_max_size", 10);

        // 导航栏
        setupToolbar();
        bindViews(new com.dratetia.support.utils.view.ViewFinder(this));
        setupViews();
        // toggleSoftInput flips the keyboard state, so it opens the keyboard only when it is
        // currently hidden.
        toggleKeyboard();
    }

    private void setupToolbar() {
        if (!TextUtils.isEmpty(title)) {
            getToolbar().setTitle(title);
        }
        // Menu item id 1 is the confirm action matched in the listener below.
        ToolbarMenuHelper.addTextMenuItem(getToolbar().getMenu(), this, 0, 1, 1, "确定");
        getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // A failed validation keeps the screen open with a toast; the listener returns
                // false in every case.
                if (item.getItemId() == 1) {
                    if (validateInput()) {
                        hideKeyboard();
                        Intent data = new Intent();
                        data.putExtra("extrs_ret", inputView.getText().toString());
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }
                return false;
            }
        });
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelEdit();
            }
        });
    }

    @Override
    public void onBackPressed() {
        cancelEdit();
    }

    private void cancelEdit() {
        hideKeyboard();
        Intent data = new Intent();
        data.putExtra("extrs_ret_no_confirm", inputView.getText().toString());
        // When the text equals the initial content no result is set, so the caller gets the
        // default cancelled result and the extra is not delivered.
        if (!TextUtils.equals(initialContent, inputView.getText().toString())) {
            setResult(RESULT_OK, data);
        }
        finish();
    }

    private void bindViews(com.dratetia.support.utils.view.ViewFinder holder) {
        hintView = holder.findView(R.id.cs_common_edit_hint);
        inputView = holder.findView(R.id.cs_common_edit_input);
        clearButton = holder.findView(R.id.cs_common_edit_clear_btn);
        limitView = holder.findView(R.id.cs_common_edit_limit_text);
    }

    private void setupViews() {
        inputView.setMaxLines(maxLines);
        // The watcher is attached before the initial text is set, so setText below fires
        // onTextChanged and the clear button starts visible for non-empty content.
        inputView.addTextChangedListener(this);
        clearButton.setOnClickListener(this);

        if (!TextUtils.isEmpty(hint)) {
            hintView.setText(hint);
            hintView.setVisibility(View.VISIBLE);
        } else {
            hintView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(initialContent)) {
            inputView.setText(initialContent);
            inputView.setSelection(initialContent.length());
        }

        // Shows the maximum as a fixed number; no callback here updates it while typing.
        limitView.setText(String.valueOf(maxLength));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cs_common_edit_clear_btn) {
            // Clearing fires onTextChanged with empty text, which hides the clear button again.
            inputView.setText("");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        if (TextUtils.isEmpty(sequence)) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Checks run in order on the trimmed text, and the first failing check shows a centered toast
     * and returns false. Example with minLength 3 and maxLength 10: "  ab " trims to "ab", fails 2
     * < 3 and shows the too-short message. With minLength 0 an empty input passes both length
     * checks. The upper bound uses CharCounter.countChars rather than String.length.
     */
    private boolean validateInput() {
        if (inputView == null) {
            return false;
        }
        String input = inputView.getText().toString().trim();
        if (minLength != 0 && TextUtils.isEmpty(input)) {
            showToast("输入内容不能为空");
            return false;
        } else if (input.length() < minLength) {
            // The message names the title extra, or "内容" when no title was given.
            showToast(String.format("%s长度不能小于%d个字", (TextUtils.isEmpty(title) ? "内容" : title), minLength));
            return false;
        } else if (CharCounter.countChars(input) > maxLength) {
            showToast(String.format("%s长度不能大于%d个字", (TextUtils.isEmpty(title) ? "内容" : title), maxLength));
            return false;
        }
        return true;
    }

    private void showToast(String message) {
        Toast toast = Toast.makeText(CommonEditActivity.this, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}

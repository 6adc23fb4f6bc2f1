/*
 * Full-screen progress dialog with an optional message that outside touches cannot dismiss. The
 * caller sets the message with setMessage and then calls show, which adds the fragment under the
 * tag "progressFragment" if it is not already added. onActivityCreated renders the message as
 * HTML, and onStart centres the dialog window. A back press still dismisses it through the
 * dialog's own onBackPressed override.
 */
package com.dratetia.module.feedback.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.dratetia.module.feedback.R;

/**
 * Progress indicator.
 * <p>
 * 全屏的进度指示器,会屏蔽操作事件,如果需要显示一些Loading提示,请使用这个而不是Toast
 */
public class FeedbackProgressFragment extends DialogFragment {

    private String message = null;
    private boolean messageVisible = false;
    private TextView messageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.clfb_ProgressDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.clfb_fragment_progress,
                container, false);

        messageView = (TextView) rootView.findViewById(R.id.textview_message);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Stops touches outside the dialog from dismissing it; back presses are handled by the
        // onBackPressed override in onCreateDialog.
        setCancelable(false);

        // A non-empty message takes priority and is parsed with Html.fromHtml. Otherwise
        // visibility falls back to messageVisible, which starts false, so the view is hidden.
        if (!TextUtils.isEmpty(message) && messageView != null) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(Html.fromHtml(message));
        } else if (messageView != null) {
            messageView.setVisibility(messageVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                FeedbackProgressFragment.this.dismissAllowingStateLoss();
            }
        };
    }

    /**
     * The message is read only in onActivityCreated, so it must be set before show to appear.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public void show(FragmentManager fragmentManager) {
        // The isAdded check stops the same instance from being added twice.
        // commitAllowingStateLoss lets the add go through after state has been saved.
        if (!isAdded()) {
            fragmentManager
                    .beginTransaction()
                    .add(this, "progressFragment")
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        //窗口居中显示
        Dialog dialog = getDialog();
        if (getDialog() != null) {
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            dialog.getWindow().setAttributes(layoutParams);
        }
    }
}

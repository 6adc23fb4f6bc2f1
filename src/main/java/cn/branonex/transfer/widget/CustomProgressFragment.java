/*
 * Shows a non-cancelable, titleless progress dialog, centered on screen, with an optional
 * HTML-formatted message. The caller sets the message, then calls showProgress, which first
 * dismisses any other fragment under the same tag. onCreateView inflates the layout and finds the
 * message view. onActivityCreated applies the message or hides the view, and onStart centers the
 * window. The back key still dismisses the dialog through its own onBackPressed override.
 */
package cn.branonex.transfer.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import cn.branonex.transfer.R;

/**
 * 自定义进度框
 */
public class CustomProgressFragment extends DialogFragment{

    /**
     * Assigned in onCreateView and null until the layout is inflated.
     */
    private TextView messageView;
    /**
     * Read only in onActivityCreated, so setMessage must be called before the dialog is shown;
     * later calls leave the displayed text unchanged.
     */
    private String message = null;
    /**
     * When the message is empty, false collapses the text view with GONE and true keeps it visible
     * and blank.
     */
    private boolean keepMessageVisible = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(android.support.v4.app.DialogFragment.STYLE_NO_TITLE, R.style.clcs_custom_dialog_style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_custom_progress, container, false);
        messageView = (TextView) contentView.findViewById(R.id.textview_message);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Blocks touch-outside and default cancellation; the back key is handled separately in
        // onCreateDialog.
        setCancelable(false);

        // show message
        if(!TextUtils.isEmpty(message) && messageView != null){
            messageView.setVisibility(View.VISIBLE);
            // The message is parsed as HTML, so tags such as <b> render as formatting and a
            // literal '<' must be escaped.
            messageView.setText(Html.fromHtml(message));
        } else {
            if (messageView != null) {
                messageView.setVisibility(keepMessageVisible ? View.VISIBLE : View.GONE);
            }
        }
    }

    @SuppressWarnings("ResourceType")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), getTheme()){
            @Override
            public void onBackPressed() {
                // Dismisses on back even though setCancelable(false) is set; allowing state loss
                // avoids an exception if state has already been saved.
                dismissAllowingStateLoss();
            }
        };
    }

    public void setMessage(String message){
        this.message = message;
    }

    /**
     * 移除标签为"CustomProgressFragment"的Fragment后显示进度框
     */
    public void showProgress(FragmentManager manager) {
        // Any other fragment tagged "CustomProgressFragment" is removed first, and show is skipped when this instance is
        // already added, so calling this twice does not add it twice. Exceptions are printed and
        // swallowed, so a failed show leaves no dialog and raises nothing.
        try {
            Fragment fragment = manager.findFragmentByTag("CustomProgressFragment");
            if (fragment != null && fragment != this) {
                ((DialogFragment) fragment).dismissAllowingStateLoss();
            }
            if (!this.isAdded()) {
                this.show(manager, "CustomProgressFragment");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog() is null when the fragment is not shown as a dialog, so the window is only
        // adjusted when one exists.
        if (getDialog() != null) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.gravity = Gravity.CENTER;
            dialog.getWindow().setAttributes(params);
        }
    }
}

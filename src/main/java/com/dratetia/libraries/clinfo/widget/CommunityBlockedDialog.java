/*
 * A dialog that can't be dismissed by back or an outside tap, shown only when UserPrefs marks the
 * user as blocked. Cancel just closes it. Confirm closes it and opens the feedback-filling screen
 * through the feedback courier client. show checks the flag and hands a new instance to
 * showDialog, which first removes any fragment already held under this class's simple name, so no
 * second copy stacks up. onStart widens the window to the screen width minus 60dp and centers it.
 */
package com.dratetia.libraries.clinfo.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.dratetia.libraries.clinfo.storage.UserPrefs;
import com.dratetia.libraries.clinfo.R;
import com.dratetia.support.courier.ClfeedbackCourierClient;
import com.dratetia.support.courier.CourierManager;

public class CommunityBlockedDialog extends DialogFragment {

    private TextView cancelButton;
    private TextView confirmButton;

    private View rootView;

    /**
     * Returns true only when the dialog was added; false means the user isn't blocked and nothing
     * was shown.
     */
    public static boolean show(Context context, FragmentManager fragmentManager) {
        if (UserPrefs.isBlocked(context)) {
            CommunityBlockedDialog dialog = new CommunityBlockedDialog();
            dialog.showDialog(fragmentManager);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.clinfo_common_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The inflated view and both buttons are cached, so later onCreateView calls return the
        // same view without looking the buttons up again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.clinfo_widget_community_blocked_dialog, container, false);
            cancelButton = (TextView) rootView.findViewById(R.id.community_blocked_dialog_cancel_btn);
            confirmButton = (TextView) rootView.findViewById(R.id.community_blocked_dialog_confirm_btn);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With this off, back presses and outside taps don't close the dialog; only the two
        // buttons do.
        setCancelable(false);
        // The listeners are attached here because onCreateView has already filled the button
        // fields by this point.
        cancelButton.setOnClickListener(this::onCancelClick);
        confirmButton.setOnClickListener(this::onConfirmClick);
    }

    private void onCancelClick(View v) {
        // Dismissing with state loss allowed avoids an exception if the host state has already
        // been saved.
        dismissAllowingStateLoss();
    }

    private void onConfirmClick(View v) {
        // The dialog closes before the feedback screen starts. If no feedback client is
        // registered, confirm only closes the dialog.
        dismissAllowingStateLoss();
        ClfeedbackCourierClient client = CourierManager.getInstance().getClient(ClfeedbackCourierClient.class);
        if (client != null) {
            client.enterFillFeedbackActivity(getContext(), "900006", null, null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog or its window can be null, and the width is set only when both exist.
        if (getDialog() != null && getDialog().getWindow() != null) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            // For a 1080px-wide screen at density 3, the width is 1080 - 3 * 60 = 900px, leaving
            // 30dp on each side.
            params.width = (int) (dm.widthPixels - dm.density * 60f);
            params.gravity = Gravity.CENTER;
            getDialog().getWindow().setAttributes(params);
        }
    }

    public void showDialog(FragmentManager fragmentManager) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The tag is the class's simple name, so any earlier instance of this dialog is found and
        // removed within the same transaction.
        Fragment prevFragment = fragmentManager.findFragmentByTag(getClass().getSimpleName());
        if (prevFragment != null) {
            fragmentTransaction.remove(prevFragment);
        }

        // An instance that is already added is only shown again; adding it a second time would
        // fail.
        if (this.isAdded()) {
            fragmentTransaction.show(this);
        } else {
            fragmentTransaction.add(this, getClass().getSimpleName());
        }

        // Committing with state loss allowed lets this run after onSaveInstanceState without
        // throwing, though the change may be lost if the state is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }
}

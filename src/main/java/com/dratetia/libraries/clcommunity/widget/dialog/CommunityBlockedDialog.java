/*
 * Shows a non-cancelable dialog for a user who is blocked from the community. The cancel button
 * only closes it; the confirm button closes it and, when a feedback courier client is registered,
 * opens the feedback form. showIfAllowed checks the stored blocked flag and shows a fresh instance
 * only when that flag is set. showIn removes any fragment under the same tag before adding this
 * one, so the manager holds at most one copy. onStart sizes the window to the screen width minus
 * 60dp and centers it.
 */
package com.dratetia.libraries.clcommunity.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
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

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.utils.prefs.UserPrefs;
import com.dratetia.support.courier.ClfeedbackCourierClient;
import com.dratetia.support.courier.CourierManager;

/**
 * 社区拉黑
 */

public class CommunityBlockedDialog extends DialogFragment {

    private View rootView;
    private TextView cancelButton;
    private TextView confirmButton;

    /**
     * Returns true when the dialog was shown, so the caller can stop its own action, and false
     * when the user is not blocked.
     */
    public static boolean showIfAllowed(Context context, FragmentManager fm) {
        boolean blocked = UserPrefs.isBlocked(context);
        if (blocked) {
            new CommunityBlockedDialog().showIn(fm);
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.clcom_dialogTipsTheme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and reused if onCreateView runs again on the same instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.clcom_widget_community_blocked_dialog, container, false);

            cancelButton = rootView.findViewById(R.id.community_blocked_dialog_cancel_btn);
            confirmButton = rootView.findViewById(R.id.community_blocked_dialog_confirm_btn);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Back presses and outside touches cannot dismiss it, so the dialog closes only through
        // its buttons.
        setCancelable(false);
        // Listeners are attached here, after onCreateView has found both buttons.
        cancelButton.setOnClickListener(this::onCancelClick);
        confirmButton.setOnClickListener(this::onConfirmClick);
    }

    private void onCancelClick(@NonNull View v) {
        // Allowing state loss lets the dismiss go through even after the host has saved its state.
        dismissAllowingStateLoss();
    }

    private void onConfirmClick(@NonNull View v) {
        dismissAllowingStateLoss();
        ClfeedbackCourierClient courierFeedbackClient = CourierManager.getInstance()
                .getClient(ClfeedbackCourierClient.class);
        // getClient can return null when no feedback client is registered, and then no screen
        // opens.
        if (courierFeedbackClient != null) {
            courierFeedbackClient.enterFillFeedbackActivity(getContext(), "900006", null, null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without a dialog or window, the default size is kept.
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Leaves a total margin of 60dp; a screen 1080 px wide at density 3 gives a width of 900
        // px.
        params.width = (int) (dm.widthPixels - dm.density * 60);
        params.gravity = Gravity.CENTER;
        getDialog().getWindow().setAttributes(params);
    }

    public void showIn(FragmentManager fragmentManager) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The tag is the simple class name, the same one used by ft.add below.
        Fragment prevFragment = fragmentManager.findFragmentByTag(getClass()
                .getSimpleName());
        if (prevFragment != null) {
            ft.remove(prevFragment);
        }
        // An instance that is already attached is shown again rather than added a second time.
        if (isAdded()) {
            ft.show(this);
        } else {
            ft.add(this, getClass().getSimpleName());
        }
        // Committing with state loss lets this run after the state is saved, at the cost of not
        // restoring the change.
        ft.commitAllowingStateLoss();
    }
}

/*
 * Shows a recommendation tip with a close view and an action button, sized from the display width
 * when constructed. Both clicks log an event with the same ID and a different description. Close
 * only dismisses, while the button calls OnOpenListener.onOpen and then dismisses.
 */
package cn.branonex.transfer.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.branonex.transfer.R;
import cn.branonex.transfer.app.CustomApplication;
import cn.branonex.transfer.app.EventLogger;

public class RecommendTipDialog extends Dialog {

    private ImageView actionButton;
    private View closeView;

    public RecommendTipDialog(Context context, OnOpenListener listener) {
        super(context, R.style.dialogTipsTheme);
        setupViews(context, listener);
    }

    private void setupViews(Context context, OnOpenListener listener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_recommend_tip_view, null);
        closeView = v.findViewById(R.id.view_close);
        actionButton = (ImageView) v.findViewById(R.id.iv_button);
        setContentView(v);
        setCanceledOnTouchOutside(false);
        Window dialogWindow = this.getWindow();
        // The context must be an Activity, since the display is read through its window manager;
        // any other Context fails this cast.
        Activity activity = (Activity) context;
        Display display = activity.getWindowManager().getDefaultDisplay();
        //按屏幕宽度调整按钮的位置和大小
        double i = display.getWidth() * 812;
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) actionButton.getLayoutParams();
        // The bottom margin works out to about a tenth of the width. For a 1080 px display, i is
        // 876960, i*0.8/676 truncates to 1037, and multiplying by 0.1 gives 103.
        layoutParams.setMargins(0, 0, 0, (int) ((int) (i * 0.8 / 676.0) * 0.1));
        layoutParams.width = (int) (display.getWidth() * 0.48);
        // The height keeps a 70:380 ratio to the width. For example, a 1080 px display gives a
        // width of 518 and a height of 95.
        layoutParams.height = layoutParams.width * 70 / 380;
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (display.getWidth() * 0.8); // 宽度
        dialogWindow.setAttributes(lp);
        closeView.setOnClickListener(view -> onCloseClicked(view));
        actionButton.setOnClickListener(view -> onOpenClicked(listener, view));
    }

    private void onCloseClicked(View v) {
        dismissIfShowing();
        EventLogger.logEvent(CustomApplication.getAppContext(),
                "304_tankuang_tuisong\t", //事件ID
                "\u5173\u95ed");  //事件的描述
    }

    private void onOpenClicked(OnOpenListener listener, View v) {
        EventLogger.logEvent(CustomApplication.getAppContext(),
                "304_tankuang_tuisong\t", //事件ID
                "\u53bb\u6253\u5f00");  //事件的描述
        // listener must be non-null. The event is logged first, then onOpen runs before the dialog
        // closes.
        listener.onOpen();
        dismissIfShowing();
    }

    /**
     * Dismisses only while showing, so calling it on a dialog that is already closed does nothing.
     */
    public void dismissIfShowing() {
        if (isShowing()) {
            dismiss();
        }
    }

    public interface OnOpenListener {
        void onOpen();
    }
}

/*
 * Centered dialog offering copy, share and report actions. Each click is passed to one
 * OnActionClickListener with the clicked view and a fixed index. onClick never dismisses the
 * dialog itself.
 */
package com.dratetia.libraries.clcommunity.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dratetia.libraries.clcommunity.R;

public class MoreActionDialog extends Dialog implements View.OnClickListener {
    private TextView copyButton;
    private TextView shareButton;
    private TextView reportButton;

    private OnActionClickListener listener;

    public MoreActionDialog(Context context) {
        super(context, R.style.clcom_dialogTipsTheme);
        initViews(context);
    }

    private void initViews(Context ctx) {
        setContentView(R.layout.clcom_widget_panel_crop_dialog);
        copyButton = (TextView) findViewById(R.id.copy);
        shareButton = (TextView) findViewById(R.id.share);
        reportButton = (TextView) findViewById(R.id.jubao);

        copyButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);

        // The screen width is read once, at construction, and not recomputed afterwards.
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        Window win = getWindow();
        if (win == null) {
            return;
        }
        WindowManager.LayoutParams lp = win.getAttributes();
        if (lp == null) {
            return;
        }

        // 设置窗口在屏幕正中央显示且宽度为2/3
        win.setGravity(Gravity.CENTER);
        // Integer arithmetic: on a 1080-pixel-wide screen, 1080 * 2 / 3 gives a 720-pixel dialog.
        lp.width = screenWidth * 2 / 3;
        win.setAttributes(lp);
    }

    public void setListener(OnActionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // 顺序 1复制 2分享 3举报
        if (copyButton == v) {
            if (listener != null) {
                listener.onClickIndex(v, 1);
            }
        } else if (shareButton == v) {
            if (listener != null) {
                listener.onClickIndex(v, 2);
            }
        } else if (reportButton == v) {
            if (listener != null) {
                listener.onClickIndex(v, 3);
            }
        }
    }

    public interface OnActionClickListener {
        void onClickIndex(View view, int index);
    }
}

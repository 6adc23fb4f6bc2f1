package com.cmic.sso.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/** Stand-in of the operator sign-in SDK: the dialog with the operator's service terms. */
public class AuthDialog extends Dialog {

    public AuthDialog(Context context, int theme) {
        super(context, theme);
        TextView text = new TextView(context);
        text.setText("中国移动认证服务条款：本机号码一键登录由运营商提供，本版本中不可用。");
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        setContentView(text);
    }
}

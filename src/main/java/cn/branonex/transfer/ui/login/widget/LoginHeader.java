/*
 * Custom RelativeLayout that inflates the login header layout into itself; every constructor ends
 * in initView, so the layout's views become its children.
 */
package cn.branonex.transfer.ui.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import cn.branonex.transfer.R;

/**
 * 登录界面的头部View
 */

public class LoginHeader extends RelativeLayout {
    public LoginHeader(Context context) {
        this(context, null);
    }

    public LoginHeader(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LoginHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public LoginHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // A non-null root attaches the inflated views to this layout instead of returning a
        // separate view.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_login_header, this);
    }
}

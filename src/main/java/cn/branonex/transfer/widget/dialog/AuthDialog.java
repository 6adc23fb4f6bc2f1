/*
 * Builds a permission-request dialog from an AuthInfo2: it loads the requester's logo, shows its
 * name with a fixed suffix, and lists each tip as a small gray line. All views are found and
 * filled in the constructor, so setOkListener and setCancelListener can be chained right after
 * construction, before show. Nothing here dismisses the dialog on a click; the listeners passed in
 * decide what happens.
 */
package cn.branonex.transfer.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.transfer.R;
import cn.branonex.transfer.model.oauth.AuthInfo2;

import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.util.common.ChannelHelper;

public class AuthDialog extends Dialog {
    private TextView titleView;
    private TextView contentView;
    private Button cancelButton;

    private ImageView logoView;
    /**
     * May be null; then the logo, content text and tips keep whatever the layout defines.
     */
    private AuthInfo2 request;

    private LinearLayout tipsLayout;
    private Button okButton;

    public AuthDialog(Context context, AuthInfo2 request) {
        super(context, R.style.custom_dialog_style);
        this.request = request;

        initView();
    }

    private void initView() {
        setContentView(R.layout.widget_custom_openapi_auth_dialog);
        titleView = (TextView) findViewById(R.id.dialog_common_title);
        logoView = (ImageView) findViewById(R.id.dialog_common_logo);
        contentView = (TextView) findViewById(R.id.dialog_common_content);
        tipsLayout = (LinearLayout) findViewById(R.id.dialog_common_tips);
        cancelButton = (Button) findViewById(R.id.dialog_common_confirm_cancel);
        okButton = (Button) findViewById(R.id.dialog_common_confirm_ok);
        if (request != null) {
            // The logo loads asynchronously from request.logo into logoView, with a light gray
            // fill shown until it arrives.
            DisplayOptions options = new DisplayOptions.ImageRequestBuilder()
                    .into(logoView)
                    .url(request.logo)
                    .placeholder(new ColorDrawable(0xFFE9E9E9))
                    .build();
            ImageLoader.display(getContext(), options);
            contentView.setText(request.name + "\u5411\u4f60\u7533\u8bf7\u4ee5\u4e0b\u6743\u9650");
            if (request.tips != null) {
                for (int i = 0; i < request.tips.length; i++) {
                    TextView tv = new TextView(getContext());
                    // Each tip becomes its own 12sp gray TextView with a fixed leading mark,
                    // appended in array order; a null tips array adds nothing.
                    tv.setText("\u30fb" + request.tips[i]);
                    tv.setTextColor(0xFF818181);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    tipsLayout.addView(tv);
                }
            }
        }

        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            int screenWidth = ChannelHelper.getScreenWidth(getContext());
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The window takes 80% of the screen width, and a result of 50 px or less falls back
            // to wrap content. For example, 1080 gives 864, while 60 would give 48 and use
            // WRAP_CONTENT.
            int width = (int) (screenWidth * 0.8F);
            lp.width = width > 50 ? width : ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
    }

    public AuthDialog setOkListener(View.OnClickListener l) {
        okButton.setOnClickListener(l);
        return this;
    }

    public AuthDialog setCancelListener(View.OnClickListener l) {
        cancelButton.setOnClickListener(l);
        return this;
    }
}

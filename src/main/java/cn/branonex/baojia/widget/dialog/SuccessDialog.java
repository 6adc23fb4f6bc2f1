/*
 * Shows a title, a subtitle and body text in a window 70% of the display width, closed by either
 * the confirm text or the close icon. The constructor inflates the layout, binds both buttons to
 * dismissIfShowing and sizes the window; setContent fills the three labels. There is no listener,
 * so callers learn of closing only through Dialog's own dismiss callbacks.
 */
package cn.branonex.baojia.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.baojia.R;

public class SuccessDialog extends Dialog {
    private TextView titleView;
    private TextView subTitleView;
    private TextView contentView;
    private TextView sureView;
    private ImageView closeView;

    public SuccessDialog(Context context) {
        super(context, R.style.Baojia_dialogTipsTheme);
        initView(context);
    }

    private void initView(Context context) {
        View  content = LayoutInflater.from(context).inflate(R.layout.bj_dialog_success_view, null);
         titleView = (TextView) content.findViewById(R.id.tv_title);
         subTitleView = (TextView)content.findViewById(R.id.tv_sub_title);
         contentView = (TextView)content.findViewById(R.id.tv_content);
         sureView = (TextView)content.findViewById(R.id.tv_sure);
         closeView = (ImageView) content.findViewById(R.id.iv_close);
        setContentView(content);
        setCanceledOnTouchOutside(false);
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissIfShowing();
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissIfShowing();
            }
        });
        Window dialogWindow = getWindow();
        // The context must be an Activity for this cast; for example, a 1000-pixel-wide display
        // gives (int)(1000 * 0.7) = 700.
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        int width = (int) (d.getWidth() * 0.7);
        layoutParams.width = width;
        dialogWindow.setAttributes(layoutParams);

    }

    /**
     * Each call overwrites all three labels, and it can run before or after show().
     */
    public void setContent(String title,String subTitle,String content){
        titleView.setText(title);
        subTitleView.setText(subTitle);
        contentView.setText(content);
    }


    public void dismissIfShowing() {
        if (this != null && isShowing()) {
            dismiss();
        }
    }
}

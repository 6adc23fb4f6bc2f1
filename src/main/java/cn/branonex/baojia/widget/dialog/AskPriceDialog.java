/*
 * Builds a price-request form that collects a name and a phone number, with a message label placed
 * over an image, in a window 90% of the display width. The constructor inflates and sizes the
 * window, binds the views, places the message from the image's intrinsic size, and wires the
 * close, skip and apply buttons. setContent fills the texts and setListener receives the results.
 * Close and skip dismiss the dialog, and skip then calls onSkip; apply only reports the trimmed
 * name and phone and leaves dismissal to the listener.
 */
package cn.branonex.baojia.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branonex.baojia.R;

public class AskPriceDialog extends Dialog {
    private ImageView closeView;
    private ImageView girlView;
    private TextView messageView;
    private TextView titleView;
    private TextView carNameView;
    private LinearLayout infoLayout;
    private EditText nameInput;
    private EditText phoneInput;
    private TextView skipView;
    private TextView applyView;
    private AskPriceListener listener;
    Context context;

    public interface AskPriceListener {
        void onSkip(View view);

        void onApply(View view, String name, String phone);
    }

    public AskPriceDialog(Context context) {
        super(context, R.style.Baojia_TagDialog_Theme);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        View content = LayoutInflater.from(context).inflate(R.layout.bj_dialog_ask_price_view, null);
        setContentView(content);
        setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        // This cast requires an Activity context; with a 1000-pixel-wide display the window
        // becomes (int)(1000 * 0.9) = 900 pixels wide.
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        int width = (int) (d.getWidth() * 0.9);
        layoutParams.width = width;
        dialogWindow.setAttributes(layoutParams);

        girlView = (ImageView) content.findViewById(R.id.iv_girl);
        messageView = (TextView) content.findViewById(R.id.tv_msg);
        titleView = (TextView) content.findViewById(R.id.tv_title);
        carNameView = (TextView) content.findViewById(R.id.tv_car_name);
        nameInput = (EditText) content.findViewById(R.id.et_input_name);
        phoneInput = (EditText) content.findViewById(R.id.et_input_phone);
        skipView = (TextView) content.findViewById(R.id.tv_skip);
        applyView = (TextView) content.findViewById(R.id.tv_apply);
        infoLayout = (LinearLayout) content.findViewById(R.id.ll_add_info);
        closeView = (ImageView) content.findViewById(R.id.iv_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissIfShowing();
            }
        });

        // defaultLeft and defaultTop are base offsets that are scaled below. girlMaxWidth and
        // girlMaxHeight are fallbacks, kept only when the drawable reports a non-positive
        // intrinsic size.
        int defaultLeft = 200;
        int defaultTop = 53;
        int girlMaxHeight = 462;
        int girlMaxWidth = 542;

        Drawable girlResouce = context.getResources().getDrawable(R.drawable.bj_img_alert_girl);
        girlMaxWidth = girlResouce.getIntrinsicWidth() > 0 ? girlResouce.getIntrinsicWidth() : girlMaxWidth;
        girlMaxHeight = girlResouce.getIntrinsicHeight() > 0 ? girlResouce.getIntrinsicHeight() : girlMaxHeight;

        // Scale the message position to the girl image's actual size
        defaultLeft = defaultLeft * girlMaxWidth / 271;
        defaultTop = defaultTop * girlMaxHeight / 233;

        // These params assume messageView sits directly in a RelativeLayout. With the fallback
        // sizes the margins come out as left = 200 * 542 / 271 = 400 and top = 53 * 462 / 233 =
        // 24486 / 233 = 105 after integer truncation; multiplying before dividing keeps that
        // precision.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(defaultLeft, defaultTop, 0, 0);
        messageView.setLayoutParams(params);

        dismiss();
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissIfShowing();
                if (listener != null) {
                    listener.onSkip(view);
                }
            }
        });

        applyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both values are trimmed and may be empty; nothing is validated here and the
                // dialog stays open.
                String name = nameInput.getText().toString().trim();
                String phone = phoneInput.getText().toString().trim();
                if (listener != null) {
                    listener.onApply(view, name, phone);
                }
            }
        });
    }

    /**
     * A null argument leaves that label empty; this can be called after construction, either
     * before or after show().
     */
    public void setContent(String msg, String title, String carName, String skipText, String applyText) {
        messageView.setText(msg);
        titleView.setText(title);
        carNameView.setText(carName);
        skipView.setText(skipText);
        applyView.setText(applyText);
    }

    public void setListener(AskPriceListener listener) {
        this.listener = listener;
    }

    public void dismissIfShowing() {
        if (this != null && isShowing()) {
            dismiss();
        }
    }
}

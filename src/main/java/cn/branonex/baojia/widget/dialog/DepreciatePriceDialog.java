/*
 * Collects a name, a phone number and a checkbox choice for a given car name in a window 80% of
 * the display width, and reports them to a DepreciatePriceListener. The constructor inflates,
 * sizes and binds everything; setCarName fills the heading and setListener attaches the receiver.
 * The close icon dismisses the dialog and then calls onClose, while apply only reports the trimmed
 * fields and leaves the dialog open.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.baojia.R;

public class DepreciatePriceDialog extends Dialog {
    private TextView nameView;
    private EditText nameInput;
    private EditText phoneInput;
    private TextView applyView;
    private DepreciatePriceListener listener;
    private CheckBox checkBox;
    Context context;
    private ImageView closeView;

    public interface DepreciatePriceListener {
        void onClose(View view);
        /**
         * isCheck arrives as the string "1" when the checkbox is ticked and "0" otherwise, not as
         * a boolean.
         */
        void onApply(View view, String name, String phone,String isCheck);
    }

    public DepreciatePriceDialog(Context context) {
        super(context, R.style.Baojia_TagDialog_Theme);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        View content = LayoutInflater.from(context).inflate(R.layout.bj_dialog_depreciate_price_view, null);
        setContentView(content);
        setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        // The context must be an Activity or this cast throws; a 720-pixel-wide display yields a
        // 576-pixel window.
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        int width = (int) (d.getWidth() * 0.8);
        layoutParams.width = width;
        dialogWindow.setAttributes(layoutParams);

        nameView = (TextView) content.findViewById(R.id.tv_name);
        nameInput = (EditText) content.findViewById(R.id.et_input_name);
        phoneInput = (EditText) content.findViewById(R.id.et_input_phone);
        applyView = (TextView) content.findViewById(R.id.tv_apply);
        closeView = (ImageView) content.findViewById(R.id.iv_close);
        checkBox = (CheckBox) content.findViewById(R.id.cb_ismsg);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissal happens before onClose, so the listener runs with the dialog already
                // closed.
                dismissIfShowing();
                if (listener!=null){
                    listener.onClose(view);
                }
            }
        });

        applyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = nameInput.getText().toString().trim();
                String phone = phoneInput.getText().toString().trim();
                // The checkbox state is read on each click, so any toggle made since the previous
                // apply is reflected in the next call.
                boolean check = checkBox.isChecked();
                if (listener != null) {
                    listener.onApply(view, name, phone,check?"1":"0");
                }
            }
        });
    }

    public void setCarName(String carName) {
        nameView.setText(carName);
    }

    public void setListener(DepreciatePriceListener listener) {
        this.listener = listener;
    }

    public void dismissIfShowing() {
        if (this != null && isShowing()) {
            dismiss();
        }
    }
}

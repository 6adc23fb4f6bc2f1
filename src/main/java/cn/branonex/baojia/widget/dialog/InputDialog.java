/*
 * A Dialog whose layout is built in code: a number-only field above a row of cancel and submit
 * buttons. Clicks go to an OnSubmitListener, which is read at click time, so it can be set or
 * replaced any time before a click.
 */
package cn.branonex.baojia.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Asks for a verification code: a text field with cancel and submit buttons.
 */
public class InputDialog extends Dialog {
    private final EditText input;
    private OnSubmitListener listener;

    public interface OnSubmitListener {
        void onSubmit(View button, String inputText);

        void onCancel(View button);
    }

    public InputDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        input = new EditText(context);
        // The number input class brings up a numeric keyboard for the code.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setHint("请输入验证码");
        root.addView(input);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("取消");
        Button submit = new Button(context);
        submit.setText("提交");
        buttons.addView(cancel);
        buttons.addView(submit);
        root.addView(buttons);
        setContentView(root);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel dismisses first and then notifies, so the listener sees the dialog
                // already closed.
                dismiss();
                if (listener != null) {
                    listener.onCancel(v);
                }
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Submit leaves the dialog open and passes the trimmed text, so the listener
                    // can check the code and then call close() itself; an empty field arrives as
                    // an empty string.
                    listener.onSubmit(v, input.getText().toString().trim());
                }
            }
        });
    }

    public void setListener(OnSubmitListener listener) {
        this.listener = listener;
    }

    public void close() {
        dismiss();
    }
}

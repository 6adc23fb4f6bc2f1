// Stand-in of the outside SDK "QQ connect" (com.tencent.open) for this build: the dialog the SDK
// shows when QQ is missing. Here it is a plain dialog saying that QQ is not installed; a tap
// closes it and the listener, if any, gets onCancel.
package com.tencent.open;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

public class TDialog extends Dialog {
    private final String url;
    private final IUiListener listener;
    private final QQToken token;

    public TDialog(Context context, String action, String url, IUiListener listener, QQToken token) {
        super(context);
        this.url = url;
        this.listener = listener;
        this.token = token;
        setCanceledOnTouchOutside(true);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (TDialog.this.listener != null) {
                    TDialog.this.listener.onCancel();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(getContext());
        int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setText("未安装QQ，请先安装QQ");
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(text);
    }

    public String getUrl() {
        return url;
    }
}

package cn.branonex.baojia.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import cn.branonex.baojia.R;

/**
 * Tells what happens to an enquiry once it is sent.
 */
public class AskPriceTipDialog extends AlertDialog {

    public AskPriceTipDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.bj_ask_price_tip));
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (DialogInterface.OnClickListener) null);
    }
}

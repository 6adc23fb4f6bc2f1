/*
 * Starts a UnionPay payment for one order number and reports the outcome on the UNION channel.
 * start() puts the order number in the intent. initPayment checks it and calls the assistant in
 * debug or release mode. onActivityResult maps "pay_result" to success, UPMPFAIL or cancel, then
 * finishes.
 */
package com.dratetia.clpay.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.dratetia.clpay.sdk.PayChannel;
import com.dratetia.clpay.sdk.PayConfig;
import com.dratetia.clpay.sdk.PayErrorCode;
import com.dratetia.clpay.sdk.PayReporter;
import com.unionpay.UPPayAssistEx;

public class ClPayUpmpActivity extends ClPayBaseActivity {

    /**
     * Replaced in initPayment: "01" under PayConfig.debug, otherwise "00".
     */
    String payMode = "01";
    private PayReporter reporter = new PayReporter();

    /**
     * 入口
     */
    public static void start(Context context, String orderNumber) {
        Intent intent = new Intent(context, ClPayUpmpActivity.class);
        intent.putExtra("ORDER_NUMBER", orderNumber);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        // Returning zero means no layout is inflated by the base class.
        return 0;
    }

    @Override
    protected void initPayment() {

        if (PayConfig.debug) {
            payMode = "01";
        } else {
            payMode = "00";
        }

        String orderNumber = getIntent().getStringExtra("ORDER_NUMBER");
        // An empty or missing order number reports NOPAYPARAMS and finishes instead of starting
        // payment.
        if (TextUtils.isEmpty(orderNumber)) {
            reporter.onFail(PayChannel.UNION, PayErrorCode.NOPAYPARAMS.getCode(), PayErrorCode.NOPAYPARAMS.toString());
            finish();
            return;
        }
        UPPayAssistEx.startPay(this, null, null, orderNumber, payMode);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // When no data comes back, the payment is reported as cancelled and the activity finishes.
        if (data == null) {
            reporter.onCancel(PayChannel.UNION);
            finish();
            return;
        }
        String payResult = data.getExtras().getString("pay_result");
        // Compared without case; any other value is ignored apart from finishing.
        if (payResult.equalsIgnoreCase("success")) {
            reporter.onSuccess(PayChannel.UNION);
        } else if (payResult.equalsIgnoreCase("fail")) {
            reporter.onFail(PayChannel.UNION, PayErrorCode.UPMPFAIL.getCode(), PayErrorCode.UPMPFAIL.toString());
        } else if (payResult.equalsIgnoreCase("cancel")) {
            reporter.onCancel(PayChannel.UNION);
        }
        finish();
    }

    @Override
    public void onClick(View view) {

    }
}

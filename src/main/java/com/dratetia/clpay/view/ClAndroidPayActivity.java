/*
 * Starts a UnionPay secure-element payment for one order and reports its outcome through
 * PayReporter. The caller launches it with start(), passing the order number and SE type as
 * extras. The base class calls initPayment from onCreate, which checks the extras and hands off to
 * the UnionPay assistant. The result comes back in onActivityResult, where the "pay_result" extra
 * is mapped to success, fail or cancel before the activity finishes.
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

public class ClAndroidPayActivity extends ClPayBaseActivity {

    /**
     * Overwritten in initPayment before use: "01" when PayConfig.debug is true, otherwise "00".
     */
    String seMode = "01";
    private PayReporter reporter = new PayReporter();

    /**
     * 入口
     */
    public static void start(Context context,
                             String orderNumber, String seType) {
        Intent intent = new Intent(context, ClAndroidPayActivity.class);
        intent.putExtra("ORDER_NUMBER", orderNumber);
        intent.putExtra("SE_TYPE", seType);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        // Zero makes the base class skip setContentView, so this activity has no layout of its
        // own.
        return 0;
    }

    @Override
    protected void initPayment() {

        if (PayConfig.debug) {
            seMode = "01";
        } else {
            seMode = "00";
        }

        String orderNumber = getIntent().getStringExtra("ORDER_NUMBER");
        String seType = getIntent().getStringExtra("SE_TYPE");

        // If either extra is missing, NOPAYPARAMS is reported and the activity finishes without
        // starting a payment.
        if (TextUtils.isEmpty(orderNumber) || TextUtils.isEmpty(seType)) {
            reporter.onFail(PayChannel.ANDROIDPAY, PayErrorCode.NOPAYPARAMS.getCode(), PayErrorCode.NOPAYPARAMS.toString());
            finish();
            return;
        }
        // The outcome arrives later through onActivityResult.
        UPPayAssistEx.startSEPay(this, null, null, orderNumber, seMode, seType);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // With no result data the payment is reported as cancelled and the activity finishes.
        if (data == null) {
            reporter.onCancel(PayChannel.ANDROIDPAY);
            finish();
            return;
        }
        String payResult = data.getExtras().getString("pay_result");
        // Matching ignores case; any other value reports nothing but still finishes the activity.
        if (payResult.equalsIgnoreCase("success")) {
            reporter.onSuccess(PayChannel.ANDROIDPAY);
        } else if (payResult.equalsIgnoreCase("fail")) {
            reporter.onFail(PayChannel.ANDROIDPAY, PayErrorCode.ANDROIDPAYFAIL.getCode(), PayErrorCode.ANDROIDPAYFAIL.toString());
        } else if (payResult.equalsIgnoreCase("cancel")) {
            reporter.onCancel(PayChannel.ANDROIDPAY);
        }
        finish();
    }

    @Override
    public void onClick(View view) {

    }
}

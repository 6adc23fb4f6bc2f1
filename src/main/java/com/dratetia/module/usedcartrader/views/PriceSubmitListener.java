/*
 * Handles the price dialog's submit tap. It reads the phone text and the seek bar's current price,
 * checks the phone against the pattern, and then checks the agreement box. Only when both checks
 * pass does it forward the partner ids, phone and price to SubmitCallback and dismiss the dialog.
 * Because the checks run in this order, a bad number with an unticked box shows only the phone
 * message.
 */
package com.dratetia.module.usedcartrader.views;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import kotlin.text.Regex;

import com.dratetia.libraries.clui.tips.TipsUtils;
import com.dratetia.module.usedcartrader.model.PartnerOffer;

final class PriceSubmitListener implements View.OnClickListener {
    @Override
    public final void onClick(View it) {
        String phoneNumber = input.getText().toString();
        // The price is read at tap time, so it reflects any adjustment made on the seek bar after
        // the dialog opened.
        String price = seekBar.getPrice();
        String pattern = phonePattern;
        // Validate the phone number first, then require the privacy agreement
        if (!new Regex(pattern).matches(phoneNumber)) {
            // The dialog stays open so the number can be corrected.
            Toast.makeText(this.context, "输入手机号有误", Toast.LENGTH_SHORT).show();
        } else if (!agreeBox.isChecked()) {
            // The dialog also stays open here, so the box can still be ticked.
            TipsUtils.showTip(context, "请勾选同意\n《网络服务隐私声明》");
        } else {
            SubmitCallback callback = submitCallback;
            String partner_id = data.getPartner_id();
            // A null id is replaced by an empty string, so the callback never receives null ids.
            String partnerIdOrEmpty = partner_id == null ? "" : partner_id;
            String partnerCarIdOrEmpty = data.getPartner_car_id();
            callback.submit(partnerIdOrEmpty, partnerCarIdOrEmpty == null ? "" : partnerCarIdOrEmpty, phoneNumber, price);
            // Dismissing comes after the callback, so submit runs while the dialog is still
            // showing.
            dialog.dismiss();
        }
    }

    PriceSubmitListener(EditText input, TextSeekBar seekBar, String phonePattern, CheckBox agreeBox, PriceDialog dialog, PartnerOffer data, Context context, SubmitCallback submitCallback) {
        this.input = input;
        this.seekBar = seekBar;
        this.phonePattern = phonePattern;
        this.agreeBox = agreeBox;
        this.dialog = dialog;
        this.data = data;
        this.context = context;
        this.submitCallback = submitCallback;
    }

    final EditText input;
    final TextSeekBar seekBar;
    final String phonePattern;
    final CheckBox agreeBox;
    final PriceDialog dialog;
    final PartnerOffer data;
    final Context context;
    final SubmitCallback submitCallback;
}

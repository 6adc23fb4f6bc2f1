/*
 * A dialog for requesting a price on a PartnerOffer. It shows the offer's price, a price seek bar,
 * a phone field prefilled from AccountStore and a privacy-agreement checkbox. The close button
 * dismisses the dialog. The submit button delegates to PriceSubmitListener, which receives all the
 * widgets it validates along with the phone pattern, the offer and the SubmitCallback.
 */
package com.dratetia.module.usedcartrader.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import cn.branonex.user.storage.AccountStore;

import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.model.PartnerOffer;
import com.dratetia.module.usedcartrader.utils.LinkOpener;

public final class PriceDialog extends Dialog {

    public PriceDialog(Context context, PartnerOffer data, SubmitCallback submitCallback) {
        super(context, R.style.CLUCT_DIALOG);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(data, "data");
        Intrinsics.checkParameterIsNotNull(submitCallback, "submitCallback");

        setContentView(R.layout.cluct_price_dialog);
        final Window window = getWindow();
        if (window != null) {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the window spans the full width and
            // is as tall as its content.
            window.setLayout(-1, -2);
        }
        String price = data.getPrice();
        // A null price, or one made only of whitespace such as "  ", returns here after the layout
        // has been set, so none of the text, checkbox or click listeners below are applied.
        if (price == null || StringsKt.isBlank((CharSequence) price)) {
            return;
        }
        View priceView = findViewById(R.id.priceText);
        Intrinsics.checkExpressionValueIsNotNull(priceView, "findViewById(R.id.priceText)");
        TextView priceText = (TextView) priceView;

        View seekBarView = findViewById(R.id.textSeekBar);
        Intrinsics.checkExpressionValueIsNotNull(seekBarView, "findViewById(R.id.textSeekBar)");
        TextSeekBar seekBar = (TextSeekBar) seekBarView;

        View inputView = findViewById(R.id.dialog_input);
        Intrinsics.checkExpressionValueIsNotNull(inputView, "findViewById(R.id.dialog_input)");
        EditText input = (EditText)inputView;

        View submitView = findViewById(R.id.dialog_submit);
        Intrinsics.checkExpressionValueIsNotNull(submitView, "findViewById(R.id.dialog_submit)");
        TextView submitButton = (TextView)submitView;

        View closeView = findViewById(R.id.dialog_close);
        Intrinsics.checkExpressionValueIsNotNull(closeView, "findViewById(R.id.dialog_close)");
        ImageView closeButton = (ImageView)closeView;

        View agreeView = findViewById(R.id.cluct_checkbox_agree_protocol);
        Intrinsics.checkExpressionValueIsNotNull(agreeView, "findViewById(R.id.cluct_checkbox_agree_protocol)");
        CheckBox agreeBox = (CheckBox) agreeView;

        View protocolView = findViewById(R.id.cluct_textview_protocol);
        Intrinsics.checkExpressionValueIsNotNull(protocolView, "findViewById(R.id.cluct_textview_protocol)");
        TextView protocolText = (TextView) protocolView;

        Integer privacy_selected = data.getPrivacy_selected();
        // The box is checked only when privacy_selected is exactly 1; null or any other value
        // leaves it unchecked.
        agreeBox.setChecked(privacy_selected != null && privacy_selected == 1);
        LinkOpener.INSTANCE.linkifyHtml(protocolText, "同意<a href='https://m.provider.example/protocol/index.html#/privacy/1'>《网络服务隐私声明》</a>");

        // Appends the unit suffix, so a price of "12.5" is displayed as "12.5万".
        priceText.setText(price + "万");
        seekBar.setPrice(price, data.getPercentage());

        String phone = AccountStore.getPhone(context);
        input.setText(phone);
        // Places the cursor after the prefilled number so that typing continues from its end.
        input.setSelection(phone.length());

        closeButton.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
            public final void onClick(View view) {
                dismiss();
            }
        });

        // The pattern needs 1 or 9, then one of 3, 4, 5, 7, 8 or 9, then nine more digits, which
        // makes 11 characters in all. For example, "13812345678" passes, while "12812345678" fails
        // on its second digit.
        submitButton.setOnClickListener((View.OnClickListener) new PriceSubmitListener(input, seekBar, "[19][345789]\\d{9}", agreeBox,
                this, data, context, submitCallback));
    }
}

/*
 * Transparent dialog that plays a pump frame animation under an oil-amount label for a short time.
 * showOilAmount sets the label, starts the animation, shows the dialog and posts an automatic
 * dismiss after 1120 ms. The dismiss runs on a Handler created along with the dialog.
 */
package com.dratetia.libraries.clcommunity.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.support.clchelunhelper.misc.StringUtils;

public class PumpDialog extends Dialog {

    private ImageView pumpView;
    private TextView oilStatusText;
    private AnimationDrawable pumpAnimation;
    private Handler handler = new Handler();

    public PumpDialog(Context context) {
        super(context, R.style.clforum_transparent_dialog);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_pump_layout);
        pumpView = findViewById(R.id.iv_pump);
        oilStatusText = findViewById(R.id.oil_status_tv);
        // The layout's image drawable must be an AnimationDrawable, or this cast fails.
        pumpAnimation = (AnimationDrawable) pumpView.getDrawable();
    }

    public void showOilAmount(int oilAmount, float carVolume) {
        // The %% in the format prints a literal percent sign after the amount.
        oilStatusText.setText(String.format("本会油量%s%%", StringUtils.defaultIfEmpty(String.valueOf(oilAmount), "0")));
        pumpAnimation.start();
        show();
        handler.postDelayed(() -> dismissIfShowing(), 1120L);
    }

    private void dismissIfShowing() {
        // The dialog may already be closed by the time the delayed call runs; this check makes the
        // call a no-op then.
        if (getContext() != null && isShowing()) {
            dismiss();
        }
    }
}

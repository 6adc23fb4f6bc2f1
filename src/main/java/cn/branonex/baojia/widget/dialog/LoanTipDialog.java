/*
 * Presents a loan offer for one car from a DealerPriceResponse: the series logo, the alias name,
 * the model year with the car name, and an HTML-formatted subtitle, with skip and apply buttons.
 * Everything is filled from the response inside the constructor, so the data must be complete when
 * the dialog is created; setListener can be called at any time before a click. Both buttons notify
 * the listener first and then dismiss the dialog.
 */
package cn.branonex.baojia.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.DealerPriceResponse;
import cn.branonex.baojia.model.MarketAttributeModel;

import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

public class LoanTipDialog extends Dialog {
    private LoanTipListener listener;

    public LoanTipDialog(Context context, DealerPriceResponse data) {
        super(context, R.style.Baojia_dialogTipsTheme);
        initView(context,data);
    }

    private void initView(Context context,DealerPriceResponse data) {
        View content = LayoutInflater.from(context).inflate(R.layout.bj_dialog_loan_tip_view, null);
        ImageView img = (ImageView) content.findViewById(R.id.img_car);
        TextView tvCarName = (TextView)content.findViewById(R.id.tv_car_name);
        TextView tvCarType = (TextView)content.findViewById(R.id.tv_car_type);
        TextView tvContent = (TextView)content.findViewById(R.id.tv_content);
        TextView tvSkip = (TextView)content.findViewById(R.id.tv_skip);
        TextView tvApply = (TextView)content.findViewById(R.id.tv_apply);
        // data, data.data, details and loanInfo are dereferenced without checks, so if any of them
        // is null, construction throws.
        ImageRequest request = new ImageRequest.Builder().url(data.data.details.getSeriesLogo())
                .into(img).build();
        tvCarName.setText(data.data.details.getSerial().getAliasName());
        MarketAttributeModel market_attribute = data.data.details.getMarket_attribute();
        // The year prefix is added only when market_attribute exists and its year is non-empty;
        // for example, year "Y" and car name "X" give "Y款 X".
        if (market_attribute != null && !TextUtils.isEmpty(market_attribute.getYear())) {
            tvCarType.setText(data.data.details.getMarket_attribute().getYear()+"款 "+data.data.details.getCar_name());
        }else{
            tvCarType.setText(data.data.details.getCar_name());
        }
        // subTitle2 is parsed as HTML, so tags in it render as styled text rather than literally.
        tvContent.setText(Html.fromHtml(data.data.loanInfo.subTitle2));
        tvSkip.setOnClickListener(v->{
            if (listener!=null){
                listener.onSkip();
            }
            dismissIfShowing();

        });
        tvApply.setOnClickListener(v->{
            if (listener!=null){
                listener.onApply();
            }
            dismissIfShowing();

        });
        // The request built above, holding the logo URL and the target ImageView, is handed to the
        // loader here, after the texts are set.
        ImageLoader.display(getContext(),request);
        setContentView(content);
        setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        // Requires an Activity context; the window is 80% of the display width.
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        int width = (int) (d.getWidth() * 0.8);
        layoutParams.width = width;
        dialogWindow.setAttributes(layoutParams);
    }

    public void dismissIfShowing() {
        if (this != null && isShowing()) {
            dismiss();
        }
    }

    public void setListener(LoanTipListener listener) {
        this.listener = listener;
    }

    public interface LoanTipListener {
        void onApply();

        void onSkip();
    }
}

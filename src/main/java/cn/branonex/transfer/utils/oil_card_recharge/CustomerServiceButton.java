/*
 * Implements a fixed-size image button that opens a customer-service dialog. A click logs an
 * optional statistics event, shows the dialog and then requests contact details for the entry set
 * through setModel. The response either reveals phone and online-chat buttons or shows an error
 * tip that closes the dialog after a delay. The dialog and its window are kept in fields that the
 * network callbacks and button handlers share, so showDialog must run before getData.
 */
package cn.branonex.transfer.utils.oil_card_recharge;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import cn.branonex.transfer.api.CarServiceApi;
import cn.branonex.transfer.R;
import cn.branonex.transfer.app.EventLogger;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.transfer.model.main.kefu.KefuInfo;
import cn.branonex.transfer.model.main.service.ServiceEntry;
import cn.branonex.transfer.utils.UdeskUrlBuilder;

import com.dratetia.support.network.ApiFactory;
import com.dratetia.support.common.util.DensityUtils;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;

public class CustomerServiceButton extends AppCompatImageView {

    /**
     * Side of the square button in dp, converted to pixels in onMeasure.
     */
    private static final float DP_SIZE = 50.0F;

    private int iconResId;

    private ServiceEntry mModel;
    private AlertDialog mDialog;
    /**
     * Window of the current dialog. Each click replaces it, and the later callbacks look up views
     * through it.
     */
    private Window mWindow;
    private Context mContext;
    /**
     * Courier client fetched once in init. Its VIP flag chooses the icon and the chat button's
     * label.
     */
    private AppCourierClient mCourier;

    public CustomerServiceButton(Context context) {
        super(context);
        init(context);
    }

    public CustomerServiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomerServiceButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Measures normally first, then forces a square of DP_SIZE dp, whatever size the layout asks
     * for.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mContext != null) {
            setMeasuredDimension(DensityUtils.dipToPx(DP_SIZE), DensityUtils.dipToPx(DP_SIZE));
        }
    }

    private void init(Context context) {
        mContext = context;
        mCourier = CourierManager.getInstance().getClient(AppCourierClient.class);
        // VIP users get a distinct icon. setImgID can replace this choice later.
        if (mCourier.isVip()) {
            iconResId = R.drawable.clcs_icon_vip_custom_service;
        } else {
            iconResId = R.drawable.clcs_icon_car_assistant;
        }
        setBackgroundResource(iconResId);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Logs the event only when the model asks for statistics type 1 and supplies both
                // an event name and a key.
                if (mModel != null && mModel.getStatisticsType() == 1 && !TextUtils.isEmpty(
                        mModel.getStatisticsEvent()) && !TextUtils.isEmpty(
                        mModel.getStatisticsKey())) {
                    EventLogger.logEvent(mContext, mModel.getStatisticsEvent(),
                            mModel.getStatisticsKey());
                }

                // The dialog opens even without a model; getData then returns early, so no request
                // is made.
                showDialog();
                getData();
            }
        });
    }

    private void showDialog() {
        if (mContext == null) {
            return;
        }
        mDialog = new AlertDialog.Builder(mContext).create();
        mDialog.show();
        mWindow = mDialog.getWindow();
        mWindow.setContentView(R.layout.kefu_dialog);
        mWindow.setBackgroundDrawableResource(R.color.clcarservice_nocolor);
    }

    private void getData() {
        if (mModel == null) {
            return;
        }
        // Asks for the service link and phone number by the model's service tag. The callbacks
        // arrive later and update the dialog opened just before.
        ApiFactory.create(
                CarServiceApi.class).getUdeskLink(mModel.getServiceTag().value).enqueue(
                new Callback<ApiResponse<KefuInfo>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<KefuInfo>> call,
                            Response<ApiResponse<KefuInfo>> response) {

                        ApiResponse<KefuInfo> body = response.body();

                        // The loading view is hidden on every response, success or error, before
                        // deciding which content to show.
                        mWindow.findViewById(R.id.dratetia_loading_view).setVisibility(GONE);
                        if (body != null) {
                            // A code of 0 marks success. Any other code shows the server's message
                            // through the error tip.
                            if (body.getCode() == 0) {
                                bindContactButtons(body.getData().link,
                                        body.getData().phone);
                            } else {
                                showNetError(body.getMessage());
                            }
                        } else {
                            showNetError("网络错误");
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<KefuInfo>> call, Throwable t) {
                        mWindow.findViewById(R.id.dratetia_loading_view).setVisibility(GONE);
                        showNetError("网络错误");
                    }
                });
    }

    /**
     * Reveals the content view and wires the phone and chat buttons. Each handler dismisses the
     * dialog after acting, except when the chat link is empty.
     */
    private void bindContactButtons(final String url, String phone) {

        // An empty phone number falls back to a fixed hotline so the phone button always has
        // something to dial.
        if (TextUtils.isEmpty(phone)) {
            phone = "400-000-0000";
        }

        // Trimmed once and captured as final so the click handler dials exactly this value.
        final String dialNumber = phone.trim();

        mWindow.findViewById(R.id.content_view).setVisibility(VISIBLE);
        ((TextView) mWindow.findViewById(R.id.kefu_phone_button)).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:" + dialNumber));
                        // NEW_TASK lets the dial screen start even if the view's context is not an
                        // activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Starts the dialer only when some app can handle the intent; otherwise a
                        // toast says calls are unsupported.
                        if (intent.resolveActivity(v.getContext().getPackageManager()) != null) {
                            v.getContext().startActivity(intent);
                        } else {
                            Toast.makeText(getContext(), "你的设备不支持拨打电话", Toast.LENGTH_SHORT).show();
                        }
                        mDialog.dismiss();
                    }
                });

        TextView imButton = ((TextView) mWindow.findViewById(R.id.kefu_im_button));

        if (mCourier.isVip()) {
            imButton.setText("vip专属在线客服");
        }
        imButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(url)) {
                    Toast.makeText(getContext(), "信息有误，无法连接客服！", Toast.LENGTH_SHORT).show();
                    return;
                }
                String urlNew = url;
                // Splits on the literal '?'. Only the segment right after the first '?' is passed
                // on as the query; for "path?a=1&b=2" that is "a=1&b=2", and with no '?' an empty
                // string is used.
                String[] split = urlNew.split("\\?");

                //url加新的参数
                if(url.contains("udesk")){
                    // For links containing "udesk", the link is rebuilt from the context, model
                    // and original query. An empty result shows an error toast and closes the
                    // dialog.
                    urlNew = UdeskUrlBuilder.buildUdeskUrl(mContext, mModel,
                            split.length > 1 ? split[1] : "");
                    if(TextUtils.isEmpty(urlNew)){
                        Toast.makeText(getContext(), "信息有误，无法连接客服！", Toast.LENGTH_SHORT).show();
                        mDialog.dismiss();
                        return;
                    }
                }


                // The client is looked up again here and null-checked before opening the link.
                AppCourierClient client =
                        CourierManager.getInstance().getClient(AppCourierClient.class);
                if (client != null) {
                    client.openUrl(getContext(), urlNew, "");
                }
                mDialog.dismiss();
            }
        });
    }

    /**
     * Shows the error layout and message inside the dialog, then closes the dialog after three
     * seconds if it is still open.
     */
    private void showNetError(String msg) {
        mWindow.findViewById(R.id.net_error_tip_layout).setVisibility(View.VISIBLE);
        TextView tipText = ((TextView) mWindow.findViewById(R.id.net_error_tip_text));
        tipText.setVisibility(View.VISIBLE);
        tipText.setText(msg);
        // The handler is bound to the main looper so the delayed dismiss runs on the UI thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        }, 3 * 1000);
    }

    /**
     * Replaces the icon chosen in init and stores the new id.
     */
    public void setImgID(int id) {
        iconResId = id;
        setBackgroundResource(id);
    }

    /**
     * Must be called before a click for the click to log statistics or fetch contact details.
     */
    public void setModel(ServiceEntry model) {
        mModel = model;
    }
}

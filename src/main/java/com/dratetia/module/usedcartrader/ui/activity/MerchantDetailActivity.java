/*
 * Shows one merchant's name, description and opening time, fetched over the network by an id
 * passed in the start intent. init reads the id and finishes the activity when it is blank;
 * otherwise it binds views and enqueues a Retrofit request whose callback either fills the views
 * or puts a message into the loading view. The phone icon gets a click action only when the
 * merchant has a phone number, and a click opens a tel: URI and records a tracking event. The
 * nested Launcher writes the id under the same extra key the activity reads.
 */
package com.dratetia.module.usedcartrader.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.libraries.clui.tips.LoadingDataTipsView;
import com.dratetia.module.usedcartrader.api.UsedCarApi;
import com.dratetia.module.usedcartrader.R;
import cn.branonex.transfer.model.ApiResponse;
import com.dratetia.module.usedcartrader.model.MerchantInfo;
import com.dratetia.module.usedcartrader.model.MerchantDetail;
import com.dratetia.module.usedcartrader.ui.base.BaseActivity;
import com.dratetia.module.usedcartrader.utils.EventTracker;
import com.dratetia.support.network.ApiFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class MerchantDetailActivity extends BaseActivity {

    /**
     * Non-null only after a non-blank id was read from the intent; init and the request both rely
     * on this.
     */
    private String merchantId;

    private TextView merchantNameView;
    private TextView merchantDescView;
    private TextView openTimeView;
    private ImageView phoneView;

    private LoadingDataTipsView loadingView;

    @Override
    protected int getLayoutId() {
        return R.layout.cluct_activity_merchant_detail;
    }

    @Override
    protected void init() {
        // On a blank id this calls finish(), but finish() does not stop execution, so the null
        // check below is what keeps views from binding and the request from being sent.
        readMerchantIdFromIntent();
        if (merchantId == null) {
            return;
        }
        // Views must be bound first, since loadMerchantDetail calls loadingView right away.
        bindViews();

        loadMerchantDetail();
    }

    private void loadMerchantDetail() {
        loadingView.showLoading();
        UsedCarApi apiCheZhuCn = ApiFactory.create(UsedCarApi.class);
        apiCheZhuCn.getMerchantDetail(merchantId, 0, 0, 0L).enqueue(new Callback<ApiResponse<MerchantDetail>>() {
            @Override
            public void onResponse(@Nullable Call<ApiResponse<MerchantDetail>> call, @NonNull Response<ApiResponse<MerchantDetail>> response) {
                // The callback arrives asynchronously and may come after the activity began
                // closing; in that case it returns without touching any view.
                if (isFinishingOrDestroyed()) return;
                ApiResponse<MerchantDetail> apiResponse = response.body();
                // Retrofit leaves body() null for non-2xx responses, so those show the default
                // error.
                if (apiResponse == null) {
                    loadingView.showDefaultError();
                    return;
                }
                // Success needs code 0 plus non-null data and merchant info; for example, code 0
                // with null data falls through to the message branch.
                if (apiResponse.getCode() == 0 && apiResponse.data != null && apiResponse.data.getMerchantInfo() != null) {
                    loadingView.hide();
                    showMerchant(apiResponse.data.getMerchantInfo());
                } else {
                    // A blank server message such as "  " is replaced by the local network error
                    // string.
                    boolean msgBlank = isBlank(apiResponse.getMsg());
                    loadingView.showMessage(msgBlank ? getString(R.string.cluct_network_error) : apiResponse.getMsg());
                }
            }

            @Override
            public void onFailure(@Nullable Call<ApiResponse<MerchantDetail>> call, @NonNull Throwable t) {
                if (isFinishingOrDestroyed()) return;
                // Transport failures such as no connection or a timeout land here rather than in
                // onResponse.
                loadingView.showDefaultError();
            }
        });
    }

    private void readMerchantIdFromIntent() {
        String merchantId = getIntent().getStringExtra(EXTRA_ID);
        if (isBlank(merchantId)) {
            finish();
        } else {
            this.merchantId = getIntent().getStringExtra(EXTRA_ID);
        }
    }

    /**
     * Shared key: Launcher.start writes it and readMerchantIdFromIntent reads it.
     */
    private static final String EXTRA_ID = "id";

    private void bindViews() {
        merchantNameView = findViewById(R.id.merchant_name);
        merchantDescView = findViewById(R.id.merchant_desc);
        phoneView = findViewById(R.id.phone);
        openTimeView = findViewById(R.id.open_time);

        loadingView = findViewById(R.id.loading_view);

        toolbar.setTitle("店铺详情");
    }

    private void showMerchant(MerchantInfo merchantInfo) {
        merchantNameView.setText(merchantInfo.getName());
        merchantDescView.setText(merchantInfo.getDesc());
        openTimeView.setText(merchantInfo.getOpenTime());

        // Without a phone number no listener is set, so tapping the icon does nothing.
        if (!isBlank(merchantInfo.getPhone())) {
            phoneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The number is handed to whatever app handles tel: URIs through ACTION_VIEW.
                    Uri uri = Uri.parse("tel:" + merchantInfo.getPhone());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);

                    EventTracker.trackEvent(MerchantDetailActivity.this, "732_carC2C_storeintro", "电话按钮");
                }
            });
        }
    }

    // True for null, empty or whitespace-only text (including Unicode spaces).
    private static boolean isBlank(CharSequence text) {
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!Character.isWhitespace(c) && !Character.isSpaceChar(c)) {
                return false;
            }
        }
        return true;
    }

    public static final class Launcher {

        private Launcher() {
        }

        /**
         * The partner id given here becomes the merchant id the activity loads.
         */
        public final void start(@NonNull Context context, @NonNull String partnerId) {
            Intent intent = new Intent(context, MerchantDetailActivity.class);
            intent.putExtra(MerchantDetailActivity.EXTRA_ID, partnerId);
            context.startActivity(intent);
        }
    }

    /**
     * Callers go through this single instance because the Launcher constructor is private.
     */
    public static final MerchantDetailActivity.Launcher launcher = new MerchantDetailActivity.Launcher();
}

/*
 * Runs a screen for topping up a fuel card. It first loads a service status and then the recharge
 * configuration from the server, and fills in the providers, the amount options and the
 * explanation lines. The user types or picks a card number, which is regrouped into blocks of four
 * while typing. When the digits fit a length and prefix allowed by the configuration, a card
 * holder lookup runs. That lookup can switch the selected provider, which rebuilds the amount grid
 * and resets the choice to the first amount. Paying runs from onPayClicked to checkCardAndPay,
 * which compares the number with the user's saved cards and then either submits through the
 * subtotal view or creates an order and starts payment with it. All callbacks share the selected
 * provider, the amount index, the discount summary and the order number, and oil prices arrive as
 * EventBus events that fill up to three price slots.
 */
package cn.branonex.transfer.ui.carservice.oil_card_recharge;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.branonex.transfer.R;
import cn.branonex.transfer.api.ApiService;
import cn.branonex.transfer.api.CarServiceApi;
import cn.branonex.transfer.app.EventTracker;
import cn.branonex.transfer.data.OilPriceList;
import com.dratetia.clpay.callback.PayResultCallback;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.transfer.model.carservice.CarServiceOilCardRechargeInfoModel;
import cn.branonex.transfer.model.carservice.CarServiceOilPriceModel;
import cn.branonex.transfer.model.carservice.CarServiceStatus;
import cn.branonex.transfer.model.carservice.OilCard;
import cn.branonex.transfer.model.carservice.OilCardInfo;
import cn.branonex.transfer.model.carservice.OrderResult;
import cn.branonex.transfer.model.carservice.PreferentialSummary;
import cn.branonex.transfer.model.carservice.OilOrder;
import cn.branonex.transfer.ui.BaseActivity;
import cn.branonex.transfer.ui.CommonBrowserActivity;
import cn.branonex.transfer.ui.tools.order_list.OrderListActivity;
import cn.branonex.transfer.utils.prefs.DefaultPrefs;
import cn.branonex.transfer.model.dratetia.UserInfoPrefs;
import cn.branonex.transfer.utils.oil_card_recharge.OilPriceLoader;
import cn.branonex.transfer.utils.oil_card_recharge.PaymentRequestFactory;
import cn.branonex.transfer.widget.CLCSPreferentialView;
import cn.branonex.transfer.widget.CLCSSubtotalView;
import cn.branonex.transfer.widget.CustomProgressFragment;

import com.dratetia.clpay.sdk.PayChannel;
import com.dratetia.support.clad.view.AdBannerView;
import com.dratetia.support.cloperationview.OperationView;
import com.dratetia.support.clwebview.WebViewEvent;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.Courier;
import com.dratetia.support.network.ApiFactory;
import com.dratetia.support.sourcetracker.SourceTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OilCardRechargeActivity extends BaseActivity {

    /**
     * Fetched once in init and read only by the card label branch of onClick. A null service there
     * makes that click do nothing, while onPayClicked and the protocol click look the service up
     * again on their own.
     */
    AppCourierClient courierClient;
    private TextView unavailableReasonView;
    /**
     * Created lazily by requestOrderStatus and dismissed only in loadRechargeInfo's callbacks. One
     * spinner therefore stays up across both chained requests.
     */
    private CustomProgressFragment loadingFragment;
    private OperationView operationView;
    /**
     * Refreshed in init and again whenever the city change broadcast arrives.
     */
    private OilPriceLoader oilPriceLoader;

    /**
     * Plain launch with no extras, so every screen state comes from the requests started in init.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, OilCardRechargeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        // The courier service is resolved before the views are bound, so it is ready before any
        // click can reach onClick.
        courierClient = Courier.getInstance().getService(AppCourierClient.class);
        initTitleBar();
        // Views must be bound before anything else in init, because the next steps and every
        // network callback write straight into these fields.
        bindViews();
        initAdBanner();

        oilPriceLoader = new OilPriceLoader(getApplicationContext());
        // The same refresh is repeated from doReceive when the city changes.
        oilPriceLoader.refresh(true);
        // selectedProvider is still null here, so getSelectedPrice returns 0 and the preferential
        // view first gets a zero price. Real amounts follow once the configuration is bound.
        preferentialView.bindData(58, 46, getSelectedPrice(), null, 1);
        // Starts the chain status request, then recharge info, then bindRechargeInfo. The loading
        // spinner shown there is dismissed only at the end of the chain.
        requestOrderStatus();

        // Read once per screen and then sent unchanged as welfare_uid by both order paths.
        welfareUid = UserInfoPrefs.getWelfareUID(this);
        EventTracker.onEvent(this, "585_youkachongzhi", "页面曝光");
        //注册埋点 公共
        EventTracker.onEvent(this, "data_page", "ykcz");

        // Registered last in init, and paired with the unregister in onDestroy. Without that
        // unregister the bus would keep the finished activity alive. The subscriber is not sticky,
        // so only OilPriceList events posted after this call reach onOilPriceUpdated.
        EventBus.getDefault().register(this);
    }

    @Override
    protected boolean registerReceiver(IntentFilter intentFilter) {
        // These are the only two actions doReceive acts on. Any other broadcast that reaches it
        // falls through both branches.
        intentFilter.addAction("receiver_login_success");
        intentFilter.addAction("action_city_change_update");
        return true;
    }

    @Override
    protected void doReceive(Intent intent) {
        // After a login the preferential view is bound again with the current amount, so it is
        // built against the new session. Nothing else on the page is reloaded.
        if (TextUtils.equals(intent.getAction(), "receiver_login_success")) {
            preferentialView.bindData(58, 46, getSelectedPrice(), null, 1);
        } else if (TextUtils.equals(intent.getAction(), "action_city_change_update")) {
            // A city change only refreshes oil prices. The recharge configuration and the card
            // fields stay as they are.
            oilPriceLoader.refresh(true);
        }
    }

    private void initTitleBar() {
        titleBar.setTitle("油卡充值");
        // Item id 1 is the orders entry. The click listener below checks that same id.
        titleBar.getMenu().add(Menu.NONE, 1, 0, "订单")
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        titleBar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == 1) {
                // Opening the order list needs a logged-in user. Otherwise a toast is shown and
                // the click is reported as unhandled by returning false.
                boolean isLogin = UserInfoPrefs.isLogin(OilCardRechargeActivity.this);
                if (!isLogin) {
                    Toast.makeText(OilCardRechargeActivity.this, "你还未登录，请先登录", Toast.LENGTH_SHORT).show();
                    return false;
                }
                OrderListActivity.start(OilCardRechargeActivity.this);
            }
            return true;
        });
    }

    private void requestOrderStatus() {
        // The same fragment instance is kept so that loadRechargeInfo can dismiss exactly this
        // spinner.
        if (loadingFragment == null) {
            loadingFragment = new CustomProgressFragment();
        }
        loadingFragment.showProgress(getSupportFragmentManager());
        // Each Retrofit callback runs on the main thread and checks isActivityDead first, so views
        // are not touched after the activity is gone.
        ApiFactory.create(CarServiceApi.class)
                .getServiceStatus(58)
                .enqueue(new Callback<ApiResponse<CarServiceStatus>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<CarServiceStatus>> call, Response<ApiResponse<CarServiceStatus>> response) {
                        if (isActivityDead()) {
                            return;
                        }
                        if (response.isSuccessful()) {
                            ApiResponse<CarServiceStatus> respWrapper = response.body();
                            // A flag is only derived from a successful body with code 0 and data.
                            // Any other outcome leaves hasPendingOrder at false, which sends
                            // payment down the createOrderAndPay path.
                            if (respWrapper.getCode() == 0
                                    && respWrapper.getData() != null) {
                                // Status 1 sets the flag that makes checkCardAndPay call
                                // submitPayment instead of createOrderAndPay.
                                hasPendingOrder = respWrapper.getData().getStatus() == 1;
                            }
                        }

                        // The recharge info request runs whatever the status outcome, so the page
                        // still loads when the status call fails.
                        loadRechargeInfo();
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<CarServiceStatus>> call, Throwable throwable) {
                        if (isActivityDead()) {
                            return;
                        }
                        // On a network failure the flag is left at false and the configuration is
                        // still requested, so the spinner is dismissed there.
                        loadRechargeInfo();
                    }
                });
    }

    /**
     * Every amount frame, the card label, the clear icon and the protocol text send their clicks
     * to onClick, which dispatches on view id. The listeners set here feed rechargeParams and the
     * pay flow.
     */
    private void bindViews() {
        unavailableReasonView = findViewById(R.id.textview_unavailable_reason);
        oilCardLabelView = findViewById(R.id.textview_oil_card_label);
        oilCardLabelView.setOnClickListener(OilCardRechargeActivity.this);
        cardNumberEditText = findViewById(R.id.edittext_oil_card_number);
        // Attached once here. The watcher itself detaches and reattaches while it rewrites the
        // text, so it does not run again on its own change.
        cardNumberEditText.addTextChangedListener(cardNumberWatcher);
        clearCardNumberView = findViewById(R.id.imageview_clear_oil_card_number);
        clearCardNumberView.setOnClickListener(OilCardRechargeActivity.this);
        customerNameFrame = findViewById(R.id.framelayout_customer_name);
        customerNameView = findViewById(R.id.textview_customer_name);
        customerNameProgress = findViewById(R.id.progressbar_load_customer_name);

        rechargeEntranceView = findViewById(R.id.clcs_oil_recharge_entrance);
        recharge1Layout = findViewById(R.id.linearlayout_recharge_1);
        recharge2Layout = findViewById(R.id.linearlayout_recharge_2);
        sum0Frame = findViewById(R.id.framelayout_sum_0);
        sum0Frame.setOnClickListener(OilCardRechargeActivity.this);
        sum0Text = findViewById(R.id.textview_sum_0);
        pay0Text = findViewById(R.id.textview_pay_0);
        sum0Icon = findViewById(R.id.icon_sum_0);
        sum1Frame = findViewById(R.id.framelayout_sum_1);
        sum1Frame.setOnClickListener(OilCardRechargeActivity.this);
        sum1Text = findViewById(R.id.textview_sum_1);
        pay1Text = findViewById(R.id.textview_pay_1);
        sum1Icon = findViewById(R.id.icon_sum_1);
        sum2Frame = findViewById(R.id.framelayout_sum_2);
        sum2Frame.setOnClickListener(OilCardRechargeActivity.this);
        sum2Text = findViewById(R.id.textview_sum_2);
        pay2Text = findViewById(R.id.textview_pay_2);
        sum2Icon = findViewById(R.id.icon_sum_2);
        sum3Frame = findViewById(R.id.framelayout_sum_3);
        sum3Frame.setOnClickListener(OilCardRechargeActivity.this);
        sum3Text = findViewById(R.id.textview_sum_3);
        pay3Text = findViewById(R.id.textview_pay_3);
        sum3Icon = findViewById(R.id.icon_sum_3);
        sum4Frame = findViewById(R.id.framelayout_sum_4);
        sum4Frame.setOnClickListener(OilCardRechargeActivity.this);
        sum4Text = findViewById(R.id.textview_sum_4);
        pay4Text = findViewById(R.id.textview_pay_4);
        sum4Icon = findViewById(R.id.icon_sum_4);
        sum5Frame = findViewById(R.id.framelayout_sum_5);
        sum5Frame.setOnClickListener(OilCardRechargeActivity.this);
        sum5Text = findViewById(R.id.textview_sum_5);
        pay5Text = findViewById(R.id.textview_pay_5);
        sum5Icon = findViewById(R.id.icon_sum_5);
        preferentialView = findViewById(R.id.clcs_pre_view);
        subtotalView = findViewById(R.id.clcs_total_view);
        CheckBox agreeProtocolCheckBox = findViewById(R.id.checkbox_agree_protocol);
        // Ticking the box pushes the current rechargeParams into the subtotal view, and unticking
        // resets it. The summary stored earlier by the preferential listener therefore reappears
        // when the box is ticked again.
        agreeProtocolCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                subtotalView.setPriceInfo(rechargeParams, null);
            } else {
                subtotalView.resetState();
            }
        });
        TextView paymentProtocolView = findViewById(R.id.textview_payment_protocol);
        paymentProtocolView.setOnClickListener(OilCardRechargeActivity.this);
        explain1Text = findViewById(R.id.textview_explain_1);
        explain2Text = findViewById(R.id.textview_explain_2);
        explain3Text = findViewById(R.id.textview_explain_3);

        oilPriceLayout = findViewById(R.id.linearlayout_oil_price);
        price0Layout = findViewById(R.id.linearlayout_0);
        price0Text = findViewById(R.id.price_0);
        oil0Icon = findViewById(R.id.imageview_oil_0);
        price1Layout = findViewById(R.id.linearlayout_1);
        price1Text = findViewById(R.id.price_1);
        oil1Icon = findViewById(R.id.imageview_oil_1);
        price2Layout = findViewById(R.id.linearlayout_2);
        price2Text = findViewById(R.id.price_2);
        oil2Icon = findViewById(R.id.imageview_oil_2);
        operationView = findViewById(R.id.exerciseView);

        // Each selection replaces rechargeParams. Both order paths later read the coupon from it,
        // and the success handlers read its VIP flag.
        preferentialView.setOnPreferentialSelectedListener(summary -> {
            rechargeParams = summary;
            subtotalView.setPriceInfo(summary, null);
        });
        subtotalView.setListener(new CLCSSubtotalView.SubtotalListener() {
            @Override
            public void onPayClicked() {
                // Cleared at every pay attempt so that a number from an earlier attempt cannot
                // reach the order page. It is filled again by onPaymentPrepared or by
                // createOrderAndPay.
                orderNumber = null;
                // Without a login the user is sent to login and this attempt ends. The user has to
                // press pay again afterwards.
                if (!UserInfoPrefs.isLogin(OilCardRechargeActivity.this)) {
                    Toast.makeText(OilCardRechargeActivity.this, R.string.clcs_login_prompt_message, Toast.LENGTH_SHORT).show();
                    EventTracker.onEvent(OilCardRechargeActivity.this, "585_youkachongzhi", "需登录");
                    AppCourierClient courierClient = Courier.getInstance().getService(AppCourierClient.class);
                    if (courierClient != null) {
                        courierClient.doLogin(OilCardRechargeActivity.this, "油卡充值", true);
                    }
                    return;
                }
                // Spaces from the grouping are stripped first, so a field holding only spaces
                // counts as empty.
                String cardNumber = cardNumberEditText.getText().toString().replaceAll(" ", "");
                if (TextUtils.isEmpty(cardNumber)) {
                    Toast.makeText(OilCardRechargeActivity.this, "请输入充值卡卡号", Toast.LENGTH_SHORT).show();
                } else {
                    EventTracker.onEvent(OilCardRechargeActivity.this, "585_youkachongzhi", "支付");
                    // Hands over to the saved-card check, which decides between the two order
                    // paths.
                    checkCardAndPay();
                }
            }

            @Override
            public void onPaymentPrepared(OrderResult orderResult) {
                if (orderResult.getOrderInfo() != null) {
                    orderNumber = orderResult.getOrderInfo().getOrderNumber();
                }
            }

            @Override
            public void onRequestRefresh() {
                updatePayButton();
            }
        });
    }

    /**
     * Receives the amount and discount inputs through bindData each time the amount or provider
     * changes.
     */
    private CLCSPreferentialView preferentialView;
    /**
     * Shows the totals and the pay button. Both order paths use it for the actual payment.
     */
    private CLCSSubtotalView subtotalView;
    private String welfareUid;

    /**
     * The null check guards against the banner not having been looked up yet. The banner is
     * resumed here and paused in onPause.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (adBannerView != null) {
            adBannerView.resume();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Operation view is resumed here and paused in onPause without a null check, so bindViews
        // must have run before these lifecycle calls.
        operationView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adBannerView != null) {
            adBannerView.pause();
        }
        operationView.pause();
    }

    AdBannerView adBannerView;//  广告
    private void initAdBanner() {
        // Banner lifecycle calls in onStart, onPause and onDestroy depend on this lookup, and they
        // skip the call while it is null.
        adBannerView = findViewById(R.id.framelayout_ad);
        adBannerView.setIds("1115");    //  添加广告位
        adBannerView.setScale(0.15625f);
    }

    private TextView rechargeEntranceView;
    private LinearLayout recharge1Layout;
    private LinearLayout recharge2Layout;
    private ProgressBar customerNameProgress;

    private void bindRechargeInfo() {
        // The method can run before the configuration exists, and then it returns without touching
        // the views.
        if (rechargeInfo == null) {
            return;
        }
        // Any online value other than "1" resets the subtotal view. Nothing here blocks the card
        // or amount inputs in that case.
        if (!TextUtils.equals("1", rechargeInfo.getOnline())) {
            subtotalView.resetState();
        }
        // Reveals the notice by growing its height from 0 to its natural size over 500 ms.
        if (rechargeInfo.isShow_message()) {
            unavailableReasonView.setVisibility(View.VISIBLE);
            // Measuring with UNSPECIFIED specs gives the height the text would take unconstrained,
            // which becomes the animation's end value.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            unavailableReasonView.measure(widthSpec, heightSpec);

            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, unavailableReasonView.getMeasuredHeight());
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.setEvaluator(new TypeEvaluator<Integer>() {
                @Override
                public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                    // The start value is 0, so this is simply fraction times full height. For a
                    // measured height of 60 px, fraction 0.5 gives 30. The view's height is set
                    // inside the evaluator on every frame, so the evaluator also drives the
                    // layout.
                    int thisValue = (int) (startValue + fraction * endValue);
                    unavailableReasonView.setHeight(thisValue);
                    return thisValue;
                }
            });
            valueAnimator.setDuration(500L);
            valueAnimator.start();
        }
        // An empty message keeps whatever text the view already had.
        String message = rechargeInfo.getMessage();
        if (!TextUtils.isEmpty(message)) {
            unavailableReasonView.setText(message);
        }
        try {
            String messageBgColor = rechargeInfo.getMessage_bg_color();
            if (!TextUtils.isEmpty(messageBgColor)) {
                // A value sent without a leading hash, such as "FF8800", becomes "#FF8800" before
                // parsing. A value Color.parseColor rejects throws, is caught, and leaves the
                // previous background.
                if (!messageBgColor.startsWith("#")) {
                    messageBgColor = "#" + messageBgColor;
                }
                unavailableReasonView.setBackgroundColor(Color.parseColor(messageBgColor));
            }
        } catch (Exception e) {
        }

        ArrayList<String> infos = rechargeInfo.getInfo();
        // Up to three lines are shown, and missing ones are blanked. For two entries the third
        // line becomes "". An empty or null list leaves all three lines unchanged.
        if (infos != null && !infos.isEmpty()) {
            explain1Text.setText(infos.get(0));
            explain2Text.setText(infos.size() >= 2 ? infos.get(1) : "");
            explain3Text.setText(infos.size() >= 3 ? infos.get(2) : "");
        }

        providerMenu = rechargeInfo.getMenu();
        if (providerMenu != null && !providerMenu.isEmpty()) {
            for (CarServiceOilCardRechargeInfoModel.ProviderInfo providerInfo : providerMenu) {
                ArrayList<String> prefix = providerInfo.getCardPrefix();
                ArrayList<String> length = providerInfo.getCardLength();
                // Prefixes and lengths from every provider go into shared sets, which the watcher
                // checks before any card lookup. The sets are never cleared, so values collected
                // by a repeat call are added to those from earlier calls.
                cardPrefixes.addAll(prefix);
                cardLengths.addAll(length);
                for (String p : prefix) {
                    // Each prefix maps to its provider's length list. A prefix listed by two
                    // providers keeps the later provider's list, because put overwrites.
                    cardPrefixLengths.put(p, providerInfo.getCardLength());
                }
            }
            if (rechargeInfo.getLatestCardInfo() != null) {
                if (!TextUtils.isEmpty(rechargeInfo.getLatestCardInfo().getCardNumber())) {
                    // setText runs the card watcher. On the first bind selectedProvider is still
                    // null, so the watcher only formats the text and skips the auto lookup.
                    cardNumberEditText.setText(formatCardNumber(rechargeInfo.getLatestCardInfo().getCardNumber()));
                    //注册埋点 填充
                    EventTracker.onEvent(this, "data_meet", "oilcard_ykcz");
                }
                // Filling the holder name here also matters for bindFavourableLink at the end,
                // which only shows the offer entry when this text is empty.
                customerNameView.setText(rechargeInfo.getLatestCardInfo().getCardName());
                // Card type "1" picks the first menu entry and any other type picks the second when
                // there is one, so the order of the menu matters here.
                if (TextUtils.equals(rechargeInfo.getLatestCardInfo().getCardType(), "1")) {
                    selectedProvider = providerMenu.get(0);
                } else {
                    selectedProvider = providerMenu.size() > 1 ? providerMenu.get(1) : providerMenu.get(0);
                }
            }
            // Without a latest card, or when that branch set nothing, the first menu entry is
            // used.
            if (selectedProvider == null) {
                selectedProvider = providerMenu.get(0);
            }
            // Rebuilds the amount grid for the chosen provider and resets the selection to the
            // first amount.
            bindPriceOptions();
        }

        // Runs whether or not the menu was present, and decides whether the offer entry replaces
        // the empty holder name row.
        bindFavourableLink();
        //注册埋点 需求
        EventTracker.onEvent(this, "data_need", "oilcard_ykcz");
    }

    //  能够充值的卡 支持的面值
    private void bindPriceOptions() {
        // Reads the amount list of selectedProvider, so a provider must be chosen before this is
        // called. Both callers set it first.
        ArrayList<CarServiceOilCardRechargeInfoModel.Price> priceOptions = selectedProvider.getList();
        // One flag per slot. Each starts false, so any slot not filled below stays enabled when
        // the frames are updated after the switch.
        boolean sold_out0 = false, sold_out1 = false, sold_out2 = false, sold_out3 = false, sold_out4 = false, sold_out5 = false;
        if (priceOptions != null && !priceOptions.isEmpty()) {
            int size = priceOptions.size();
            recharge1Layout.setVisibility(View.VISIBLE);
            // The second row is needed only for a fourth amount or more. The cases for four to six
            // amounts set it visible again.
            recharge2Layout.setVisibility(size > 3 ? View.VISIBLE : View.GONE);
            // Slots past the list size are set INVISIBLE rather than GONE, so they keep their
            // space and the rows stay aligned. Each case fills the slots in list order from index
            // 0.
            switch (size) {
                case 1:
                    sum0Frame.setVisibility(View.VISIBLE);
                    sum1Frame.setVisibility(View.INVISIBLE);
                    sum2Frame.setVisibility(View.INVISIBLE);
                    sum3Frame.setVisibility(View.INVISIBLE);
                    sum4Frame.setVisibility(View.INVISIBLE);
                    sum5Frame.setVisibility(View.INVISIBLE);
                    CarServiceOilCardRechargeInfoModel.Price price0 = priceOptions.get(0);
                    // A sold-out value of "1" shows the slot's icon and marks the slot for
                    // disabling below. Any other value hides the icon.
                    if (TextUtils.equals("1", price0.getSold_out())) {
                        sum0Icon.setVisibility(View.VISIBLE);
                        sold_out0 = true;
                    } else {
                        sum0Icon.setVisibility(View.GONE);
                    }
                    sum0Text.setText(price0.getTopup());
                    // The second text line is shown only when the amount has a description, and is
                    // hidden otherwise.
                    if (!TextUtils.isEmpty(price0.getDesc())) {
                        pay0Text.setVisibility(View.VISIBLE);
                        pay0Text.setText(price0.getDesc());
                    } else {
                        pay0Text.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    sum0Frame.setVisibility(View.VISIBLE);
                    sum1Frame.setVisibility(View.VISIBLE);
                    sum2Frame.setVisibility(View.INVISIBLE);
                    sum3Frame.setVisibility(View.INVISIBLE);
                    sum4Frame.setVisibility(View.INVISIBLE);
                    sum5Frame.setVisibility(View.INVISIBLE);
                    price0 = priceOptions.get(0);
                    if (TextUtils.equals("1", price0.getSold_out())) {
                        sum0Icon.setVisibility(View.VISIBLE);
                        sold_out0 = true;
                    } else {
                        sum0Icon.setVisibility(View.GONE);
                    }
                    sum0Text.setText(price0.getTopup());
                    if (!TextUtils.isEmpty(price0.getDesc())) {
                        pay0Text.setVisibility(View.VISIBLE);
                        pay0Text.setText(price0.getDesc());
                    } else {
                        pay0Text.setVisibility(View.GONE);
                    }
                    CarServiceOilCardRechargeInfoModel.Price price1 = priceOptions.get(1);
                    if (TextUtils.equals("1", price1.getSold_out())) {
                        sum1Icon.setVisibility(View.VISIBLE);
                        sold_out1 = true;
                    } else {
                        sum1Icon.setVisibility(View.GONE);
                    }
                    sum1Text.setText(price1.getTopup());
                    if (!TextUtils.isEmpty(price1.getDesc())) {
                        pay1Text.setVisibility(View.VISIBLE);
                        pay1Text.setText(price1.getDesc());
                    } else {
                        pay1Text.setVisibility(View.GONE);
                    }
                    break;
                case 3:
                    sum0Frame.setVisibility(View.VISIBLE);
                    sum1Frame.setVisibility(View.VISIBLE);
                    sum2Frame.setVisibility(View.VISIBLE);
                    sum3Frame.setVisibility(View.INVISIBLE);
                    sum4Frame.setVisibility(View.INVISIBLE);
                    sum5Frame.setVisibility(View.INVISIBLE);
                    price0 = priceOptions.get(0);
                    if (TextUtils.equals("1", price0.getSold_out())) {
                        sum0Icon.setVisibility(View.VISIBLE);
                        sold_out0 = true;
                    } else {
                        sum0Icon.setVisibility(View.GONE);
                    }
                    sum0Text.setText(price0.getTopup());
                    if (!TextUtils.isEmpty(price0.getDesc())) {
                        pay0Text.setVisibility(View.VISIBLE);
                        pay0Text.setText(price0.getDesc());
                    } else {
                        pay0Text.setVisibility(View.GONE);
                    }
                    price1 = priceOptions.get(1);
                    if (TextUtils.equals("1", price1.getSold_out())) {
                        sum1Icon.setVisibility(View.VISIBLE);
                        sold_out1 = true;
                    } else {
                        sum1Icon.setVisibility(View.GONE);
                    }
                    sum1Text.setText(price1.getTopup());
                    if (!TextUtils.isEmpty(price1.getDesc())) {
                        pay1Text.setVisibility(View.VISIBLE);
                        pay1Text.setText(price1.getDesc());
                    } else {
                        pay1Text.setVisibility(View.GONE);
                    }
                    CarServiceOilCardRechargeInfoModel.Price price2 = priceOptions.get(2);
                    if (TextUtils.equals("1", price2.getSold_out())) {
                        sum2Icon.setVisibility(View.VISIBLE);
                        sold_out2 = true;
                    } else {
                        sum2Icon.setVisibility(View.GONE);
                    }
                    sum2Text.setText(price2.getTopup());
                    if (!TextUtils.isEmpty(price2.getDesc())) {
                        pay2Text.setVisibility(View.VISIBLE);
                        pay2Text.setText(price2.getDesc());
                    } else {
                        pay2Text.setVisibility(View.GONE);
                    }
                    break;
                case 4:
                    recharge2Layout.setVisibility(View.VISIBLE);
                    sum0Frame.setVisibility(View.VISIBLE);
                    sum1Frame.setVisibility(View.VISIBLE);
                    sum2Frame.setVisibility(View.VISIBLE);
                    sum3Frame.setVisibility(View.VISIBLE);
                    sum4Frame.setVisibility(View.INVISIBLE);
                    sum5Frame.setVisibility(View.INVISIBLE);
                    price0 = priceOptions.get(0);
                    if (TextUtils.equals("1", price0.getSold_out())) {
                        sum0Icon.setVisibility(View.VISIBLE);
                        sold_out0 = true;
                    } else {
                        sum0Icon.setVisibility(View.GONE);
                    }
                    sum0Text.setText(price0.getTopup());
                    if (!TextUtils.isEmpty(price0.getDesc())) {
                        pay0Text.setVisibility(View.VISIBLE);
                        pay0Text.setText(price0.getDesc());
                    } else {
                        pay0Text.setVisibility(View.GONE);
                    }
                    price1 = priceOptions.get(1);
                    if (TextUtils.equals("1", price1.getSold_out())) {
                        sum1Icon.setVisibility(View.VISIBLE);
                        sold_out1 = true;
                    } else {
                        sum1Icon.setVisibility(View.GONE);
                    }
                    sum1Text.setText(price1.getTopup());
                    if (!TextUtils.isEmpty(price1.getDesc())) {
                        pay1Text.setVisibility(View.VISIBLE);
                        pay1Text.setText(price1.getDesc());
                    } else {
                        pay1Text.setVisibility(View.GONE);
                    }
                    price2 = priceOptions.get(2);
                    if (TextUtils.equals("1", price2.getSold_out())) {
                        sum2Icon.setVisibility(View.VISIBLE);
                        sold_out2 = true;
                    } else {
                        sum2Icon.setVisibility(View.GONE);
                    }
                    sum2Text.setText(price2.getTopup());
                    if (!TextUtils.isEmpty(price2.getDesc())) {
                        pay2Text.setVisibility(View.VISIBLE);
                        pay2Text.setText(price2.getDesc());
                    } else {
                        pay2Text.setVisibility(View.GONE);
                    }
                    CarServiceOilCardRechargeInfoModel.Price price3 = priceOptions.get(3);
                    if (TextUtils.equals("1", price3.getSold_out())) {
                        sum3Icon.setVisibility(View.VISIBLE);
                        sold_out3 = true;
                    } else {
                        sum3Icon.setVisibility(View.GONE);
                    }
                    sum3Text.setText(price3.getTopup());
                    if (!TextUtils.isEmpty(price3.getDesc())) {
                        pay3Text.setVisibility(View.VISIBLE);
                        pay3Text.setText(price3.getDesc());
                    } else {
                        pay3Text.setVisibility(View.GONE);
                    }
                    break;
                case 5:
                    recharge2Layout.setVisibility(View.VISIBLE);
                    sum0Frame.setVisibility(View.VISIBLE);
                    sum1Frame.setVisibility(View.VISIBLE);
                    sum2Frame.setVisibility(View.VISIBLE);
                    sum3Frame.setVisibility(View.VISIBLE);
                    sum4Frame.setVisibility(View.VISIBLE);
                    sum5Frame.setVisibility(View.INVISIBLE);
                    price0 = priceOptions.get(0);
                    if (TextUtils.equals("1", price0.getSold_out())) {
                        sum0Icon.setVisibility(View.VISIBLE);
                        sold_out0 = true;
                    } else {
                        sum0Icon.setVisibility(View.GONE);
                    }
                    sum0Text.setText(price0.getTopup());
                    if (!TextUtils.isEmpty(price0.getDesc())) {
                        pay0Text.setVisibility(View.VISIBLE);
                        pay0Text.setText(price0.getDesc());
                    } else {
                        pay0Text.setVisibility(View.GONE);
                    }
                    price1 = priceOptions.get(1);
                    if (TextUtils.equals("1", price1.getSold_out())) {
                        sum1Icon.setVisibility(View.VISIBLE);
                        sold_out1 = true;
                    } else {
                        sum1Icon.setVisibility(View.GONE);
                    }
                    sum1Text.setText(price1.getTopup());
                    if (!TextUtils.isEmpty(price1.getDesc())) {
                        pay1Text.setVisibility(View.VISIBLE);
                        pay1Text.setText(price1.getDesc());
                    } else {
                        pay1Text.setVisibility(View.GONE);
                    }
                    price2 = priceOptions.get(2);
                    if (TextUtils.equals("1", price2.getSold_out())) {
                        sum2Icon.setVisibility(View.VISIBLE);
                        sold_out2 = true;
                    } else {
                        sum2Icon.setVisibility(View.GONE);
                    }
                    sum2Text.setText(price2.getTopup());
                    if (!TextUtils.isEmpty(price2.getDesc())) {
                        pay2Text.setVisibility(View.VISIBLE);
                        pay2Text.setText(price2.getDesc());
                    } else {
                        pay2Text.setVisibility(View.GONE);
                    }
                    price3 = priceOptions.get(3);
                    if (TextUtils.equals("1", price3.getSold_out())) {
                        sum3Icon.setVisibility(View.VISIBLE);
                        sold_out3 = true;
                    } else {
                        sum3Icon.setVisibility(View.GONE);
                    }
                    sum3Text.setText(price3.getTopup());
                    if (!TextUtils.isEmpty(price3.getDesc())) {
                        pay3Text.setVisibility(View.VISIBLE);
                        pay3Text.setText(price3.getDesc());
                    } else {
                        pay3Text.setVisibility(View.GONE);
                    }
                    CarServiceOilCardRechargeInfoModel.Price price4 = priceOptions.get(4);
                    if (TextUtils.equals("1", price4.getSold_out())) {
                        sum4Icon.setVisibility(View.VISIBLE);
                        sold_out4 = true;
                    } else {
                        sum4Icon.setVisibility(View.GONE);
                    }
                    sum4Text.setText(price4.getTopup());
                    if (!TextUtils.isEmpty(price4.getDesc())) {
                        pay4Text.setVisibility(View.VISIBLE);
                        pay4Text.setText(price4.getDesc());
                    } else {
                        pay4Text.setVisibility(View.GONE);
                    }
                    break;
                case 6:
                    recharge2Layout.setVisibility(View.VISIBLE);
                    sum0Frame.setVisibility(View.VISIBLE);
                    sum1Frame.setVisibility(View.VISIBLE);
                    sum2Frame.setVisibility(View.VISIBLE);
                    sum3Frame.setVisibility(View.VISIBLE);
                    sum4Frame.setVisibility(View.VISIBLE);
                    sum5Frame.setVisibility(View.VISIBLE);
                    price0 = priceOptions.get(0);
                    if (TextUtils.equals("1", price0.getSold_out())) {
                        sum0Icon.setVisibility(View.VISIBLE);
                        sold_out0 = true;
                    } else {
                        sum0Icon.setVisibility(View.GONE);
                    }
                    sum0Text.setText(price0.getTopup());
                    if (!TextUtils.isEmpty(price0.getDesc())) {
                        pay0Text.setVisibility(View.VISIBLE);
                        pay0Text.setText(price0.getDesc());
                    } else {
                        pay0Text.setVisibility(View.GONE);
                    }
                    price1 = priceOptions.get(1);
                    if (TextUtils.equals("1", price1.getSold_out())) {
                        sum1Icon.setVisibility(View.VISIBLE);
                        sold_out1 = true;
                    } else {
                        sum1Icon.setVisibility(View.GONE);
                    }
                    sum1Text.setText(price1.getTopup());
                    if (!TextUtils.isEmpty(price1.getDesc())) {
                        pay1Text.setVisibility(View.VISIBLE);
                        pay1Text.setText(price1.getDesc());
                    } else {
                        pay1Text.setVisibility(View.GONE);
                    }
                    price2 = priceOptions.get(2);
                    if (TextUtils.equals("1", price2.getSold_out())) {
                        sum2Icon.setVisibility(View.VISIBLE);
                        sold_out2 = true;
                    } else {
                        sum2Icon.setVisibility(View.GONE);
                    }
                    sum2Text.setText(price2.getTopup());
                    if (!TextUtils.isEmpty(price2.getDesc())) {
                        pay2Text.setVisibility(View.VISIBLE);
                        pay2Text.setText(price2.getDesc());
                    } else {
                        pay2Text.setVisibility(View.GONE);
                    }
                    price3 = priceOptions.get(3);
                    if (TextUtils.equals("1", price3.getSold_out())) {
                        sum3Icon.setVisibility(View.VISIBLE);
                        sold_out3 = true;
                    } else {
                        sum3Icon.setVisibility(View.GONE);
                    }
                    sum3Text.setText(price3.getTopup());
                    if (!TextUtils.isEmpty(price3.getDesc())) {
                        pay3Text.setVisibility(View.VISIBLE);
                        pay3Text.setText(price3.getDesc());
                    } else {
                        pay3Text.setVisibility(View.GONE);
                    }
                    price4 = priceOptions.get(4);
                    if (TextUtils.equals("1", price4.getSold_out())) {
                        sum4Icon.setVisibility(View.VISIBLE);
                        sold_out4 = true;
                    } else {
                        sum4Icon.setVisibility(View.GONE);
                    }
                    sum4Text.setText(price4.getTopup());
                    if (!TextUtils.isEmpty(price4.getDesc())) {
                        pay4Text.setVisibility(View.VISIBLE);
                        pay4Text.setText(price4.getDesc());
                    } else {
                        pay4Text.setVisibility(View.GONE);
                    }
                    CarServiceOilCardRechargeInfoModel.Price price5 = priceOptions.get(5);
                    if (TextUtils.equals("1", price5.getSold_out())) {
                        sum5Icon.setVisibility(View.VISIBLE);
                        sold_out5 = true;
                    } else {
                        sum5Icon.setVisibility(View.GONE);
                    }
                    sum5Text.setText(price5.getTopup());
                    if (!TextUtils.isEmpty(price5.getDesc())) {
                        pay5Text.setVisibility(View.VISIBLE);
                        pay5Text.setText(price5.getDesc());
                    } else {
                        pay5Text.setVisibility(View.GONE);
                    }
                    break;
                // More than six amounts updates no slot. The rows stay visible, and the frames
                // keep whatever visibility and text they had before.
                default:
                    break;
            }
            // Every rebuild goes back to the first amount. The first frame is selected even when
            // it is sold out, in which case it is also disabled.
            selectedPriceIndex = 0;
            sum0Frame.setSelected(true);
            // A disabled frame does not deliver clicks to onClick, so a sold-out amount cannot be
            // picked by tapping it.
            sum0Frame.setEnabled(!sold_out0);
            sum1Frame.setSelected(false);
            sum1Frame.setEnabled(!sold_out1);
            sum2Frame.setSelected(false);
            sum2Frame.setEnabled(!sold_out2);
            sum3Frame.setSelected(false);
            sum3Frame.setEnabled(!sold_out3);
            sum4Frame.setSelected(false);
            sum4Frame.setEnabled(!sold_out4);
            sum5Frame.setSelected(false);
            sum5Frame.setEnabled(!sold_out5);

            // The preferential view is bound with the newly reset amount, so the discount follows
            // the new grid.
            preferentialView.bindData(58, 46, getSelectedPrice(), null, 1);
        } else {
            // An empty amount list hides both rows. selectedPriceIndex and the frame states are
            // left as they were.
            recharge1Layout.setVisibility(View.GONE);
            recharge2Layout.setVisibility(View.GONE);
        }
    }

    //  同意协议、已选油卡且填写了卡号时才可支付
    private void updatePayButton() {
        boolean enabled;
        // Looked up each time because the checkbox is only a local in bindViews and not kept as a
        // field.
        CheckBox agreeProtocolCheckBox = findViewById(R.id.checkbox_agree_protocol);
        enabled = agreeProtocolCheckBox.isChecked()
                && selectedProvider != null
                && !TextUtils.isEmpty(cardNumberEditText.getText().toString());
        // Pay is enabled only when all three checks pass. For example, a ticked box and a chosen
        // provider with an empty field still give false.
        subtotalView.setPayEnabled(enabled);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id. The six amount branches differ only in the index and in which
        // frame is selected.
        int id = view.getId();
        if (id == R.id.textview_payment_protocol) {
            AppCourierClient client = Courier.getInstance().getService(AppCourierClient.class);
            // Protocol page opens through the courier service, and a missing service makes this
            // click do nothing.
            if (client != null) {
                client.openUrl(OilCardRechargeActivity.this, "http://shortlink.example/url/xhtKyx", "");
            }
        } else if (id == R.id.framelayout_sum_0) {
            // Exactly one frame is marked selected. The preferential view is then bound again with
            // the price at the new index.
            selectedPriceIndex = 0;
            sum0Frame.setSelected(true);
            sum1Frame.setSelected(false);
            sum2Frame.setSelected(false);
            sum3Frame.setSelected(false);
            sum4Frame.setSelected(false);
            sum5Frame.setSelected(false);
            preferentialView.bindData(58, 46, getSelectedPrice(), null, 1);
        } else if (id == R.id.framelayout_sum_1) {
            selectedPriceIndex = 1;
            sum0Frame.setSelected(false);
            sum1Frame.setSelected(true);
            sum2Frame.setSelected(false);
            sum3Frame.setSelected(false);
            sum4Frame.setSelected(false);
            sum5Frame.setSelected(false);
            preferentialView.bindData(58, 46, getSelectedPrice(), null, 1);
        } else if (id == R.id.framelayout_sum_2) {
            selectedPriceIndex = 2;
            sum0Frame.setSelected(false);
            sum1Frame.setSelected(false);
            sum2Frame.setSelected(true);
            sum3Frame.setSelected(false);
            sum4Frame.setSelected(false);
            sum5Frame.setSelected(false);
            preferentialView.bindData(58, 46, getSelectedPrice(), null, 1);
        } else if (id == R.id.framelayout_sum_3) {
            selectedPriceIndex = 3;
            sum0Frame.setSelected(false);
            sum1Frame.setSelected(false);
            sum2Frame.setSelected(false);
            sum3Frame.setSelected(true);
            sum4Frame.setSelected(false);
            sum5Frame.setSelected(false);
            preferentialView.bindData(58, 46, getSelectedPrice(), null, 1);
        } else if (id == R.id.framelayout_sum_4) {
            selectedPriceIndex = 4;
            sum0Frame.setSelected(false);
            sum1Frame.setSelected(false);
            sum2Frame.setSelected(false);
            sum3Frame.setSelected(false);
            sum4Frame.setSelected(true);
            sum5Frame.setSelected(false);
            preferentialView.bindData(58, 46, getSelectedPrice(), null, 1);
        } else if (id == R.id.framelayout_sum_5) {
            selectedPriceIndex = 5;
            sum0Frame.setSelected(false);
            sum1Frame.setSelected(false);
            sum2Frame.setSelected(false);
            sum3Frame.setSelected(false);
            sum4Frame.setSelected(false);
            sum5Frame.setSelected(true);
            preferentialView.bindData(58, 46, getSelectedPrice(), null, 1);
        } else if (id == R.id.textview_oil_card_label) {
            if (courierClient == null) {
                return;
            }
            // An empty access token counts as logged out. Login is requested here with false as
            // its last argument, while onPayClicked passes true.
            if (TextUtils.isEmpty(courierClient.getACToken())) {
                Toast.makeText(OilCardRechargeActivity.this, R.string.clcs_login_prompt_message, Toast.LENGTH_SHORT).show();
                courierClient.doLogin(OilCardRechargeActivity.this, "油卡充值", false);
            } else {
                EventTracker.onEvent(OilCardRechargeActivity.this, "585_youkachongzhi", "多张油卡");
                // Request code 101 is the one onActivityResult checks before copying the chosen
                // card number.
                AddOilCardActivity.start(this, 101);
            }
        } else if (id == R.id.imageview_clear_oil_card_number) {
            // Clearing the field runs the watcher. The empty text leads to the invalid-card hint
            // and, through bindFavourableLink, possibly the offer entry.
            cardNumberEditText.setText("");
        } else if (id == R.id.clcs_oil_recharge_entrance) {//   跳转网页
            // The link is stored as the view's tag by bindFavourableLink. A null or empty tag
            // opens nothing.
            if (rechargeEntranceView.getTag() != null) {
                String link = (String) rechargeEntranceView.getTag();
                if (!TextUtils.isEmpty(link)) {
                    CommonBrowserActivity.openUrl(OilCardRechargeActivity.this, link);
                }
            }
        }
    }

    /**
     * Prefix to allowed digit counts, both as strings. The watcher confirms a match with it after
     * the coarse check against cardLengths.
     */
    private ArrayMap<String, ArrayList<String>> cardPrefixLengths = new ArrayMap<>();
    /**
     * Every card prefix from every provider, checked in the watcher with startsWith.
     */
    private HashSet<String> cardPrefixes = new HashSet<>();
    /**
     * Every allowed digit count from every provider as a string such as "16". It is a quick first
     * filter before any prefix is tried.
     */
    private HashSet<String> cardLengths = new HashSet<>();
    /**
     * The last step of the startup chain. It relies on requestOrderStatus having created
     * loadingFragment, which it dismisses on both outcomes.
     */
    private void loadRechargeInfo() {
        ApiFactory.create(CarServiceApi.class).getOilCardInfo()
                .enqueue(new Callback<ApiResponse<CarServiceOilCardRechargeInfoModel>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<CarServiceOilCardRechargeInfoModel>> call, Response<ApiResponse<CarServiceOilCardRechargeInfoModel>> response) {
                        if (isActivityDead()) {
                            return;
                        }
                        loadingFragment.dismissAllowingStateLoss();
                        ApiResponse<CarServiceOilCardRechargeInfoModel> body = response.body();
                        // A null body or a non-zero code leaves rechargeInfo null and shows
                        // nothing, so the page stays without amounts.
                        if (body != null && body.getCode() == 0) {
                            rechargeInfo = body.getData();
                            bindRechargeInfo();
                            // bindPriceOptions already binds this when the menu has entries. This
                            // extra call also covers an empty menu, where it passes 0 because no
                            // provider is set.
                            preferentialView.bindData(58, 46, getSelectedPrice(), null, 1);
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<CarServiceOilCardRechargeInfoModel>> call, Throwable throwable) {
                        if (isActivityDead()) {
                            return;
                        }
                        loadingFragment.dismissAllowingStateLoss();
                    }
                });
    }

    private void queryCustomerName(String cardNumber) {
        // The offer entry and the holder name row share the spot. The lookup hides the entry and
        // shows a spinner until the reply arrives.
        rechargeEntranceView.setVisibility(View.GONE);
        customerNameFrame.setVisibility(View.VISIBLE);
        customerNameProgress.setVisibility(View.VISIBLE);
        customerNameView.setVisibility(View.GONE);
        ApiFactory.create(CarServiceApi.class).queryOilCard(cardNumber).enqueue(new Callback<ApiResponse<OilCardInfo>>() {
            @Override
            public void onResponse(Call<ApiResponse<OilCardInfo>> call, Response<ApiResponse<OilCardInfo>> response) {
                if (isActivityDead()) {
                    return;
                }
                customerNameProgress.setVisibility(View.GONE);
                customerNameView.setVisibility(View.VISIBLE);
                ApiResponse<OilCardInfo> body = response.body();
                if (body != null) {
                    if (body.getCode() == 0) {
                        OilCardInfo cardInfo = body.getData();
                        // The card type from the lookup is matched against the provider ids. A
                        // number identified as a different provider's card therefore switches the
                        // amount grid.
                        oilCardType = cardInfo.getType();
                        if (rechargeInfo != null && rechargeInfo.getMenu() != null && oilCardType != null) {
                            ArrayList<CarServiceOilCardRechargeInfoModel.ProviderInfo> menu = rechargeInfo.getMenu();
                            for (int i = 0, size = menu.size(); i < size; i++) {
                                CarServiceOilCardRechargeInfoModel.ProviderInfo providerInfo = menu.get(i);
                                // Ids are compared as strings, so type 2 matches a provider whose
                                // id is "2". Only the first match is used, and no match keeps the
                                // current provider.
                                if (TextUtils.equals(providerInfo.getId(), String.valueOf(oilCardType))) {
                                    selectedProvider = providerInfo;
                                    bindPriceOptions();
                                    preferentialView.bindData(58, 46, getSelectedPrice(), null, 1);
                                    break;
                                }
                            }
                        }
                        // An empty name keeps the view's earlier text and color.
                        if (!TextUtils.isEmpty(cardInfo.getName())) {
                            customerNameView.setText(cardInfo.getName());
                            customerNameView.setTextColor(getResources().getColor(R.color.new_version_black));
                        }
                    } else {
                        // A non-zero code shows the server message if there is one, then falls
                        // back to the invalid-card hint.
                        String errorMessage = body.getMessage();
                        if (!TextUtils.isEmpty(errorMessage)) {
                            Toast.makeText(OilCardRechargeActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                        }
                        // The hint is non-empty, so the bindFavourableLink call right after it
                        // returns straight away.
                        customerNameView.setText("请填写正确的中石化/中石油主卡号");
                        bindFavourableLink();
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<OilCardInfo>> call, Throwable throwable) {
                if (isActivityDead()) {
                    return;
                }
                // A failed network call ends the spinner the same way as a rejected card, with the
                // hint text.
                customerNameProgress.setVisibility(View.GONE);
                customerNameView.setVisibility(View.VISIBLE);
                customerNameView.setText("请填写正确的中石化/中石油主卡号");
                bindFavourableLink();
            }
        });
    }

    //  没有持卡人姓名时，显示优惠入口
    private void bindFavourableLink() {
        // The offer entry only replaces the holder name row while that row's text is empty. Any
        // name or hint already shown keeps it hidden.
        if (!TextUtils.isEmpty(customerNameView.getText().toString())) {
            return;
        }
        // It reads rechargeInfo without a null check, so it relies on the configuration having
        // loaded.
        CarServiceOilCardRechargeInfoModel.FavourableLink link = rechargeInfo.getFavourable_link();
        if (link != null && !TextUtils.isEmpty(link.getContent())
                && !TextUtils.isEmpty(link.getLink())) {
            // The entry is shown only when both the label and the link are non-empty. It hides the
            // name row and keeps the URL as the tag, which onClick reads.
            customerNameFrame.setVisibility(View.GONE);
            rechargeEntranceView.setVisibility(View.VISIBLE);
            rechargeEntranceView.setTag(link.getLink());
            rechargeEntranceView.setOnClickListener(this);
            rechargeEntranceView.setText(link.getContent());
        }
    }

    /**
     * Used when the status flag is set. The subtotal view creates and pays the order from these
     * parameters, and the order number comes back through onPaymentPrepared.
     */
    private void submitPayment() {
        String customerName = customerNameView.getText().toString();

        Map<String, String> params = new HashMap<>();
        // The server gets the slot index as a string, not the amount. Picking the third amount
        // sends "2".
        params.put("price_type", String.valueOf(selectedPriceIndex));
        params.put("card_type", selectedProvider.getId());
        params.put("card_name", customerName);
        // The card number is sent without the grouping spaces that the watcher adds.
        params.put("card_id", cardNumberEditText.getText().toString().replaceAll(" ", ""));
        params.put("welfare_uid", welfareUid);
        // No coupon in the current summary sends a null coupon_id. rechargeParams is never null
        // because it starts as an empty summary.
        params.put("coupon_id", rechargeParams.getCoupon() != null ? rechargeParams.getCoupon().getWelfareId() : null);

        subtotalView.submitOrder(58, params, getSupportFragmentManager(), new PayResultCallback() {
            @Override
            public void onPaySuccess() {
                // Records where the order came from when a source was registered under this key,
                // and "unknown" otherwise.
                if (SourceTracker.getInstance().hasSource("order_type_oil_recharge")) {
                    EventTracker.onEvent(OilCardRechargeActivity.this, "612_dingdanlaiyuan", "油卡充值_" + SourceTracker.getInstance().getSource("order_type_oil_recharge").getName());
                } else {
                    EventTracker.onEvent(OilCardRechargeActivity.this, "612_dingdanlaiyuan", "油卡充值_unknown");
                }
                // Opens the order page with the number captured in onPaymentPrepared, then closes
                // this screen so back does not return to a paid form.
                OilCardRechargeOrderActivity.start(OilCardRechargeActivity.this, orderNumber, true);
                finish();

                // A paid order that used a VIP coupon also posts a membership event on EventBus.
                if (rechargeParams.getCoupon() != null && rechargeParams.getCoupon().getIsVip() == 1) {
                    WebViewEvent event = new WebViewEvent("action_pay_membership_success");
                    event.action = "action_pay_membership_success";
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onPayCancelled() {
            }

            @Override
            public void onPayUnknown() {
            }

            @Override
            public void onPayFailed(int i, String s) {
            }

            @Override
            public void onChannelSelected(PayChannel payChannel) {
                // Only tracks which channel was picked, one event per known channel. Other
                // channels are ignored.
                switch (payChannel) {
                    case ALIPAY:
                        EventTracker.onEvent(OilCardRechargeActivity.this, "585_youkachongzhi", "支付宝");
                        break;
                    case WECHAT:
                        EventTracker.onEvent(OilCardRechargeActivity.this, "585_youkachongzhi", "微信");
                        break;
                    case YWT:
                        EventTracker.onEvent(OilCardRechargeActivity.this, "585_youkachongzhi", "一网通");
                        break;
                    case WALLET:
                        EventTracker.onEvent(OilCardRechargeActivity.this, "585_youkachongzhi", "钱包");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Used when the status flag is not set. The order is created directly with the same fields
     * submitPayment sends, then paid through the subtotal view.
     */
    private void createOrderAndPay() {
        String customerName = customerNameView.getText().toString();
        // A fresh spinner per attempt, unlike the shared loadingFragment and progressFragment
        // fields. Only this call's callbacks dismiss it.
        CustomProgressFragment progressFragment = new CustomProgressFragment();
        progressFragment.showProgress(getSupportFragmentManager());
        // Positional arguments in the same order as submitPayment's map: index, provider id,
        // holder name, card number, welfare id and coupon id.
        ApiFactory.create(CarServiceApi.class).createOilCardTopup(String.valueOf(selectedPriceIndex),
                selectedProvider.getId(), customerName, cardNumberEditText.getText().toString().replaceAll(" ", ""),
                welfareUid, rechargeParams.getCoupon() != null ? rechargeParams.getCoupon().getWelfareId() : null)
                .enqueue(new Callback<ApiResponse<OilOrder>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<OilOrder>> call, Response<ApiResponse<OilOrder>> response) {
                        if (isActivityDead()) {
                            return;
                        }
                        progressFragment.dismissAllowingStateLoss();
                        ApiResponse<OilOrder> body = response.body();
                        if (body != null) {
                            if (body.getCode() == 0) {
                                OilOrder order = body.getData();
                                // The new order id is kept so the success handler can open the
                                // order page with it.
                                orderNumber = order.getId();
                                // PaymentRequestFactory turns the created order into the request
                                // the subtotal view pays with. The success handling mirrors
                                // submitPayment's callback.
                                subtotalView.startPayment(PaymentRequestFactory.toPaymentRequest(order), new PayResultCallback() {
                                    @Override
                                    public void onPaySuccess() {
                                        if (SourceTracker.getInstance().hasSource("order_type_oil_recharge")) {
                                            EventTracker.onEvent(OilCardRechargeActivity.this, "612_dingdanlaiyuan", "油卡充值_" + SourceTracker.getInstance().getSource("order_type_oil_recharge").getName());
                                        } else {
                                            EventTracker.onEvent(OilCardRechargeActivity.this, "612_dingdanlaiyuan", "油卡充值_unknown");
                                        }
                                        OilCardRechargeOrderActivity.start(OilCardRechargeActivity.this, orderNumber, true);
                                        finish();
                                        if (rechargeParams.getCoupon() != null && rechargeParams.getCoupon().getIsVip() == 1) {
                                            WebViewEvent event = new WebViewEvent("action_pay_membership_success");
                                            event.action = "action_pay_membership_success";
                                            EventBus.getDefault().post(event);
                                        }
                                    }

                                    @Override
                                    public void onPayCancelled() {
                                    }

                                    @Override
                                    public void onPayUnknown() {
                                    }

                                    @Override
                                    public void onPayFailed(int i, String s) {
                                    }

                                    @Override
                                    public void onChannelSelected(PayChannel payChannel) {
                                        switch (payChannel) {
                                            case ALIPAY:
                                                EventTracker.onEvent(OilCardRechargeActivity.this, "585_youkachongzhi", "支付宝");
                                                break;
                                            case WECHAT:
                                                EventTracker.onEvent(OilCardRechargeActivity.this, "585_youkachongzhi", "微信");
                                                break;
                                            case YWT:
                                                EventTracker.onEvent(OilCardRechargeActivity.this, "585_youkachongzhi", "一网通");
                                                break;
                                            case WALLET:
                                                EventTracker.onEvent(OilCardRechargeActivity.this, "585_youkachongzhi", "钱包");
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                });
                            } else {
                                // A non-zero code only shows the server message if there is one.
                                // No payment starts and the form stays as it is.
                                String errorMessage = body.getMessage();
                                if (!TextUtils.isEmpty(errorMessage)) {
                                    Toast.makeText(OilCardRechargeActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<OilOrder>> call, Throwable throwable) {
                        if (isActivityDead()) {
                            return;
                        }
                        // A network failure only removes the spinner and shows no message, unlike
                        // checkCardAndPay's failure branch.
                        progressFragment.dismissAllowingStateLoss();
                    }
                });
    }

    /**
     * The price of the slot at selectedPriceIndex, parsed from its string. It falls back to 0 when
     * no provider or amount exists.
     */
    private double getSelectedPrice() {
        if (selectedProvider != null) {
            ArrayList<CarServiceOilCardRechargeInfoModel.Price> priceOptions = selectedProvider.getList();
            if (priceOptions != null && !priceOptions.isEmpty()) {
                try {
                    // A price "12.50" gives 12.5. A null or non-numeric price, or an index past
                    // the list end such as 3 on a two-item list, throws, is caught, and falls
                    // through to 0.
                    return Double.parseDouble(priceOptions.get(selectedPriceIndex).getPrice());
                } catch (Exception e) {
                }
            }
        }
        return 0D;
    }

    /**
     * Fills one of three fixed price slots. Any index other than 0, 1 or 2 changes nothing.
     */
    private void bindOilPrice(CarServiceOilPriceModel model, int index) {
        if (index == 0) {
            price0Layout.setVisibility(View.VISIBLE);
            String name = model.getName();
            // The checks run in order, so any name containing a "0" gets the first icon even if it
            // also holds "92" or "95". A name matching none keeps the previous icon.
            if (name.contains("0")) {
                oil0Icon.setImageResource(R.drawable.clcarservice_icon_oil_zero);
            } else if (name.contains("92")) {
                oil0Icon.setImageResource(R.drawable.clcarservice_icon_oil_jiushier);
            } else if (name.contains("95")) {
                oil0Icon.setImageResource(R.drawable.clcarservice_icon_oil_jiushiwu);
            }
            price0Text.setText(model.getPrice());
        } else if (index == 1) {
            price1Layout.setVisibility(View.VISIBLE);
            String name = model.getName();
            if (name.contains("0")) {
                oil1Icon.setImageResource(R.drawable.clcarservice_icon_oil_zero);
            } else if (name.contains("92")) {
                oil1Icon.setImageResource(R.drawable.clcarservice_icon_oil_jiushier);
            } else if (name.contains("95")) {
                oil1Icon.setImageResource(R.drawable.clcarservice_icon_oil_jiushiwu);
            }
            price1Text.setText(model.getPrice());
        } else if (index == 2) {
            price2Layout.setVisibility(View.VISIBLE);
            String name = model.getName();
            if (name.contains("0")) {
                oil2Icon.setImageResource(R.drawable.clcarservice_icon_oil_zero);
            } else if (name.contains("92")) {
                oil2Icon.setImageResource(R.drawable.clcarservice_icon_oil_jiushier);
            } else if (name.contains("95")) {
                oil2Icon.setImageResource(R.drawable.clcarservice_icon_oil_jiushiwu);
            }
            price2Text.setText(model.getPrice());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_oil_card_recharge;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adBannerView != null) {
            // Released here, alongside the EventBus unregister that pairs with the register in
            // init.
            adBannerView.destroy();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * 选择油卡后，返回选中的卡号，便于自动填充
     *
     * @param resultCode    RESULT_OK 时读取卡号
     * @param data          返回卡号
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 101 is the request code passed to AddOilCardActivity.start
        // in onClick. Any other result leaves the field untouched.
        if (resultCode == RESULT_OK && requestCode == 101) {
            // setText runs the card watcher, so the chosen number is grouped and may start a
            // holder lookup. The cursor is then moved to the end.
            String oilCardNumber = data.getStringExtra("selectedOilCardNumber");
            if (!TextUtils.isEmpty(oilCardNumber)) {
                cardNumberEditText.setText(oilCardNumber);
                cardNumberEditText.setSelection(cardNumberEditText.getText().length());
            }
        }
    }

    /**
     * Keeps the card field grouped in blocks of four while typing. Once the digits pass the length
     * and prefix checks it starts the holder lookup, and otherwise it shows the invalid-card hint.
     */
    private TextWatcher cardNumberWatcher = new TextWatcher() {
        // Last formatted text written by afterTextChanged. Before the first edit it is null, and
        // onTextChanged then skips the cursor work.
        private String current;
        // Cursor position for afterTextChanged to restore after reformatting. It is clamped there
        // to the new text length.
        private int cursor;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Edits that insert at position 0, which includes a whole-text setText, keep the
            // previous cursor value.
            if (start == 0 && count > 0) {
                return;
            }
            String cardNumber = cardNumberEditText.getText().toString();
            if (TextUtils.isEmpty(cardNumber) || TextUtils.isEmpty(current)) {
                return;
            }
            String formattedStr = formatWithSpaces(cardNumber);
            // No growth after formatting counts as a deletion and keeps the cursor at the edit
            // start, while growth moves it to the end. With current "1234", typing "5" gives "1234
            // 5", length 6, so the cursor goes to 6. Deleting that "5" from "1234 5" gives "1234",
            // length 4, cursor 5, which afterTextChanged clamps to 4.
            if (formattedStr.length() <= current.length()) {
                cursor = start;
            } else {
                cursor = formattedStr.length();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            String cardNumber = s.toString();
            String formattedStr = formatWithSpaces(cardNumber);
            current = formattedStr;
            if (!cardNumber.equals(formattedStr)) {
                // The watcher is detached before rewriting and reattached after. Otherwise setText
                // would run this method again inside itself.
                cardNumberEditText.removeTextChangedListener(this);
                cardNumberEditText.setText(formattedStr);
                cardNumberEditText.setSelection(cursor > formattedStr.length() ? formattedStr.length() : cursor);
                cardNumberEditText.addTextChangedListener(this);
            }

            // Auto lookup needs a provider. Before the configuration is bound, typing only
            // formats.
            if (!autoMatchEnabled || selectedProvider == null) {
                return;
            }
            // Spaces are stripped so the digit count, not the formatted length, is compared with
            // the allowed lengths.
            cardNumber = s.toString().replaceAll(" ", "");
            if (!TextUtils.isEmpty(cardNumber)) {
                // The digit count must first equal some provider's allowed length. Then the number
                // must start with a known prefix. The first prefix that matches with a valid
                // length for that prefix starts a single queryCustomerName request.
                if (cardLengths.contains(String.valueOf(cardNumber.length()))) {
                    for (String prefix : cardPrefixes) {
                        if (cardNumber.startsWith(prefix)) {
                            ArrayList<String> lengths = cardPrefixLengths.get(prefix);
                            if (lengths != null && lengths.contains(String.valueOf(cardNumber.length()))) {
                                queryCustomerName(cardNumber);
                                break;
                            }
                        }
                    }
                } else {
                    // A digit count that no provider allows shows the hint. A count that is
                    // allowed but matches no prefix changes nothing.
                    customerNameView.setText("请填写正确的中石化/中石油主卡号");
                    bindFavourableLink();
                }
            } else {
                // An empty field also shows the hint, so clearing the field resets the name row.
                customerNameView.setText("请填写正确的中石化/中石油主卡号");
                bindFavourableLink();
            }
        }

        // Groups digits in fours with no trailing space. For example "123456789" becomes "1234
        // 5678 9", and "12345678" becomes "1234 5678". Empty or all-space input gives "".
        private String formatWithSpaces(String input) {
            String result = "";
            if (TextUtils.isEmpty(input)) {
                return result;
            }
            input = input.replaceAll(" ", "");
            if (TextUtils.isEmpty(input)) {
                return result;
            }
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 1; i <= input.length(); i++) {
                // After the 4th, 8th and later characters a space follows, unless that character
                // is the last one.
                if (i % 4 == 0 && i != input.length()) {
                    stringBuilder.append(input.charAt(i - 1)).append(" ");
                } else {
                    stringBuilder.append(input.charAt(i - 1));
                }
            }
            return stringBuilder.toString();
        }
    };

    /**
     * 格式化卡号，每4位一组，显示时注意空格
     *
     * @param cardNumber    交易记录里的卡号
     */
    private String formatCardNumber(String cardNumber) {
        // The same grouping for numbers loaded from the configuration. Eleven digits "12345678901"
        // become "1234 5678 901".
        String tempCardNumber = cardNumber.replaceAll(" ", "");
        StringBuilder stringBuilder = new StringBuilder();
        // Four digits or fewer are returned as they are, after the existing spaces are removed.
        if (tempCardNumber.length() > 4) {
            int size = tempCardNumber.length();
            stringBuilder.setLength(0);
            for (int i = 0; i < size; i++) {
                stringBuilder.append(String.valueOf(tempCardNumber.charAt(i)));
                if (i % 4 == 3 && i != (size - 1)) {
                    stringBuilder.append(" ");
                }
            }
            tempCardNumber = stringBuilder.toString();
        }
        return tempCardNumber;
    }

    /**
     * Delivered on the main thread because the subscription asks for ThreadMode.MAIN, so the view
     * updates need no handoff.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOilPriceUpdated(OilPriceList event) {
        List<CarServiceOilPriceModel> models = event.getList();
        if (models != null && !models.isEmpty()) {
            oilPriceLayout.setVisibility(View.VISIBLE);
            DefaultPrefs.getDefaultString(OilCardRechargeActivity.this,
                    "pre_weather_location_name",
                    "上海");
            List<CarServiceOilPriceModel> tempModels = new ArrayList<>();
            for (CarServiceOilPriceModel model : models) {
                // Only names containing "0", "92" or "95" are kept, in the list order, and at most
                // the first three are shown.
                if (model.getName().contains("0") || model.getName().contains("92")
                        || model.getName().contains("95")) {
                    tempModels.add(model);
                }
            }
            // Clears the list held by the event itself, after the matching models were copied.
            models.clear();
            int size = tempModels.size();
            // The slots fill from 0, one per kept model. Slots with no model keep their previous
            // visibility and content.
            if (size == 1) {
                bindOilPrice(tempModels.get(0), 0);
            } else if (size == 2) {
                bindOilPrice(tempModels.get(0), 0);
                bindOilPrice(tempModels.get(1), 1);
            } else if (size >= 3) {
                bindOilPrice(tempModels.get(0), 0);
                bindOilPrice(tempModels.get(1), 1);
                bindOilPrice(tempModels.get(2), 2);
            }
        } else {
            // An empty or null list hides the whole price block.
            oilPriceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Card type from the latest successful holder lookup, used to choose the provider with the
     * same id.
     */
    private Integer oilCardType;
    /**
     * Provider list from the configuration. Its order matters when the latest card picks the first
     * or second entry.
     */
    private ArrayList<CarServiceOilCardRechargeInfoModel.ProviderInfo> providerMenu;
    /**
     * Drives the amount grid, getSelectedPrice, the pay-button rule and the card_type sent with
     * orders. Once set, it is only replaced by another provider.
     */
    private CarServiceOilCardRechargeInfoModel.ProviderInfo selectedProvider;
    /**
     * Null until loadRechargeInfo succeeds. bindRechargeInfo returns early and the holder lookup
     * skips provider matching while it is null.
     */
    private CarServiceOilCardRechargeInfoModel rechargeInfo;
    /**
     * Spinner for checkCardAndPay, created once and then reused on every call.
     */
    CustomProgressFragment progressFragment;
    /**
     * Before paying, the entered number is compared with the user's saved cards. A number that
     * matches none of them first needs confirmation in a dialog, then the order path is picked by
     * hasPendingOrder.
     */
    public void checkCardAndPay() {
        if (progressFragment == null) {
            progressFragment = new CustomProgressFragment();
        }
        progressFragment.showProgress(getSupportFragmentManager());
        ApiFactory.create(CarServiceApi.class).getUserOilCards()
                .enqueue(new Callback<ApiResponse<List<OilCard>>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<List<OilCard>>> call, Response<ApiResponse<List<OilCard>>> response) {
                        if (isActivityDead()) {
                            return;
                        }
                        progressFragment.dismissAllowingStateLoss();
                        ApiResponse<List<OilCard>> respWrapper = response.body();
                        if (respWrapper != null) {
                            if (respWrapper.getCode() == 0) {
                                boolean cardMismatch = false;
                                // The entered number loses all spaces, while saved numbers are
                                // only trimmed at the ends before comparing.
                                String enteredCardNumber = cardNumberEditText.getText().toString().replace(" ", "");
                                // An empty or null card list leaves the mismatch flag false, so a
                                // user with no saved cards pays without the dialog.
                                if (respWrapper.getData() != null && respWrapper.getData().size() != 0) {
                                    for (OilCard lastCardNumber : respWrapper.getData()) {
                                        // Any match stops the loop with the flag false. The flag
                                        // ends true only if every saved card differs. With saved
                                        // cards A and B and B entered, the loop stops at B.
                                        if (TextUtils.equals(lastCardNumber.getCardNumber().trim(), enteredCardNumber)) {
                                            cardMismatch = false;
                                            break;
                                        }
                                        cardMismatch = true;
                                    }
                                }

                                if (cardMismatch) {
                                    //  卡号与历史充值卡号都不一致时，先让用户确认
                                    new AlertDialog.Builder(OilCardRechargeActivity.this)
                                            .setTitle("提示")
                                            .setMessage("本次充值卡号与上次充值不一致\n请仔细核对卡号")
                                            .setPositiveButton("确认充值", (dialog, which) -> {
                                                        // Confirming takes the same branch as the
                                                        // no-mismatch case. Cancelling just closes the
                                                        // dialog.
                                                        if (hasPendingOrder) {
                                                            submitPayment();
                                                        } else {
                                                            createOrderAndPay();
                                                        }
                                                    })
                                            .setNegativeButton("暂时取消", (dialog, which) -> {

                                            })
                                            .create()
                                            .show();
                                } else {
                                    if (hasPendingOrder) {
                                        submitPayment();
                                    } else {
                                        createOrderAndPay();
                                    }
                                }
                            } else {
                                String errorMessage = respWrapper.getMessage();
                                if (!TextUtils.isEmpty(errorMessage)) {
                                    Toast.makeText(OilCardRechargeActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<List<OilCard>>> call, Throwable throwable) {
                        if (isActivityDead()) {
                            return;
                        }
                        progressFragment.dismissAllowingStateLoss();
                        // A network failure shows a generic retry message. A failed payment check
                        // never goes on to either order path.
                        Toast.makeText(OilCardRechargeActivity.this, "网络不给力，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private View customerNameFrame;
    private LinearLayout oilPriceLayout;
    private LinearLayout price0Layout;
    private TextView price0Text;
    private ImageView oil0Icon;
    private LinearLayout price1Layout;
    private TextView price1Text;
    private ImageView oil1Icon;
    private LinearLayout price2Layout;
    private TextView price2Text;
    private ImageView oil2Icon;
    private TextView oilCardLabelView;
    private EditText cardNumberEditText;
    private ImageView clearCardNumberView;
    private TextView customerNameView;
    private TextView sum0Text;
    private TextView sum1Text;
    private TextView sum2Text;
    private TextView pay2Text;
    private TextView pay1Text;
    private TextView pay0Text;
    private ImageView sum0Icon;
    private ImageView sum1Icon;
    private ImageView sum2Icon;
    private View sum0Frame;
    private View sum1Frame;
    private View sum2Frame;
    private TextView explain1Text;
    private TextView explain2Text;
    private TextView explain3Text;
    private TextView sum3Text;
    private ImageView sum3Icon;
    private View sum3Frame;
    private TextView pay3Text;
    private View sum4Frame;
    private TextView sum4Text;
    private ImageView sum4Icon;
    private TextView pay4Text;
    private View sum5Frame;
    private TextView sum5Text;
    private ImageView sum5Icon;
    private TextView pay5Text;
    //  默认选中第一个充值金额
    private int selectedPriceIndex = 0;
    /**
     * Starts as an empty summary so that getCoupon calls in the order paths work before any
     * discount is chosen.
     */
    private PreferentialSummary rechargeParams = new PreferentialSummary();
    //  卡号输入时是否自动识别卡主
    private boolean autoMatchEnabled = true;
    /**
     * Set only from the status reply in requestOrderStatus, and picks submitPayment over
     * createOrderAndPay.
     */
    private boolean hasPendingOrder = false;
    /**
     * Set by onPaymentPrepared or createOrderAndPay, cleared at each pay click, and passed to the
     * order page on success.
     */
    private String orderNumber;
}

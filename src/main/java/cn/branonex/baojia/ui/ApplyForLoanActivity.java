/*
 * Runs a car loan application screen: it loads one car's details, shows its price and a down
 * payment estimate, and pages a server list of loan plans the user can select and submit with
 * name, phone and an optional SMS code. onCreate reads the car id and saved applicant data, builds
 * the list header and listeners, then calls loadCarDetail, whose callback calls bindCar,
 * loadList(0) and fillRequestParams in that order. The fields carPrice, downPaymentRatio,
 * loanYears and cityId are shared by the estimate text and every plan query, so changing any of
 * them is followed by a list reload. Submitting waits on sessionReady, which checkSession sets
 * asynchronously, and the typed name and phone are saved in finish for the next visit.
 */
package cn.branonex.baojia.ui;

import cn.branonex.baojia.model.BaseModel;
import cn.branonex.baojia.model.LoanPlanModel;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.baojia.AppConfig;
import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.baojia.event.CarSummary;
import cn.branonex.baojia.model.ApiResult;
import cn.branonex.baojia.model.CarDetailResponse;
import cn.branonex.baojia.model.CarSpecModel;
import cn.branonex.baojia.model.ClickStat;
import cn.branonex.baojia.model.LoanApplication;
import cn.branonex.baojia.model.LoanPlan;
import cn.branonex.baojia.model.MarketAttributeModel;
import cn.branonex.baojia.model.MessageResponse;
import cn.branonex.baojia.model.SerialInfo;
import cn.branonex.baojia.stat.EventTracker;
import cn.branonex.baojia.ui.adapter.LoanPlanAdapter;
import cn.branonex.baojia.utils.AppPreferences;
import cn.branonex.baojia.utils.InputValidator;
import cn.branonex.baojia.utils.LinkOpener;
import cn.branonex.baojia.utils.NumberUtils;
import cn.branonex.baojia.utils.ToastUtils;
import com.dratetia.libraries.clui.multitype.list.LoadMoreFooter;

import com.bumptech.glide.Glide;
import com.dratetia.support.config.ConfigManager2;
import com.dratetia.support.hosts.ApiManager;
import com.dratetia.support.network.RequestParams;
import com.google.gson.Gson;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * One onClick method serves every header control, telling them apart by view identity, so new
 * clickable views must be registered in bindListeners and given a branch there.
 */
public class ApplyForLoanActivity extends BaseActionBarActivity implements View.OnClickListener {

    /**
     * Parallel to DOWN_PAYMENT_RATIOS: the dialog index picks both, so index 2 shows "30%" and
     * sets the ratio to 0.3. Both arrays must keep the same length and order.
     */
    public static final String[] DOWN_PAYMENT_LABELS = {"零首付", "20%", "30%", "40%", "50%", "60%"};
    public static final float[] DOWN_PAYMENT_RATIOS = {0, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f};

    /**
     * The extra keys written here are the ones onCreate reads back; refer is left out when null,
     * so onCreate then reads null for it.
     */
    public static void open(Context context, String carId, String refer, String pos) {
        Intent intent = new Intent(context, ApplyForLoanActivity.class);
        intent.putExtra("extra_car_id", carId);
        intent.putExtra("pos", pos);

        if (refer != null) {
            intent.putExtra("refer", refer);
        }
        context.startActivity(intent);
    }

    /**
     * Each array maps a selection index stored on LoanApplication to the code sent with the order,
     * so loanInfo.career = 1 sends "76". The two-entry arrays map index 0 to 1 and index 1 to 0.
     * Order matters, because the stored index means nothing without it.
     */
    public static final int[] CAREER_CODES = {73, 76, 74, 75, 77};
    public static final int[] INCOME_CODES = {66, 67, 68, 69, 108, 109};
    public static final int[] CERTIFICATE_CODES = {105, 106, 107};
    public static final int[] DRIVING_LICENSE_CODES = {1, 0};
    public static final int[] MARITAL_CODES = {216, 215};
    public static final int[] CREDIT_CODES = {71, 72, 70, 256};
    public static final int[] EDUCATION_CODES = {171, 172, 173, 174, 175};
    public static final int[] HOUSE_CODES = {79, 80, 81};
    public static final int[] INSURANCE_CODES = {1, 0};
    public static final int[] FUNDS_CODES = {1, 0};


    /**
     * The list carries the car and form header above the plan rows and the paging footer below
     * them.
     */
    ListView listView;
    LoadMoreFooter loadMoreFooter;
    LoanPlanAdapter adapter;
    View headerView;

    EditText verifyCodeEdit;
    TextView sendCodeButton;

    ImageView carImage;
    TextView firstPayText;
    TextView luoChePriceText;
    TextView fillInfoText;
    TextView cityText;

    TextView rateText;
    EditText nameEdit;
    EditText phoneEdit;
    TextView yearText;

    View yearGroup;
    View rateGroup;
    View submitView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Steps run in this order because the text watchers and bindCar write into loanInfo, so it
        // must exist before bindListeners, and the views must be found before loadCarDetail's
        // callback fills them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_activity_apply_for_loan);
        // Registered for CarSummary events here and unregistered in finish() or onDestroy(); the
        // calls must stay paired.
        EventBus.getDefault().register(this);
        // The session check starts at once, so sessionReady can already be true by the time the
        // user taps submit.
        checkSession();
        carId = getIntent().getStringExtra("extra_car_id");
        if (AppConfig.cityInfo != null) {
            // This city id is only used for the first car detail query; bindCar reads the global
            // city info again and falls back to a default when it is empty.
            cityId = AppConfig.cityInfo.getCityId();
        }

        refer = getIntent().getStringExtra("refer");
        pos = getIntent().getStringExtra("pos");

        // The application saved by finish on the last visit is restored here, so earlier answers
        // and their completion weights carry over.
        loanInfo = AppPreferences.getLoanModel(this);

        if (loanInfo == null) {
            loanInfo = new LoanApplication();
        }

        // The header is inflated without a parent and attached through addHeaderView, with header
        // and footer both added before setAdapter below.
        headerView = LayoutInflater.from(this).inflate(R.layout.bj_headview_apply_for_loan, null);

        listView = (ListView) findViewById(R.id.apply_list_view);
        submitView = findViewById(R.id.submit);
        loadMoreFooter = new LoadMoreFooter(this, R.drawable.bj_selector_shape_white_gray, listView);
        listView.addHeaderView(headerView);
        listView.addFooterView(loadMoreFooter);
        // The footer asks for the next page with type 1; loadList installs a fresh listener on
        // every reload and removes it once the server has no more rows.
        loadMoreFooter.setOnMoreListener(new LoadMoreFooter.OnMoreListener() {
            @Override
            public void getMore() {
                loadList(1);
            }
        });

        carTypeView = headerView.findViewById(R.id.car_type_view);
        carImage = (ImageView) headerView.findViewById(R.id.car_img);
        carNameText = (TextView) headerView.findViewById(R.id.car_name);
        luoChePriceText = (TextView) headerView.findViewById(R.id.luo_che_price);
        firstPayText = (TextView) headerView.findViewById(R.id.first_pay_price);
        fillInfoText = (TextView) headerView.findViewById(R.id.fill_info_tv);
        nameEdit = (EditText) headerView.findViewById(R.id.et_input_name);
        phoneEdit = (EditText) headerView.findViewById(R.id.et_input_phone);
        cityText = (TextView) headerView.findViewById(R.id.tv_city);
        verifyCodeLayout = headerView.findViewById(R.id.verification_code_layout);
        verifyCodeEdit = (EditText) headerView.findViewById(R.id.et_input_vercode);
        sendCodeButton = (TextView) headerView.findViewById(R.id.button_vercode);

        rateText = (TextView) headerView.findViewById(R.id.rate);
        yearText = (TextView) headerView.findViewById(R.id.year);

        rateGroup = headerView.findViewById(R.id.rate_group);
        yearGroup = headerView.findViewById(R.id.year_group);

        adapter = new LoanPlanAdapter(this);
        listView.setAdapter(adapter);

        // A saved phone wins; only when none is stored is the logged-in user's phone used, and
        // bindCar later puts this value into the phone field.
        if (TextUtils.isEmpty(loanInfo.userTel) && LinkOpener.courierClient != null) {
            loanInfo.userTel = LinkOpener.courierClient.getLoginUserPhone(this);
        }
        setupTitle();
        bindListeners();
        // Loading the car last means its callback finds every view and listener ready.
        loadCarDetail();
    }


    /**
     * Fills the ClickStat that submitOrder sends as JSON under "refparams" and posts again through
     * pushEvent after a successful order. pos and serialId are only written when non-empty, so
     * earlier values remain otherwise. It is called after serialId is known, and the timestamp
     * records that moment, not the submit time.
     */
    private void fillRequestParams() {
        if (!TextUtils.isEmpty(pos)) {
            refParams.setPos(pos);
        }
        if (!TextUtils.isEmpty(serialId)) {
            refParams.setSerialId(serialId);
        }
        refParams.setSubmit("orderLoan");
        refParams.setTimestamp(System.currentTimeMillis());
        refParams.setCarId(carId);
        refParams.setRefer(refer);
    }

    private void setupTitle() {
        setTitle("申请贷款");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bj_menu_ask_price, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean resp = false;
        if (item.getItemId() == R.id.action_submit) {
            if (sessionReady) {
                submitOrder();
            } else {
                checkSession();
            }
            resp = true;
        } else {
            resp = super.onOptionsItemSelected(item);
        }
        return resp;
    }

    /**
     * Parallel to YEAR_LABELS; the chosen value in years becomes months (loanYears * 12) for both
     * the plan query and the estimate text.
     */
    public int[] YEAR_VALUES = new int[]{1, 2, 3};

    public String[] YEAR_LABELS = new String[]{"1年", "2年", "3年"};


    private void bindListeners() {
        carTypeView.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        fillInfoText.setOnClickListener(this);
        rateGroup.setOnClickListener(this);
        yearGroup.setOnClickListener(this);
        submitView.setOnClickListener(this);
        // The name watcher only acts when the field moves between empty and non-empty, so the
        // "userName" weight of "0.12" is written or cleared once per change, and updateCompletion
        // adds it as 12%.
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    if (nameValid) {
                        if (loanInfo != null && loanInfo.percent != null) {
                            loanInfo.percent.put("userName", null);
                        }
                        nameValid = false;
                        updateCompletion();
                    }
                } else {
                    if (!nameValid) {
                        if (loanInfo != null && loanInfo.percent != null) {
                            loanInfo.percent.put("userName", "0.12");
                        }
                        nameValid = true;
                        updateCompletion();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A number that passes InputValidator is stored trimmed in loanInfo.userTel on
                // every edit, while the "userTel" weight is only set or cleared when phoneValid
                // flips. An invalid or emptied number clears the weight.
                if (!TextUtils.isEmpty(s)) {
                    if (InputValidator.isPhoneNumber(s.toString().trim())) {
                        loanInfo.userTel = s.toString().trim();
                        if (!phoneValid) {
                            if (loanInfo != null && loanInfo.percent != null) {
                                loanInfo.percent.put("userTel", "0.12");
                            }
                            phoneValid = true;
                            updateCompletion();
                        }
                    } else {
                        if (phoneValid) {
                            loanInfo.percent.put("userTel", null);
                            phoneValid = false;
                            updateCompletion();
                        }
                    }
                } else {
                    if (phoneValid) {
                        loanInfo.percent.put("userTel", null);
                        phoneValid = false;
                        updateCompletion();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Visibility follows a per-number flag, so switching to a number whose earlier
                // order succeeded hides the code row, and any other number shows it.
                String phoneNumber = s.toString().trim();
                if (AppPreferences.isVerifyCodeSent(ApplyForLoanActivity.this, phoneNumber)) {
                    verifyCodeLayout.setVisibility(View.GONE);
                } else {
                    verifyCodeLayout.setVisibility(View.VISIBLE);
                }
            }
        });


    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (needRefresh) {
            showLoading();
            needRefresh = false;
        }
    }

    /**
     * Takes a View so it can act as a click handler; the chosen city comes back in
     * onActivityResult under request code 10002.
     */
    public void selectCity(View view) {
        Intent data = new Intent(this, CityListYiCheActivity.class);
        startActivityForResult(data, 10002);
    }

    /**
     * The estimate is the car price, in units of 万, times the down payment ratio, with the term in
     * months. With the defaults "18.49", 0.3 and 3 years it shows 5.547 before formatting, and 36
     * months. An empty price clears the text.
     */
    private void updateFirstPayText() {
        if (TextUtils.isEmpty(carPrice)) {
            firstPayText.setText("");
        } else {
            double price = NumberUtils.parseDoubleSafe(carPrice);
            firstPayText.setText(Html.fromHtml("首付:<font color='#e42737'>" + NumberUtils.formatDecimal(price * downPaymentRatio)
                    + "</font>万，还款:<font color='#e42737'>" + (loanYears * 12)
                    + "</font>个月"));
        }


    }

    /**
     * Fills the header from a car detail and sets carPrice, which the estimate, the plan query and
     * the order all use.
     */
    private void bindCar(CarSpecModel car) {
        // Called from a network callback, so it stops when the car is missing or the screen has
        // been torn down.
        if (car == null || isActivityDestroyed()) {
            return;
        }
        SerialInfo serial = car.getSerial();
        MarketAttributeModel style = car.getMarket_attribute();
        String averagePrice = style.getAverage_price();
        String dealerPrice = style.getDealer_price_min();
        String guidePrice = style.getOfficial_refer_price();
        String carPricePrefix = "";
        // The price comes from the regional average when present, else the lowest dealer quote,
        // else the official guide price. The prefix label follows the same choice, so the shown
        // label always names the source used.
        if (TextUtils.isEmpty(averagePrice)) {
            if (!TextUtils.isEmpty(dealerPrice)) {
                carPrice = dealerPrice;
            } else {
                carPrice = guidePrice;
            }
            carPricePrefix = TextUtils.isEmpty(dealerPrice) ? "官方指导价" : "经销商最低报价";
        } else {
            carPrice = averagePrice;
            carPricePrefix = "地区经销商平均价格";
        }
        if (carPrice != null) {
            // Unit and suffix text is stripped so a value like "18.49万起" becomes "18.49", which
            // can be parsed for the estimate and sent to the server.
            carPrice = carPrice.replaceAll("万", "").replaceAll("起", "");
        }

        // Without serial info, Glide is given an empty address.
        String carImg = "";
        if (serial != null) {
            carImg = serial.getPicture();
        }

        Glide.with(this).load(carImg).into(carImage);

        carNameText.setText(NumberUtils.nullToEmpty(serial != null ? serial.getAliasName() : null) + " " + style.getYear() + "款"
                + NumberUtils.nullToEmpty(car.getCar_name()));

        luoChePriceText.setText(Html.fromHtml(carPricePrefix + "：<font color = '#e42737'>" + carPrice + "</font>万"));
        updateFirstPayText();

        // The global city info wins. When it is empty, cityId falls back to "201" and cityName to
        // "北京", and both are copied into loanInfo.
        if (AppConfig.cityInfo != null) {
            cityId = AppConfig.cityInfo.getCityId();
            cityName = AppConfig.cityInfo.getCityName();
        }
        if (TextUtils.isEmpty(cityId)) {
            cityId = "201";
        }

        loanInfo.cityId = cityId;

        if (TextUtils.isEmpty(cityName)) {
            cityName = "北京";
        }

        loanInfo.cityName = cityName;


        // Values in the saved application take precedence over the stored order preferences.
        // Setting the fields below fires the text watchers, which set nameValid, phoneValid and
        // the completion weights before updateCompletion runs.
        String name = AppPreferences.getString(this, "yiche_order_uname", "");
        String phone = AppPreferences.getString(this, "yiche_order_uphone", "");
        if (loanInfo != null) {
            if (!TextUtils.isEmpty(loanInfo.userName)) {
                name = loanInfo.userName;
            }
            if (!TextUtils.isEmpty(loanInfo.userTel)) {
                phone = loanInfo.userTel;
            }
            cityText.setText(NumberUtils.nullToEmpty(cityName));

        }
        nameEdit.setText(NumberUtils.nullToEmpty(name));
        phoneEdit.setText(NumberUtils.nullToEmpty(phone));
        updateCompletion();

        // A prefilled phone already marked as verified keeps the code row hidden now and on later
        // visits.
        if (!TextUtils.isEmpty(phone) && AppPreferences.isVerifyCodeSent(this, phone)) {
            AppPreferences.markVerifyCodeSent(this, phone);
            verifyCodeLayout.setVisibility(View.GONE);
        } else {
            verifyCodeLayout.setVisibility(View.VISIBLE);
        }


    }


    /**
     * The verification code row; when it is visible, submitOrder requires a code.
     */
    View verifyCodeLayout;



    /**
     * type 0 reloads with a spinner, type 2 reloads without one (used after a city change), and
     * type 1 fetches the next page. A reload clears the adapter, resets the page to 1 and
     * reinstalls the more-listener, since reaching the end of the data removes it. Each request
     * asks for 20 rows for the current car, price, city, ratio and term in months.
     */
    private void loadList(int type) {

        if (type == 0 || type == 2) {
            adapter.clearPlans();
            pageIndex = 1;
            loadMoreFooter.setOnMoreListener(new LoadMoreFooter.OnMoreListener() {
                @Override
                public void getMore() {
                    loadList(1);
                }
            });
            if (type == 0) {
                showLoading();
            }
        }

        loadMoreFooter.setLoading(true);

        String requestFlag = "1";

        loanApi.getFinanceList(carId, carPrice, cityId, downPaymentRatio, loanYears * 12, pageIndex, 20, requestFlag).enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(Call<MessageResponse> callV2, Response<MessageResponse> response) {
                if (!isActivityDestroyed()) {
                    MessageResponse body = response.body();
                    // Only code 1 with data counts as success. An empty page with an empty adapter
                    // is treated as an error and shows the server message; an empty page after
                    // earlier rows means the end, so paging is switched off. A non-empty page is
                    // appended and advances pageIndex.
                    if (body != null && body.getCode() == 1 && body.data != null) {
                        List<LoanPlan> plans = body.data.list;
                        if (plans == null || plans.isEmpty()) {
                            if (adapter.isEmpty()) {
                                ToastUtils.showToast(getApplicationContext(), body.getMsg());
                                loadMoreFooter.showMessage("获取数据异常", true);
                            } else {
                                loadMoreFooter.setOnMoreListener(null);
                                loadMoreFooter.showMessage("没有更多数据", false);
                            }
                        } else {
                            adapter.addPlans(plans);
                            loadMoreFooter.loadComplete(false);
                            pageIndex += 1;

                        }

                    } else {
                        ToastUtils.showToast(getApplicationContext(), "请求数据异常");
                        loadMoreFooter.showMessage("获取数据异常", true);
                    }
                    // Every handled response clears both the spinner and the footer's loading
                    // flag, so neither stays stuck.
                    hideLoading();
                    loadMoreFooter.setLoading(false);
                }
            }

            @Override
            public void onFailure(Call<MessageResponse> callV2, Throwable e) {
                // pageIndex is unchanged on failure, so the next request asks for the same page
                // again.
                if (!isActivityDestroyed()) {
                    loadMoreFooter.showMessage("网络异常", true);
                    hideLoading();
                    loadMoreFooter.setLoading(false);

                }
            }
        });
    }

    /**
     * pageIndex is the next page to request. carPrice, a string in units of 万, and the ratio and
     * term keep these defaults until bindCar and the dialogs replace them.
     */
    int pageIndex = 1;
    String carPrice = "18.49";
    float downPaymentRatio = 0.3f;
    int loanYears = 3;
    String cityId;
    String cityName;
    String carId;
    String serialId;
    private String refer;
    private String pos;
    /**
     * These flags record whether each completion weight is currently set, so the watchers only act
     * when validity changes.
     */
    boolean phoneValid;
    boolean nameValid;
    /**
     * Set when a city change needs the spinner shown; consumed by onPostResume.
     */
    boolean needRefresh;
    TextView carNameText;
    LoanApplication loanInfo;
    View carTypeView;
    /**
     * Sent as JSON both with the order and in the follow-up pushEvent call.
     */
    private ClickStat refParams = new ClickStat();



    /**
     * Runs on create and whenever a CarSummary event picks a new car. On success it records
     * serialId, binds the car and calls loadList(0), whose callback hides the spinner shown here,
     * then fills the ref params. Other outcomes hide the spinner directly.
     */
    private void loadCarDetail() {
        showLoading();
        loanApi.getStyleInfoById(carId, cityId).enqueue(new Callback<CarDetailResponse>() {
            @Override
            public void onResponse(Call<CarDetailResponse> callV2, Response<CarDetailResponse> response) {
                CarDetailResponse body = response.body();
                if (body != null && body.getCode() == 1) {
                    CarSpecModel car = body.data.car;
                    if (car != null) {
                        serialId = car.getSeriesId();
                        bindCar(car);
                        loadList(0);
                        fillRequestParams();
                    }else {
                        hideLoading();
                        ToastUtils.showToast(getApplicationContext(),"服务器打瞌睡，请重试");

                    }
                } else {
                    hideLoading();
                }
            }

            @Override
            public void onFailure(Call<CarDetailResponse> callV2, Throwable t) {
                if (isActivityDestroyed()) {
                    return;
                }
                hideLoading();
                ToastUtils.showToast(getApplicationContext(),"服务器打瞌睡，请重试");
            }
        });
    }


    /**
     * A single API instance from ApiManager serves every request made by this screen.
     */
    BaojiaApi loanApi = ApiManager.create(BaojiaApi.class);


    /**
     * Adds every numeric weight in loanInfo.percent, scales it by 100, rounds it and caps it at
     * 100. With only name and phone filled, 0.12 + 0.12 gives 24%. Weights written by the
     * fill-info screen add in the same way, and a total of zero shows the prompt text.
     */
    private void updateCompletion() {
        if (loanInfo != null) {
            float per = 0;
            if (loanInfo.percent != null) {
                for (String key : loanInfo.percent.keySet()) {
                    String value = loanInfo.percent.get(key);
                    if (!TextUtils.isEmpty(value)) {
                        per += NumberUtils.parseDoubleSafe(value);
                    }

                }

            }
            per = per * 100;
            if (per == 0) {
                fillInfoText.setText("完善资料，提高贷款成功率");
            } else {
                int percent = Math.round(per);
                if (percent > 100) {
                    percent = 100;
                }
                fillInfoText.setText(Html.fromHtml("信息完整度 <font color = '#e42737'>" +
                        percent + "%</font>"));
            }
        }
    }

    /**
     * Set only by a successful session check; it decides whether a submit tap sends the order or
     * checks the session again.
     */
    private boolean sessionReady;

    /**
     * The session URL comes from a config key, with a fixed fallback when it is empty, and is
     * requested only while no session is ready. The callback sets sessionReady on code 1 and
     * otherwise increments failCount.
     */
    private void checkSession() {
        String validCodeUrl = ConfigManager2.getInstance().getCommonValue("baojia_interesting_url");
        if (!sessionReady) {
            if (TextUtils.isEmpty(validCodeUrl)) {
                validCodeUrl = "v1-session-start.html";
            }
            loanApi.fetchUrl(validCodeUrl).enqueue(new Callback<BaseModel>() {
                @Override
                public void onResponse(Call<BaseModel> callV2, Response<BaseModel> response) {
                    BaseModel apiResult = response.body();
                    if (apiResult != null && apiResult.getCode() == 1) {
                        sessionReady = true;
                    } else {
                        failCount++;
                    }
                }

                @Override
                public void onFailure(Call<BaseModel> callV2, Throwable t) {
                    failCount++;
                    sessionReady = false;
                }
            });

            // This check runs right after the request is queued, so it only sees failures counted
            // by earlier callbacks; after at least one of them, a submit tap goes straight to
            // submitOrder.
            if (failCount >= 1) {
                submitOrder();
            }
        }
    }

    private CountDownTimer countDownTimer;
    private int failCount;

    /**
     * 提交订单
     */
    public void submitOrder() {

        // The event is logged on every attempt, including ones that fail validation.
        EventTracker.logEvent(this,"582_sqdk");

        List<LoanPlan> selectedPlans = adapter.getSelectedPlans();

        if (selectedPlans.size() > 3) {
            ToastUtils.showToast(this, "一次最多申请3个金融产品");
            return;
        }


        String userName = nameEdit.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.showToast(this, "请填写姓名");
            return;
        }
        final String userTel = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(userTel)) {
            ToastUtils.showToast(this, "请填写手机号");
            return;
        }
        if (!InputValidator.isPhoneNumber(userTel)) {
            ToastUtils.showToast(this, "手机号码格式不对");
            return;
        }

        String validCode = verifyCodeEdit.getText().toString().trim();
        if ((verifyCodeLayout.getVisibility() == View.VISIBLE)) {
            if (TextUtils.isEmpty(validCode)) {
                ToastUtils.showToast(this, "请填写手机验证码");
                return;
            }
        }

        if (TextUtils.isEmpty(cityId)) {
            ToastUtils.showToast(this, "请选择城市");
            return;
        }
        if (adapter.getSelectedPlans() == null || adapter.getSelectedPlans().size() == 0) {
            ToastUtils.showToast(this, "您还没有选择金融产品");
            return;
        }

        showLoading();

        // Each selected plan becomes "PackageId_ProductId_PromotionId", with "0" when there is no
        // promotion, and plans are joined by commas, so two plans give "a_b_0,c_d_e".
        StringBuilder sbSchemes = new StringBuilder();

        for (int i = 0; i < selectedPlans.size(); i++) {
            LoanPlan plan = selectedPlans.get(i);
            sbSchemes.append(plan.PackageId).append("_").append(plan.ProductId).append("_")
                    .append(plan.ProductPromotionId == null ? "0" : plan.ProductPromotionId);
            if (i != selectedPlans.size() - 1) {
                sbSchemes.append(",");
            }
        }

        // The code is sent even when its row is hidden, where it may be empty.
        final String finalVerCode = String.valueOf(validCode);
        String schemes = sbSchemes.toString();
        RequestParams params = new RequestParams();
        try {
            params.put("username", userName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        params.put("call_time", String.valueOf(System.currentTimeMillis()));
        params.put("usertel", userTel);
        params.put("validcode", finalVerCode);
        params.put("cityid", cityId);
        params.put("from", AppConfig.getChannel());
        params.put("carid", carId);
        params.put("carprice", carPrice);
        params.put("schemes", schemes);
        params.put("flag", "1");
        params.put("refparams", new Gson().toJson(refParams));

        // Each optional answer is sent only when its stored index is 0 or more, mapped through its
        // code array, so maritalStatus = 1 sends "215".
        if (loanInfo != null) {
            if (loanInfo.certificateType >= 0) {
                params.put("certificatetype", String.valueOf(CERTIFICATE_CODES[loanInfo.certificateType]));
            }
            if (!TextUtils.isEmpty(loanInfo.certificateNumber)) {
                params.put("certificatenumber", loanInfo.certificateNumber);
            }

            if (loanInfo.career >= 0) {
                params.put("career", "" + CAREER_CODES[loanInfo.career]);
            }

            if (loanInfo.income >= 0) {
                params.put("income", "" + INCOME_CODES[loanInfo.income]);
            }

            if (loanInfo.insurance >= 0) {
                params.put("insurance", "" + INSURANCE_CODES[loanInfo.insurance]);
            }

            if (loanInfo.funds >= 0) {
                params.put("funds", "" + FUNDS_CODES[loanInfo.funds]);
            }

            if (loanInfo.credit >= 0) {
                params.put("credit", "" + CREDIT_CODES[loanInfo.credit]);
            }

            if (loanInfo.houseState >= 0) {
                params.put("housestate", "" + HOUSE_CODES[loanInfo.houseState]);
            }

            if (loanInfo.maritalStatus >= 0) {
                params.put("maritalstatus", "" + MARITAL_CODES[loanInfo.maritalStatus]);
            }

            if (loanInfo.education >= 0) {
                params.put("education", "" + EDUCATION_CODES[loanInfo.education]);
            }


            if (loanInfo.isHaveDrivingLicense >= 0) {
                params.put("ishavedrivinglicense", "" + DRIVING_LICENSE_CODES[loanInfo.isHaveDrivingLicense]);
            }


        }


        // On code 1, the same ref params are posted through pushEvent, whose reply is ignored, and
        // the user is told the order went through. Otherwise the server message is shown when
        // there is one.
        loanApi.submitAutoLoan(params).enqueue(new Callback<LoanPlanModel>() {
            @Override
            public void onResponse(Call<LoanPlanModel> callV2, Response<LoanPlanModel> response) {
                if (!isActivityDestroyed()) {
                    hideLoading();
                    LoanPlanModel body = response.body();
                    if (body != null && body.getCode() == 1) {
                        loanApi.pushEvent(new Gson().toJson(refParams)).enqueue(new Callback<ApiResult>() {
                            @Override
                            public void onResponse(Call<ApiResult> callV2, Response<ApiResult> response) {

                            }

                            @Override
                            public void onFailure(Call<ApiResult> callV2, Throwable t) {


                            }
                        });
                        ToastUtils.showToast(getApplicationContext(), "您的订单已提交成功，稍后我们会联系您");
                        // The number is marked only after the server accepts the order, so the
                        // code row is hidden for it next time.
                        AppPreferences.markVerifyCodeSent(ApplyForLoanActivity.this, userTel);
                    } else if (body != null && !TextUtils.isEmpty(body.getMsg())) {
                        ToastUtils.showToast(getApplicationContext(), body.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<LoanPlanModel> callV2, Throwable t) {
                if (!isActivityDestroyed()) {
                    hideLoading();
                    ToastUtils.showToast(getApplicationContext(), "网络异常");
                }
            }
        });
    }

    /**
     * True while the 60 second countdown runs; it stops a second timer from starting and is
     * cleared when the timer finishes or the code request fails.
     */
    private boolean codeSending = false;

    /**
     * On a non-1 code or a network failure, resetSendButton re-enables the button and clears
     * codeSending, so the user can ask again. A null body only shows a toast.
     */
    private void requestSmsCode(String phone) {
        loanApi.getValidCode(phone).enqueue(new Callback<ApiResult>() {
            @Override
            public void onResponse(Call<ApiResult> callV2, Response<ApiResult> response) {
                if (!isActivityDestroyed()) {
                    ApiResult body = response.body();
                    if (body != null) {
                        if (body.getCode() == 1) {
                            ToastUtils.showToast(getApplicationContext(), "验证码已发送");
                        } else {
                            String msg = body.getMsg();
                            ToastUtils.showToast(getApplicationContext(), msg);
                            resetSendButton();
                        }

                    } else {
                        ToastUtils.showToast(getApplicationContext(), "网络不给力");
                    }

                }
            }

            @Override
            public void onFailure(Call<ApiResult> callV2, Throwable t) {
                if (!isActivityDestroyed()) {
                    ToastUtils.showToast(getApplicationContext(), "网络不给力");
                    resetSendButton();

                }
            }

            private void resetSendButton() {
                sendCodeButton.setText("获取验证码");
                sendCodeButton.setEnabled(true);
                codeSending = false;
            }
        });
    }

    /**
     * Counts down 60 seconds in 1 second steps. The button text is set to 60 straight away so it
     * changes on the tap, and the button stays disabled until onFinish or a failed request.
     */
    private void startCountDown() {
        if (!codeSending) {

            countDownTimer = new CountDownTimer(TimeUnit.SECONDS.toMillis(60), TimeUnit.SECONDS.toMillis(1)) {

                /**
                 * Callback fired on regular interval.
                 *
                 * @param millisUntilFinished The amount of time until finished.
                 */
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!isActivityDestroyed()) {
                        // toSeconds truncates, so 59,400 ms remaining shows 59.
                        long second = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
                        sendCodeButton.setText(getString(R.string.bj_second_count_down, String.valueOf(second)));
                    }

                }

                /**
                 * Callback fired when the time is up.
                 */
                @Override
                public void onFinish() {
                    if (!isActivityDestroyed()) {
                        sendCodeButton.setText("获取验证码");
                        sendCodeButton.setEnabled(true);
                        codeSending = false;
                    }

                }
            };
            countDownTimer.start();

            codeSending = true;
            sendCodeButton.setText(getString(R.string.bj_second_count_down, String.valueOf(60)));
            sendCodeButton.setEnabled(false);

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10001 && resultCode == RESULT_OK) {
            if (data != null) {
                loanInfo = (LoanApplication) data.getSerializableExtra(ApplyLoanFillInfoActivity.extraModel);
                updateCompletion();
            }
        } else if (requestCode == 10002 && resultCode == RESULT_OK) {
            String cityId = data.getStringExtra("tag_city_id");
            String cityName = data.getStringExtra("tag_city_name");
            if (!TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(cityName) && !cityId.equals(this.cityId)) {
                cityText.setText(cityName);
                this.cityId = cityId;
                this.cityName = cityName;
                this.needRefresh = true;
                loadList(2);
            }
        }
    }

    @Subscribe
    public void onEventCarSelected(CarSummary carSummary) {
        carId = carSummary.carId;
        loadCarDetail();
    }

    @Override
    public void finish() {
        super.finish();
        EventBus.getDefault().unregister(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        loanInfo.userName = nameEdit.getText().toString();
        loanInfo.userTel = phoneEdit.getText().toString();

        AppPreferences.saveLoanModel(this, loanInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        // The car row opens brand selection; the chosen car comes back as a CarSummary event.
        if (v == carTypeView) {
            SelectCarBrandActivity.start(v.getContext());
        } else if (v == sendCodeButton) {
            // A code is only requested for a valid number, and the request and the countdown start
            // together.
            String phone = phoneEdit.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showToast(v.getContext().getApplicationContext(), "手机号码不能为空");
            } else if (InputValidator.isPhoneNumber(phone)) {
                requestSmsCode(phone);
                startCountDown();
            } else {
                ToastUtils.showToast(v.getContext().getApplicationContext(), "手机号码不合法，请重新输入");
            }

        } else if (v == fillInfoText) {
            // The fill-info screen gets the current application and returns the edited one under
            // request code 10001.
            Intent intent = new Intent(v.getContext(), ApplyLoanFillInfoActivity.class);
            intent.putExtra(ApplyLoanFillInfoActivity.extraModel, loanInfo);
            startActivityForResult(intent, 10001);
        } else if (v == rateGroup) {
            // Choosing a ratio updates the estimate and reloads the plans from page 1 with a
            // spinner. The "零首付" label is shown alone, and every other label gets the "首付" prefix.
            new AlertDialog.Builder(v.getContext()).setTitle("首付比例")
                    .setItems(DOWN_PAYMENT_LABELS, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            downPaymentRatio = DOWN_PAYMENT_RATIOS[which];
                            updateFirstPayText();
                            if (which == 0) {
                                rateText.setText(DOWN_PAYMENT_LABELS[which]);
                            } else {
                                rateText.setText("首付" + DOWN_PAYMENT_LABELS[which]);
                            }

                            loadList(0);
                        }
                    }).show();
        } else if (v == yearGroup) {
            // Choosing a term updates the estimate text and reloads the plans, since the query
            // uses the term in months.
            new AlertDialog.Builder(v.getContext()).setTitle("还款年限")
                    .setItems(YEAR_LABELS, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            loanYears = YEAR_VALUES[which];
                            updateFirstPayText();
                            yearText.setText("还款" + YEAR_LABELS[which]);
                            loadList(0);
                        }
                    }).show();
        } else if (v == submitView) {

            // Same gate as the menu item: submit when the session is ready, otherwise check it
            // again.
            if (sessionReady) {
                submitOrder();
            } else {
                checkSession();
            }
        }
    }
}

/*
 * Runs a form for asking dealers about a car's price or booking a test drive. onCreate reads the
 * launch extras and saved preferences to pick the car and city, builds the views, and calls
 * loadAskPrice. loadAskPrice fills the car header, the loan row and a dealer list whose first
 * entries start out selected. The submit button and the toolbar menu item go through the same gate
 * into submit, which runs collectForm and then submitAsk. On success the user is sent to the
 * container screen, either directly or after a verification-code dialog. Picking another city, or
 * receiving a CarSummary event with a new car, changes cityId or carId and reloads the list, and
 * finish saves the typed name, phone and city for the next visit.
 */
package cn.branonex.baojia.ui.fragment.askprice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.branonex.baojia.AppConfig;
import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.AppFlavor;
import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.baojia.event.SelectionState;
import cn.branonex.baojia.event.CarSummary;
import cn.branonex.baojia.db.CarPriceDao;
import cn.branonex.baojia.R;
import cn.branonex.baojia.model.DealerPriceResponse;
import cn.branonex.baojia.model.BaseModel;
import cn.branonex.baojia.model.ApiResult;
import cn.branonex.baojia.model.SerialInfo;
import cn.branonex.baojia.model.DealerLocationModel;
import cn.branonex.baojia.model.CarCollectionItem;
import cn.branonex.baojia.model.CarSpecModel;
import cn.branonex.baojia.model.DealerDetail;
import cn.branonex.baojia.model.MarketAttributeModel;
import cn.branonex.baojia.model.DealerParam;
import cn.branonex.baojia.model.ClickStat;
import cn.branonex.baojia.model.LoanTipsModel;
import cn.branonex.baojia.model.YiCheDealerList;
import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.ui.BaojiaContainerActivity;
import cn.branonex.baojia.ui.CityListYiCheActivity;
import cn.branonex.baojia.ui.MyCarCollectionActivity;
import cn.branonex.baojia.ui.SelectCarTypeActivity;
import cn.branonex.baojia.ui.fragment.ask_result.SimpleMultiAdapter;
import cn.branonex.baojia.ui.fragment.ask_result.widget.ManOrWomenSelectView;
import cn.branonex.baojia.utils.TextFillTask;
import cn.branonex.baojia.utils.ClTextMenuItemProvider;
import cn.branonex.baojia.utils.TipsPreferences;
import cn.branonex.transfer.utils.GsonHolder;
import cn.branonex.baojia.utils.MenuItemUtils;
import cn.branonex.baojia.utils.AppPreferences;
import cn.branonex.baojia.utils.ToastUtils;
import cn.branonex.baojia.utils.UrlRouter;
import cn.branonex.baojia.utils.prefs.AskPricePrefs;
import cn.branonex.transfer.widget.dialog.LoadingDialog;
import cn.branonex.baojia.widget.dialog.InputDialog;
import cn.branonex.baojia.widget.dialog.LoanTipDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dratetia.libraries.clui.image.roundimg.RoundedImageView;
import com.dratetia.libraries.clui.multitype.Items;
import com.dratetia.support.config.ConfigManager2;
import com.dratetia.support.network.ApiFactory;
import com.dratetia.support.network.RequestParams;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every click on the city row, the submit button and the loan row is routed to the onClick method
 * of this activity, which tells them apart by comparing view identity.
 */
public class AskFloorPriceNewActivity extends BaseActionBarActivity implements View.OnClickListener {
    /**
     * Number of dealers selected by default after a load. onCreate sets it from the remote config,
     * and loadAskPrice overrides it when the server response carries a dealer count.
     */
    private int defaultDealerCount = 0;
    private String carId;
    private String price;
    private String cityId, cityName;
    private String userName;
    private String phone;
    /**
     * Holds a JSON array of the selected dealers once collectForm has run. For request types
     * outside the ask group, onCreate first fills it from the launch intent.
     */
    private String dealerIds = "";
    /**
     * Set to true only when the fetch in loadInterestingUrl returns code 1. The submit button and
     * the menu item call submit only while this is true.
     */
    private boolean interestingLoaded;
    private String allSpell;
    private String channelId, channelPicture;
    private int orderType;
    private int requestType;
    private TextView warnTipText;
    private View loadingView;
    private TextView submitButton;
    private LinearLayout dealerLayout;
    private LinearLayout cityLayout;
    private RequestManager imageLoader;
    private View carListButton;
    private View arrowView;
    private EditText nameEdit, phoneEdit;
    private ManOrWomenSelectView sexSelectView;
    private TextView cityText;
    private RecyclerView listView;
    private SimpleMultiAdapter adapter;
    private RoundedImageView carImage;
    private TextView carNameText, descText;
    private CarSpecModel carInfo;
    private TextView priceText;
    private String refer;
    private String from;
    private String sourceFlag;
    /**
     * Starts at 1 and is replaced by the value the sex selector reports. It is sent with the form
     * in submitAsk.
     */
    private int gender = 1;
    /**
     * Counts failed loadInterestingUrl fetches, covering both network failures and responses whose
     * code is not 1. Once it is at least 1, the next call to loadInterestingUrl also submits.
     */
    private int failCount;
    /**
     * List position from the launch intent, defaulting to 0. fillRefParams copies it into the
     * stats only when it is non-zero, and it is also passed to the container screen.
     */
    private int pos;
    /**
     * Rebuilt on each collectForm from the checked entries of dealerList. After a submit, the
     * submit method stores these entries locally as the asked dealers for the current car and
     * city.
     */
    private List<DealerDetail> selectedDealers = new ArrayList<>();
    private CarPriceDao carSubscribeManager;
    /**
     * Matching dealers followed by nearby dealers, in the order they are displayed. The
     * isSelectAskPrice flag on each entry is the selection state that collectForm reads.
     */
    private List<YiCheDealerList> dealerList = new ArrayList<>();
    private boolean dealerChecked = false;
    BaojiaApi api = ApiFactory.create(BaojiaApi.class);
    private TextFillTask.Builder autoFill;
    private TextView dealerListPrompt;
    /**
     * Stats object filled by fillRefParams after each list load. It is serialised into the
     * refparams field of the submit request and sent again through pushEvent after a successful
     * ask.
     */
    private ClickStat submitInfo = new ClickStat();

    /**
     * Builds the launch intent. refer is added only when non-null and pos only when it is at least
     * 0, so a negative pos reaches onCreate as its default of 0.
     */
    public static void start(Context context, String carId, int requestType, int orderType, String refer, int pos, String dieLineFlag) {
        Intent intent = new Intent(context, AskFloorPriceNewActivity.class);
        intent.putExtra("extra_carid", carId);
        intent.putExtra("extra_type", requestType);
        intent.putExtra("extra_order_type", orderType);
        intent.putExtra("SOURCE_FLAG", dieLineFlag);
        if (refer != null) {
            intent.putExtra("refer", refer);
        }
        if (pos >= 0) {
            intent.putExtra("pos", pos);
        }
        context.startActivity(intent);
    }

    /**
     * Same as start but also passes from, which submitAsk sends as the from field. start leaves
     * that extra unset, so submitAsk then puts a null value for from.
     */
    public static void startFrom(Context context, String carId, int requestType, int orderType, String from, String refer, int pos, String dieLineFlag) {
        Intent intent = new Intent(context, AskFloorPriceNewActivity.class);
        intent.putExtra("extra_carid", carId);
        intent.putExtra("extra_type", requestType);
        intent.putExtra("extra_order_type", orderType);
        intent.putExtra("extra_string_from", from);
        intent.putExtra("SOURCE_FLAG", dieLineFlag);
        if (refer != null) {
            intent.putExtra("refer", refer);
        }
        if (pos >= 0) {
            intent.putExtra("pos", pos);
        }
        context.startActivity(intent);
    }

    /**
     * Saves any non-empty name and phone, and the city only when both its id and name are set.
     * onCreate and initViews read these keys back to prefill the next form. jumpToContainer also
     * ends through here, so a successful submit saves the values too.
     */
    @Override
    public void finish() {
        if (!TextUtils.isEmpty(nameEdit.getText().toString())) {
            AppPreferences.saveString(this, "yiche_order_uname", nameEdit.getText().toString());
        }
        if (!TextUtils.isEmpty(phoneEdit.getText().toString())) {
            AppPreferences.saveString(this, "yiche_order_uphone", phoneEdit.getText().toString());
        }
        if (!TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(cityName)) {
            AppPreferences.saveString(this, "yiche_order_cityid", cityId);
            AppPreferences.saveString(this, "yiche_order_cityname", cityName);
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back is intercepted only for the ask request types, and only when
        // TipsPreferences.consumeFirstEnterAskTip returns true. Because of short-circuiting, that
        // preference call is not made for other types.
        boolean interceptBack = requestType == 1000
                || requestType == 1002
                || requestType == 1003
                || requestType == 1004;
        interceptBack = interceptBack && TipsPreferences.consumeFirstEnterAskTip(this);
        if (!interceptBack) {
            super.onBackPressed();
            return;
        }
        // Both button labels are empty strings here, and showTipDialog sets button visibility from
        // its label text. The first listener completes the normal back; the second opens the
        // collection list and closes this screen.
        showTipDialog(this, false, "已把此车款收藏到“我的关注”，我们会在第一时间通知您最新报价。", 0, "",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Calls the superclass method directly, so the back press does not
                        // re-enter this override and show the dialog a second time.
                        AskFloorPriceNewActivity.super.onBackPressed();
                    }
                }, "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyCarCollectionActivity.enter(v.getContext(), false);
                        finish();
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters in the steps below: the extras must be read before initTitle and
        // initViews, which branch on orderType and requestType, and initViews must create the
        // views that loadAskPrice and setSubmitVisible use.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_activity_ask_new_floor_price);
        EventBus.getDefault().register(this);
        imageLoader = Glide.with(this);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        try {
            // If the config value is text with a non-digit character, the count stays 0. An empty
            // string passes isDigitsOnly but makes parseInt throw, and any exception sets the
            // count to 3.
            String dealerCount = ConfigManager2.getInstance().getCommonValue("baojia_random_dealer_count");
            if (TextUtils.isDigitsOnly(dealerCount)) {
                defaultDealerCount = Integer.parseInt(dealerCount);
            }
        } catch (Exception e) {
            defaultDealerCount = 3;
        }
        // Runs before the views exist. failCount is still 0 at this point, because Retrofit
        // delivers its callbacks on the main thread only after onCreate returns, so the submit
        // branch inside is not reached here.
        loadInterestingUrl();
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setTitle(R.string.bj_submiting);
        carSubscribeManager = new CarPriceDao(this);
        carId = getIntent().getStringExtra("extra_carid");
        requestType = getIntent().getIntExtra("extra_type", 1000);
        orderType = getIntent().getIntExtra("extra_order_type", 1);
        refer = getIntent().getStringExtra("refer");
        pos = getIntent().getIntExtra("pos", 0);
        from = getIntent().getStringExtra("extra_string_from");
        sourceFlag = getIntent().getStringExtra("SOURCE_FLAG");
        // Ask types take the city from the last saved form, except 1003, which takes it from the
        // intent. Either way, when the id or the name is empty, both fall back to the app's
        // current city from AppConfig.
        if (requestType == 1000 ||
                requestType == 1002 ||
                requestType == 1003 ||
                requestType == 1004) {
            if (requestType == 1003) {
                cityId = getIntent().getStringExtra("extra_cityid");
                cityName = getIntent().getStringExtra("extra_cityname");
            } else {
                cityId = AppPreferences.getString(this, "yiche_order_cityid", "");
                cityName = AppPreferences.getString(this, "yiche_order_cityname", "");
            }

            if ((TextUtils.isEmpty(cityId) || TextUtils.isEmpty(cityName)) && AppConfig.cityInfo != null) {
                cityId = AppConfig.cityInfo.getCityId();
                cityName = AppConfig.cityInfo.getCityName();
            }

            // For 1004 without a car id, reuses the car id that jumpToContainer saved after an
            // earlier successful 1004 submit.
            if (requestType == 1004 && TextUtils.isEmpty(carId)) {
                carId = AskPricePrefs.getCarTypeId();
            }
        } else {
            // Types outside the ask group receive preset dealer ids and the city from the caller
            // instead of from preferences.
            dealerIds = getIntent().getStringExtra("extra_dealerid");
            cityId = getIntent().getStringExtra("extra_cityid");
            cityName = getIntent().getStringExtra("extra_cityname");
        }
        initTitle();
        initViews();
        initCityClick();
        loadAskPrice();
        setSubmitVisible(false);
        hideSoftInput();
    }

    /**
     * Records the car in the local collection for every ask type. Types 1000, 1002 and 1004 also
     * send it to the server, while 1003 only stores it locally and marks its match status as 1.
     * Other types store nothing, and shouldRefresh is set only when something was saved.
     */
    private void saveCar(CarSpecModel carInfo) {
        if (requestType == 1000
                || requestType == 1002
                || requestType == 1004) {
            saveCarRemote(carInfo);

            AppConfig.shouldRefresh = true;
        } else if (requestType == 1003) {
            saveCarLocal(carInfo);

            AppConfig.shouldRefresh = true;
        }
    }

    /**
     * Builds a collection entry from the loaded car, using the current carId and city fields
     * rather than any ids inside carInfo. The serial returned by getSerial is read without a null
     * check.
     */
    private void saveCarLocal(CarSpecModel carInfo) {
        if (carInfo == null) {
            return;
        }

        SerialInfo serialInfo = carInfo.getSerial();
        CarCollectionItem model = new CarCollectionItem();
        model.setSerialID(serialInfo.getSerialID());
        model.setSerialName(serialInfo.getAliasName());
        model.setCarID(carId);
        model.setCarName(carInfo.getCar_name());
        model.setCarImage(serialInfo.getPicture());
        model.setCityID(cityId);
        model.setCityName(cityName);
        model.setCarYearType(carInfo.getMarket_attribute() != null ? carInfo.getMarket_attribute().getYear() : "");
        carSubscribeManager.addCollection(model);
        carSubscribeManager.updateMatchStatus(model, 1);
    }

    /**
     * Builds the same entry as saveCarLocal and adds it to the local store without a match-status
     * update. It then posts the entry to the server together with the access token, and both the
     * success and the failure result are ignored.
     */
    private void saveCarRemote(CarSpecModel carInfo) {
        if (carInfo == null) {
            return;
        }

        SerialInfo serialInfo = carInfo.getSerial();
        CarCollectionItem model = new CarCollectionItem();
        model.setSerialID(serialInfo.getSerialID());
        model.setSerialName(serialInfo.getAliasName());
        model.setCarID(carId);
        model.setCarName(carInfo.getCar_name());
        model.setCarImage(serialInfo.getPicture());
        model.setCityID(cityId);
        model.setCityName(cityName);
        model.setCarYearType(carInfo.getMarket_attribute() != null ? carInfo.getMarket_attribute().getYear() : "");
        carSubscribeManager.addCollection(model);

        api.addCollect(AppConfig.accessToken, cityId, cityName, model.getSerialID(), model.getSerialName(), carId, model.getCarName(), model.getCarImage(), model.getCarYearType())
                .enqueue(new Callback<ApiResult>() {
                    @Override
                    public void onFailure(Call<ApiResult> call, Throwable t) {
                    }

                    @Override
                    public void onResponse(Call<ApiResult> call, Response<ApiResult> wrapper) {
                    }
                });
    }


    private void loadInterestingUrl() {
        // The config can override the URL that is fetched. The request is made only while
        // interestingLoaded is false, so after one successful fetch later calls do nothing.
        String banner = ConfigManager2.getInstance().getCommonValue("baojia_interesting_url");
        if (!interestingLoaded) {
            if (TextUtils.isEmpty(banner)) {
                banner = "v1-session-start.html";
            }
            api.fetchUrl(banner)
                    .enqueue(new Callback<BaseModel>() {
                        @Override
                        public void onResponse(Call<BaseModel> call, Response<BaseModel> wrapper) {
                            if (wrapper.body() == null || wrapper.body().getCode() != 1) {
                                failCount++;
                            } else {
                                interestingLoaded = true;
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseModel> call, Throwable t) {
                            failCount++;
                            interestingLoaded = false;
                        }
                    });
            // Checks the failures counted by earlier calls, not by the request just enqueued. For
            // example, if the first tap's fetch fails, failCount becomes 1, and the second tap
            // both retries the fetch and calls submit immediately.
            if (failCount >= 1) {
                submit();

            }
        }
    }

    void setSubmitVisible(boolean isVisible) {
        if (isVisible) {
            submitButton.setVisibility(View.GONE);
        } else {
            submitButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Converts dealer rows to DealerDetail, stamping each one with the current car id and city id
     * parsed as numbers and with the row's selection flag. A row whose conversion throws is
     * skipped, for example when cityId is not numeric, so the result can be shorter than the input
     * and can even be empty.
     */
    private List<DealerDetail> toDealerInfos(List<YiCheDealerList> dliners) {
        List<DealerDetail> infos = new ArrayList<>();
        for (Object object : dliners) {
            try {
                DealerDetail info = ((YiCheDealerList) object).getDealerModel();
                info.setCarID(Long.valueOf(carId));
                info.setCityID(Integer.valueOf(cityId));
                info.setChecked(((YiCheDealerList) object).isSelectAskPrice);
                infos.add(info);
            } catch (Exception e) {
            }
        }
        return infos;
    }

    /**
     * Shows the loading view, then fetches dealers and car details for the current carId and
     * cityId. Each callback first returns when the activity is already destroyed, so no views are
     * touched after that point.
     */
    private void loadAskPrice() {
        loadingView.setVisibility(View.VISIBLE);
        api.getDealerList(carId, cityId)
                .enqueue(new Callback<DealerPriceResponse>() {
                    @Override
                    public void onResponse(Call<DealerPriceResponse> call, Response<DealerPriceResponse> wrapper) {
                        if (isActivityDestroyed()) {
                            return;
                        }
                        loadingView.setVisibility(View.GONE);
                        // A response without a dealer list stops here before the car header, the
                        // loan row and the dealers are bound. This happens even when nearby
                        // dealers are present.
                        if (wrapper == null || (wrapper.body() == null || wrapper.body().data == null) || wrapper.body().data.list == null) {
                            setSubmitVisible(false);
                            return;
                        }
                        DealerPriceResponse r = wrapper.body();
                        // bindLoan keeps the full response for the loan dialog. The car details
                        // are then bound, saved to the collection, and their channel info is
                        // stored.
                        bindLoan(r);
                        carInfo = r.data.details;
                        bindCarInfo(carInfo);
                        saveCar(carInfo);
                        saveChannel(r.data.checkInfo);

                        // Type 1001 only shows the car and never fills dealerList, so no dealers
                        // are added to dealerIds at submit.
                        if (requestType == 1001) {
                            dealerLayout.setVisibility(View.GONE);
                            return;
                        }

                        List<DealerDetail> dealers = toDealerInfos(r.data.list);
                        if (dealers == null || dealers.size() == 0) {
                            dealerListPrompt.setVisibility(View.VISIBLE);
                        } else {
                            dealerListPrompt.setVisibility(View.GONE);
                        }
                        // A dealer count sent by the server replaces the value from the remote
                        // config, so it is the count used for the preselection below.
                        if (r.data.config != null && r.data.config.dealer != null) {
                            defaultDealerCount = r.data.config.dealer.android;
                        }
                        saveChannel(r.data.checkInfo);

                        // For 1003, reconciles the dealers already asked for this car and city
                        // with the fresh list. Matches get the current price and business-mode
                        // name on the loaded objects, and entries the server no longer returns are
                        // deleted from the local store.
                        if (requestType == 1003) {
                            List<DealerLocationModel> quotes = carSubscribeManager.getAskedDealers(carId, cityId);
                            if (quotes != null && quotes.size() > 0) {
                                Iterator<DealerLocationModel> iterator = quotes.iterator();
                                while (iterator.hasNext()) {
                                    DealerLocationModel quote = iterator.next();
                                    boolean isDealerUnchanged = false;
                                    for (int i = 0; i < dealers.size(); i++) {
                                        if (quote.getDealerId().equals(String.valueOf(dealers.get(i).getDealerID()))) {
                                            quote.setCarVendorPrice(String.valueOf(dealers.get(i).getCarVendorPrice()));
                                            quote.setDealerBizModeName(dealers.get(i).getDealerBizModeName());
                                            isDealerUnchanged = true;
                                            break;
                                        }
                                    }

                                    if (!isDealerUnchanged) {
                                        carSubscribeManager.removeAskedDealerById(quote);
                                        iterator.remove();
                                    }
                                }
                            }
                        }


                        // The list is known to be non-null at this point. The dealer layout is
                        // shown only when there are neither matching nor nearby dealers, and this
                        // same flag is passed to setSubmitVisible.
                        boolean check =
                                (r.data.list == null || r.data.list.isEmpty()) &&
                                        (r.data.nearbys == null || r.data.nearbys.isEmpty());

                        if (check) {
                            dealerLayout.setVisibility(View.VISIBLE);
                        } else {
                            dealerLayout.setVisibility(View.GONE);
                        }
                        Items items = new Items();

                        // dealerList is rebuilt on each load, so selections from a previous city
                        // or car are dropped together with the old rows.
                        dealerList.clear();

                        if (r.data.list != null && !r.data.list.isEmpty()) {
                            items.addAll(r.data.list);
                            dealerList.addAll(r.data.list);
                        }

                        // Nearby dealers come after a title row in the display list, but they join
                        // dealerList directly after the matches, so the preselection count spans
                        // both groups.
                        if (r.data.nearbys != null && !r.data.nearbys.isEmpty()) {
                            items.add(new NearlyDealerViewProvider.TitleItem());
                            items.addAll(r.data.nearbys);
                            dealerList.addAll(r.data.nearbys);
                        }
                        //默认选中前defaultDealerCount家经销商
                        for (int i = 0; i < dealerList.size(); i++) {
                            YiCheDealerList dealer = dealerList.get(i);
                            if (i < defaultDealerCount) {
                                dealer.isSelectAskPrice = true;
                            }
                        }
                        // The source logo row, when the server names one, is added as the last row
                        // of the list.
                        if (r.data != null && !TextUtils.isEmpty(r.data.from_logo)) {
                            items.add(new BottomLogoViewProvider.LogoItem(r.data.from_logo));
                        }
                        adapter.setItems(items);
                        setSubmitVisible(check);
                        // Stats are refreshed after every successful load, so their timestamp is
                        // the load time, not the submit time.
                        fillRefParams();
                    }

                    @Override
                    public void onFailure(Call<DealerPriceResponse> call, Throwable t) {
                        if (isActivityDestroyed()) {
                            return;
                        }
                        loadingView.setVisibility(View.GONE);
                    }
                });
    }


    private void initCityClick() {
        cityLayout.setOnClickListener(this);
    }

    /**
     * Must run before loadAskPrice, because the response callbacks use the views, the adapter and
     * the loan row that are looked up here.
     */
    private void initViews() {
        loadingView = findViewById(R.id.bj_loading_view);
        carListButton = findViewById(R.id.carlist_btn);
        arrowView = findViewById(R.id.arrow);
        dealerListPrompt = (TextView) findViewById(R.id.dealer_list_prompt);
        dealerLayout = (LinearLayout) findViewById(R.id.dealerLayout);
        cityLayout = (LinearLayout) findViewById(R.id.city_layout);
        descText = (TextView) findViewById(R.id.desc);
        submitButton = (TextView) findViewById(R.id.ask_price_submit_button);
        warnTipText = (TextView) findViewById(R.id.tv_warn_tip);
        loanLayout = (LinearLayout) findViewById(R.id.ll_loan_item);
        loanTitleText = (TextView) findViewById(R.id.tv_loan_title);
        loanSubtitleText = (TextView) findViewById(R.id.tv_loan_subtitle);
        loanSwitch = (SwitchCompat) findViewById(R.id.sc_view);

        loanLayout.setOnClickListener(this);

         // The city row is shown only for the ask request types, since the other types take a
         // fixed city from the intent.
         if (requestType == 1000
                || requestType == 1002
                || requestType == 1003
                || requestType == 1004) {
            cityLayout.setVisibility(View.VISIBLE);
        } else {
            cityLayout.setVisibility(View.GONE);
        }

        submitButton.setOnClickListener(this);
        listView = (RecyclerView) findViewById(R.id.mListView);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(manager);
        // Registers one view provider for each item class that loadAskPrice puts into Items. A
        // class without a registered provider could not be shown by the adapter.
        adapter = new SimpleMultiAdapter();
        adapter.register(YiCheDealerList.class, new DealerViewProvider());
        adapter.register(BottomLogoViewProvider.LogoItem.class, new BottomLogoViewProvider());
        adapter.register(NearlyDealerViewProvider.TitleItem.class, new NearlyDealerViewProvider());
        listView.setAdapter(adapter);

        nameEdit = (EditText) findViewById(R.id.uname);
        sexSelectView = (ManOrWomenSelectView) findViewById(R.id.wm_view);
        phoneEdit = (EditText) findViewById(R.id.uphone);
        cityText = (TextView) findViewById(R.id.ucity);
        carNameText = (TextView) findViewById(R.id.car_name);
        priceText = (TextView) findViewById(R.id.tv_price);
        carImage = (RoundedImageView) findViewById(R.id.car_img);
        // Fallback values for autofill. The phone comes from the saved form first, and then from
        // the logged-in user's phone when a courier client is set.
        final String name = AppPreferences.getString(this, "yiche_order_uname", "");
        String phone = AppPreferences.getString(this, "yiche_order_uphone", "");
        if (TextUtils.isEmpty(phone) && UrlRouter.courierClient != null) {
            phone = UrlRouter.courierClient.getLoginUserPhone(this);
        }
        final String finalPhone = phone;
        autoFill = TextFillTask.with(this);
        autoFill.addParam("phone");
        autoFill.addParam("name");
        // Fills a field only while it is still empty, so anything the user typed before the
        // callback returns is kept. The lookup result wins over the saved values, and a null entry
        // in the result falls back to them.
        autoFill.callback(new TextFillTask.Callback() {
            @Override
            public void onSuccess(Map<String, String> result) {
                if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                    if (result.get("name") != null) {
                        nameEdit.setText(result.get("name"));
                    } else if (!TextUtils.isEmpty(name)) {
                        nameEdit.setText(name);
                    }
                }
                if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                    if (result.get("phone") != null) {
                        phoneEdit.setText(result.get("phone"));
                    } else if (!TextUtils.isEmpty(finalPhone)) {
                        phoneEdit.setText(finalPhone);
                    }
                }
            }

            @Override
            public void onError(Throwable t, String accessCode) {
                if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                    if (!TextUtils.isEmpty(name)) {
                        nameEdit.setText(name);
                    }
                }
                if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                    if (!TextUtils.isEmpty(finalPhone)) {
                        phoneEdit.setText(finalPhone);
                    }
                }

            }

            @Override
            public void onStart() {
            }
        });
        autoFill.execute("askprice");

        carListButton.setBackgroundResource(R.drawable.bj_selector_shape_list_item_white);
        arrowView.setVisibility(View.VISIBLE);
        // Opens the car-type picker for the current series. That flow reports a new car through
        // the CarSummary event that onEventCarSelected handles. Nothing happens while the car
        // details have not loaded yet.
        carListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (carInfo != null && carInfo.getSerial() != null) {
                    EventTracker.onEvent(v.getContext(),
                            "",
                            "");
                    SelectCarTypeActivity.start(AskFloorPriceNewActivity.this, carInfo.getSerial(), "0");
                }
            }
        });
        cityText.setText(cityName);
        nameEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                EventTracker.onEvent(AskFloorPriceNewActivity.this, "", "");
            }
        });
        phoneEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                EventTracker.onEvent(AskFloorPriceNewActivity.this, "", "");
            }
        });
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Once the phone field has text, this hides the warning shown by showPhoneHint and
            // restores the hint text that showPhoneHint cleared.
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && !TextUtils.isEmpty(s.toString())) {
                    if (warnTipText != null && warnTipText.getVisibility() == View.VISIBLE) {
                        warnTipText.setVisibility(View.GONE);
                    }
                    phoneEdit.setHint("输入您的手机号码");
                }
            }
        });
        // Stores the gender reported by the selector for submitAsk. A value of 1 and any other
        // value report separate tracking events.
        sexSelectView.setSexListener((gender) -> {
            this.gender = gender;
            if (this.gender == 1) {
                EventTracker.onEvent(AskFloorPriceNewActivity.this,
                        "",
                        "");
            } else {
                EventTracker.onEvent(AskFloorPriceNewActivity.this,
                        "",
                        "");
            }
        });
    }

    /**
     * Chooses the price that is later passed to the container screen. It uses the average price
     * when there is one, otherwise the minimum dealer price, and otherwise the official reference
     * price. For example, an empty average and a minimum of "12.3" give "12.3". Without market
     * attributes, a fixed value is used.
     */
    private void bindCarInfo(CarSpecModel carInfo) {
        if (carInfo == null) {
            return;
        }
        MarketAttributeModel marketAttribute = carInfo.getMarket_attribute();
        if (marketAttribute != null) {
            String average_price = marketAttribute.getAverage_price();
            if (TextUtils.isEmpty(average_price)) {
                String official_refer_price = marketAttribute.getOfficial_refer_price();
                String defier_price = marketAttribute.getDealer_price_min();
                price = TextUtils.isEmpty(defier_price) ? official_refer_price : defier_price;
            } else {
                price = average_price;
            }
        } else {
            price = "18.49";
        }
        if (price != null) {
            price = price.replaceAll("", "");
            price = price.replaceAll("", "");

        }
        // The series supplies the image and the allSpell value. When it is missing, the image and
        // allSpell are left unchanged.
        SerialInfo serialInfo = carInfo.getSerial();

        if (serialInfo != null) {
            String carImg = serialInfo.getPicture();
            imageLoader.load(carImg).into(carImage);
            allSpell = serialInfo.getAllSpell();
        }

        carInfo.getCar_name();

        if (serialInfo == null || TextUtils.isEmpty(serialInfo.getAliasName())) {
            carNameText.setVisibility(View.GONE);
        } else {
            serialInfo.getAliasName();
            carNameText.setText(serialInfo.getAliasName());
        }
        // The price label shows the official reference price rather than the chosen price, and the
        // description joins the year with the car name.
        if (marketAttribute != null) {
            marketAttribute.getYear();
            if (!TextUtils.isEmpty(marketAttribute.getOfficial_refer_price())) {
                priceText.setText(marketAttribute.getOfficial_refer_price());
            } else {
                priceText.setText("");

            }
            descText.setText(marketAttribute.getYear() + "" + carInfo.getCar_name());
        } else {
            descText.setText(carInfo.getCar_name());
        }
    }

    /**
     * The navigation click is bound on each start, so the toolbar back arrow goes through the
     * onBackPressed override and its one-time tip.
     */
    @Override
    protected void onStart() {
        super.onStart();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent(AskFloorPriceNewActivity.this,
                        "",
                        "");
                onBackPressed();
            }
        });
    }

    /**
     * orderType 2 picks the test-drive title and any other value picks the lowest-price title.
     * Type 1004 then overrides either one with an empty title.
     */
    private void initTitle() {
        if (orderType == 2) {
            setTitle(R.string.bj_reservation_drive);
        } else {
            setTitle(R.string.bj_ask_lowest_price);
        }
        if (requestType == 1004) {
            setTitle("");
        }
        // Adds a text action item that is always shown. Its action view follows the same rule as
        // the submit button: submit when the fetch has succeeded, otherwise retry the fetch.
        MenuItem menuItem = toolbar.getMenu().add(0, 1, 0, "");
        MenuItemCompat.setActionProvider(menuItem, new ClTextMenuItemProvider(this));
        MenuItemCompat.setShowAsAction(menuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        MenuItemUtils.setTextColor(menuItem, getResources().getColor(R.color.bj_common_blue));
        View menuRoot = MenuItemCompat.getActionView(menuItem);
        if (menuRoot != null) {
            menuRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.onEvent(AskFloorPriceNewActivity.this,
                            "",
                            "");
                    if (interestingLoaded) {
                        submit();
                    } else {
                        loadInterestingUrl();
                    }
                }
            });
        }
    }

    /**
     * @return 是否提交成功
     */
    boolean submit() {
        // An empty phone stops the submit, focuses the phone field and shows the warning.
        if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
            showPhoneHint();
            return false;
        }
        boolean collected = collectForm();
        if (!collected) {
            if (requestType == 1000
                    || requestType == 1002
                    || requestType == 1003
                    || requestType == 1004) {
                dealerIds = "";
            }
            return false;
        }

        // Sends the request, and then immediately replaces the locally stored asked dealers for
        // this car and city with the current selection. This local update happens before the
        // server has answered.
        submitAsk();

        carSubscribeManager.removeAskedDealer(carId, cityId);

        for (int i = 0; i < selectedDealers.size(); i++) {
            carSubscribeManager.addAskedDealer(selectedDealers.get(i));
        }

        return true;
    }

    /**
     * Copies the list position, series id, car id and refer into the stats. The submit type is
     * orderTrial when orderType is 2 and orderEnquiry otherwise.
     */
    private void fillRefParams() {
        if (pos != 0) {
            submitInfo.setPos(String.valueOf(pos));
        }

        if (carInfo != null) {
            submitInfo.setSerialId(carInfo.getSeriesId());
        }

        if (orderType == 2) {
            submitInfo.setSubmit("orderTrial");
        } else {
            submitInfo.setSubmit("orderEnquiry");
        }
        submitInfo.setCarId(carId);
        submitInfo.setRefer(refer);
        submitInfo.setTimestamp(System.currentTimeMillis());
    }

    /**
     * Reads the trimmed name and phone, rebuilds selectedDealers from the checked rows of
     * dealerList, and serialises those dealers as DealerParam entries into dealerIds. This
     * replaces any dealerIds value that came from the launch intent.
     */
    private boolean collectForm() {
        userName = nameEdit.getText().toString().trim();
        phone = phoneEdit.getText().toString().trim();
        selectedDealers.clear();

        List<DealerParam> selectedDealerList = new ArrayList<DealerParam>();

        List<DealerDetail> dealers = toDealerInfos(dealerList);
        for (int k = 0; k < dealers.size(); k++) {
            DealerDetail dealer = dealers.get(k);
            if (dealer.isChecked()) {
                selectedDealerList.add(new DealerParam(dealer));
                selectedDealers.add(dealer);
            }
        }
        dealerIds = GsonHolder.getGson().toJson(selectedDealerList);
        return true;
    }

    private TextView loanTitleText, loanSubtitleText;
    private SwitchCompat loanSwitch;
    private LinearLayout loanLayout;
    /**
     * The last dealer response, set by bindLoan on each load. The loan row click shows the loan
     * dialog only when this response carries loan info and car details.
     */
    private DealerPriceResponse askPriceResult;

    /**
     * Shows the loading dialog and posts the form. Ask types use the series alias, the year and
     * the car name as carname, while other types use the car name alone.
     */
    private void submitAsk() {
        showLoading();
        String serialName = "";
        int flag = 1;
        boolean isAskPrice = requestType == 1000 ||
                requestType == 1002 ||
                requestType == 1003 ||
                requestType == 1004;
        if (isAskPrice) {
            if (carInfo != null) {
                SerialInfo serialInfo = carInfo.getSerial();
                String year = carInfo.getMarket_attribute() != null ? carInfo.getMarket_attribute().getYear() : "";
                serialName = serialInfo.getAliasName() + year + "" + carInfo.getCar_name();
            }
        } else {
            if (carInfo != null) {
                serialName = carInfo.getCar_name();
            }
        }
        // Maps the request type to a flag: 1001 gives 2, 1002 gives 3, 1003 gives 4, 1004 gives 5,
        // and anything else, such as 1000, gives 1. A non-empty SOURCE_FLAG from the intent is
        // sent instead of the mapped flag.
        if (requestType == 1001) {
            flag = 2;
        } else if (requestType == 1002) {
            flag = 3;
        } else if (requestType == 1003) {
            flag = 4;
        } else if (requestType == 1004) {
            flag = 5;
        }
        RequestParams params = new RequestParams();
        if (TextUtils.isEmpty(sourceFlag)) {
            params.put("flag", String.valueOf(flag));
        } else {
            params.put("flag", sourceFlag);
        }
        params.put("carid", carId);
        params.put("carname", serialName);
        params.put("locationid", cityId);
        params.put("location", cityName);
        params.put("name", userName);
        params.put("mobile", phone);
        params.put("dealerids", dealerIds);
        params.put("ordertypeid", String.valueOf(orderType));
        params.put("tooltype", "carprice");
        params.put("from", from);
        params.put("", String.valueOf(gender));
        params.put("refparams", new Gson().toJson(submitInfo));
        // Sends 1 or 0 depending on the loan switch, which the loan row click and the loan dialog
        // set.
        if (loanSwitch.isChecked()) {
            params.put("loan_open_status", "1");
        } else {
            params.put("loan_open_status", "0");
        }
        final boolean isAskSubmit = isAskPrice;
        api.submitLowPrice(params)
                .enqueue(new Callback<LoanTipsModel>() {
                    @Override
                    public void onResponse(Call<LoanTipsModel> call, Response<LoanTipsModel> wrapper) {
                        if (isActivityDestroyed()) {
                            return;
                        }
                        hideLoading();
                        if (isAskSubmit) {
                            // When an ask submit succeeds, the stats are pushed, a SelectionState
                            // event is posted, and the user is sent to the container screen with
                            // the iframe fields when the response carries data. Without data, the
                            // user stays on this screen.
                            if (wrapper != null && wrapper.body() != null && wrapper.body().getCode() == 1) {
                                api.pushEvent(new Gson().toJson(submitInfo)).enqueue(new Callback<ApiResult>() {
                                    @Override
                                    public void onFailure(Call<ApiResult> call, Throwable t) {
                                    }

                                    @Override
                                    public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                                    }
                                });

                                // EventBus
                                EventBus.getDefault().post(new SelectionState(true, 1));

                                if (wrapper.body() != null && wrapper.body().data != null) {
                                    LoanTipsModel.LoanTips data = wrapper.body().data;

                                    String fromTips = data.from_tips;
                                    String src = "", title = "",state = "";
                                    if (data.iframe != null) {
                                        src = data.iframe.src;
                                        state = data.iframe.state;
                                        title = data.iframe.title;
                                    }
                                    jumpToContainer(state, title,src, fromTips, data.jump_type);
                                }
                            } else {
                                // Code -10 asks for a verification code. It still posts
                                // SelectionState, then returns before any message is shown.
                                if (wrapper != null && wrapper.body() != null && wrapper.body().getCode() == -10) {
                                    showVerifyDialog();
                                    EventBus.getDefault().post(new SelectionState(true, 1));
                                    return;
                                }
                                if (wrapper != null && wrapper.body() != null && !TextUtils.isEmpty(wrapper.body().getMsg())) {
                                    EventTracker.onEvent(AskFloorPriceNewActivity.this,
                                            "",
                                            wrapper.body().getMsg());
                                    ToastUtils.showToast(context, wrapper.body().getMsg());
                                }
                            }
                        } else {
                            // For the other types, success closes the screen after 600 ms. Any
                            // other result shows a toast.
                            if (wrapper != null && wrapper.body() != null && wrapper.body().getCode() == 1) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 600);
                            } else {
                                ToastUtils.showToast(context, "");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<LoanTipsModel> call, Throwable t) {
                        if (isActivityDestroyed()) {
                            return;
                        }
                        hideLoading();
                        ToastUtils.showToast(context, "");
                    }
                });
    }


    /**
     * Sends the code typed into the input dialog for checking. Code 1 closes the dialog and
     * continues exactly like a successful submit; any other code shows the server message and
     * leaves the dialog open for another try. An empty body only hides the loading dialog.
     */
    private void showVerifyDialog() {
        final InputDialog dialog = new InputDialog(this);
        dialog.setListener(new InputDialog.OnSubmitListener() {
            @Override
            public void onSubmit(View button, String inputText) {
                showLoading();
                ApiFactory.create(BaojiaApi.class).verifyCode(inputText)
                        .enqueue(new Callback<LoanTipsModel>() {
                            @Override
                            public void onResponse(Call<LoanTipsModel> call, Response<LoanTipsModel> wrapper) {
                                if (AskFloorPriceNewActivity.this == null) {
                                    return;
                                }
                                hideLoading();
                                LoanTipsModel result = wrapper.body();
                                if (result == null) {
                                    return;
                                }
                                if (result.getCode() == 1) {
                                    dialog.close();
                                    if (wrapper.body() != null && wrapper.body().data != null) {
                                        LoanTipsModel.LoanTips data = wrapper.body().data;
                                        String fromTips = data.from_tips;
                                        String src = "", title = "",state = "";
                                        if (data.iframe != null) {
                                            src = data.iframe.src;
                                            state = data.iframe.state;
                                            title = data.iframe.title;
                                        }
                                        jumpToContainer(state, title, src, fromTips, data.jump_type);
                                    }
                                } else {
                                    Toast.makeText(AskFloorPriceNewActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<LoanTipsModel> call, Throwable t) {
                                if (AskFloorPriceNewActivity.this == null) {
                                    return;
                                }
                                hideLoading();
                                Toast.makeText(AskFloorPriceNewActivity.this, "", Toast.LENGTH_SHORT).show();
                            }
                        });
            }

            @Override
            public void onCancel(View button) {
            }
        });
        dialog.show();
    }

    /**
     * moduleType is 1, or 3 when orderType is 2. For 1004, the car id is saved for the next visit.
     * The form values and the iframe fields are handed to the container screen, and finish then
     * closes this screen, which also saves the form.
     */
    private void jumpToContainer(String state,String downloadTitle ,String jumpUrl, String toIntent, String jump_type) {
        int moduleType = 1;
        if (orderType == 2) {
            moduleType = 3;
        }
        if (requestType == 1004) {
            AskPricePrefs.saveCarTypeId(carId);
        }
        BaojiaContainerActivity.enter(this, moduleType, carId, price, cityId, cityName, userName, phone, "" + pos, refer, sourceFlag, state, downloadTitle, jumpUrl, toIntent, jump_type);
        finish();
    }

    /**
     * Stores the channel id and picture only when orderType is not 2 and the app type matches the
     * QueryViolations flavor. In every other case the fields keep their previous values.
     */
    private void saveChannel(DealerPriceResponse.CheckInfo channel_info) {
        if (orderType == 2) {
            return;
        }
        if (!AppFlavor.QueryViolations.toString().equals(AppConfig.getCourier().getAppType())) {
            return;
        }
        if (TextUtils.isEmpty(AppConfig.appName)) {//如果渠道tag为空
            AppConfig.appName = "";
        }
        this.channelId = channel_info.channel_id;
        this.channelPicture = channel_info.channel_picture;
    }

    @Override
    public void onClick(View v) {
        // Opens the city picker with request code 10000, which onActivityResult matches when the
        // picker returns.
        if (v == cityLayout) {
            EventTracker.onEvent(AskFloorPriceNewActivity.this,
                    "",
                    "");
            Intent intent = new Intent(context, CityListYiCheActivity.class);
            startActivityForResult(intent, 10000);
        } else if (v == submitButton) {
            EventTracker.onEvent(v.getContext(),
                    "",
                    "");
            // Same gate as the menu item: submit only after the fetch in loadInterestingUrl has
            // succeeded, otherwise retry the fetch.
            if (interestingLoaded) {
                submit();
            } else {
                loadInterestingUrl();
            }
        } else if (v == loanLayout || v == loanSwitch) {
            // A checked switch is simply turned off. An unchecked switch is turned on directly,
            // unless the last response has loan info and car details; then the loan dialog
            // decides, with apply turning it on and skip leaving it off.
            if (loanSwitch.isChecked()) {
                loanSwitch.setChecked(false);
            } else {
                if (askPriceResult != null && askPriceResult.data != null && askPriceResult.data.loanInfo != null && askPriceResult.data.details != null) {
                    LoanTipDialog loanDialog = new LoanTipDialog(v.getContext(), askPriceResult);
                    loanDialog.setListener(new LoanTipDialog.LoanTipListener() {
                        @Override
                        public void onApply() {
                            loanSwitch.setChecked(true);
                        }

                        @Override
                        public void onSkip() {
                            loanSwitch.setChecked(false);
                        }
                    });
                    loanDialog.show();
                } else {
                    loanSwitch.setChecked(true);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Accepts only a city with a non-empty id and name whose id differs from the current one.
        // For example, picking the city that is already set changes nothing. The label and the
        // fields are updated for every type, but the list is reloaded only for the ask types.
        if (resultCode == RESULT_OK && 10000 == requestCode) {
            if (data != null) {
                String newCityId = data.getStringExtra("tag_city_id");
                String newCityName = data.getStringExtra("tag_city_name");
                if (!TextUtils.isEmpty(newCityId) && !TextUtils.isEmpty(newCityName) && !newCityId.equals(cityId)) {
                    cityText.setText(newCityName);
                    cityId = newCityId;
                    cityName = newCityName;
                    if (requestType == 1000
                            || requestType == 1002
                            || requestType == 1003
                            || requestType == 1004) {
                        loadAskPrice();
                        AppConfig.shouldRefresh = true;

                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * EventBus subscriber, registered in onCreate and unregistered in onDestroy. A non-empty car
     * id that differs from the current one replaces carId and reloads the dealers for that car.
     */
    @Subscribe
    public void onEventCarSelected(CarSummary callback) {
        String newCarId = callback.carId;
        if (!TextUtils.isEmpty(newCarId) && !newCarId.equals(carId)) {
            carId = newCarId;
            loadAskPrice();
            AppConfig.shouldRefresh = true;
        }
    }

    /**
     * Builds a centred dialog whose width is four fifths of the display width, for example 864 px
     * on a 1080 px screen. context is cast to Activity, so it must be one.
     */
    public void showTipDialog(final Context context, boolean isSuccess, String tip, int draw,
                              String btn1Text, final View.OnClickListener btn1Listener,
                              String btn2Text, final View.OnClickListener btn2Listener) {
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        LayoutInflater inflater = LayoutInflater.from(context);
        final Dialog dialog = new Dialog(context, R.style.Baojia_dialogTipsTheme);
        View view = inflater.inflate(R.layout.bj_tip_dialog_view, null);
        View success_logo = view.findViewById(R.id.success_logo);
        if (isSuccess) {
            success_logo.setVisibility(View.VISIBLE);
            view.findViewById(R.id.bj_source_tip).setVisibility(View.VISIBLE);
        } else {
            success_logo.setVisibility(View.GONE);
            view.findViewById(R.id.bj_source_tip).setVisibility(View.GONE);
        }

        TextView text = (TextView) view.findViewById(R.id.tip_content);
        if (!TextUtils.isEmpty(tip)) {
            text.setText(tip);
            text.setVisibility(View.VISIBLE);
        } else {
            text.setVisibility(View.GONE);
        }
        View line = view.findViewById(R.id.tip_btn_line);
        TextView cancelButton = (TextView) view.findViewById(R.id.tip_cancel);
        // Each button is shown only when its label is non-empty, and the divider is hidden when
        // only one button shows. A lone cancel button gets the bottom-rounded background. Every
        // button dismisses the dialog before running its listener.
        if (!TextUtils.isEmpty(btn1Text)) {
            cancelButton.setText(btn1Text);
            if (TextUtils.isEmpty(btn2Text)) {
                line.setVisibility(View.GONE);
                cancelButton.setBackgroundResource(R.drawable.bj_selector_dialog_bottom);
            }
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (btn1Listener != null) {
                        btn1Listener.onClick(v);
                    }
                }
            });
        } else {
            cancelButton.setVisibility(View.GONE);
        }
        TextView sureButton = (TextView) view.findViewById(R.id.tip_sure);
        if (!TextUtils.isEmpty(btn2Text)) {
            sureButton.setText(btn2Text);
            if (TextUtils.isEmpty(btn1Text)) {
                line.setVisibility(View.GONE);
            }
            sureButton.setVisibility(View.VISIBLE);
            sureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (btn2Listener != null) {
                        btn2Listener.onClick(v);
                    }
                }
            });
        } else {
            sureButton.setVisibility(View.GONE);
        }
        ImageView tipImg = (ImageView) view.findViewById(R.id.tip_img);
        // A draw of 0 hides the image. Otherwise the image shows that resource, and tapping it
        // runs the second button's listener.
        if (draw == 0) {
            tipImg.setVisibility(View.GONE);
        } else {
            tipImg.setImageResource(draw);
            tipImg.setVisibility(View.VISIBLE);
        }
        tipImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (btn2Listener != null) {
                    btn2Listener.onClick(v);
                }
            }
        });
        dialog.addContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT));
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = d.getWidth() * 4 / 5;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * Focuses the phone field, clears its hint, opens the keyboard and shows the warning. The
     * warning then slides in from 30 px to the right over 800 ms, using the bounce interpolator
     * that is set last. The text watcher hides the warning again once a number is typed.
     */
    private void showPhoneHint() {
        if (warnTipText == null) {
            return;
        }
        EventTracker.onEvent(AskFloorPriceNewActivity.this,
                "",
                "");
        phoneEdit.setFocusableInTouchMode(true);
        phoneEdit.setFocusable(true);
        phoneEdit.requestFocus();
        phoneEdit.setHint(null);
        showSoftInput(phoneEdit);
        warnTipText.setVisibility(View.VISIBLE);
        TranslateAnimation translateAnim;
        translateAnim = new TranslateAnimation(30, 0, 0, 0);
        translateAnim.setInterpolator(new OvershootInterpolator());
        translateAnim.setDuration(800);
        translateAnim.setInterpolator(new BounceInterpolator());
        warnTipText.startAnimation(translateAnim);
    }


    /**
     * Keeps the response even when it has no loan info, so the loan click always sees the latest
     * load. The loan row is shown, with an HTML subtitle, only when loan info is present.
     */
    private void bindLoan(DealerPriceResponse result) {
        askPriceResult = result;
        if (result == null || result.data == null || result.data.loanInfo == null) {
            return;
        }
        loanLayout.setVisibility(View.VISIBLE);
        DealerPriceResponse.LoanInfo loanInfo = result.data.loanInfo;
        loanTitleText.setText(loanInfo.title);
        loanSubtitleText.setText(Html.fromHtml(loanInfo.subTitle));
    }

    /**
     * Unregistering here stops CarSummary events from reaching a destroyed activity. Pending
     * network callbacks guard themselves with isActivityDestroyed instead.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        hideSoftInput();
        super.onDestroy();
    }
}

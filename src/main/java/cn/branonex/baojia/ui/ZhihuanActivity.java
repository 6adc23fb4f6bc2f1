/*
 * Runs a trade-in purchase form: a header holding the target car, name, phone, city and old-car
 * picker, above a list of dealers for that car in the chosen city. onCreate reads intent extras
 * and saved preferences, builds the views, then calls loadDealers, which fetches main and nearby
 * dealers, sorts them, pre-checks up to dealerLimit on the first page and fills the adapter. Car
 * and old-car picks arrive as EventBus events, with oldCarMode deciding which one is meant; a new
 * city arrives through onActivityResult. Each submit path goes through the sessionLoaded gate into
 * submitReplacement, which validates, gathers checked dealers, posts the request and records asked
 * dealers locally, and finish saves the form fields.
 */
package cn.branonex.baojia.ui;

import cn.branonex.baojia.model.BaseModel;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.baojia.AppConfig;
import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.baojia.db.CarPriceDao;
import cn.branonex.baojia.event.CarSummary;
import cn.branonex.baojia.model.ApiResult;
import cn.branonex.baojia.model.CarCollectionItem;
import cn.branonex.baojia.model.CarSpecModel;
import cn.branonex.baojia.model.ClickStat;
import cn.branonex.baojia.model.DealerDetail;
import cn.branonex.baojia.model.DealerLocationModel;
import cn.branonex.baojia.model.DealerParam;
import cn.branonex.baojia.model.DealerPriceResponse;
import cn.branonex.baojia.model.LoanTipsModel;
import cn.branonex.baojia.model.MarketAttributeModel;
import cn.branonex.baojia.model.SerialInfo;
import cn.branonex.baojia.model.YiCheDealerList;
import cn.branonex.baojia.stat.EventTracker;
import cn.branonex.baojia.ui.adapter.AskFloorPriceDealerAdapter;
import cn.branonex.baojia.utils.AppPreferences;
import cn.branonex.baojia.utils.JsonUtils;
import cn.branonex.baojia.utils.LinkOpener;
import cn.branonex.baojia.utils.TipsPreferences;
import cn.branonex.baojia.utils.ToastUtils;
import cn.branonex.baojia.widget.AutoScaleRoundedImageView;
import cn.branonex.transfer.widget.dialog.LoadingDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dratetia.support.config.ConfigManager2;
import com.dratetia.support.hosts.ApiManager;
import com.dratetia.support.network.RequestParams;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ZhihuanActivity extends BaseActionBarActivity implements View.OnClickListener {
    /**
     * Retrofit-style interface built once per activity and shared by every request here: session
     * start, dealer list, collection, submit and event push.
     */
    BaojiaApi api = ApiManager.create(BaojiaApi.class);

    private RequestManager imageLoader;
    private EditText unameEdit;
    private EditText uphoneEdit;
    private TextView cityText;
    private TextView warnTip;
    private TextView carNameText;
    private TextView carDescText;
    private TextView oldCarText;
    private TextView lowestButton;
    private TextView submitButton;
    private View headView;
    private View tipView;
    private View loadingView;
    private View carListButton;
    private View oldCarLayout;
    private View cityLayout;
    private View arrowView;
    private View dealerListPrompt;
    private AutoScaleRoundedImageView carImage;
    private RecyclerView recyclerView;
    /**
     * Replaced by the server's car details on every successful dealer load; read by postSubmit for
     * the car name and by onClick to open the same-series picker.
     */
    private CarSpecModel carDetail;
    /**
     * Holds the header view plus dealer groups; its dealer map is where collectFormInput reads the
     * checked state from.
     */
    private AskFloorPriceDealerAdapter dealerAdapter;

    private String carId;
    private String fromSource;
    private String carPrice;
    private String sourceFlag;
    private String userPhone;
    private String cityId;
    private String cityName;
    private String userName;

    /**
     * Intent "pos" value, 0 when absent; fillRequestParams only copies it when non-zero.
     */
    private int pos;
    private String refer;
    /**
     * Local store used for dealers, the car collection and the asked-dealer list per car and city.
     */
    private CarPriceDao orderHelper;

    /**
     * Becomes true only when the session-start response has code 1, and stays true after that; it
     * decides whether a submit tap submits or retries the session call.
     */
    private boolean sessionLoaded;
    /**
     * Counts session-start responses that were missing, not code 1 or failed outright; it is never
     * reset.
     */
    private int failCount;

    /**
     * Refilled by fillRequestParams after each dealer load, then sent as JSON both in the submit's
     * "refparams" and in pushEvent after a successful submit.
     */
    private ClickStat orderParams = new ClickStat();
    private String channelId;
    /**
     * Rebuilt from the adapter's checked dealers on each collectFormInput; after a submit these
     * replace the stored asked dealers for the car and city.
     */
    private List<DealerDetail> selectedDealers = new ArrayList<>();
    /**
     * JSON array of DealerParam objects for the "dealerids" field; stays empty when no adapter
     * dealers exist and is cleared when validation fails.
     */
    private String dealerIdsJson = "";
    /**
     * Set only by a car pick made in old-car mode; collectFormInput refuses to submit while it is
     * empty.
     */
    private String valuationCarId;
    /**
     * Set by onClick just before a picker opens, so the next CarSummary event is routed either to
     * the old car or to the target car.
     */
    private boolean oldCarMode = false;
    /**
     * Number of dealers pre-checked on the first page; read from remote config in onCreate and
     * overwritten by the server's config on each dealer load that carries one.
     */
    private int dealerLimit = 0;
    /**
     * Starts at 1, goes back to 1 in resetDealerPage and rises after each successful load, so
     * pre-checking only happens on the first load after a reset.
     */
    private int pageIndex = 1;

    /**
     * The request is asynchronous, so the failCount check below reads the count left by earlier
     * calls, not by this one: on the first call it is 0 and nothing is submitted, while after any
     * earlier failure the form is submitted at once without waiting for this call's result.
     */
    private void loadSessionStart() {
        String configUrl = ConfigManager2.getInstance().getCommonValue("baojia_interesting_url");
        if (!sessionLoaded) {
            // An empty config value falls back to the relative path, resolved against the API
            // manager's base host.
            String requestUrl = TextUtils.isEmpty(configUrl) ? "v1-session-start.html" : configUrl;
            api.fetchUrl(requestUrl).enqueue(new Callback<BaseModel>() {
                public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                    // A missing body or any code other than 1 counts as a failure and leaves
                    // sessionLoaded unchanged.
                    if (response.body() == null || response.body().getCode() != 1) {
                        ZhihuanActivity zhihuanActivity = ZhihuanActivity.this;
                        zhihuanActivity.failCount++;
                        return;
                    }
                    sessionLoaded = true;
                }

                public void onFailure(Call<BaseModel> call, Throwable t) {
                    failCount++;
                    // A transport failure also forces the flag back to false, so the next submit
                    // tap retries the session call.
                    sessionLoaded = false;
                }
            });
            if (failCount >= 1) {
                submitReplacement();
            }
        }
    }

    /**
     * Called before every reload caused by a new city or a new target car, so stale groups are
     * gone and the new first page gets pre-checked again.
     */
    public void resetDealerPage() {
        pageIndex = 1;
        dealerAdapter.clearAll();
    }

    /**
     * True hides both submit buttons when there are no dealers at all; false lets
     * updateTipVisibility pick one of them.
     */
    void updateEmptyView(boolean visible) {
        if (visible) {
            submitButton.setVisibility(View.GONE);
            lowestButton.setVisibility(View.GONE);
        } else {
            updateTipVisibility();
        }
    }

    /**
     * The header view is the first child only while it is on screen, and then its inline submit
     * button shows; once it scrolls off, or the list has no children and getChildAt returns null,
     * the bottom button shows instead.
     */
    private void updateTipVisibility() {
        View firstView = recyclerView.getChildAt(0);
        if (firstView == null || firstView != headView) {
            submitButton.setVisibility(View.GONE);
            lowestButton.setVisibility(View.VISIBLE);
            return;
        }
        submitButton.setVisibility(View.VISIBLE);
        lowestButton.setVisibility(View.GONE);
    }

    /**
     * Each entry gets the current carId and cityId parsed as numbers; any entry that throws is
     * dropped without notice, so the result can be shorter than the input, and a non-numeric carId
     * or cityId empties it entirely.
     */
    private List<DealerDetail> toDealerItems(List<YiCheDealerList> list) {
        List<DealerDetail> items = new ArrayList<>();
        for (YiCheDealerList dealerList : list) {
            try {
                DealerDetail dealer = dealerList.getDealerModel();
                dealer.setCarID(Long.parseLong(carId));
                dealer.setCityID(Integer.parseInt(cityId));
                items.add(dealer);
            } catch (Exception e) {
            }
        }
        return items;
    }

    /**
     * The loading view is shown here and hidden in both callbacks; the response fills the header
     * and appends dealer groups to the adapter without clearing it, which is why callers reset
     * first.
     */
    private void loadDealers() {
        loadingView.setVisibility(View.VISIBLE);
        api.getDealerList(carId, cityId).enqueue(new Callback<DealerPriceResponse>() {
            public void onResponse(Call<DealerPriceResponse> call, Response<DealerPriceResponse> response) {
                boolean isEmpty;
                // Callbacks can arrive after the activity is gone, so no view is touched then.
                if (!isActivityDestroyed()) {
                    loadingView.setVisibility(View.GONE);
                    // With no usable list the buttons are still updated, but the header, groups
                    // and pageIndex stay as they were.
                    if (response == null || response.body() == null || response.body().data == null || response.body().data.list == null) {
                        updateEmptyView(false);
                        return;
                    }
                    DealerPriceResponse data = response.body();
                    carDetail = data.data.details;
                    // The header is bound and the car recorded as a collection before the dealer
                    // list is built, so both happen even when there are no dealers.
                    bindCarHeader(carDetail);
                    showCarDetail(carDetail);
                    List<DealerDetail> dealers = toDealerItems(data.data.list);
                    if (data.data.checkInfo != null) {
                        channelId = data.data.checkInfo.channel_id;
                    }
                    if (!(data.data.config == null || data.data.config.dealer == null)) {
                        // The server's value replaces the config value before pre-checking, so it
                        // is the one that decides how many dealers start checked.
                        dealerLimit = data.data.config.dealer.android;
                    }
                    // A parallel list of location models built from the same dealers for the group
                    // entry; both lists are sorted by the same rule below.
                    ArrayList dealerLocations = new ArrayList();
                    if (dealers != null && dealers.size() > 0) {
                        for (int i = 0; i < dealers.size(); i++) {
                            // Every dealer shown is also written to the local store, whether or
                            // not it ends up checked.
                            orderHelper.addDealer(dealers.get(i));
                            DealerLocationModel dealerLocation = new DealerLocationModel();
                            dealerLocation.setDealerId(String.valueOf(dealers.get(i).getDealerID()));
                            dealerLocation.setCarVendorPrice(String.valueOf(dealers.get(i).getCarVendorPrice()));
                            dealerLocation.setDealerBizModeName(dealers.get(i).getDealerBizModeName());
                            dealerLocation.setLat(dealers.get(i).getBaiduMapLat());
                            dealerLocation.setLng(dealers.get(i).getBaiduMapLng());
                            dealerLocations.add(dealerLocation);
                        }
                        sortDealerItems(dealerLocations);
                        sortDealers(dealers);
                        // Only the first page is pre-checked; with dealerLimit 3 and five dealers,
                        // indices 0 to 2 start checked and 3 to 4 do not.
                        if (pageIndex == 1) {
                            for (int i = 0; i < dealers.size(); i++) {
                                if (i < dealerLimit) {
                                    dealers.get(i).setChecked(true);
                                }
                            }
                        }
                        // The group pairs its title with the location list, and putDealers then
                        // adds the sorted dealer rows with the same limit.
                        Pair dealerGroup = new Pair("所有报价经销商", dealerLocations);
                        dealerAdapter.addDealerGroup(dealerGroup);
                        dealerAdapter.putDealers(dealers, dealerLimit);
                    }
                    if (data.data.nearbys != null && data.data.nearbys.size() > 0) {
                        ArrayList nearbyLocations = new ArrayList();
                        // Nearby dealers go through the same conversion, storing, sorting and
                        // grouping as the main list.
                        List<DealerDetail> nearbyDealers = toDealerItems(data.data.nearbys);
                        for (int i = 0; i < nearbyDealers.size(); i++) {
                            orderHelper.addDealer(nearbyDealers.get(i));
                            DealerLocationModel nearbyLocation = new DealerLocationModel();
                            nearbyLocation.setDealerId(String.valueOf(nearbyDealers.get(i).getDealerID()));
                            nearbyLocation.setCarVendorPrice(String.valueOf(nearbyDealers.get(i).getCarVendorPrice()));
                            nearbyLocation.setDealerBizModeName(nearbyDealers.get(i).getDealerBizModeName());
                            nearbyLocation.setLat(nearbyDealers.get(i).getBaiduMapLat());
                            nearbyLocation.setLng(nearbyDealers.get(i).getBaiduMapLng());
                            nearbyLocations.add(nearbyLocation);
                        }
                        sortDealerItems(nearbyLocations);
                        sortDealers(nearbyDealers);
                        if (pageIndex == 1) {
                            for (int i = 0; i < nearbyDealers.size(); i++) {
                                // Nearby dealers only fill the quota the main list left; with
                                // dealerLimit 3 and two main dealers only the first nearby one is
                                // checked, and with three or more main dealers none is. The size
                                // used is that of the converted main list, which can be smaller
                                // than the server list.
                                if (i < dealerLimit - dealers.size()) {
                                    nearbyDealers.get(i).setChecked(true);
                                }
                            }
                        }
                        // The title depends on whether the main group produced any location
                        // entries.
                        Pair nearbyGroup = new Pair(dealerLocations.size() == 0 ? "附近1" : "附近2", nearbyLocations);
                        dealerAdapter.addDealerGroup(nearbyGroup);
                        dealerAdapter.putDealers(nearbyDealers, dealerLimit);
                    }
                    // Emptiness is judged on the raw server lists, so if every entry fails
                    // conversion the list counts as non-empty even though no rows were added.
                    if ((data.data.list == null || data.data.list.isEmpty()) && (data.data.nearbys == null || data.data.nearbys.isEmpty())) {
                        isEmpty = true;
                    } else {
                        isEmpty = false;
                    }
                    if (isEmpty) {
                        dealerListPrompt.setVisibility(View.VISIBLE);
                    } else {
                        dealerListPrompt.setVisibility(View.GONE);
                    }
                    if (data.data.config != null) {
                        // show400 from the server config selects the adapter's tab mode.
                        dealerAdapter.setTabMode(data.data.config.show400);
                    }
                    dealerAdapter.notifyDataSetChanged();
                    updateEmptyView(isEmpty);
                    // Advanced only on a usable response, so after a failed or empty response the
                    // next load still pre-checks.
                    pageIndex++;
                    // Refreshes the request context, including its timestamp, after each load, so
                    // the submit carries the time of the last load, not of the tap.
                    fillRequestParams();
                }
            }

            // A failure only hides the loading view; existing rows, buttons and pageIndex stay
            // unchanged.
            public void onFailure(Call<DealerPriceResponse> call, Throwable t) {
                if (!isActivityDestroyed()) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        });
    }

    // 4S dealers come first; otherwise the lower price comes first
    private void sortDealerItems(List<DealerLocationModel> list) {
        // The "4s" match is a case-insensitive substring test on the business mode name, and
        // prices are parsed from strings. For two 4S dealers priced "20.5" and "18.0" compare
        // returns 1, so the 18.0 one sorts first; a non-4S dealer against a 4S one also returns 1,
        // and two non-4S dealers are ordered by price the same way.
        if (list != null && list.size() != 0) {
            Collections.sort(list, new Comparator<DealerLocationModel>() {
                public int compare(DealerLocationModel dealerItem, DealerLocationModel dealerItem2) {
                    int result = 1;
                    if (dealerItem.getDealerBizModeName().toLowerCase().contains("4s") && dealerItem2.getDealerBizModeName().toLowerCase().contains("4s")) {
                        if (!(Float.parseFloat(dealerItem.getCarVendorPrice()) > Float.parseFloat(dealerItem2.getCarVendorPrice()))) {
                            result = Float.parseFloat(dealerItem.getCarVendorPrice()) < Float.parseFloat(dealerItem2.getCarVendorPrice()) ? -1 : 0;
                        }
                    } else if (dealerItem.getDealerBizModeName().toLowerCase().contains("4s") && !dealerItem2.getDealerBizModeName().toLowerCase().contains("4s")) {
                        result = -1;
                    } else if ((dealerItem.getDealerBizModeName().toLowerCase().contains("4s") || !dealerItem2.getDealerBizModeName().toLowerCase().contains("4s"))
                            && !(Float.parseFloat(dealerItem.getCarVendorPrice()) > Float.parseFloat(dealerItem2.getCarVendorPrice()))) {
                        result = Float.parseFloat(dealerItem.getCarVendorPrice()) < Float.parseFloat(dealerItem2.getCarVendorPrice()) ? -1 : 0;
                    }
                    return result;
                }
            });
        }
    }

    // 4S dealers come first; otherwise the lower price comes first
    private void sortDealers(List<DealerDetail> list) {
        // Same ordering as sortDealerItems, applied to the dealer rows and comparing their numeric
        // prices directly instead of parsing strings.
        if (list != null && list.size() != 0) {
            Collections.sort(list, new Comparator<DealerDetail>() {
                public int compare(DealerDetail dealerItem, DealerDetail dealerItem2) {
                    int result = 1;
                    if (dealerItem.getDealerBizModeName().toLowerCase().contains("4s") && dealerItem2.getDealerBizModeName().toLowerCase().contains("4s")) {
                        if (!(dealerItem.getCarVendorPrice() > dealerItem2.getCarVendorPrice())) {
                            result = dealerItem.getCarVendorPrice() < dealerItem2.getCarVendorPrice() ? -1 : 0;
                        }
                    } else if (dealerItem.getDealerBizModeName().toLowerCase().contains("4s") && !dealerItem2.getDealerBizModeName().toLowerCase().contains("4s")) {
                        result = -1;
                    } else if ((dealerItem.getDealerBizModeName().toLowerCase().contains("4s") || !dealerItem2.getDealerBizModeName().toLowerCase().contains("4s"))
                            && !(dealerItem.getCarVendorPrice() > dealerItem2.getCarVendorPrice())) {
                        result = dealerItem.getCarVendorPrice() < dealerItem2.getCarVendorPrice() ? -1 : 0;
                    }
                    return result;
                }
            });
        }
    }

    /**
     * initHeadView must run first because most fields used below live in the inflated header; only
     * the loading view, bottom button and list come from the activity layout.
     */
    private void initViews() {
        initHeadView();
        loadingView = findViewById(R.id.bj_loading_view);
        lowestButton = (TextView) findViewById(R.id.ask_lowest);
        recyclerView = (RecyclerView) findViewById(R.id.mListView);
        submitButton = (TextView) headView.findViewById(R.id.zhihuan_submit_button);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        dealerAdapter = new AskFloorPriceDealerAdapter(this);
        // The header is given to the adapter before it is attached, so it is in place on the first
        // layout pass.
        dealerAdapter.setHeaderView(headView);
        recyclerView.setAdapter(dealerAdapter);
        // Each scroll re-checks whether the header is visible and swaps between the inline and
        // bottom submit buttons.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateTipVisibility();
            }
        });
        cityLayout.setVisibility(View.VISIBLE);
        tipView.setVisibility(View.VISIBLE);
        // Name and phone come back from the preferences that finish writes; with no saved phone,
        // the logged-in user's phone is used when the courier client is present.
        String uname = AppPreferences.getString(this, "yiche_order_uname", "");
        String uphone = AppPreferences.getString(this, "yiche_order_uphone", "");
        if (TextUtils.isEmpty(uphone) && LinkOpener.courierClient != null) {
            uphone = LinkOpener.courierClient.getLoginUserPhone(this);
        }
        if (!TextUtils.isEmpty(uname)) {
            unameEdit.setText(uname);
        }
        if (!TextUtils.isEmpty(uphone)) {
            uphoneEdit.setText(uphone);
        }
        carListButton.setBackgroundResource(R.drawable.bj_selector_shape_list_item_white);
        arrowView.setVisibility(View.VISIBLE);
        carListButton.setOnClickListener(this);
        carImage.setBorderWidth(1.0f);
        carImage.setBorderColor(getResources().getColor(R.color.bj_dark_light));
        tipView.setVisibility(View.VISIBLE);
        lowestButton.setText("提交置换");
        cityText.setText(cityName);
        // The old-car row shows a "please select a car model" prompt when the app name is empty or
        // equals the given name, and the app name otherwise.
        if (TextUtils.isEmpty(AppConfig.appName) || TextUtils.equals(AppConfig.appName, "爱车")) {
            oldCarText.setText("请选择车款");
        } else {
            oldCarText.setText(AppConfig.appName);
        }
        cityLayout.setOnClickListener(this);
        oldCarLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        lowestButton.setOnClickListener(this);
    }

    /**
     * Inflated without a parent because the adapter places it as the list header; every header
     * view is found inside it.
     */
    private void initHeadView() {
        headView = getLayoutInflater().inflate(R.layout.bj_row_headview_zhihuan, null);
        tipView = headView.findViewById(R.id.tipTv);
        carListButton = headView.findViewById(R.id.carlist_btn);
        carImage = (AutoScaleRoundedImageView) headView.findViewById(R.id.car_img);
        carNameText = (TextView) headView.findViewById(R.id.car_name);
        carDescText = (TextView) headView.findViewById(R.id.desc);
        arrowView = headView.findViewById(R.id.arrow);
        unameEdit = (EditText) headView.findViewById(R.id.uname);
        uphoneEdit = (EditText) headView.findViewById(R.id.uphone);
        cityLayout = headView.findViewById(R.id.city_layout);
        cityText = (TextView) headView.findViewById(R.id.ucity);
        oldCarLayout = headView.findViewById(R.id.old_car_layout);
        oldCarText = (TextView) headView.findViewById(R.id.old_car);
        dealerListPrompt = headView.findViewById(R.id.dealer_list_prompt);
        warnTip = (TextView) headView.findViewById(R.id.tv_warn_tip);
        // Once the phone field holds text, the warning shown by showNameTip is hidden and the hint
        // that showNameTip cleared is restored.
        uphoneEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable editable) {
                if (editable != null && !TextUtils.isEmpty(editable.toString())) {
                    if (warnTip != null && warnTip.getVisibility() == View.VISIBLE) {
                        warnTip.setVisibility(View.GONE);
                    }
                    uphoneEdit.setHint("输入您的手机号码");
                }
            }
        });
    }

    /**
     * The price source is picked in order: average_price when set, else dealer_price_min when set,
     * else official_refer_price, and the fixed "18.49" when there is no market attribute. The "万"
     * and "起" marks are then stripped, so "12.98万起" becomes "12.98", which is stored in carPrice
     * and passed to the result screen. A null model changes nothing.
     */
    private void bindCarHeader(CarSpecModel carSpecModel) {
        String price;
        String rawPrice;
        if (carSpecModel != null) {
            MarketAttributeModel marketAttributeModel = carSpecModel.getMarket_attribute();
            if (marketAttributeModel != null) {
                String average_price = marketAttributeModel.getAverage_price();
                if (!TextUtils.isEmpty(average_price)) {
                    rawPrice = average_price;
                } else {
                    rawPrice = marketAttributeModel.getOfficial_refer_price();
                    if (!TextUtils.isEmpty(marketAttributeModel.getDealer_price_min())) {
                        rawPrice = marketAttributeModel.getDealer_price_min();
                    }
                }
            } else {
                rawPrice = "18.49";
            }
            if (rawPrice != null) {
                price = rawPrice.replaceAll("万", "").replaceAll("起", "");
            } else {
                price = rawPrice;
            }
            this.carPrice = price;
            SerialInfo serial = carSpecModel.getSerial();
            if (serial != null) {
                String picture = serial.getPicture();
                // Loaded through the Glide manager tied to this activity, so the request follows
                // its lifecycle.
                this.imageLoader.load(picture).into(this.carImage);
            }
            if (serial == null || TextUtils.isEmpty(serial.getAliasName())) {
                this.carNameText.setVisibility(View.GONE);
            } else {
                this.carNameText.setVisibility(View.VISIBLE);
                this.carNameText.setText(serial.getAliasName());
            }
            MarketAttributeModel marketAttribute = carSpecModel.getMarket_attribute();
            if (marketAttribute != null) {
                // The description reads as the year, the "款" mark and the car name, or just the
                // car name when there is no market attribute.
                this.carDescText.setText(marketAttribute.getYear() + "款 " + carSpecModel.getCar_name());
            } else {
                this.carDescText.setText(carSpecModel.getCar_name());
            }
        }
    }

    private void initTitle() {
        setTitle("置换购车");
    }

    /**
     * Records the car as a collection, then sets the global flag that the city and car-change
     * handlers also set.
     */
    private void showCarDetail(CarSpecModel carSpecModel) {
        reportCarSelection(carSpecModel);
        AppConfig.loggedIn = true;
    }

    /**
     * Runs only when a serial is known; the item is saved to the local store first, then posted to
     * the server, and the server's reply is ignored either way.
     */
    private void reportCarSelection(CarSpecModel carSpecModel) {
        if (carSpecModel != null && carSpecModel.getSerial() != null) {
            SerialInfo serial = carSpecModel.getSerial();
            CarCollectionItem collectionItem = new CarCollectionItem();
            collectionItem.setSerialID(serial.getSerialID());
            collectionItem.setSerialName(serial.getAliasName());
            collectionItem.setCarID(this.carId);
            collectionItem.setCarName(carSpecModel.getCar_name());
            collectionItem.setCarImage(serial.getPicture());
            collectionItem.setCityID(this.cityId);
            collectionItem.setCityName(this.cityName);
            collectionItem.setCarYearType(carSpecModel.getMarket_attribute() != null ? carSpecModel.getMarket_attribute().getYear() : null);
            this.orderHelper.addCollection(collectionItem);
            api.addCollect(AppConfig.accessToken, this.cityId, this.cityName, collectionItem.getSerialID(), collectionItem.getSerialName(), this.carId, collectionItem.getCarName(), collectionItem.getCarImage(), collectionItem.getCarYearType()).enqueue(new Callback<ApiResult>() {
                public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                }

                public void onFailure(Call<ApiResult> call, Throwable t) {
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // When TipsPreferences reports the first-entry tip, back is held for a dialog: cancel
        // carries on with the normal back action, while the other button opens the collection list
        // and finishes this screen.
        if (TipsPreferences.consumeFirstEnterAskTip(this)) {
            showTipDialog(this, false, "已把此车款收藏到“我的关注”，我们会在第一时间通知您最新报价。", 0, "取消", new View.OnClickListener() {
                public void onClick(View view) {
                    ZhihuanActivity.super.onBackPressed();
                }
            }, "去看看", new View.OnClickListener() {
                public void onClick(View view) {
                    MyCarCollectionActivity.start(view.getContext(), false);
                    ZhihuanActivity.this.finish();
                }
            });
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bj_menu_ask_price, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The menu submit goes through the same session gate as the two submit buttons in onClick.
        if (menuItem.getItemId() == R.id.action_submit) {
            if (sessionLoaded) {
                submitReplacement();
            } else {
                loadSessionStart();
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * An empty phone stops the submit before any tracking event is logged. A failed form check
     * clears the dealer JSON and logs an error event. On success the request is sent and, right
     * away and without waiting for the server, the stored asked dealers for this car and city are
     * replaced by the current selection.
     */
    boolean submitReplacement() {
        if (TextUtils.isEmpty(uphoneEdit.getText().toString().trim())) {
            showNameTip();
            return false;
        }
        EventTracker.logEventWithParam(this, "582_xzdj", "置换总点击");
        if (!collectFormInput()) {
            dealerIdsJson = "";
            EventTracker.logEventWithParam(this, "582_xzdj", "置换点击error");
            return false;
        }
        postSubmit();
        orderHelper.removeAskedDealer(carId, cityId);
        for (int i = 0; i < selectedDealers.size(); i++) {
            orderHelper.addAskedDealer(selectedDealers.get(i));
        }
        return true;
    }

    /**
     * Pos is only set when non-zero, and the serial id only when details have loaded; carId and
     * refer come from the current fields.
     */
    private void fillRequestParams() {
        if (pos != 0) {
            orderParams.setPos(String.valueOf(pos));
        }
        if (carDetail != null) {
            orderParams.setSerialId(carDetail.getSeriesId());
        }
        orderParams.setSubmit("orderEnquiry");
        orderParams.setCarId(carId);
        orderParams.setRefer(refer);
        orderParams.setTimestamp(System.currentTimeMillis());
    }

    /**
     * Name and phone are captured even when the check then fails. An old car must be chosen; the
     * selection is then rebuilt from scratch out of the adapter's checked entries. With an empty
     * dealer map the JSON stays empty and the method still returns true.
     */
    private boolean collectFormInput() {
        this.userName = unameEdit.getText().toString();
        this.userPhone = uphoneEdit.getText().toString();
        if (!TextUtils.isEmpty(valuationCarId)) {
            this.selectedDealers.clear();
            this.dealerIdsJson = "";
            Map<String, DealerDetail> selectedDealers = this.dealerAdapter.getDealerMap();
            if (!selectedDealers.isEmpty()) {
                ArrayList dealerParams = new ArrayList();
                for (Map.Entry<String, DealerDetail> value : selectedDealers.entrySet()) {
                    if (value.getValue().isChecked()) {
                        dealerParams.add(new DealerParam(value.getValue()));
                        this.selectedDealers.add(value.getValue());
                    }
                }
                // The exclusion-aware Gson drops whatever fields JsonUtils is set to exclude from
                // each DealerParam.
                this.dealerIdsJson = JsonUtils.getGsonWithExclusions().toJson(dealerParams);
            }
            return true;
        }
        ToastUtils.showToast(this, "请选择旧车款");
        return false;
    }

    /**
     * The car name is the serial alias, year, the "款" mark and the car name joined without
     * separators, and stays empty when details never loaded.
     */
    private void postSubmit() {
        showLoading();
        String carName = "";
        if (carDetail != null) {
            SerialInfo serial = carDetail.getSerial();
            String year = carDetail.getMarket_attribute() != null ? carDetail.getMarket_attribute().getYear() : "";
            carName = (serial != null ? serial.getAliasName() : "") + year + "款" + carDetail.getCar_name();
        }
        RequestParams params = new RequestParams();
        if (TextUtils.isEmpty(sourceFlag)) {
            // A missing source flag is sent as "6".
            params.put("flag", "6");
        } else {
            params.put("flag", sourceFlag);
        }
        params.put("carid", carId);
        params.put("carname", carName);
        params.put("locationid", cityId);
        params.put("location", cityName);
        params.put("name", userName);
        params.put("mobile", userPhone);
        params.put("dealerids", dealerIdsJson);
        params.put("ordertypeid", "1");
        params.put("tooltype", "carprice");
        // The context built by fillRequestParams travels with the submit as JSON.
        params.put("refparams", new Gson().toJson((Object) orderParams));
        params.put("channelid", channelId);
        params.put("valuationcarid", valuationCarId);
        params.put("from", fromSource);
        api.submitLowPrice(params).enqueue(new Callback<LoanTipsModel>() {
            public void onResponse(Call<LoanTipsModel> call, Response<LoanTipsModel> response) {
                if (!isActivityDestroyed()) {
                    hideLoading();
                    // On a non-success code the server message is shown and tracked only when
                    // present; the loading dialog is hidden either way and no result screen opens.
                    if (response == null || response.body() == null || response.body().getCode() != 1) {
                        if (response != null && response.body() != null && !TextUtils.isEmpty(response.body().getMsg())) {
                            ToastUtils.showToast(context, response.body().getMsg());
                            EventTracker.logEventWithParam(ZhihuanActivity.this, "582_xzdj", response.body().getMsg());
                            return;
                        }
                        return;
                    }
                    EventTracker.logEventWithParam(ZhihuanActivity.this, "582_xzdj", "提交置换成功");
                    // Sent once per successful submit; its reply and any failure are ignored.
                    api.pushEvent(new Gson().toJson((Object) orderParams)).enqueue(new Callback<ApiResult>() {
                        public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                        }

                        public void onFailure(Call<ApiResult> call, Throwable t) {
                        }
                    });
                    // Iframe fields stay empty strings when the server sends no iframe block, and
                    // the result screen opens even then.
                    if (response.body() != null && response.body().data != null) {
                        LoanTipsModel.LoanTips loanTips = response.body().data;
                        String fromTips = loanTips.from_tips;
                        String iframeSrc = "";
                        String iframeState = "";
                        String iframeTitle = "";
                        if (loanTips.iframe != null) {
                            iframeSrc = loanTips.iframe.src;
                            iframeState = loanTips.iframe.state;
                            iframeTitle = loanTips.iframe.title;
                        }
                        openBaojiaContainer(iframeState, iframeTitle, iframeSrc, fromTips);
                    }
                }
            }

            public void onFailure(Call<LoanTipsModel> call, Throwable t) {
                if (!isActivityDestroyed()) {
                    hideLoading();
                    ToastUtils.showToast(context, "网络异常");
                }
            }
        });
    }

    /**
     * Hands the form values, pos as a string and the server's iframe and tips values on to the
     * result screen.
     */
    private void openBaojiaContainer(String state, String title, String iframeSrc, String loanTipsUrl) {
        BaojiaContainerActivity.startAskResult(this, 2, carId, carPrice, cityId, cityName, userName, userPhone, pos + "", refer, sourceFlag, state, title, iframeSrc, loanTipsUrl);
    }

    @Override
    public void onClick(View view) {
        // The city picker uses request code 10000, which onActivityResult matches.
        Context context = view.getContext();
        if (view == cityLayout) {
            startActivityForResult(new Intent(context, CityListYiCheActivity.class), 10000);
        } else if (view == carListButton) {
            // The same-series picker only opens once details with a serial have loaded; clearing
            // oldCarMode makes the next event change the target car.
            if (carDetail != null && carDetail.getSerial() != null) {
                oldCarMode = false;
                SelectCarTypeActivity.start(context, carDetail.getSerial(), "0");
            }
        } else if (view == oldCarLayout) {
            // Setting oldCarMode makes the next event fill valuationCarId instead of reloading
            // dealers.
            oldCarMode = true;
            SelectCarBrandActivity.startWithShowAll(context, "1");
        } else if (view == lowestButton || view == submitButton) {
            EventTracker.logEvent(this, "604_chexi");
            if (sessionLoaded) {
                submitReplacement();
            } else {
                loadSessionStart();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dealers reload only when a non-empty city different from the current one comes back.
        if (resultCode == RESULT_OK && 10000 == requestCode && data != null) {
            String newCityId = data.getStringExtra("tag_city_id");
            String newCityName = data.getStringExtra("tag_city_name");
            // Dealers reload for the new city and the old rows are cleared first.
            if (!TextUtils.isEmpty(newCityId) && !TextUtils.isEmpty(newCityName) && !newCityId.equals(cityId)) {
                cityText.setText(newCityName);
                cityId = newCityId;
                cityName = newCityName;
                resetDealerPage();
                loadDealers();
                AppConfig.loggedIn = true;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe
    public void onEventCarSelected(CarSummary carSummary) {
        String pickedCarId = carSummary.carId;
        String carName = carSummary.describe();
        // The mode set by the last picker tap stays in force until another picker is opened. In
        // old-car mode an empty id is ignored.
        if (oldCarMode) {
            if (!TextUtils.isEmpty(pickedCarId)) {
                valuationCarId = pickedCarId;
                oldCarText.setText(carName);
            }
        } else if (!TextUtils.isEmpty(pickedCarId) && !pickedCarId.equals(carId)) {
            carId = pickedCarId;
            resetDealerPage();
            loadDealers();
            AppConfig.loggedIn = true;
        }
    }

    /**
     * showLogo shows the logo and source line. imageRes is a drawable resource id, and 0 hides the image. A tap
     * on the image acts like the confirm button. Each button dismisses the dialog before calling
     * its listener.
     */
    public void showTipDialog(Context context, boolean showLogo, String tip, int imageRes, String cancelTitle, final View.OnClickListener cancelListener, String sureTitle, final View.OnClickListener sureListener) {
        final Dialog dialog = new Dialog(context, R.style.Baojia_dialogTipsTheme);
        // The cast means context must be an Activity, since its window manager gives the display
        // width used below.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.bj_tip_dialog_view, null);
        View logoView = view.findViewById(R.id.success_logo);
        if (showLogo) {
            logoView.setVisibility(View.VISIBLE);
            view.findViewById(R.id.bj_source_tip).setVisibility(View.VISIBLE);
        } else {
            logoView.setVisibility(View.GONE);
            view.findViewById(R.id.bj_source_tip).setVisibility(View.GONE);
        }
        TextView tipView = (TextView) view.findViewById(R.id.tip_content);
        if (!TextUtils.isEmpty(tip)) {
            tipView.setText(tip);
            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.GONE);
        }
        View splitLine = view.findViewById(R.id.tip_btn_line);
        TextView cancelButton = (TextView) view.findViewById(R.id.tip_cancel);
        if (!TextUtils.isEmpty(cancelTitle)) {
            cancelButton.setText(cancelTitle);
            // With only the cancel button shown, the divider is hidden and the button gets the
            // bottom-rounded background.
            if (TextUtils.isEmpty(sureTitle)) {
                splitLine.setVisibility(View.GONE);
                cancelButton.setBackgroundResource(R.drawable.bj_selector_dialog_bottom);
            }
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                    if (cancelListener != null) {
                        cancelListener.onClick(view);
                    }
                }
            });
        } else {
            cancelButton.setVisibility(View.GONE);
        }
        TextView sureButton = (TextView) view.findViewById(R.id.tip_sure);
        if (!TextUtils.isEmpty(sureTitle)) {
            sureButton.setText(sureTitle);
            // With only the confirm button shown, the divider is hidden.
            if (TextUtils.isEmpty(cancelTitle)) {
                splitLine.setVisibility(View.GONE);
            }
            sureButton.setVisibility(View.VISIBLE);
            sureButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                    if (sureListener != null) {
                        sureListener.onClick(view);
                    }
                }
            });
        } else {
            sureButton.setVisibility(View.GONE);
        }
        ImageView imgView = (ImageView) view.findViewById(R.id.tip_img);
        if (imageRes == 0) {
            imgView.setVisibility(View.GONE);
        } else {
            imgView.setImageResource(imageRes);
            imgView.setVisibility(View.VISIBLE);
        }
        // The listener is attached even when the image is hidden, but it only fires when the image
        // is visible.
        imgView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                if (sureListener != null) {
                    sureListener.onClick(view);
                }
            }
        });
        dialog.addContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        Window w = dialog.getWindow();
        android.view.WindowManager.LayoutParams lp = w.getAttributes();
        lp.gravity = Gravity.CENTER;
        // The dialog takes four fifths of the display width, centered; a 1080-pixel-wide display
        // gives 864.
        lp.width = (display.getWidth() * 4) / 5;
        w.setAttributes(lp);
        dialog.show();
    }


    /**
     * Focuses the phone field, clears its hint and slides the warning in from 30 pixels right over
     * 800 ms. The bounce interpolator, set last, is the one used.
     */
    private void showNameTip() {
        if (warnTip != null) {
            uphoneEdit.setFocusableInTouchMode(true);
            uphoneEdit.setFocusable(true);
            uphoneEdit.requestFocus();
            uphoneEdit.setHint(null);
            warnTip.setVisibility(View.VISIBLE);
            TranslateAnimation translateAnimation = new TranslateAnimation(30.0f, 0.0f, 0.0f, 0.0f);
            translateAnimation.setInterpolator(new OvershootInterpolator());
            translateAnimation.setDuration(800);
            translateAnimation.setInterpolator(new BounceInterpolator());
            warnTip.startAnimation(translateAnimation);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.bj_activity_ask_floor_price);
        EventBus.getDefault().register(this);
        imageLoader = Glide.with(this);
        // The keyboard does not pop up over the form on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // A value that is not all digits leaves dealerLimit at 0, and any exception while reading
        // or parsing falls back to 3; either way the server config can override it later.
        try {
            String value = ConfigManager2.getInstance().getCommonValue("baojia_random_dealer_count");
            if (TextUtils.isDigitsOnly(value)) {
                dealerLimit = Integer.parseInt(value);
            }
        } catch (Exception e) {
            dealerLimit = 3;
        }
        // Started early so the session is usually ready by the time the user taps submit.
        loadSessionStart();
        // loadingDialog is a field inherited from the base class and is shown and hidden around
        // the submit.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setTitle(R.string.bj_submiting);
        this.orderHelper = new CarPriceDao(this);
        this.carId = getIntent().getStringExtra("extra_carid");
        this.refer = getIntent().getStringExtra("refer");
        this.pos = getIntent().getIntExtra("pos", 0);
        this.fromSource = getIntent().getStringExtra("extra_string_from");
        this.sourceFlag = getIntent().getStringExtra("SOURCE_FLAG");
        // The saved city is used only when both id and name exist; otherwise the app's current
        // city replaces both.
        this.cityId = AppPreferences.getString(this, "yiche_order_cityid", "");
        this.cityName = AppPreferences.getString(this, "yiche_order_cityname", "");
        if ((TextUtils.isEmpty(this.cityId) || TextUtils.isEmpty(this.cityName)) && AppConfig.cityInfo != null) {
            this.cityId = AppConfig.cityInfo.getCityId();
            this.cityName = AppConfig.cityInfo.getCityName();
        }
        // Views must exist before loadDealers, since its callback writes to the header, list and
        // buttons.
        initTitle();
        initViews();
        loadDealers();
        afterCreateViews();
    }

    /**
     * Unregisters from EventBus here; onDestroy covers a destroy without finish. Name and phone are saved only when
     * non-empty, so blank fields keep earlier values. City is saved only when both id and name are
     * set.
     */
    @Override
    public void finish() {
        // Unregistering here stops car events from reaching a screen that is closing.
        EventBus.getDefault().unregister(this);
        if (!TextUtils.isEmpty(this.unameEdit.getText().toString())) {
            AppPreferences.saveString(this, "yiche_order_uname", this.unameEdit.getText().toString());
        }
        if (!TextUtils.isEmpty(this.uphoneEdit.getText().toString())) {
            AppPreferences.saveString(this, "yiche_order_uphone", this.uphoneEdit.getText().toString());
        }
        // Saved as a pair so id and name never get out of step on the next start.
        if (!TextUtils.isEmpty(this.cityId) && !TextUtils.isEmpty(this.cityName)) {
            AppPreferences.saveString(this, "yiche_order_cityid", this.cityId);
            AppPreferences.saveString(this, "yiche_order_cityname", this.cityName);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // The isRegistered check prevents a second unregister after finish has already run it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * refer is only added when non-null, and pos only when eid is zero or more; otherwise
     * onCreate's default 0 applies, and fillRequestParams then leaves pos unset.
     */
    public static void start(Context context, String carId, String fromSource, String refer, int eid, String sourceFlag) {
        Intent intent = new Intent(context, ZhihuanActivity.class);
        intent.putExtra("extra_carid", carId);
        intent.putExtra("extra_string_from", fromSource);
        intent.putExtra("SOURCE_FLAG", sourceFlag);
        if (refer != null) {
            intent.putExtra("refer", refer);
        }
        if (eid >= 0) {
            intent.putExtra("pos", eid);
        }
        context.startActivity(intent);
    }
}

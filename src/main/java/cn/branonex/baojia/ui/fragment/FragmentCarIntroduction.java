/*
 * Shows a car series' overview page. The page has a header with cover photo, prices, configurable
 * entry buttons and model-year tabs, then a list of trim variants grouped by engine and power for
 * the selected tab, a footer of up to three competing series, and a fixed bottom entry. On
 * creation it reports a series view; onCreateView then inflates the layout once and requests the
 * series data. A usable response flows through bindSeriesData, which builds the per-tab groups,
 * into bindHeader, which creates the tabs and clicks the first one to fill the adapter; afterwards
 * a lead-capture popup may be scheduled and competing series are requested for the footer. It
 * exchanges position and selection events with its host through EventBus, so it stays registered
 * from onCreate until onDestroy.
 */
package cn.branonex.baojia.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.branonex.baojia.ui.fragment.carIntro.MainDataProvider;
import cn.branonex.baojia.AppConfig;
import cn.branonex.baojia.R;
import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.baojia.event.PositionEventBuilder;
import cn.branonex.baojia.event.SelectionState;
import cn.branonex.baojia.model.ApiResult;
import cn.branonex.baojia.model.CarSpecModel;
import cn.branonex.baojia.model.ClickStat;
import cn.branonex.baojia.model.DealerSerialResponse;
import cn.branonex.baojia.model.MarketAttributeModel;
import cn.branonex.baojia.model.CarBrandInfo;
import cn.branonex.baojia.model.CarMainData;
import cn.branonex.baojia.model.SerialInfo;
import cn.branonex.baojia.model.Size;
import cn.branonex.baojia.model.TipBanner;
import cn.branonex.baojia.stat.EventTracker;
import cn.branonex.baojia.ui.BaojiaContainerActivity;
import cn.branonex.baojia.ui.CarInfoMainActivity;
import cn.branonex.baojia.ui.adapter.CarIntroductionAdapter;
import cn.branonex.baojia.utils.ImageUrlUtils;
import cn.branonex.baojia.utils.LinkOpener;
import cn.branonex.baojia.utils.cartype.CarTypeClassifier;
import cn.branonex.baojia.widget.NewHotTagView;
import cn.branonex.transfer.widget.dialog.LoadingDialog;
import com.dratetia.libraries.clui.tips.PageAlertView;
import cn.branonex.baojia.widget.dialog.AskPriceDialog;
import cn.branonex.baojia.widget.dialog.DepreciatePriceDialog;
import cn.branonex.baojia.widget.dialog.SuccessDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dratetia.support.common.util.DeviceUtils;
import com.dratetia.support.util.DimensionUtils;
import com.dratetia.support.hosts.ApiManager;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 车系主页。
 */
public class FragmentCarIntroduction extends Fragment implements View.OnClickListener, MainDataProvider {

    /**
     * Created lazily by showLoading and then reused, so at most one loading dialog exists per
     * fragment.
     */
    public LoadingDialog loadingDialog;
    private String seriesName;
    private String seriesId;
    private String carId;
    private String pos;
    private String refer;
    private String bottomEntranceLink;
    private String bottomEntranceJump;
    private String linkFrom;
    private String jsTexts;
    private CarBrandInfo referInfo;
    private String sourceFlag;
    /**
     * Empty until onCreate copies the current city id; it is sent with the series list request.
     */
    private String cityId = "";
    RequestManager requestManager;
    /**
     * Light grey fill that Glide shows while the cover and competitor images load.
     */
    private ColorDrawable placeholderDrawable = new ColorDrawable(0xffe9e9e9);
    private ClickStat seriesRequest;//点击车系使用的参数对象
    private View loadingView;
    private PageAlertView alertView;
    private CarMainData mainData;
    /**
     * Maps a tab label (a model year or "全部") to its ordered groups. Each pair holds a display
     * label for one displacement and power combination and the cars in it, sorted by guide price.
     * Labels with no matching cars get no entry, and a tap on such a tab is ignored.
     */
    private HashMap<String, List<Pair<String, List<CarSpecModel>>>> groupedCars = new HashMap<>();
    /**
     * Stays -1 until bindSeriesData parses a price from the first car that has one; the bands are
     * defined in getPriceLevel.
     */
    private int priceLevel = -1;
    /**
     * Position inside categoryLayout of the currently highlighted tab, so the next tab click can
     * reset that tab's colour and indicator.
     */
    private int selectedTabIndex = 0;
    BaojiaApi carApi = ApiManager.create(BaojiaApi.class);
    private RecyclerView carInfoList;
    private AskPriceDialog priceDialog;
    private DepreciatePriceDialog submitDialog;
    private CarIntroductionAdapter adapter;
    private View headView;
    private View introImageLayout;
    private ImageView introImage;
    private TextView imageCountText;
    private TextView guidePriceText;
    private LinearLayout buttonLayout;
    private TextView referencePriceText;
    private LinearLayout categoryLayout;
    private View footView;
    private TextView footTitleText;
    private LinearLayout footList;
    private View footMoreButton;
    /**
     * Series data from the last bind. Its car list is emptied after grouping, so later code reads
     * only header fields such as market attributes from it.
     */
    private SerialInfo seriesData;
    /**
     * Tab labels in display order with "全部" first; getFirstCarId relies on that first position.
     */
    private List<String> years;
    private View rootView;
    private View askPriceView;
    private TextView askPriceTitleText;
    private TextView askPriceSubtitleText;
    private NewHotTagView hotTagView;
    private LinearLayout carConfigLayout;//车款参数
    private TextView configText;//车款参数文字

    /**
     * Puts every parameter into the arguments bundle so the values survive fragment recreation;
     * onCreate reads them back under the same keys.
     */
    public static FragmentCarIntroduction newInstance(String seriesId, String seriesName,
                                                      String pos, String refer, CarBrandInfo referInfo, String sourceFlag) {
        FragmentCarIntroduction fragment = new FragmentCarIntroduction();
        Bundle bundle = new Bundle();
        bundle.putString("extra_string_series_id", seriesId);
        bundle.putString("extra_string_series_name", seriesName);
        bundle.putString("pos", pos);
        bundle.putString("refer", refer);
        bundle.putString("SOURCE_FLAG", sourceFlag);
        bundle.putSerializable("referInfo", referInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Glide request manager tied to this fragment's lifecycle; bindHeader and bindCompeteCars
        // load their images through it.
        requestManager = Glide.with(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any request so SelectionState events are delivered. The matching
        // unregister is in onDestroy, not onDestroyView, because rootView is kept across view
        // recreation.
        EventBus.getDefault().register(this);

        if (getArguments() != null) {
            seriesId = getArguments().getString("extra_string_series_id");
            seriesName = getArguments().getString("extra_string_series_name");
            pos = getArguments().getString("pos");
            refer = getArguments().getString("refer");
            sourceFlag = getArguments().getString("SOURCE_FLAG");
            // referInfo stays null when no referral info was passed, and loadSeriesDetail then
            // leaves it off the report.
            if (getArguments().getSerializable("referInfo") != null) {
                referInfo = (CarBrandInfo) getArguments().getSerializable("referInfo");
            }
            if (AppConfig.cityInfo != null) {
                cityId = AppConfig.cityInfo.getCityId();
            }
        }
        // Fires the view report once per fragment instance without waiting for the view to exist.
        loadSeriesDetail();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is cached. When the view is recreated, the same tree is returned, and the
        // tracking event and series request do not repeat.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bj_fragment_carinfo_introduce, null);
            EventTracker.logEventWithParam(getContext(), "604_chexi", "综述");
            initViews();
            // Must follow initViews, because the response callback writes to alertView,
            // loadingView, the header views and the adapter.
            loadCarList();
        }

        return rootView;
    }

    /**
     * Reports that this series was opened. It fills a ClickStat with series id, referral data,
     * position and the current time, serializes it with Gson and sends it. Both callbacks are
     * empty, so the outcome never affects the screen.
     */
    private void loadSeriesDetail() {
        if (getContext() == null) {
            return;
        }
        // A fresh ClickStat per call, so no values from an earlier report carry over.
        seriesRequest = new ClickStat();
        if (referInfo != null) {
            seriesRequest.setReferInfo(referInfo);
        }

        seriesRequest.setSerialId(seriesId);
        seriesRequest.setRefer(refer);
        seriesRequest.setPos(pos);
        seriesRequest.setTimestamp(System.currentTimeMillis());
        seriesRequest.setSubmit("getSerByID");
        carApi.pushEvent(new Gson().toJson(seriesRequest))
                .enqueue(new Callback<ApiResult>() {
                    @Override
                    public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {

                    }

                    @Override
                    public void onFailure(Call<ApiResult> call, Throwable t) {

                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Header and footer are inflated first because the adapter takes them as its header and footer
     * rows. The loading view stays visible until loadCarList receives an answer.
     */
    private void initViews() {
        if (getContext() == null) {
            return;
        }

        initHeadView();
        initFootView();
        alertView = (PageAlertView) rootView.findViewById(R.id.bj_alert);
        loadingView = rootView.findViewById(R.id.bj_loading_view);
        loadingView.setVisibility(View.VISIBLE);
        carInfoList = (RecyclerView) rootView.findViewById(R.id.bj_carinfo_main);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        carInfoList.setLayoutManager(layoutManager);
        adapter = new CarIntroductionAdapter(getContext(), sourceFlag);
        adapter.setHeaderView(headView);
        adapter.setFooterView(footView);
        // When the adapter reports a car added to comparison, the tapped view's screen position is
        // posted for the host.
        adapter.setCompareListener(new CarIntroductionAdapter.OnCompareClickListener() {
            @Override
            public void onCompareAdded(View target) {
                reportViewLocation(target);
            }
        });
        carInfoList.setAdapter(adapter);
        askPriceView = rootView.findViewById(R.id.bj_carinfo_ask_price);
        askPriceTitleText = (TextView) rootView.findViewById(R.id.bj_carinfo_ask_price_title);
        askPriceSubtitleText = (TextView) rootView.findViewById(R.id.bj_carinfo_ask_price_subtitle);
        // The bottom entry gets its listener now, but bindHeader decides later whether it is
        // visible.
        askPriceView.setOnClickListener(this);
    }

    /**
     * Only looks up the header views and wires the cover click; texts, images and tabs are filled
     * by bindHeader once data arrives.
     */
    private void initHeadView() {
        if (getContext() == null) {
            return;
        }
        headView = View.inflate(getContext(), R.layout.bj_carinfo_introduce_list_head, null);
        introImageLayout = headView.findViewById(R.id.bj_carinfo_introduction_img_layout);
        //车款参数
        carConfigLayout = (LinearLayout) headView.findViewById(R.id.ll_car_config);
        configText = (TextView)headView.findViewById(R.id.tv_config);
        //热区按钮
        hotTagView = (NewHotTagView) headView.findViewById(R.id.hot_View);
        introImage = (ImageView) headView.findViewById(R.id.bj_carinfo_introduction_img);
        imageCountText = (TextView) headView.findViewById(R.id.bj_carinfo_introduction_img_count);
        referencePriceText = (TextView) headView.findViewById(R.id.bj_carinfo_introduction_reference_price);
        guidePriceText = (TextView) headView.findViewById(R.id.bj_carinfo_introduction_guide_price);
        buttonLayout = (LinearLayout) headView.findViewById(R.id.bj_carinfo_introduction_button_layout);
        categoryLayout = (LinearLayout) headView.findViewById(R.id.bj_carinfo_introduction_cate);
        introImageLayout.setOnClickListener(this);
    }

    /**
     * Only inflates the footer; bindCompeteCars later shows or hides it and wires the more button
     * when there are competitors.
     */
    private void initFootView() {
        if (getContext() == null) {
            return;
        }
        footView = View.inflate(getContext(), R.layout.bj_carinfo_introduce_list_foot, null);
        footTitleText = (TextView) footView.findViewById(R.id.bj_carinfo_introduce_list_foot_title_name);
        footList = (LinearLayout) footView.findViewById(R.id.bj_carinfo_introduce_list_foot_list);
        footMoreButton = footView.findViewById(R.id.bj_carinfo_introduce_list_foot_title_morebtn);
    }

    /**
     * Requests the series info with its car list for the current city. A missing body, a code
     * other than 1, missing data or an empty list shows the "no data" alert. Otherwise the data is
     * bound, a popup may be scheduled and competitors are fetched. onEventCarSelected calls this
     * again to reload.
     */
    private void loadCarList() {
        if (getContext() == null) {
            return;
        }
        carApi.getInfoAndListById(seriesId, cityId, "0")
                .enqueue(new Callback<CarMainData>() {
                    @Override
                    public void onResponse(Call<CarMainData> call, Response<CarMainData> response) {
                        // Stops if the fragment was detached while the call was in flight.
                        if (getContext() == null) {
                            return;
                        }
                        if (response == null || response.body() == null
                                || response.body().getCode() != 1 || response.body().getData() == null
                                || response.body().getData().getList() == null || response.body().getData().getList().size() <= 0) {
                            alertView.showAlert("没有相关车系信息", R.drawable.bj_alert_history);
                        } else {
                            alertView.hideAlert();
                            mainData = response.body();
                            // Must run before showPopup and getCompeteCarData, because both read
                            // the groupedCars and years that it fills.
                            bindSeriesData(response.body().getData());
                            carInfoList.setVisibility(View.VISIBLE);
                            //弹框
                            showPopup(response.body().getData());
                            //获取竞争车参数
                            getCompeteCarData();
                        }
                        // Hidden in both branches; the alert covers the empty case.
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<CarMainData> call, Throwable t) {
                        // On failure only the loading view and the network alert change, so
                        // previously bound data stays on screen.
                        if (getActivity() == null) {
                            return;
                        }
                        loadingView.setVisibility(View.GONE);
                        alertView.showAlert("网络异常", R.drawable.bj_icon_network_error);
                    }
                });
    }

    /**
     * 显示弹窗
     */
    private void showPopup(final SerialInfo value) {
        // No popup without a first car id, because submitPriceRequest sends that id; the id is
        // only available after bindSeriesData has filled groupedCars and years.
        if (value == null || value.getPopup() == null || TextUtils.isEmpty(getFirstCarId()))
            return;

        final SerialInfo.PopupInfo popupInfo = value.getPopup();
        final String open = popupInfo.open;
        final String type = popupInfo.type;
        String title = null;
        String message = null;
        // Only the first two entries of text are used, as title and message; a one-element array
        // leaves message null.
        if (popupInfo.text != null) {
            for (int i = 0; i < popupInfo.text.length; i++) {
                if (i == 0)
                    title = popupInfo.text[i];
                if (i == 1)
                    message = popupInfo.text[i];
            }
        }
        // open must be "1" or nothing is shown. For the log, type "1" counts as an ask-price
        // popup, "2" as a test-drive popup, and any other value as a price-drop notice.
        if (TextUtils.equals(open, "1")) {
            if (TextUtils.equals(type, "1")) {
                EventTracker.logEventWithParam(getActivity(), "648_tcddyd", "询价弹窗次数");
            } else if (TextUtils.equals(type, "2")) {
                EventTracker.logEventWithParam(getActivity(), "648_tcddyd", "试驾弹窗次数");
            } else {
                EventTracker.logEventWithParam(getActivity(), "648_tcddyd", "降价通知弹窗次数");
            }

        } else {
            return;
        }
        final String finalTitle = title;
        final String finalMessage = message;
        // The dialog appears 2000 ms later on a Handler bound to the calling thread's looper. run
        // checks the activity again because the user may have left in the meantime.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                // Type "3" uses the price-drop dialog, which also collects a price. Every other
                // type uses AskPriceDialog, whose confirm label depends on whether type is "1".
                if (TextUtils.equals(type, "3")) {
                    submitDialog = new DepreciatePriceDialog(getActivity());
                    submitDialog.setCarName(value.getAliasName());
                    submitDialog.setListener(new DepreciatePriceDialog.DepreciatePriceListener() {
                        @Override
                        public void onApply(View dialog, String userName, String userPhone, String price) {
                            EventTracker.logEventWithParam(getActivity(), "648_tcddyd", "降价通知提交");
                            submitPriceRequest(type, userPhone, userName, price);
                        }

                        @Override
                        public void onClose(View dialog) {
                            EventTracker.logEventWithParam(getActivity(), "648_tcddyd", "降价通知关闭");
                        }
                    });
                    submitDialog.show();
                } else {
                    priceDialog = new AskPriceDialog(getActivity());
                    priceDialog.setContent(finalTitle, finalMessage,
                            value.getAliasName(),
                            "取消",
                            TextUtils.equals(type, "1") ? "询问底价" : "0元预约体验");
                    priceDialog.setListener(new AskPriceDialog.AskPriceListener() {

                        @Override
                        public void onSkip(View dialog) {
                            EventTracker.logEventWithParam(getActivity(), "648_tcddyd", "取消按钮");
                        }

                        @Override
                        public void onApply(View dialog, String userName, String userPhone) {
                            // No price is sent for ask-price and test-drive leads; only the
                            // price-drop dialog supplies one.
                            submitPriceRequest(type, userPhone, userName, null);
                        }
                    });
                    priceDialog.show();

                }

            }
        }, 2000);
    }

    /**
     * 提交询价请求
     *
     * @param price     降价详情时使用
     */
    private void submitPriceRequest(final String type, final String userPhone, final String userName, String price) {
        // Logs the submit as ask-price for type "1" and as test-drive for any other type. The
        // loading dialog then stays up until the call ends.
        if (TextUtils.equals(type, "1"))
            EventTracker.logEventWithParam(getActivity(), "648_tcddyd", "询价提交按钮");
        else
            EventTracker.logEventWithParam(getActivity(), "648_tcddyd", "试驾提交按钮");
        showLoading();
        // Sends an empty city id when no city is set.
        ApiManager.create(BaojiaApi.class).submitPopup(userName, userPhone, type, AppConfig.cityInfo == null ? "" : AppConfig.cityInfo.getCityId(), getFirstCarId(), price)
                .enqueue(new Callback<ApiResult>() {
                    @Override
                    public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                        if (getActivity() == null) {
                            return;
                        }
                        hideLoading();
                        ApiResult apiResult = response.body();
                        // Only code 1 counts as success. In that case the popup dialogs are closed
                        // and a success dialog is shown, with text chosen by type. Otherwise the
                        // server message is toasted, or a network-failure text if the body is
                        // null.
                        if (apiResult != null && apiResult.getCode() == 1) {
                            dismissDialogs();
                            SuccessDialog successDialog = new SuccessDialog(getContext());
                            if (TextUtils.equals(type, "1")) {
                                successDialog.setContent("询价提交成", "稍后将会有本地经销商4s店", "为您报价，请保持手机畅通");
                            } else if (TextUtils.equals(type, "2")) {
                                successDialog.setContent("免费预约成功", "稍后有专业汽车顾问为你服务", "请保持手机畅通");
                            } else {
                                successDialog.setContent("提交成功", "当车辆降价时，将为您短信通知", "");
                            }
                            successDialog.show();
                            EventTracker.logEventWithParam(getActivity(), "648_tcddyd", "成功提示");
                        } else {
                            Toast.makeText(getContext(), apiResult != null ? apiResult.getMsg() : "网络连接失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResult> call, Throwable t) {
                        // The loading dialog is hidden before the context check, since hideLoading
                        // needs no context.
                        hideLoading();
                        if (getContext() == null) {
                            return;
                        }
                        Toast.makeText(getContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Shows the shared loading dialog, creating it on first use; a call while it is already
     * visible does nothing.
     */
    protected void showLoading() {
        if (getActivity() == null) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Closes whichever popup dialog is open; either may be null if that popup type was never
     * shown.
     */
    protected void dismissDialogs() {
        if (priceDialog != null && priceDialog.isShowing()) {
            priceDialog.dismissIfShowing();
        }
        if (submitDialog != null && submitDialog.isShowing()) {
            submitDialog.dismissIfShowing();
        }
    }

    /**
     * Turns the flat car list into per-tab groups. It collects distinct model years, picks a price
     * level and the first car id, sorts years newest first with "全部" in front, and collects
     * distinct displacement and power pairs in ascending order. Then, for each tab and pair, it
     * gathers the matching cars sorted by guide price. Finally it stores the series, empties its
     * list and hands the header values to bindHeader.
     */
    private void bindSeriesData(SerialInfo value) {
        // An empty list leaves groupedCars, years and the header as they were.
        if (value == null || value.getList() == null || value.getList().size() == 0) {
            return;
        }

        allSpell = value.getAllSpell();
        List<CarSpecModel> data = value.getList();
        years = new ArrayList<>();
        List<Pair<Float, Float>> exhausts = new ArrayList<>();
        for (CarSpecModel carSpecModel : data) {
            if (carSpecModel.getMarket_attribute() != null) {
                // Duplicates are skipped, so years holds each model year once.
                if (!years.contains(carSpecModel.getMarket_attribute().getYear())) {
                    years.add(carSpecModel.getMarket_attribute().getYear());
                }
            }
            // Only the first car whose price parses sets priceLevel; later cars skip this block.
            // The dealer minimum is preferred over the guide price. For example, "12.6万" becomes
            // "12.6", rounds to 13 and gives level 5.
            if (priceLevel == -1) {
                if (carSpecModel.getMarket_attribute() != null) {
                    String price = "";
                    if (!TextUtils.isEmpty(carSpecModel.getMarket_attribute().getDealer_price_min())) {
                        price = carSpecModel.getMarket_attribute().getDealer_price_min();
                    } else {
                        price = carSpecModel.getMarket_attribute().getOfficial_refer_price();
                    }
                    if (!TextUtils.isEmpty(price)) {
                        String replace = price.replace("万", "");
                        // A price that is not a plain number leaves priceLevel at -1, so the next
                        // car is tried.
                        try {
                            priceLevel = getPriceLevel(Math.round(Float.parseFloat(replace)));
                        } catch (Exception e) {

                        }

                    }
                }
            }

            //获取短标签
            TipBanner tipBanner = value.getShorttips();
            // Reads series-level fields only, so the resulting tag and config-row state is the
            // same whichever car is being visited.
            if (tipBanner != null) {
                hotTagView.setVisibility(View.VISIBLE);
                String mTitle = tipBanner.title;
                if (!TextUtils.isEmpty(mTitle)) {
                    String tag = tipBanner.firstword;
                    hotTagView.setHotTag(tag, "#ffffff", "#ff6868");
                    hotTagView.setHotContentText(mTitle);
                    hotTagView.setJumpUrl(tipBanner.url);
                }
            } else {
                hotTagView.setVisibility(View.GONE);
            }
            //是否展示车款参数
            if(TextUtils.equals(value.getSee_button_status(),"1")){
                carConfigLayout.setClickable(true);
                carConfigLayout.setOnClickListener(this);
                configText.setVisibility(View.VISIBLE);
            }else{
                carConfigLayout.setClickable(false);
                configText.setVisibility(View.GONE);
            }
            // carId is empty only until the first car is reached, so event type 14300 is posted
            // with the first car's id. It is not posted on later reloads, because carId stays set.
            if (TextUtils.isEmpty(carId)) {
                carId = carSpecModel.getCar_id();
                EventBus.getDefault().post(new PositionEventBuilder().setEventType(14300).setCarId(carId));
            }
        }
        //年款排序
        Collections.sort(years, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                if (Float.parseFloat(lhs) > Float.parseFloat(rhs)) {
                    return -1;
                } else if (Float.parseFloat(lhs) < Float.parseFloat(rhs)) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        years.add(0, "全部");

        //排气量大小排序
        for (CarSpecModel carSpecModel : data) {
            if (!TextUtils.isEmpty(carSpecModel.getExhaust_str())) {
                Pair<Float, Float> pair = new Pair<>(carSpecModel.getExhaust(), carSpecModel.getMax_power());
                if (!exhausts.contains(pair)) {
                    exhausts.add(pair);
                }
            } else {
                Pair<Float, Float> pair = new Pair<>(0f, carSpecModel.getPeak_power());
                if (!exhausts.contains(pair)) {
                    exhausts.add(pair);
                }
            }
        }
        // Ascending by displacement, then by power: (1.5, 110), (1.5, 85), (0, 150) ends as (0,
        // 150), (1.5, 85), (1.5, 110).
        Collections.sort(exhausts, new Comparator<Pair<Float, Float>>() {
            @Override
            public int compare(Pair<Float, Float> lhs, Pair<Float, Float> rhs) {
                if (lhs.first > rhs.first) {
                    return 1;
                } else if (lhs.first < rhs.first) {
                    return -1;
                } else if (lhs.second > rhs.second) {
                    return 1;
                } else if (lhs.second < rhs.second) {
                    return -1;
                }
                return 0;
            }
        });

        //分组，从低到高
        for (String year : years) {
            List<Pair<String, List<CarSpecModel>>> carSpecModels = new ArrayList<>();
            for (Pair<Float, Float> exhaustPair : exhausts) {
                String key = "";
                List<CarSpecModel> groupCars = new ArrayList<>();
                for (CarSpecModel carSpecModel : data) {
                    // Series name, id and logo are copied onto every car, so each car carries its
                    // series along with it.
                    carSpecModel.setSeriesName(seriesName);
                    carSpecModel.setSeriesId(value.getSerialID());
                    carSpecModel.setSeriesLogo(value.getPicture());
                    if (TextUtils.equals(year, "全部")) {
                        // A car matches when its displacement equals the pair's first value and
                        // either its max or peak power equals the second. The label is rebuilt on
                        // every match, so the last matching car names the group:
                        // "displacement/power boost-type" for engines, and an "电动车/" prefix when
                        // displacement is 0.
                        if (carSpecModel.getExhaust() == exhaustPair.first && (carSpecModel.getMax_power() == exhaustPair.second || carSpecModel.getPeak_power() == exhaustPair.second)) {
                            if (exhaustPair.first != 0) {
                                key = String.format("%s/%s %s", carSpecModel.getExhaust_str(), carSpecModel.getMax_power_str(), carSpecModel.getAdd_press_type());
                            } else {
                                key = String.format("电动车/%s", carSpecModel.getPeak_power_str());
                            }
                            groupCars.add(carSpecModel);
                        }
                    } else {
                        if (carSpecModel.getMarket_attribute() != null && TextUtils.equals(carSpecModel.getMarket_attribute().getYear(), year)) {
                            if (carSpecModel.getExhaust() == exhaustPair.first && (carSpecModel.getMax_power() == exhaustPair.second || carSpecModel.getPeak_power() == exhaustPair.second)) {
                                if (exhaustPair.first != 0) {
                                    key = String.format("%s/%s %s", carSpecModel.getExhaust_str(), carSpecModel.getMax_power_str(), carSpecModel.getAdd_press_type());
                                } else {
                                    key = String.format("电动车/%s", carSpecModel.getPeak_power_str());
                                }
                                groupCars.add(carSpecModel);

                            }
                        }
                    }

                }
                // Pairs with no car in this tab are skipped, so a year tab lists only its own
                // engines.
                if (groupCars.size() == 0) {
                    continue;
                }
                // Cheapest guide price first. A failed parse leaves that value, and any not yet
                // parsed, at 0, so such cars compare as lower than or equal to priced ones.
                Collections.sort(groupCars, new Comparator<CarSpecModel>() {
                    @Override
                    public int compare(CarSpecModel carSpecModel1, CarSpecModel carSpecModel2) {
                        float refer1 = 0, refer2 = 0;
                        try {
                            refer1 = Float.parseFloat(carSpecModel1.getMarket_attribute().getOfficial_refer_price().replace("万", ""));
                            refer2 = Float.parseFloat(carSpecModel2.getMarket_attribute().getOfficial_refer_price().replace("万", ""));
                        } catch (Exception e) {

                        }
                        if (refer1 > refer2) {
                            return 1;
                        } else if (refer1 < refer2) {
                            return -1;
                        }
                        return 0;
                    }
                });
                carSpecModels.add(new Pair<>(key, groupCars));
            }
            // A tab with no groups gets no map entry, and a tap on it then does nothing.
            if (carSpecModels.size() > 0) {
                groupedCars.put(year, carSpecModels);
            }
        }

        // Grouping is finished before the list is cleared; the groups hold their own lists of the
        // cars.
        seriesData = value;
        seriesData.getList().clear();
        bottomEntranceLink = value.getBottomEntranceLink();
        linkFrom = value.getLink_from();
        jsTexts = value.getJtexts();
        bottomEntranceJump = seriesData.BottomEntranceJump;
        // The adapter gets the bottom-entry mode and button title before bindHeader's first tab
        // click hands it the sections.
        adapter.setFloorPriceMode(bottomEntranceJump);
        adapter.setAskButtonText(value.getBottomEntranceTitle());
        bindHeader(seriesData, years, value.getShowBottomEntrance() == 1, value.getBottomEntranceTitle(), value.BottomEntranceSubTitle, value.getEntranceList());

    }

    /**
     * Runs only when groupedCars is filled, that is after a usable bind. A null body, a code other
     * than 1, missing data or a failed call all pass null, which hides the footer.
     */
    private void getCompeteCarData() {
        if (getContext() == null || groupedCars.size() == 0) {
            return;
        }
        carApi.getCompetList(seriesId)
                .enqueue(new Callback<DealerSerialResponse>() {
                    @Override
                    public void onResponse(Call<DealerSerialResponse> call, final Response<DealerSerialResponse> response) {
                        if (getActivity() == null) {
                            return;
                        }
                        DealerSerialResponse dealerSerialResponse = response.body();
                        if (dealerSerialResponse == null || dealerSerialResponse.getCode() != 1
                                || dealerSerialResponse.getData() == null) {
                            bindCompeteCars((List<DealerSerialResponse.DealerSerialItem>) null);
                        } else {
                            final List<DealerSerialResponse.DealerSerialItem> competeCars = dealerSerialResponse.getData();
                            bindCompeteCars(competeCars);
                        }
                    }

                    @Override
                    public void onFailure(Call<DealerSerialResponse> call, Throwable t) {
                        if (getActivity() == null) {
                            return;
                        }
                        bindCompeteCars((List<DealerSerialResponse.DealerSerialItem>) null);
                    }
                });
    }

    /**
     * Fills the header: prices, one weighted button per entrance item, the cover image sized to a
     * fixed width, the image count and one tab per entry in years. It ends by clicking the first
     * tab, which loads that tab's groups into the adapter, and then shows or hides the bottom
     * entry.
     */
    private void bindHeader(SerialInfo value, List<String> years, boolean showBottom, String bottomTitle, String bottomSubTitle, final List<SerialInfo.EntranceItem> entranceList) {
        if (getContext() == null || value == null) {
            return;
        }
        MarketAttributeModel marketAttributeModel = value.getMarket_attribute();
        // Without market data, both price fields show zero placeholders.
        if (marketAttributeModel != null) {
            referencePriceText.setText(marketAttributeModel.getDealer_price());
            guidePriceText.setText(String.format("指导价 %s", marketAttributeModel.getOfficial_refer_price()));
        } else {
            referencePriceText.setText("0");
            guidePriceText.setText("指导价 0万");
        }

        if (entranceList == null || entranceList.isEmpty()) {
            buttonLayout.setVisibility(View.GONE);
        } else {
            // Old buttons are removed so that a reload does not duplicate them.
            buttonLayout.removeAllViews();
            buttonLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < entranceList.size(); i++) {
                final SerialInfo.EntranceItem item = entranceList.get(i);
                if (item == null) {
                    continue;
                }
                View view = LayoutInflater.from(getContext()).inflate(R.layout.bj_carinfo_introduce_list_head_button, null);
                TextView name = (TextView) view.findViewById(R.id.bj_carinfo_introduction_head_button_name);
                TextView describe = (TextView) view.findViewById(R.id.bj_carinfo_introduction_head_button_describe);
                if (TextUtils.isEmpty(item.subTitle)) {
                    describe.setVisibility(View.GONE);
                } else {
                    // For each hText substring found in subTitle, its first occurrence is coloured
                    // with hColor. With subTitle "save 3000 now" and hText "3000", the span covers
                    // indexes 5 to 9. A colour string that fails to parse throws inside the try,
                    // leaving that part plain.
                    SpannableStringBuilder spannableString = new SpannableStringBuilder(item.subTitle);
                    if (item.hText != null) {
                        for (String hText : item.hText) {
                            if (!item.subTitle.contains(hText)) {
                                continue;
                            }
                            try {
                                int index = item.subTitle.indexOf(hText);
                                int end = index + hText.length();
                                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(item.hColor)), index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } catch (Throwable e) {

                            }
                        }
                    }
                    describe.setText(spannableString);
                    describe.setVisibility(View.VISIBLE);
                }
                name.setText(item.title);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // The item's script text goes to the opened page under "extra_inject_js".
                        // The tap is logged under link_from, or under the title when link_from is
                        // empty.
                        bundle.putString("extra_inject_js", item.jtexts);
                        LinkOpener.openUrlWithBundle(v.getContext(), item.link, "", bundle);
                        if (TextUtils.isEmpty(item.link_from)) {
                            EventTracker.logEventWithParam(getContext(), "625_chexirk", item.title);
                        } else {
                            EventTracker.logEventWithParam(getContext(), "625_chexirk", item.link_from);
                        }
                    }
                });
                // Zero width with weight 1 splits the row equally among the buttons.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                layoutParams.weight = 1;
                buttonLayout.addView(view, layoutParams);

                // A 1 px divider goes between buttons, never after the last one.
                if (i < entranceList.size() - 1) {
                    View line = new View(getContext());
                    LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
                    line.setBackground(getResources().getDrawable(R.color.bj_gray_es_divider));
                    line.setLayoutParams(lineLayoutParams);
                    buttonLayout.addView(line);
                }

            }
        }

        // Width is fixed at 150 dp, and the height keeps the ratio parsed from the photo URL. At
        // density 2 the width is 300 px, so a 640 by 480 size gives scale 0.46875 and height 225.
        // If the computed height is 0, the box uses two thirds of the width instead.
        Size size = ImageUrlUtils.parseImageSize(value.getCoverPhoto());
        int width = DimensionUtils.dpToPixels(150);
        float scale = (width * 1f) / (float) size.width;

        ViewGroup.LayoutParams params = introImage.getLayoutParams();
        int height = (int) (size.height * scale);
        params.width = width;
        params.height = height == 0 ? (params.width * 2) / 3 : height;
        introImage.setLayoutParams(params);
        requestManager.load(value.getCoverPhoto())
                .placeholder(placeholderDrawable)
                .into(introImage);
        imageCountText.setText(String.format("%s张", value.getPic_group_count()));

        // Tabs are rebuilt on each bind, one per entry in years.
        categoryLayout.removeAllViews();

        int index = 0;
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (final String year : years) {
            final View tabLayout = layoutInflater.inflate(R.layout.bj_tab_car_type_layout, null);
            final TextView tabText = (TextView) tabLayout.findViewById(R.id.tv_tab);
            final LinearLayout tabRow = (LinearLayout) tabLayout.findViewById(R.id.ll_tab);
            final View selectView = tabLayout.findViewById(R.id.select_view);
            final int finalIndex = index;
            tabText.setTag(year);
            // The first tab, "全部", is shown as is; year tabs get the "款" suffix.
            tabText.setText(index == 0 ? year : String.format("%s款", year));
            tabText.setTextColor(getContext().getResources().getColor(R.color.bj_gray));
            tabRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finds the currently selected tab first. A tab whose label has no groups
                    // returns here, leaving the highlight and the list unchanged.
                    LinearLayout oldTabLayout = (LinearLayout) categoryLayout.getChildAt(selectedTabIndex);
                    if (oldTabLayout == null) {
                        return;
                    }
                    if (groupedCars == null) {
                        return;
                    }
                    if (groupedCars.get(year) == null) {
                        return;
                    }
                    // The previous tab is reset by child position: the first child is treated as
                    // its text and the second as its indicator.
                    TextView oldTabText = (TextView) oldTabLayout.getChildAt(0);
                    View oldSelectView = oldTabLayout.getChildAt(1);
                    if (oldTabText != null) {
                        oldTabText.setTextColor(getContext().getResources().getColor(R.color.bj_gray));
                    }
                    if (oldSelectView != null) {
                        oldSelectView.setVisibility(View.GONE);
                    }
                    tabText.setTextColor(getContext().getResources().getColor(R.color.bj_blue));
                    selectView.setVisibility(View.VISIBLE);
                    selectedTabIndex = finalIndex;
                    // The tapped tab's groups become the adapter's sections, passed along with
                    // refer.
                    adapter.setSections(groupedCars.get(year), refer);
                }
            });
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (index == 0) {
                layoutParams.leftMargin = DimensionUtils.dpToPixels(5);
            }
            categoryLayout.addView(tabLayout, layoutParams);
            index++;
        }
        // Clicks the first tab right away so the list is filled without a tap. years always holds
        // "全部" here, so categoryLayout has at least one child.
        categoryLayout.getChildAt(0).performClick();
        // showBottom is true only when the series reported its bottom entry flag as 1.
        if (showBottom) {
            askPriceView.setVisibility(View.VISIBLE);
            askPriceTitleText.setText(bottomTitle);
            askPriceSubtitleText.setText(bottomSubTitle);
        } else {
            askPriceView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the id of the first car in the first group of the "全部" tab, that is the first-sorted
     * car of the lowest displacement and power pair. Returns null before bindSeriesData has filled
     * years and groupedCars.
     */
    private String getFirstCarId() {
        if (years == null || years.size() == 0 || groupedCars == null || groupedCars.get(years.get(0)) == null) {
            return null;
        }
        Pair<String, List<CarSpecModel>> firstGroup = groupedCars.get(years.get(0)).get(0);
        if (firstGroup != null && firstGroup.second != null) {
            CarSpecModel firstCar = firstGroup.second.get(0);
            if (firstCar != null) {
                return firstCar.getCar_id();
            }
        }
        return null;
    }

    private String allSpell;

    /**
     * Dispatches taps from the four views wired to this listener: the cover image, the competitor
     * more button, the bottom entry and the config row.
     */
    @Override
    public void onClick(View v) {
        if (v == introImageLayout) {
            // Posts event type 14200 with jump target "3" for the host, then logs the tap.
            EventBus.getDefault().post(new PositionEventBuilder().setEventType(14200).setJumpTarget("3"));
            EventTracker.logEventWithParam(getContext(), "604_chexi", "封面图片");
        } else if (v == footMoreButton) {
            // Dealer price is reduced to whole numbers before the recommendation list opens:
            // "10.5-15.8万" becomes "10.5-15.8" and then "11-16". A value without exactly two
            // parts, or with a part that fails to parse, keeps its text minus the unit.
            MarketAttributeModel marketAttribute = seriesData.getMarket_attribute();
            String dealerPrice = marketAttribute == null ? null : marketAttribute.getDealer_price();
            if (!TextUtils.isEmpty(dealerPrice)) {
                dealerPrice = dealerPrice.replace("万", "");
                try {
                    String[] splitArray = dealerPrice.split("-");
                    if (splitArray.length == 2) {
                        String min = splitArray[0];
                        String max = splitArray[1];
                        Float minFloat = Float.valueOf(min);
                        Float maxFloat = Float.valueOf(max);
                        dealerPrice = Math.round(minFloat) + "-" + Math.round(maxFloat);
                    }
                } catch (Exception e) {

                }
            }
            // The car level name is classified by CarTypeClassifier, or classified as null when
            // there is no market data.
            BaojiaContainerActivity.startCarRecommendList(v.getContext(),
                    dealerPrice,
                    CarTypeClassifier.classify(marketAttribute == null ? null : marketAttribute.getCar_level_name()),
                    seriesId);
            EventTracker.logEventWithParam(v.getContext(), "582_cxview", "竞争车系列表");
        } else if (v == askPriceView) {
            // Opens the configured bottom link with the series' script text, logging under
            // linkFrom or a default label when it is empty.
            Bundle bundle = new Bundle();
            bundle.putString("extra_inject_js", jsTexts);
            LinkOpener.openUrlWithBundle(v.getContext(), bottomEntranceLink, "", bundle);
            if (TextUtils.isEmpty(linkFrom)) {
                EventTracker.logEventWithParam(getContext(), "604_chexi", "询问底价-底部可配入口");
            } else {
                EventTracker.logEventWithParam(getContext(), "604_chexi", linkFrom);
            }
        } else if (v == carConfigLayout) {
            EventTracker.logEventWithParam(getContext(), "604_chexi", "查看参数");
            // Opens the comparison page for all trims of this series.
            BaojiaContainerActivity.startSeriesCarCompare(getActivity(), seriesId, seriesName);
        }
    }

    /**
     * Shows up to three competitors, or hides the footer when the list is null or empty. Each tile
     * is one third of the screen width less 20 dp, with a height of two thirds of that. On a 1080
     * px screen at density 3 this gives (1080 - 60) / 3 = 340 by 226.
     */
    private void bindCompeteCars(final List<DealerSerialResponse.DealerSerialItem> competeCars) {
        if (getContext() == null) {
            return;
        }
        if (competeCars == null || competeCars.size() == 0) {
            footView.setVisibility(View.GONE);
        } else {
            footView.setVisibility(View.VISIBLE);
            footTitleText.setText(String.format("%s的竞争车系", seriesName));
            footMoreButton.setOnClickListener(this);
            // Old tiles are removed so that repeated calls do not stack them.
            footList.removeAllViews();
            for (int i = 0; i < competeCars.size(); i++) {
                final DealerSerialResponse.DealerSerialItem competeCar = competeCars.get(i);
                if (i == 3) {
                    break;
                }
                final int index = i;
                View view = View.inflate(getContext(), R.layout.bj_row_carinfo_compete_car, null);
                ImageView pic = (ImageView) view.findViewById(R.id.bj_compete_car_item_pic);
                TextView content = (TextView) view.findViewById(R.id.bj_compete_car_item_content);
                content.setText(competeCar.getName());

                int width = (DeviceUtils.getScreenWidth(getContext()) - DimensionUtils.dpToPixels(20)) / 3;
                int height = width * 2 / 3;
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pic.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                pic.setLayoutParams(layoutParams);
                String picUrl = competeCar.getPicture();
                // A "{0}" placeholder in the picture URL is filled with "3" before loading.
                if (competeCar.getPicture().contains("{0}")) {
                    picUrl = picUrl.replace("{0}", "3");
                }
                requestManager.load(picUrl)
                        .placeholder(placeholderDrawable)
                        .into(pic);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opening a competitor passes its list index as position, "CompSer" as the
                        // referral, and the current series id inside the referral info.
                        CarBrandInfo referInfo = new CarBrandInfo();
                        referInfo.setSer_id(seriesId);
                        CarInfoMainActivity.start(v.getContext(), competeCar.getName(), competeCar.getSerialID(), String.valueOf(index), "CompSer", referInfo);
                        EventTracker.logEventWithParam(v.getContext(), "604_chexi", "竞争车系");
                    }
                });

                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Adds 5 dp of horizontal margin on each side of each tile.
                itemParams.setMargins(DimensionUtils.dpToPixels(5), 0, DimensionUtils.dpToPixels(5), 0);
                footList.addView(view, itemParams);
            }
        }
    }

    /**
     * Posts the target's on-screen position and size as event type 14100; it is called when the
     * adapter reports a car added to comparison.
     */
    private void reportViewLocation(View target) {
        int[] location = new int[2];
        target.getLocationOnScreen(location);
        EventBus.getDefault().post(new PositionEventBuilder().setEventType(14100)
                .setLocation(location)
                .setWidth(target.getWidth())
                .setHeight(target.getHeight()));
    }

    /**
     * 车价档位
     */
    private int getPriceLevel(int price) {
        // Maps a whole price in 万 units to bands 1 to 10: (0,3] is 1, (3,5] is 2, and so on up to
        // (50,100], which is 9, with anything above 100 giving 10. Zero or less gives -1.
        if (price <= 3 && price > 0)
            return 1;
        if (price <= 5 && price > 3)
            return 2;
        if (price <= 8 && price > 5)
            return 3;
        if (price <= 10 && price > 8)
            return 4;
        if (price <= 15 && price > 10)
            return 5;
        if (price <= 20 && price > 15)
            return 6;
        if (price <= 30 && price > 20)
            return 7;
        if (price <= 50 && price > 30)
            return 8;
        if (price <= 100 && price > 50)
            return 9;
        if (price > 100)
            return 10;
        return -1;
    }

    /**
     * Returns the last usable series response for MainDataProvider callers, or null before one
     * arrives.
     */
    public CarMainData getMainData() {
        return mainData;
    }

    @Subscribe
    public void onEventCarSelected(SelectionState selectionState) {
        // A non-negative index reloads the series from the server, which rebuilds the groups and
        // tabs. Otherwise the adapter only redraws its current rows.
        if (selectionState.getSelectedIndex() >= 0) {
            loadCarList();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

}

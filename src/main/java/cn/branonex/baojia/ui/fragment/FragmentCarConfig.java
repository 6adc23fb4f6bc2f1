/*
 * Shows one car trim's configuration: a head block with cover image, prices and picture,
 * ask-price, buy-cost and compare actions, above a sticky-header list of parameter groups.
 * onCreate reads the arguments and posts a stat event, and onCreateView builds the views once and
 * starts a two-step load. That load first fetches the parameter groups, then this trim's values,
 * joins them by param id, drops items with no value, and hands the result to the adapter and to a
 * jump-to-group popup. The compare state lives in a local dao and is re-read on resume, after
 * rendering and after the add-to-compare animation.
 */
package cn.branonex.baojia.ui.fragment;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.baojia.db.CompareCarDao;
import cn.branonex.baojia.R;
import cn.branonex.baojia.model.ApiResult;
import cn.branonex.baojia.model.CarSpecModel;
import cn.branonex.baojia.model.ClickStat;
import cn.branonex.baojia.model.MarketAttributeModel;
import cn.branonex.baojia.model.CarBrandInfo;
import cn.branonex.baojia.model.SerialInfo;
import cn.branonex.baojia.model.Size;
import cn.branonex.baojia.model.CarInfoResponse;
import cn.branonex.baojia.model.config.CarParamsDetailModel;
import cn.branonex.baojia.model.config.CarParamsResponse;
import cn.branonex.baojia.model.config.ConfigItem;
import cn.branonex.baojia.model.ParamGroupResponse;
import cn.branonex.baojia.stat.EventTracker;
import cn.branonex.baojia.ui.AskFloorPriceActivity;
import cn.branonex.baojia.ui.BaojiaContainerActivity;
import cn.branonex.baojia.ui.CarExpenseCalculatorActivity;
import cn.branonex.baojia.ui.adapter.CarConfigDetailAdapter;
import cn.branonex.baojia.utils.ImageUrlUtils;
import com.dratetia.libraries.clui.tips.PageAlertView;
import cn.branonex.baojia.widget.popupwindow.CarConfigPopupWindow;
import cn.branonex.baojia.widget.toolbar.ClTextBadgeMenuItemProvider;
import cn.branonex.baojia.widget.toolbar.ToolbarMenuHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.support.common.util.DeviceUtils;
import com.dratetia.support.hosts.ApiManager;
import com.google.gson.Gson;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：车款配置界面
 */

public class FragmentCarConfig extends Fragment implements View.OnClickListener{

    private ClToolbar toolbar;
    private PageAlertView alertView;
    private View loadingView;
    private MenuItem compareMenuItem;
    private View compareAnimBadge;
    private ImageView helpIcon;
    private RecyclerView recyclerView;

    private View headView;
    private View headImgLayout;
    private ImageView headImage;
    private TextView imgCountView;
    private TextView referencePriceView;
    private TextView guidePriceView;
    private TextView askPriceView;
    private TextView buyCarButton;
    private TextView compareTextView;

    private View contentView;
    /**
     * Created when the fragment object is built, so it is ready before onCreate fires the first
     * request.
     */
    BaojiaApi apiService = ApiManager.create(BaojiaApi.class);
    private CarConfigDetailAdapter adapter;

    private CarConfigPopupWindow popupWindow;

    private String pos;
    private String refer;
    private CarBrandInfo referInfo;
    private ClickStat carRequest;

    private int screenWidth;
    private String carTypeId;
    private String carName;
    private SerialInfo series;

    private CompareCarDao compareManager;

    private MarketAttributeModel marketAttribute;

    /**
     * Parsed body colors for the trim; bindParams fills it and the adapter receives it unchanged.
     */
    private List<Integer> bodyColors = new ArrayList<>();
    /**
     * Starts as the full group list from the server and is replaced by bindParams with only the
     * groups and params that have values; the popup's scroll arithmetic depends on that filtered
     * shape.
     */
    private List<ConfigItem> configGroups = new ArrayList<>();
    /**
     * Maps param id to the raw value string of the first car in the detail response.
     */
    private Map<String, String> paramValues = new HashMap<>();

    RequestManager glideManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Glide.with(fragment) ties image loads to this fragment's lifecycle, so requests pause or
        // clear with it.
        glideManager = Glide.with(this);
    }

    /**
     * The bundle keys here must match those read back in onCreate.
     */
    public static FragmentCarConfig newInstance(String carTypeId, String pos, String refer) {
        FragmentCarConfig fragment = new FragmentCarConfig();
        Bundle bundle = new Bundle();
        bundle.putString("extra_string_car_type_id", carTypeId);
        bundle.putString("pos", pos);
        bundle.putString("refer", refer);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dao needs a context; without one it stays null, and updateCompareState skips its
        // work because it checks the same context.
        if (getContext() != null) {
            compareManager = new CompareCarDao(getContext());
        }

        if (getArguments() != null) {
            carTypeId = getArguments().getString("extra_string_car_type_id");
            pos = getArguments().getString("pos");
            refer = getArguments().getString("refer");
        }

        // Runs once per fragment instance, before any view exists, because onCreate is not
        // repeated when the view is recreated.
        requestCarInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the compare list each time the screen returns, so cars added or removed
        // elsewhere show in the badge and the button.
        updateCompareState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field, so a recreated view reuses it and setup plus the
        // network load run only once per instance.
        if (contentView == null) {
            // Inflated with no parent; the host attaches the returned view itself.
            contentView = inflater.inflate(R.layout.bj_fragment_car_config_detail, null);

            initViews();
            loadCarData();
        }
        return contentView;
    }

    private void requestCarInfo() {
        Context context = getContext();
        if (context != null) {
            carRequest = new ClickStat();
            if (referInfo != null) {
                carRequest.setReferInfo(referInfo);
            }
            if (!TextUtils.isEmpty(pos)) {
                carRequest.setPos(pos);
            }
            carRequest.setCarId(carTypeId);
            carRequest.setRefer(refer);
            carRequest.setTimestamp(System.currentTimeMillis());
            carRequest.setSubmit("getCarByID");
            // Fire-and-forget: both callbacks are empty, so neither success nor failure changes
            // the screen.
            apiService.pushEvent(new Gson().toJson(carRequest)).enqueue(new Callback<ApiResult>() {
                @Override
                public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                }

                @Override
                public void onFailure(Call<ApiResult> call, Throwable t) {
                }
            });
        }
    }

    /**
     * Called only from getCarDetail, after series is set, because the title reads the series alias
     * name.
     */
    private void initToolbar() {
        Context context = getContext();
        if (context != null) {
            toolbar = contentView.findViewById(R.id.bj_abs_toolbar);
            toolbar.setTitle(series.getAliasName());
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back arrow closes the whole host activity, not just this fragment.
                    getActivity().finish();
                }
            });
            compareMenuItem = ToolbarMenuHelper.addBadgeItem(toolbar.getMenu(), context, 0, 1, 1, "对比");
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    int itemId = item.getItemId();
                    // Only the item with id 1, the compare badge added above, opens the compare
                    // list.
                    if (itemId == 1) {
                        BaojiaContainerActivity.startCarCompareList(getContext());
                        EventTracker.onEvent(getContext(), "604_chekuan", "对比");
                    }
                    // Returning false reports the click as unhandled to the toolbar, so other
                    // handlers may still see it.
                    return false;
                }
            });
        }
    }

    private void initViews() {
        Context context = getContext();
        if (context != null) {
            // Must run first: headView is inflated here and is added to the adapter a few lines
            // below.
            initHeadView();

            alertView = contentView.findViewById(R.id.bj_alert);
            loadingView = contentView.findViewById(R.id.bj_loading_view);
            compareAnimBadge = contentView.findViewById(R.id.bj_car_compare_anim_badge);
            helpIcon = contentView.findViewById(R.id.bj_carinfo_help_choose_btn);
            recyclerView = contentView.findViewById(R.id.bj_carinfo_compare_main_listview);

            adapter = new CarConfigDetailAdapter(getContext());
            final StickyRecyclerHeadersDecoration decoration = new StickyRecyclerHeadersDecoration(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(decoration);
            // Sticky headers are cached by the decoration, so they are cleared whenever the
            // adapter reports a full change; without this, old group titles could stay on screen
            // after data arrives.
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    decoration.invalidateHeaders();
                }
            });
            // The head view takes adapter position 0, which is why the popup jump adds 1 to the
            // computed row.
            adapter.addHeaderView(headView);

            helpIcon.setOnClickListener(this);
            // Guarded so the popup and its listener are made once.
            if (popupWindow == null) {
                popupWindow = new CarConfigPopupWindow(getContext());
                popupWindow.setOnItemClickListener(new CarConfigPopupWindow.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        int scrollTo = 0;
                        // The target row is the sum of the param counts of every group before the
                        // tapped one. For example, groups of 5 and 8 params put the third group at
                        // row 13, after the head view at 0. This only lines up because bindParams has
                        // already dropped empty groups and params, so the popup and the adapter count
                        // the same rows.
                        for (int i=0; i<position; i++) {
                            scrollTo = scrollTo + configGroups.get(i).getParams().size();
                        }
                        // Halts any running fling first, so it does not carry the list on past the
                        // jump.
                        recyclerView.stopScroll();
                        ((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(scrollTo + 1, 0);
                    }
                });
            }
            // Read here and used later by renderCarInfo to size the cover image.
            screenWidth = DeviceUtils.getScreenWidth(getContext());
        }
    }

    private void initHeadView() {
        Context context = getContext();
        if (context != null) {
            headView = View.inflate(getContext(), R.layout.bj_car_config_detail_head, null);

            headImgLayout = headView.findViewById(R.id.bj_car_config_detail_head_img_layout);
            headImage = headView.findViewById(R.id.bj_car_config_detail_head_img);
            imgCountView = headView.findViewById(R.id.bj_car_config_detail_head_img_count);
            referencePriceView = headView.findViewById(R.id.bj_car_config_detail_head_reference_price);
            guidePriceView = headView.findViewById(R.id.bj_car_config_detail_head_guide_price);
            askPriceView = headView.findViewById(R.id.bj_car_config_detail_head_ask_price);
            buyCarButton = headView.findViewById(R.id.bj_car_config_detail_head_buy_car);
            compareTextView = headView.findViewById(R.id.bj_car_config_detail_head_compare);

            headImgLayout.setOnClickListener(this);
            askPriceView.setOnClickListener(this);
            buyCarButton.setOnClickListener(this);
            compareTextView.setOnClickListener(this);
        }
    }

    private void loadCarData() {
        // With no trim id there is nothing to query, so the empty alert shows and no request is
        // made.
        if (TextUtils.isEmpty(carTypeId)) {
            loadingView.setVisibility(View.GONE);
            alertView.show("暂无车款信息", R.drawable.bj_alert_history);
        } else {
            loadingView.setVisibility(View.VISIBLE);
            getCarTitle();
        }
    }

    /**
     * First step of the load: fetches the parameter group layout shared by all trims; success
     * chains into getCarDetail, and any failure or bad code stops the chain with an alert.
     */
    private void getCarTitle() {
        if (getContext() != null) {
            apiService.getParameterList().enqueue(new Callback<ParamGroupResponse>() {
                @Override
                public void onResponse(Call<ParamGroupResponse> call, Response<ParamGroupResponse> response) {
                    // Callbacks can arrive after the fragment has left its activity; without an
                    // activity the response is ignored so the views are not touched.
                    if (getActivity() != null) {
                        ParamGroupResponse groups = response.body();
                        // A body counts as valid only with code 1 and a non-null data list;
                        // anything else is shown as no content.
                        if (groups != null && groups.getCode() == 1 && groups.getData() != null) {
                            List<ConfigItem> items = groups.getData();
                            // This must be filled before getCarDetail runs, since bindParams
                            // reads it.
                            configGroups.addAll(items);
                            getCarDetail();
                        } else {
                            loadingView.setVisibility(View.GONE);
                            alertView.show("暂无内容", R.drawable.bj_alert_history);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ParamGroupResponse> call, Throwable throwable) {
                    if (getActivity() != null) {
                        loadingView.setVisibility(View.GONE);
                        alertView.show("网络异常", R.drawable.bj_icon_network_error);
                    }
                }
            });
        }
    }

    private void getCarDetail() {
        if (getContext() != null) {
            // Second step: fetches this trim's values; the second argument is passed as an empty
            // string.
            apiService.getStyleByIds(carTypeId, "").enqueue(new Callback<CarInfoResponse>() {
                @Override
                public void onResponse(Call<CarInfoResponse> call, Response<CarInfoResponse> response) {
                    if (getActivity() != null) {
                        CarInfoResponse carResponse = response.body();
                        // Needs code 1 and at least one car; only the first car is read for the
                        // name, series, market attribute and values.
                        if (carResponse != null && carResponse.getCode() == 1 && carResponse.getData() != null && !carResponse.getData().isEmpty()) {
                            carName = carResponse.getData().get(0).getCar_name();
                            series = carResponse.getData().get(0).getSerial();
                            marketAttribute = carResponse.getData().get(0).getMarket_attribute();

                            initToolbar();
                            bindParams(carResponse.getData());
                        } else {
                            loadingView.setVisibility(View.GONE);
                            alertView.show("暂无数据", R.drawable.bj_alert_history);
                        }
                    }
                }

                @Override
                public void onFailure(Call<CarInfoResponse> call, Throwable throwable) {
                    if (getActivity() != null) {
                        loadingView.setVisibility(View.GONE);
                        alertView.show("网络异常", R.drawable.bj_icon_network_error);
                    }
                }
            });
        }
    }

    /**
     * Joins the group layout with the trim's values. For example, a group with params A="2.0L" and
     * B="" keeps only A, and a group where every param is empty is removed. The kept lists are
     * written back into the same ConfigItem objects with setParams, and configGroups ends up
     * holding only the kept groups.
     */
    private void bindParams(List<CarParamsResponse> parameters) {
        // 遍历所有参数及对应的值
        final List<CarParamsDetailModel> paramsDetails = parameters.get(0).getParams();
        for (CarParamsDetailModel detail : paramsDetails) {
            // A repeated param id keeps the last value seen.
            paramValues.put(detail.getParam_id(), detail.getParam_val());
        }

        // 只保留存在值的项
        final List<ConfigItem> filteredGroups = new ArrayList<>();
        for (ConfigItem group : configGroups) {
            final List<ConfigItem> params = group.getParams();
            final List<ConfigItem> filteredParams = new ArrayList<>();
            for (ConfigItem param : params) {
                final String value = paramValues.get(param.getId());
                if (!TextUtils.isEmpty(value)) {
                    if (TextUtils.equals(param.getCode(), "BodyColor")) {
                        // The color string is parsed as a JSON list; a BodyColor param with a
                        // value stays only if bodyColors is non-empty after adding its colors.
                        bodyColors.addAll(parseColors(paramValues.get(param.getId())));
                        // This checks the running total in bodyColors, not only the colors just
                        // parsed.
                        if (bodyColors.size() != 0) {
                            filteredParams.add(param);
                        }
                    } else {
                        filteredParams.add(param);
                    }
                }
            }
            if (filteredParams.size() != 0) {
                group.setParams(filteredParams);
                filteredGroups.add(group);
            }
        }
        // Replaced in place instead of reassigned, because the popup listener reads this same list
        // object.
        configGroups.clear();
        configGroups.addAll(filteredGroups);

        renderCarInfo();
    }

    /**
     * Reads the Value field of each object in a JSON array and converts it with Color.parseColor,
     * for example a Value of "#FF0000" yields opaque red. Any error, such as bad JSON, a
     * non-object entry or a color parseColor rejects, ends the loop, and the colors read before it
     * are still returned.
     */
    private List<Integer> parseColors(String colorString) {
        List<Integer> bodyColors = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(colorString);
            int length = array.length();
            for (int i=0; i<length; i++) {
                String color = ((JSONObject)array.get(i)).optString("Value");
                bodyColors.add(Color.parseColor(color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bodyColors;
    }

    /**
     * Final step of a successful load: sizes and loads the cover, fills the price texts, refreshes
     * the compare state, feeds the adapter and popup, then swaps the loading view for the list.
     */
    private void renderCarInfo() {
        // 获取车款配图并适配大小
        final Size size = ImageUrlUtils.parseImageSize(series.getCoverPhoto());
        // Scales the cover to the screen width while keeping its aspect: an 800x600 cover on a
        // 1080-wide screen gives ratio 1.35 and height 810.
        final float ratio = screenWidth * 1.0f / size.width;
        ViewGroup.LayoutParams layoutParams = headImage.getLayoutParams();
        int height = (int) (size.height * ratio);
        layoutParams.width = screenWidth;
        // If the computed height is 0, it falls back to a 3:2 box, so a 1080 width gets a height
        // of 720.
        layoutParams.height = height == 0 ? layoutParams.width * 2 / 3 : height;
        headImage.setLayoutParams(layoutParams);
        final String coverPhoto = series.getCoverPhoto();
        // The placeholder field is built with the fragment, so it already exists when this line
        // runs.
        glideManager.load(coverPhoto).placeholder(placeholder).into(headImage);

        imgCountView.setText(String.format("%s张图片", series.getPic_group_count()));
        if (marketAttribute != null) {
            referencePriceView.setText(TextUtils.isEmpty(marketAttribute.getDealer_price()) ? "暂无" : marketAttribute.getDealer_price());
            guidePriceView.setText(String.format("指导价 %s", marketAttribute.getOfficial_refer_price()));
        } else {
            // Without market data, both prices show zero instead of staying blank.
            referencePriceView.setText("0");
            guidePriceView.setText("指导价 0万");
        }
        updateCompareState();

        adapter.setData(configGroups, paramValues, bodyColors);
        // The popup gets the same filtered list the adapter uses, so the group index it reports
        // lines up with the adapter rows.
        popupWindow.setData(configGroups, null);
        popupWindow.setExpanded(true);
        recyclerView.setVisibility(View.VISIBLE);
        helpIcon.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        alertView.hide();
    }

    /**
     * Sets the toolbar badge to the stored compare count and switches the head button: a car
     * already in the list gets a grey label and no click listener, and otherwise a black label
     * whose tap saves the car, plays the fly-to-badge animation and logs an event. The
     * compareMenuItem and compareTextView must already exist when this runs.
     */
    private void updateCompareState() {
        if (getContext() != null) {
            ToolbarMenuHelper.setBadgeCount(compareMenuItem, compareManager.getCompareCount());
            if (compareManager.hasCompareCar(carTypeId)) {
                compareTextView.setText("已加入对比");
                // Removing the listener also replaces the generic click handler set in
                // initHeadView, so the button stays inert until the car leaves the list.
                compareTextView.setOnClickListener(null);
                compareTextView.setTextColor(getContext().getResources().getColor(R.color.bj_divider));
            } else {
                compareTextView.setText("加入对比");
                compareTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final CarSpecModel compare = new CarSpecModel();
                        compare.setCar_id(carTypeId);
                        compare.setCar_name(carName);
                        compare.setSeriesName(series.getAliasName());
                        compare.setSeriesLogo(series.getPicture());
                        // 存入本地
                        compareManager.addCompareCar(compare);
                        // 执行动画
                        int[] location = new int[2];
                        v.getLocationOnScreen(location);
                        // The start point is taken from the tapped button's on-screen position.
                        playCompareAnimation(location, v.getWidth(), v.getHeight());

                        // 埋点
                        EventTracker.onEvent(v.getContext(), "604_chekuan", "加入对比");
                    }
                });
                compareTextView.setTextColor(getContext().getResources().getColor(R.color.bj_black));
            }
        }
    }

    /**
     * Moves the floating badge view from the tapped button to the toolbar badge over 500 ms. If
     * the toolbar badge view is null, nothing animates and the button label next changes in
     * onResume.
     */
    private void playCompareAnimation(int[] location, int width, int height) {
        final View compareBadge = ClTextBadgeMenuItemProvider.getBadgeView(compareMenuItem);
        if (compareBadge != null) {
            int[] destLocation = new int[2];
            compareBadge.getLocationInWindow(destLocation);
            // Starts at the horizontal middle of the tapped button and ends at the badge's left
            // edge.
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(compareAnimBadge, "translationX", location[0] + width/2, destLocation[0]);
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(compareAnimBadge, "translationY", location[1]-height/2, destLocation[1]);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(anim1, anim2);
            set.setDuration(500);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The badge is visible only while it moves and is hidden again when the
                    // animation ends.
                    compareAnimBadge.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    compareAnimBadge.setVisibility(View.INVISIBLE);
                    // Refreshing here updates the badge count and turns the button into its added
                    // state once the animation finishes.
                    updateCompareState();
                }
            });
            set.start();
        }
    }

    ColorDrawable placeholder = new ColorDrawable(0xffe9e9e9);
    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields set in initViews and initHeadView;
        // compareTextView has no branch here because updateCompareState gives it its own listener.
        if (v == headImgLayout) {
            // 车款图片
            BaojiaContainerActivity.startSeriesPicture(v.getContext(), series.getSerialID(), series.getAliasName(), carTypeId, carTypeId, refer, null, null);
            EventTracker.onEvent(v.getContext(), "604_chekuan", "封面图片");
        } else if (v == askPriceView) {
            // 询问底价
            AskFloorPriceActivity.startForCar(getContext(), carTypeId, 1000, 1, refer, 0, null);
            EventTracker.onEvent(v.getContext(), "604_chekuan", "询问底价");
        } else if (v == buyCarButton) {
            // 购车计算
            CarExpenseCalculatorActivity.launch(getContext(), carTypeId, null, true);
            EventTracker.onEvent(v.getContext(), "604_chekuan", "购车计算");
        } else if (v == helpIcon) {
            // Opens the group popup centered on the screen, anchored to the help icon's window.
            popupWindow.showAtLocation(v, Gravity.CENTER, 0, 1);
        }
    }
}

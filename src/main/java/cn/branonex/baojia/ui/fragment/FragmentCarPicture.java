/*
 * Shows the picture groups of a car series, filtered by color and car model, with optional bottom
 * buttons built from JSON passed in the arguments. onCreate reads the arguments, parses the button
 * JSON and registers with the EventBus, and onDestroy unregisters. The first fetch happens when
 * the view is built if enterType is 1 or 2; otherwise it happens when the page first becomes
 * visible, through the firstLoad and visibleState handshake with setUserVisibleHint. Picks in the
 * color and car-model popups update colorId or carTypeId and call loadData, and a
 * PositionEventBuilder event can replace the ask-price car id that is handed to the adapter with
 * the results.
 */
package cn.branonex.baojia.ui.fragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.baojia.event.PositionEventBuilder;
import cn.branonex.baojia.model.PicGroupResponse;
import cn.branonex.baojia.model.SerialInfo;
import cn.branonex.baojia.stat.EventTracker;
import cn.branonex.baojia.ui.adapter.CarIntroductionPicAdapter;
import cn.branonex.baojia.utils.LinkOpener;
import com.dratetia.libraries.clui.tips.PageAlertView;
import cn.branonex.baojia.widget.SelectMenuView;
import cn.branonex.baojia.widget.popupwindow.PopupWindowCarColorList;
import cn.branonex.baojia.widget.popupwindow.PopupWindowCarTypeList;

import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.support.hosts.ApiManager;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FragmentCarPicture extends Fragment {
    /**
     * Short form without bottom buttons or guide price; onCreate then reads null for those keys,
     * bottomConfig stays null and the bottom bar is hidden.
     */
    public static FragmentCarPicture newInstance(int enterType, String seriesId, String seriesName, String carTypeId, String askPriceCarId) {
        FragmentCarPicture fragment = new FragmentCarPicture();
        Bundle data = new Bundle();
        data.putInt("extra_enter_type", enterType);
        data.putString("extra_string_series_id", seriesId);
        data.putString("extra_string_series_name", seriesName);
        data.putString("extra_string_car_type_id", carTypeId);
        data.putString("extra_ask_price_car_id", askPriceCarId);
        fragment.setArguments(data);
        return fragment;
    }

    /**
     * bottomButtonJson must be JSON for SerialInfo.BottomButtons; onCreate parses it, and it is
     * also forwarded unparsed to the adapter on every successful load.
     */
    public static FragmentCarPicture newInstance(int enterType, String seriesId, String seriesName, String carTypeId, String askPriceCarId, String bottomButtonJson, String guidePrice) {
        FragmentCarPicture fragment = new FragmentCarPicture();
        Bundle data = new Bundle();
        data.putInt("extra_enter_type", enterType);
        data.putString("extra_string_series_id", seriesId);
        data.putString("extra_string_series_name", seriesName);
        data.putString("extra_string_car_type_id", carTypeId);
        data.putString("extra_ask_price_car_id", askPriceCarId);
        data.putString("extra_bottom_button", bottomButtonJson);
        data.putString("extra_guide_price", guidePrice);
        fragment.setArguments(data);
        return fragment;
    }

    private View rootView;
    private ClToolbar toolbar;
    private LinearLayout bottomLayout;
    private PageAlertView alertView;
    private View loadingView;
    private RecyclerView recyclerView;
    private CarIntroductionPicAdapter adapter;
    private PopupWindowCarColorList colorPopup;
    private SelectMenuView filterMenu;
    private PopupWindowCarTypeList carTypePopup;
    private int enterType;
    private String seriesId;
    private String seriesName;
    private String carTypeId;
    /**
     * Starts empty, not null, so the first request and the first TextUtils.equals check in the
     * color listener both use an empty color id.
     */
    private String colorId = "";
    private String askPriceCarId;
    /**
     * Parsed from bottomButtonJson in onCreate; null when that string is null or empty.
     */
    private SerialInfo.BottomButtons bottomConfig;
    private String guidePrice;

    private int visibleState = 0; // 0:尚未对用户可见,1:已对用户可见过
    private boolean firstLoad = true;
    private String bottomButtonJson;
    private Gson gson;
    BaojiaApi api = ApiManager.create(BaojiaApi.class);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onEvent can run at any point in
        // between, even while no view exists.
        EventBus.getDefault().register(this);
        gson = new Gson();
        if (getArguments() != null) {
            // getInt returns 0 when the key is absent, which sends onCreateView down the lazy-load
            // path.
            this.enterType = getArguments().getInt("extra_enter_type");
            this.seriesId = getArguments().getString("extra_string_series_id");
            this.seriesName = getArguments().getString("extra_string_series_name");
            this.carTypeId = getArguments().getString("extra_string_car_type_id");
            this.askPriceCarId = getArguments().getString("extra_ask_price_car_id");
            this.guidePrice = getArguments().getString("extra_guide_price");
            this.bottomButtonJson = getArguments().getString("extra_bottom_button");
            // Null or empty JSON is skipped and leaves bottomConfig null; malformed JSON makes
            // Gson.fromJson throw here.
            if (!TextUtils.isEmpty(bottomButtonJson)) {
                bottomConfig = gson.fromJson(bottomButtonJson, SerialInfo.BottomButtons.class);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Acts only the first time the page becomes visible; if the views already exist it loads
        // now, otherwise onCreateView does it because firstLoad is now false.
        if (isVisibleToUser && visibleState == 0) {
            this.firstLoad = false;
            visibleState = 1;
            if (alertView != null) {
                loadData();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bj_fragment_carinfo_picture, null);
            EventTracker.logEventWithParam(getContext(), "604_chexi", "图片");
            // initToolbar must run before initViews, because initViews sets the toolbar's
            // visibility at its end and would otherwise find the field null.
            initToolbar();
            initViews();
            // enterType 1 and 2 load as soon as the view is made, whatever the visibility; any
            // other value waits for the first visible hint unless it has already come.
            if (this.enterType == 1 || this.enterType == 2) {
                loadData();
            } else if (!firstLoad) {
                loadData();
            }
        }
        return rootView;
    }

    private void initToolbar() {
        toolbar = (ClToolbar) rootView.findViewById(R.id.bj_abs_toolbar);
        // With no series name, the toolbar falls back to the generic title "图片".
        if (TextUtils.isEmpty(seriesName)) {
            toolbar.setTitle("图片");
        } else {
            toolbar.setTitle(seriesName);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation closes the hosting activity rather than popping the fragment.
                getActivity().finish();
            }
        });
    }

    private void initViews() {
        if (getContext() == null) {
            return;
        }
        alertView = (PageAlertView) rootView.findViewById(R.id.bj_alert);
        loadingView = rootView.findViewById(R.id.bj_loading_view);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.bj_carinfo_picture_group);
        filterMenu = (SelectMenuView) rootView.findViewById(R.id.bj_carinfo_picture_filter_layout);
        TextView btnLoan = (TextView) rootView.findViewById(R.id.tv_loan);
        TextView btnAskPrice = (TextView) rootView.findViewById(R.id.tv_ask_price);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.ll_bottom);
        //若底部两个按钮配置为空，则隐藏
        boolean hasBottomButton = bottomConfig != null && bottomConfig.left_button != null && bottomConfig.right_button != null;
        if (hasBottomButton) {
            bottomLayout.setVisibility(View.VISIBLE);
            btnLoan.setText(bottomConfig.left_button.name);
            btnAskPrice.setText(bottomConfig.right_button.name);
            btnLoan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty link_from falls back to a fixed label for the tracking event;
                    // otherwise link_from itself is logged.
                    if (TextUtils.isEmpty(bottomConfig.left_button.link_from)) {
                        EventTracker.logEventWithParam(v.getContext(), "604_photo", "图片首页贷款按钮");
                    } else {
                        EventTracker.logEventWithParam(v.getContext(), "604_photo", bottomConfig.left_button.link_from);
                    }
                    Bundle bundle = new Bundle();
                    // The button's jtexts go into the bundle under extra_inject_js, and the bundle
                    // is passed together with the button's url to LinkOpener.openUrlWithBundle.
                    bundle.putString("extra_inject_js", bottomConfig.left_button.jtexts);
                    LinkOpener.openUrlWithBundle(getContext(), bottomConfig.left_button.url, "", bundle);
                }
            });
            // Mirrors the left button, using right_button's fields and its own fallback label.
            btnAskPrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(bottomConfig.right_button.link_from)) {
                        EventTracker.logEventWithParam(v.getContext(), "604_photo", "图片首页询价按钮");
                    } else {
                        EventTracker.logEventWithParam(v.getContext(), "604_photo", bottomConfig.right_button.link_from);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_inject_js", bottomConfig.right_button.jtexts);
                    LinkOpener.openUrlWithBundle(getContext(), bottomConfig.right_button.url, "", bundle);
                }
            });
        } else {
            bottomLayout.setVisibility(View.GONE);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CarIntroductionPicAdapter(getContext());
        recyclerView.setAdapter(adapter);

        // Entry 0 is the color and entry 1 the car model; the index captured by the listeners
        // follows this order.
        filterMenu.setMenuItems(new String[]{"颜色", "车款"});
        filterMenu.setOnMenuSelectListener(new SelectMenuView.OnMenuSelectListener() {
            @Override
            public void onMenuSelect(final View v, final int index, boolean isSmallMenu) {
                if (index == 0) { // 颜色
                    if (colorPopup == null) {
                        // Built on the first tap with the colorId of that moment (empty at start)
                        // and reused after that.
                        colorPopup = new PopupWindowCarColorList(getActivity(), seriesId, colorId);
                        colorPopup.setListener(new PopupWindowCarColorList.ColorSelectListener() {
                            @Override
                            public void onColorSelected(String colorId, String colorName, String colorNameDetail) {
                                // The label shows colorNameDetail rather than colorName, and a
                                // reload happens only if the color id changed.
                                filterMenu.setMenuText(index, colorNameDetail);
                                if (!TextUtils.equals(colorId, FragmentCarPicture.this.colorId)) {
                                    FragmentCarPicture.this.colorId = colorId;
                                    loadData();
                                }
                            }

                            @Override
                            public void onDismiss() {
                                v.setSelected(false);
                            }
                        });
                    }
                    colorPopup.showAsDropDown(v, 0, 1);
                    EventTracker.logEventWithParam(FragmentCarPicture.this.getContext(), "604_photo", "颜色");
                } else if (index == 1) { // 车款
                    if (carTypePopup == null) {
                        // The popup receives carTypeId as it stands at the first tap, which may be
                        // the id passed in the arguments.
                        carTypePopup = new PopupWindowCarTypeList(getActivity(), seriesId, carTypeId);
                        carTypePopup.setOnCarTypeSelectedListener(new PopupWindowCarTypeList.OnCarTypeSelectedListener() {
                            @Override
                            public void onCarSelected(String carTypeId, String carTypeName) {
                                filterMenu.setMenuText(index, carTypeName);
                                // Picking the car model already in use only updates the label and
                                // sends no request.
                                if (!TextUtils.equals(carTypeId, FragmentCarPicture.this.carTypeId)) {
                                    FragmentCarPicture.this.carTypeId = carTypeId;
                                    loadData();
                                }
                            }

                            @Override
                            public void onPopupDismiss() {
                                v.setSelected(false);
                            }
                        });
                    }
                    carTypePopup.showAsDropDown(v, 0, 1);
                    EventTracker.logEventWithParam(FragmentCarPicture.this.getContext(), "604_photo", "车款");
                }
            }
        });
        // The toolbar and filter bar are made visible only after their listeners and items are in
        // place.
        toolbar.setVisibility(View.VISIBLE);
        filterMenu.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the loading view, hides the list and requests images for the current series, car model
     * and color; returns without doing anything if the fragment has no context.
     */
    private void loadData() {
        if (getContext() == null) {
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        api.getImageList(seriesId, carTypeId, colorId).enqueue(new Callback<PicGroupResponse>() {
            @Override
            public void onResponse(Call<PicGroupResponse> call, Response<PicGroupResponse> response) {
                // A reply that arrives after the fragment has lost its activity is dropped, so
                // views are not touched after detach.
                if (getActivity() == null) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                PicGroupResponse data = response.body();
                // Only a reply with code 1 and a non-empty list fills the adapter; a null body,
                // another code, or an empty list shows the empty-result alert and keeps the list
                // hidden.
                if (data != null && data.getCode() == 1 && data.getData() != null && data.getData().size() > 0) {
                    // With no car model chosen, the ask-price id stands in: carTypeId "" with
                    // askPriceCarId "A" gives carId "A". Once a model is picked, its own id is
                    // used.
                    String carId = TextUtils.isEmpty(carTypeId) ? askPriceCarId : carTypeId;
                    // carTypeId itself is still passed unchanged next to the derived carId,
                    // together with the raw button JSON and the guide price.
                    adapter.updateData(data.getData(), seriesId, seriesName, carTypeId, carId, colorId, bottomButtonJson, guidePrice);
                    recyclerView.setVisibility(View.VISIBLE);
                    alertView.hide();
                } else {
                    alertView.show("没有相关图片", R.drawable.bj_alert_history);
                }
            }

            @Override
            public void onFailure(Call<PicGroupResponse> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                // Hides the loading view and shows the network error alert; the list stays hidden
                // from the start of loadData.
                alertView.show("网络异常", R.drawable.bj_icon_network_error);
            }
        });
    }

    @Subscribe
    public void onEvent(PositionEventBuilder message) {
        // Only events of type 14300 are used; their source becomes the fallback car id for the
        // next reply, and the list already shown is not reloaded.
        if (message.type == 14300) {
            this.askPriceCarId = message.source;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, which pairs with the register call in onCreate so
        // the bus holds no reference to a destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}

/*
 * Lets the user write and post a car review: the user rates each category from the server as good,
 * bad or unset and types at least 15 characters of text. The fragment arguments pick one of three
 * modes: car type fixed, series fixed, or nothing fixed. In the last two the user picks a car
 * through other screens, and the choice comes back as a CarSummary event on EventBus. onCreateView
 * builds the toolbar and views once, then fetches the rating categories. The publish menu item
 * validates the input and posts it, and onDestroy stores the unsent text as a draft under the
 * current series id.
 */
package cn.branonex.baojia.ui.fragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cn.branonex.baojia.R;
import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.baojia.event.CarSummary;
import cn.branonex.baojia.event.Toggle;
import cn.branonex.baojia.model.SerialInfo;
import cn.branonex.baojia.model.praise.RateItem;
import cn.branonex.baojia.model.praise.RateListResponse;
import cn.branonex.baojia.model.praise.SerialResponse;
import cn.branonex.baojia.stat.EventTracker;
import cn.branonex.baojia.ui.BaojiaContainerActivity;
import cn.branonex.baojia.ui.SelectCarBrandActivity;
import cn.branonex.baojia.ui.SelectCarTypeActivity;
import cn.branonex.baojia.ui.adapter.praise.CarPraiseCategoryAdapter;
import cn.branonex.baojia.utils.JsonUtils;
import cn.branonex.baojia.utils.LinkOpener;
import cn.branonex.baojia.utils.ToastUtils;
import cn.branonex.baojia.utils.prefs.CarInfoPrefs;
import cn.branonex.baojia.utils.prefs.CarPraisePrefs;
import com.dratetia.libraries.clui.tips.PageAlertView;
import cn.branonex.baojia.widget.tip.PraiseCategoryChooseView;
import cn.branonex.baojia.widget.toolbar.ClTextMenuItemProvider;

import com.dratetia.libraries.clui.text.AutoFitTextView;
import com.dratetia.libraries.clui.text.RichEditText;
import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.support.hosts.ApiManager;
import com.dratetia.support.util.DimensionUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FragmentCarPraiseSend extends Fragment implements View.OnClickListener {

    /**
     * Cached so the layout is inflated, set up and loaded only once per fragment instance; later
     * onCreateView calls return the same view with its typed text and ratings intact.
     */
    private View rootView;

    /**
     * Supplying both a non-empty car type id and name puts the fragment in mode 1, where the car
     * cannot be changed.
     */
    public static FragmentCarPraiseSend newInstanceForCarType(String carTypeId, String carTypeName, int type) {
        FragmentCarPraiseSend fragment = new FragmentCarPraiseSend();
        Bundle bundle = new Bundle();
        bundle.putString("extra_string_car_type_id", carTypeId);
        bundle.putString("extra_string_car_type_name", carTypeName);
        bundle.putInt("extra_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Without a car type id or name, a non-empty series id gives mode 2 and a null or empty one
     * gives mode 3.
     */
    public static FragmentCarPraiseSend newInstanceForSeries(String seriesId, int type) {
        FragmentCarPraiseSend fragment = new FragmentCarPraiseSend();
        Bundle bundle = new Bundle();
        bundle.putString("extra_string_series_id", seriesId);
        bundle.putInt("extra_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 发送类型
     * <p/>
     * 1: 专门车型发送
     * 2: 专门车系发送
     * 3: 未知发送(需要选车系车型)
     */
    private int mode;
    private RecyclerView categoryList;
    private CarPraiseCategoryAdapter categoryAdapter;
    /**
     * Shared, never replaced list: the adapter reads it, showPraiseItems refills it in place, and
     * publish serializes it as the ratings sent to the server.
     */
    private List<RateItem> praiseItems = new ArrayList<>();
    private AutoFitTextView carNameView;
    private RichEditText contentEdit;
    private View loadingView;
    /**
     * 口碑发表类型
     */
    private int type;
    /**
     * Also the key for the saved draft text, both when the edit box is filled and in onDestroy.
     */
    private String seriesId;
    private String carTypeName;
    private String carTypeId;
    private PageAlertView alertView;
    private ClToolbar toolbar;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so car selections made on other screens
        // reach onEventCarSelected while this fragment exists.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            seriesId = getArguments().getString("extra_string_series_id");
            carTypeId = getArguments().getString("extra_string_car_type_id");
            carTypeName = getArguments().getString("extra_string_car_type_name");
            type = getArguments().getInt("extra_type");

            // A car type id counts only when its name is also present; otherwise a series id
            // decides between modes 2 and 3. Without arguments mode stays 0, which no switch below
            // handles.
            if (!TextUtils.isEmpty(carTypeId) && !TextUtils.isEmpty(carTypeName)) {
                mode = 1;
            } else if (!TextUtils.isEmpty(seriesId)) {
                mode = 2;
            } else {
                mode = 3;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup and the category request run only on first creation; a recreated view reuses the
        // cached one.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bj_fragment_car_praise_send, null);
            initToolbar();
            initViews();
            getData();
        }
        return rootView;
    }

    private void initToolbar() {
        if (getContext() == null) {
            return;
        }
        toolbar = (ClToolbar) rootView.findViewById(R.id.bj_abs_toolbar);
        toolbar.setTitle("发表口碑");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        // The item uses a custom action view from ClTextMenuItemProvider and is always shown in
        // the bar.
        final MenuItem menuItem = toolbar.getMenu().add(0, 0, 0, "发表");
        MenuItemCompat.setActionProvider(menuItem, new ClTextMenuItemProvider(getContext()));
        MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Taps land on the custom action view, so they are forwarded through
        // performIdentifierAction to reach the item's click listener, which does the publishing.
        MenuItemCompat.getActionView(menuItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolbar.getMenu().performIdentifierAction(menuItem.getItemId(), 0);
            }
        });
        // Returning true marks the click as handled once publish has been attempted, whether or
        // not validation passed.
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                publish();
                EventTracker.logEventWithParam(getContext(), "612_boubenew", "发表");
                return true;
            }
        });
    }

    private void initViews() {
        if (getContext() == null) {
            return;
        }
        alertView = (PageAlertView) rootView.findViewById(R.id.bj_alert);
        loadingView = rootView.findViewById(R.id.bj_loading_view);
        loadingView.setVisibility(View.VISIBLE);
        carNameView = (AutoFitTextView) rootView.findViewById(R.id.bj_car_praise_send_carname);
        // Mode 1 shows a fixed, disabled name with no drawables; modes 2 and 3 make the name
        // tappable, and onClick chooses which picker screen opens.
        switch (mode) {
            case 1:
                carNameView.setEnabled(false);
                carNameView.setCompoundDrawables(null, null, null, null);
                carNameView.setText(carTypeName);
                break;
            case 2:
                carNameView.setEnabled(true);
                carNameView.setOnClickListener(this);
                break;
            case 3:
                carNameView.setEnabled(true);
                carNameView.setOnClickListener(this);
                break;
        }

        categoryList = (RecyclerView) rootView.findViewById(R.id.bj_car_praise_send_category_layout);
        contentEdit = (RichEditText) rootView.findViewById(R.id.bj_car_praise_send_content);

        // Restores any draft saved for this series by a previous instance's onDestroy.
        contentEdit.setText(CarPraisePrefs.getSendContent(seriesId));

        // The 3 passed here is a fixed adapter argument; the grid itself has 4 columns, set
        // further down.
        categoryAdapter = new CarPraiseCategoryAdapter(getContext(), 3, praiseItems);
        categoryAdapter.setCategoryClickListener(new CarPraiseCategoryAdapter.CategoryClickListener() {
            @Override
            public void onCategoryClick(int pos, final RateItem item) {
                // The view is looked up by adapter position, so it is found even when early rows
                // are scrolled off screen.
                View child = categoryList.getLayoutManager().findViewByPosition(pos);
                if (child != null) {
                    RecyclerView.ViewHolder childVH = categoryList.getChildViewHolder(child);
                    final View view;
                    // Only a CategoryViewHolder row gets the selected state and the chooser; any
                    // other holder or a missing view is ignored.
                    if (childVH != null && childVH instanceof CarPraiseCategoryAdapter.CategoryViewHolder) {
                        view = ((CarPraiseCategoryAdapter.CategoryViewHolder) childVH).itemView;
                    } else {
                        view = null;
                    }
                    if (view != null) {
                        view.setSelected(true);
                        // The chooser opens over the row at its current good/bad state, and its
                        // tap listener clears the selected state when it is dismissed.
                        showTip(view, item.isGood(), new PraiseCategoryChooseView.ChooseListener() {
                            @Override
                            public void onChoose(int choice) {
                                // Choice 1 rates the category good, -1 bad and 0 clears it, so
                                // good_num and bad_num are never both 1. Any other value leaves
                                // the item as it was.
                                if (choice == 1) {
                                    item.good_num = 1;
                                    item.bad_num = 0;
                                    EventTracker.logEventWithParam(getContext(), "612_boubenew", "好评");
                                } else if (choice == -1) {
                                    item.good_num = 0;
                                    item.bad_num = 1;
                                    EventTracker.logEventWithParam(getContext(), "612_boubenew", "差评");
                                } else if (choice == 0) {
                                    item.good_num = 0;
                                    item.bad_num = 0;
                                }
                                // The whole grid is redrawn so the row shows its new rating.
                                categoryAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        });

        categoryList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        categoryList.setAdapter(categoryAdapter);
    }


    /**
     * One Retrofit service built when the fragment is constructed and used for both the category
     * request and the publish request.
     */
    BaojiaApi api = ApiManager.create(BaojiaApi.class);
    private void getData() {
        if (getContext() == null) {
            return;
        }
        // Asks for the rating categories with "1" and null; the reply fills the grid or hides it.
        api.getRateConf("1", null)
                .enqueue(new Callback<RateListResponse>() {
                    @Override
                    public void onResponse(Call<RateListResponse> call, Response<RateListResponse> response) {
                        if (getContext() == null) {
                            return;
                        }
                        RateListResponse rateListResponse = response.body();
                        // The spinner is hidden and the main form shown on any reply, so the text
                        // can still be written when there are no categories.
                        loadingView.setVisibility(View.GONE);
                        rootView.findViewById(R.id.bj_car_praise_send_main).setVisibility(View.VISIBLE);
                        // Only code 1 with a non-empty list shows categories. An empty list,
                        // another code or a null body hides the grid, and validateInput then
                        // cannot find a rated item.
                        if (rateListResponse != null && rateListResponse.getCode() == 1) {
                            if (rateListResponse.data == null || rateListResponse.data.size() <= 0) {
                                categoryList.setVisibility(View.GONE);
                            } else {
                                alertView.hide();
                                showPraiseItems(rateListResponse.data);
                            }
                        } else {
                            categoryList.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Call<RateListResponse> call, Throwable t) {
                        if (getActivity() == null) {
                            return;
                        }
                        loadingView.setVisibility(View.GONE);
                        rootView.findViewById(R.id.bj_car_praise_send_main).setVisibility(View.VISIBLE);
                        categoryList.setVisibility(View.GONE);
                    }
                });
    }


    private void showPraiseItems(List<RateItem> items) {
        if (getContext() == null) {
            return;
        }
        if (items.size() == 0) {
            return;
        }
        if (items.isEmpty()) {
            categoryList.setVisibility(View.GONE);
            return;
        }
        // Refilled in place because the adapter holds this same list instance.
        praiseItems.clear();
        praiseItems.addAll(items);
        categoryAdapter.notifyDataSetChanged();
        // Open the first category once the grid has been laid out
        categoryList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            // The listener is never removed, so this flag makes the auto-click happen only on the
            // first layout pass and not on every later one.
            boolean performed = false;

            @Override
            public void onGlobalLayout() {
                if (!performed) {
                    View view = categoryList.getChildAt(0);
                    view.performClick();
                    performed = true;
                }
            }
        });
    }

    private void showTip(final View anchor, int state, PraiseCategoryChooseView.ChooseListener listener) {
        if (getContext() == null) {
            return;
        }
        // The chooser is added as a full-screen child of the window's decor view, and only when
        // that view is a FrameLayout; otherwise no chooser appears and the row stays selected.
        View rootView = getActivity().getWindow().getDecorView();
        if (rootView instanceof FrameLayout) {
            final FrameLayout frameLayout = (FrameLayout) rootView;
            final PraiseCategoryChooseView tipView = new PraiseCategoryChooseView(getContext(), listener);
            tipView.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));

            int[] loc = new int[2];
            anchor.getLocationInWindow(loc);
            int width = anchor.getWidth();
            int height = anchor.getHeight();

            // The 5 dp inset moves only the left and top edges. For an anchor at (100, 200) sized
            // 80 by 60 with 5 dp equal to 10 px, the rect is (110, 210, 180, 260).
            int space = DimensionUtils.dpToPixels(5.0F);

            Rect rect = new Rect();
            rect.set(loc[0] + space, loc[1] + space, loc[0] + width, loc[1] + height);

            tipView.positionTip(rect, state);
            // A tap on the overlay removes it from the decor view, releases the tip and deselects
            // the row, leaving the row ready to be chosen again.
            tipView.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    frameLayout.removeView(view);
                    tipView.releaseTip();
                    anchor.setSelected(false);
                }
            });

            ((FrameLayout) rootView).addView(tipView);

            CarInfoPrefs.saveLoanButtonShown(true);
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each with its own toast: login,
     * at least one rated category, a chosen car type, non-empty text, then at least 15 characters
     * after trimming.
     */
    private boolean validateInput() {
        // With a courier client present but no access token, the login flow opens and nothing is
        // posted. Without a client the login check is skipped.
        if (LinkOpener.courierClient != null) {
            String acToken = LinkOpener.courierClient.getACToken();
            if (TextUtils.isEmpty(acToken)) {
                LinkOpener.courierClient.doLogin(getContext(), "发口碑登录", true);
                return false;
            }
        }
        // Despite the name, a bad rating counts too; only an item with isGood() of 0 counts as
        // unrated.
        boolean goodFound = false;
        for (RateItem item : praiseItems) {
            if (item.isGood() != 0) {
                goodFound = true;
                break;
            }
        }
        if (!goodFound) {
            ToastUtils.showToast(getContext(), "至少需要选择1个评价项");
            // Opens the first category's chooser to show the user where to rate.
            if (categoryList.getChildAt(0) != null) {
                categoryList.getChildAt(0).performClick();
            }
            return false;
        }
        if (TextUtils.isEmpty(carTypeId)) {
            ToastUtils.showToast(getContext(), "请选择具体车型");
            return false;
        }
        if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
            ToastUtils.showToast(getContext(), "请填写你的评价吧");
            return false;
        }
        // The length counts Java chars of the trimmed text, so a 15-character review with spaces
        // only at its ends still passes.
        if (contentEdit.getText().toString().trim().length() < 15) {
            ToastUtils.showToast(getContext(), "发布口碑至少需要15个字");
            return false;
        }
        return true;
    }

    private void publish() {
        if (!validateInput()) return;
        loadingView.setVisibility(View.VISIBLE);
        String content = contentEdit.getText().toString().trim();
        // All categories are serialized, unrated ones included, through JsonUtils' Gson with its
        // exclusions.
        String ratesJson = JsonUtils.getGsonWithExclusions().toJson(praiseItems);
        api.addPraise(carTypeId, content, ratesJson).enqueue(new Callback<SerialResponse>() {
            @Override
            public void onResponse(Call<SerialResponse> call, Response<SerialResponse> response) {
                if (getActivity() == null) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                SerialResponse baseJsonResult = response.body();
                if (baseJsonResult != null) {
                    if (baseJsonResult.getCode() == 1) {
                        ToastUtils.showToast(getContext(), "发表成功");
                        // Set before finishing so that onDestroy saves an empty draft instead of
                        // the posted text.
                        published = true;
                        if (baseJsonResult.data != null) {
                            // Only when the reply has data and type is 1002 does the owner list
                            // for this series open before the screen closes.
                            if (type == 1002) {
                                BaojiaContainerActivity.startCarPraiseOwnerList(getContext(), seriesId, null);
                            }
                            // The Toggle with on set to true is posted to every EventBus
                            // subscriber whenever the reply carries data, whatever the type.
                            Toggle toggle = new Toggle();
                            toggle.on = true;
                            EventBus.getDefault().post(toggle);
                        }
                        // On success the screen closes even when the reply has no data; a non-1
                        // code shows the server's message and keeps the screen open for another
                        // try.
                        getActivity().finish();
                    } else {
                        ToastUtils.showToast(getContext(), baseJsonResult.getMsg());
                    }
                } else {
                    ToastUtils.showToast(getContext(), "网络不给力");
                }
            }

            @Override
            public void onFailure(Call<SerialResponse> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                ToastUtils.showToast(getContext(), "网络不给力");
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
        // Runs only after the view has existed, since it reads the edit box. It stores the trimmed
        // text, or an empty string after a successful post, under the series id current at that
        // moment.
        CarPraisePrefs.saveSendContent(seriesId, published ? "" : contentEdit.getText().toString().trim());
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private boolean published = false;

    @Override
    public void onClick(View v) {
        // Only the car name view is handled. Mode 2 opens the car type picker for the fixed series
        // and mode 3 opens the brand picker with all brands shown, both with "1" as the extra
        // argument.
        if (v == carNameView) {
            switch (mode) {
                case 1:
                    break;
                case 2:
                    SerialInfo serialInfo = new SerialInfo();
                    serialInfo.setSerialID(seriesId);
                    SelectCarTypeActivity.start(v.getContext(), serialInfo,"1");
                    break;
                case 3:
                    SelectCarBrandActivity.startWithShowAll(v.getContext(), "1");
                    break;
            }
        }
    }

    @Subscribe
    public void onEventCarSelected(CarSummary carSummary) {
        // In mode 2 a rank of -1 means the series had no matching car type: the fragment clears
        // all car fields, drops to mode 3 so the next tap opens the brand picker, and ignores the
        // summary's car id.
        if (mode == 2 && carSummary.rank == -1) {
            carNameView.setText("");
            seriesId = "";
            carTypeId = "";
            carTypeName = "";
            mode = 3;
            ToastUtils.showToast(getContext(), "没有相应车款哦，请重新选择");
            return;
        }
        String newCarId = carSummary.carId;
        // A null or empty car id, or one equal to the current car type, leaves the selection
        // unchanged. The series id is not updated here, so the draft key stays as before.
        if (getContext() != null && !TextUtils.isEmpty(newCarId) &&
                !TextUtils.equals(newCarId, carTypeId)) {
            carTypeId = newCarId;
            carTypeName = carSummary.describe();
            carNameView.setText(carTypeName);
        }
    }
}

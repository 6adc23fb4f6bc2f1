/*
 * Shows a full-width popup for choosing a car series in two steps: a pinned-section brand list
 * grouped by spelling initial, with a side letter bar and an embedded hot-brand grid, and a
 * right-hand drawer that lists the series of whichever brand is tapped. Three asynchronous
 * requests feed it. The master brand list and the hot brands are requested when the window is
 * built, and the series list is requested each time a brand row or grid cell is tapped. Picking a
 * series or the 全部车型 row reports through OnCarSelectListener and dismisses the window, and every
 * dismissal also calls onDismiss2. The context must be an Activity, because it is cast to Activity
 * to inflate rows.
 */
package cn.branonex.baojia.widget.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.branonex.baojia.AppConfig;
import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.baojia.model.BrandGroupResponse;
import cn.branonex.baojia.model.CarItemListResponse;
import cn.branonex.baojia.model.CarMasterModel;
import cn.branonex.baojia.model.CarModel;
import cn.branonex.baojia.model.CarTypeResponse;
import cn.branonex.baojia.ui.adapter.BrandSerialAdapter;
import com.dratetia.libraries.clui.tips.PageAlertView;
import cn.branonex.baojia.widget.StickyListSideBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dratetia.support.network.ApiFactory;
import com.dratetia.support.common.util.DensityUtils;
import com.hb.views.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * All views, adapters and requests are created in the constructor, so building an instance starts
 * network loading before the window is ever shown.
 */
public class CarTypePopupWindow extends PopupWindow {
    private View popupView;
    private Context context;
    private DrawerLayout drawerLayout;
    private BrandListAdapter brandAdapter;
    private BrandSerialAdapter serialAdapter;
    private PageAlertView brandAlertView;  // 品牌的提示界面
    private PageAlertView serialAlertView; // 车系的提示界面
    private StickyListSideBar sideBar;
    private PinnedSectionListView brandListView;
    private ListView serialListView;
    private OnCarSelectListener listener;
    private RelativeLayout rightDrawerLayout;
    private View loadingView;
    private View hotCarLayout;
    private GridView hotCarGrid;
    private GridCarAdapter hotCarAdapter;
    private Call<BrandGroupResponse> serialCall;

    /**
     * With 1000 a 全部车型 section comes before 热销品牌, so the hot-brand row sits at adapter position 3.
     * getView also handles 1001, where that section is absent and the row sits at position 1.
     */
    private int selectionMode = 1000;
    /**
     * Adapter position of the last tapped brand row or hot-grid cell, and -1 until one is tapped.
     */
    private int selectedPosition = -1;
    /**
     * Must be set before bindViews, which sizes the drawer from it; GridCarAdapter also uses it
     * for image widths.
     */
    private int screenWidth;

    RequestManager glideManager;
    /**
     * One placeholder drawable shared by every Glide load in both adapters.
     */
    ColorDrawable placeholderDrawable = new ColorDrawable(0xffe9e9e9);
    BaojiaApi carService = ApiFactory.create(BaojiaApi.class);

    public CarTypePopupWindow(Context context) {
        super(context);
        init(context);
    }

    /**
     * Order matters here: initViews needs popupView already inflated, and setContentView comes
     * after the views are wired.
     */
    private void init(Context context) {
        this.context = context;
        glideManager = Glide.with(context);

        setFocusable(true);
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // PopupWindow needs a non-null background to dismiss on outside touches; this one also
        // dims what lies behind the content.
        setBackgroundDrawable(new ColorDrawable(0x55000000));
        setTouchable(true);
        // Fires for every dismissal path: root tap, series pick, the 全部车型 row and outside touches.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss2();
                }
            }
        });
        popupView = LayoutInflater.from(context).inflate(R.layout.bj_popupwindow_cartype_list_view, null);
        initViews();
        setContentView(popupView);
        // Only taps that no child view consumes reach the root view, so tapping the bare area
        // closes the window.
        popupView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });

    }

    private void initViews() {

        // Read first because bindViews uses it to size the drawer.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        bindViews();
        // Runs after bindViews because it shows loadingView and its callbacks touch the brand
        // adapter and alert.
        loadBrands(context);

        // 热销车型
        hotCarLayout = ((Activity) context).getLayoutInflater().inflate(R.layout.bj_row_hot_car_list, null);
        hotCarGrid = (GridView) hotCarLayout.findViewById(R.id.gridview);
        hotCarAdapter = new GridCarAdapter(context);
        hotCarGrid.setAdapter(hotCarAdapter);
        loadHotCars();
    }

    /**
     * 加载热销车型
     */
    private void loadHotCars() {
        // Works like a brand row tap: it unlocks and opens the drawer, empties the old series,
        // then requests the series of the tapped hot brand.
        hotCarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> viewadapter, View view, int position, long id) {

                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                drawerLayout.openDrawer(rightDrawerLayout);
                // 加载车系前，先清空老数据
                serialAdapter.clear();
                serialAdapter.notifyDataSetChanged();
                // position always falls inside getCars, because the grid only shows up to
                // getCount, which is at most 12 of them.
                loadSerials(hotCarAdapter.getCars().get(position).getMasterID(),
                        hotCarAdapter.getCars().get(position).getName());
                selectedPosition = position;
                serialAdapter.notifyDataSetChanged();
            }
        });

        // Falls back to an empty city when there is no channel config or its city name is empty.
        String cityName = "";
        if (AppConfig.getChannelCode != null && !TextUtils.isEmpty(AppConfig.getChannelCode.getCityName())) {
            cityName = AppConfig.getChannelCode.getCityName();
        }
        // Asks for 12 hot brands, the same limit that GridCarAdapter.getCount shows.
        carService.getHotBrands(12, cityName)
                .enqueue(new Callback<CarTypeResponse>() {
                    private void showHotCars(List<CarMasterModel> cars) {
                        // A null list comes from any unusable response or a failure, and empties
                        // the grid.
                        if (cars == null) {
                            hotCarAdapter.clear();
                        } else {
                            hotCarAdapter.setCars(cars);
                        }
                    }

                    @Override
                    public void onResponse(Call<CarTypeResponse> call, Response<CarTypeResponse> response) {
                        CarTypeResponse rsp = response.body();
                        // Accepted only when the body exists, code is 1 and the data list is
                        // non-empty; every other case goes to the empty path.
                        if (rsp != null && rsp.getCode() == 1 && rsp.getData() != null && rsp.getData().size() > 0) {
                            showHotCars(rsp.getData());
                        } else {
                            showHotCars(null);
                        }
                    }

                    @Override
                    public void onFailure(Call<CarTypeResponse> call, Throwable t) {
                        showHotCars(null);
                    }
                });
    }

    private void bindViews() {

        sideBar = (StickyListSideBar) popupView.findViewById(R.id.sidebar);

        rightDrawerLayout = (RelativeLayout) popupView.findViewById(R.id.right_drawer_layout);
        ViewGroup.LayoutParams lp = rightDrawerLayout.getLayoutParams();
        // The drawer is narrower than the screen so the brand list stays visible on the left, e.g.
        // 1080 px wide minus a 200 px margin gives 880 px.
        lp.width = screenWidth - context.getResources().getDimensionPixelSize(R.dimen.bj_brand_sublist_margin);
        rightDrawerLayout.setLayoutParams(lp);

        brandAlertView = (PageAlertView) popupView.findViewById(R.id.bj_alert); // 品牌提示界面
        serialAlertView = (PageAlertView) popupView.findViewById(R.id.subAlert); // 车系的提示界面

        loadingView = popupView.findViewById(R.id.bj_loading_view);

        drawerLayout = (DrawerLayout) popupView.findViewById(R.id.drawer_layout);
        // A transparent scrim keeps the brand list undimmed while the drawer is open.
        drawerLayout.setScrimColor(Color.TRANSPARENT);
        // Locked closed so it cannot be swiped open before a brand is chosen; both tap handlers
        // unlock it before opening it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        brandListView = (PinnedSectionListView) popupView.findViewById(R.id.car_listView);
        brandListView.setShadowVisible(false);
        brandAdapter = new BrandListAdapter();
        brandListView.setAdapter(brandAdapter);
        // The side bar jumps through the adapter's getPositionForLetter, so the adapter must be
        // set before it is bound.
        sideBar.bind(brandListView, brandAdapter);

        serialListView = (ListView) popupView.findViewById(R.id.car_sub_list);
        serialAdapter = new BrandSerialAdapter(context,false);
        serialListView.setAdapter(serialAdapter);
        serialListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // 减去列表头部的数量
                int headerViewsCount = serialListView.getHeaderViewsCount();
                CarModel carBrand = serialAdapter.getModel(position - headerViewsCount);
                if (listener != null) {
                    // The numeric serial id is turned into a string by appending it to an empty
                    // string.
                    listener.onSerialSelected(carBrand.getSerialID() + "", carBrand.getAliasName());
                }
                // dismiss also triggers the dismiss listener, so onDismiss2 follows
                // onSerialSelected.
                dismiss();

            }
        });
    }

    /**
     * Fills the drawer's series list for one brand, and each tap sends a new request.
     */
    private void loadSerials(long masterId, final String name) {
        serialCall = carService.getMakeList(masterId);
        serialCall.enqueue(new Callback<BrandGroupResponse>() {

                    @Override
                    public void onResponse(Call<BrandGroupResponse> call,
                                           Response<BrandGroupResponse> response) {
                        if (call != serialCall) {
                            return;
                        }
                        // Skips every view update when the host activity is already destroyed.
                        if (context instanceof BaseActionBarActivity && ((BaseActionBarActivity) context).isActivityDestroyed()) {
                            return;
                        }

                        hideLoadingView();

                        BrandGroupResponse dto = response.body();
                        if (dto != null && dto.getCode()==1 && dto.getData() != null && !dto.getData().isEmpty()) {
                            List<CarModel> brandList = new ArrayList<>();
                            // Flattens the groups into one list, tagging each model with its group
                            // name; groups that are null or empty are skipped.
                            for (BrandGroupResponse.BrandGroup brandGroup : dto.getData()) {
                                if (brandGroup.GroupList != null && brandGroup.GroupList.size() > 0) {
                                    for (CarModel carModel: brandGroup.GroupList) {
                                        carModel.setBrandName(brandGroup.GroupName);
                                        brandList.add(carModel);
                                    }
                                }
                            }
                            // If every group turned out empty, the list stays as cleared at tap
                            // time and the alert is left as it was.
                            if (brandList.size() > 0) {
                                serialAdapter.clear();
                                serialAdapter.addItems(brandList);
                                serialAdapter.notifyDataSetChanged();
                                // Scrolls back to the top so a new brand's series do not open at
                                // the previous scroll offset.
                                if (serialAdapter.getCount() > 0)
                                    serialListView.setSelection(0);
                                if (serialAdapter.getCount() == 0)
                                    serialAlertView.showAlert("暂无报价车型", R.drawable.bj_alert_history);
                                else
                                    serialAlertView.hideAlert();
                            }
                        } else {
                            // A null body, a code other than 1 or empty data all show the same
                            // empty alert.
                            serialAlertView.showAlert("暂无报价车型", R.drawable.bj_alert_history);
                        }
                    }

                    @Override
                    public void onFailure(Call<BrandGroupResponse> call, Throwable t) {
                        if (call != serialCall) {
                            return;
                        }
                        if (context instanceof BaseActionBarActivity && ((BaseActionBarActivity) context).isActivityDestroyed()) {
                            return;
                        }

                        hideLoadingView();
                        // The network error alert appears only when no series are listed;
                        // otherwise the list is kept and the alert is hidden.
                        if (serialAdapter.getCount() == 0) {
                            serialAlertView.showAlert("网络异常", R.drawable.bj_icon_network_error);
                        } else {
                            serialAlertView.hideAlert();
                        }
                    }

                    public void hideLoadingView() {
                        loadingView.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * The spinner stays visible until either callback hides it.
     */
    private void loadBrands(final Context context) {
        loadingView.setVisibility(View.VISIBLE);

        carService.getMasterBrandList()
                .enqueue(new Callback<CarItemListResponse>() {

                    @Override
                    public void onResponse(Call<CarItemListResponse> call,
                                           Response<CarItemListResponse> response) {
                        if (CarTypePopupWindow.this.context instanceof BaseActionBarActivity && ((BaseActionBarActivity) CarTypePopupWindow.this.context).isActivityDestroyed()) {
                            return;
                        }
                        CarTypePopupWindow.this.loadingView.setVisibility(View.GONE);
                        CarItemListResponse dto = response.body();
                        // A null body only hides the spinner, with no alert and no brands.
                        if (dto != null) {
                            if (dto.getCode() == 1) {
                                // 显示品牌车型
                                CarTypePopupWindow.this.brandAlertView.hideAlert();
                                CarTypePopupWindow.this.showBrands(dto);
                            } else {
                                // A non-1 code shows the server's message in the brand alert.
                                CarTypePopupWindow.this.brandAlertView.showAlert(dto.getMsg(), R.drawable.bj_icon_network_error);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<CarItemListResponse> call, Throwable t) {
                        if (CarTypePopupWindow.this.context instanceof BaseActionBarActivity && ((BaseActionBarActivity) CarTypePopupWindow.this.context).isActivityDestroyed()) {
                            return;
                        }

                        // As with series, the error alert replaces the list only when no brands
                        // are loaded yet.
                        if (brandAdapter.getCount() == 0) {
                            CarTypePopupWindow.this.brandAlertView.showAlert("网络异常", R.drawable.bj_icon_network_error);
                        } else {
                            CarTypePopupWindow.this.brandAlertView.hideAlert();
                        }
                        CarTypePopupWindow.this.loadingView.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Builds the adapter's sections in display order: the optional 全部车型 section, then 热销品牌, then
     * one section per spelling initial.
     */
    private void showBrands(CarItemListResponse dto) {
        List<CarMasterModel> brandList = dto.getData();
        if (brandList == null || brandList.size() <= 0)
            return;

        // 按拼音首字母分组，每个首字母一个section
        TreeMap<String, List<CarMasterModel>> sectionMap = new TreeMap<String, List<CarMasterModel>>();
        for (int i = 0; i < brandList.size(); i++) {
            CarMasterModel brand = brandList.get(i);
            // Brands sharing an initial join one list in response order, e.g. two brands spelled
            // with a leading B both land under key "B".
            String firstChar = brand.getSpelling().substring(0, 1);
            if (!sectionMap.containsKey(firstChar)) {
                sectionMap.put(firstChar, new ArrayList<CarMasterModel>());
            }
            sectionMap.get(firstChar).add(brand);
        }

        // 先加顶部"全部车型"
        List<CarMasterModel> cars = new ArrayList<CarMasterModel>();
        // Placeholder entry: its cover photo equals 全部车型, which getView checks to hide the brand
        // image.
        CarMasterModel allCar = new CarMasterModel();
        if (selectionMode == 1000) {
            allCar.setName("全部车型");
            allCar.setCoverPhoto("全部车型");
            cars.add(allCar);
            brandAdapter.sections.add(new Pair<String, List<CarMasterModel>>("全部车型", cars));
        }
        //End 全部车型
        // 加"热销品牌"
        cars = new ArrayList<CarMasterModel>();
        // Placeholder entry whose row getView replaces with hotCarLayout while that layout is
        // visible.
        CarMasterModel hotCar = new CarMasterModel();
        hotCar.setCoverPhoto("热销品牌");
        cars.add(hotCar);
        brandAdapter.sections.add(new Pair<String, List<CarMasterModel>>("热销品牌", cars));
        // End热销品牌
        for (String key : sectionMap.keySet()) {
            List<CarMasterModel> list = sectionMap.get(key);
            Pair<String, List<CarMasterModel>> pair = new Pair<String, List<CarMasterModel>>(key, list);
            brandAdapter.sections.add(pair);
        }
        brandAdapter.notifyDataSetChanged();
    }

    public void setListener(OnCarSelectListener listener) {
        this.listener = listener;
    }

    /**
     * onSerialSelected receives a null id and an empty name when the 全部车型 row is chosen;
     * onDismiss2 runs on every dismissal.
     */
    public interface OnCarSelectListener {
        void onSerialSelected(String serialId, String serialName);

        void onDismiss2();
    }

    /*
     * 品牌车型
     */
    class BrandListAdapter extends BaseAdapter implements SectionIndexer,
            StickyListSideBar.LetterPositionProvider,
            PinnedSectionListView.PinnedSectionListAdapter {
        /**
         * Each pair is a header title plus its items. Flat positions put one header row before
         * each section's items, so sizes [1, 1, 3] give positions 0 header, 1 item, 2 header, 3
         * item, 4 header, 5 to 7 items.
         */
        List<Pair<String, List<CarMasterModel>>> sections = new ArrayList<Pair<String, List<CarMasterModel>>>();

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public Object[] getSections() {
            return getSectionNames();
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Section i's header sits at the item count of earlier sections plus i; every other
         * position is type 0.
         */
        @Override
        public int getItemViewType(int position) {
            int rawIndex = 0;
            for (int i = 0; i < sections.size(); i++) {
                if (position == rawIndex + i) {
                    return 1;
                }

                rawIndex += sections.get(i).second.size();
            }
            return 0;
        }

        @Override
        public boolean isItemViewTypePinned(int viewType) {
            return viewType == 1;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Adds one row per section for its header; sizes [1, 1, 3] give 5 items plus 3 headers, 8
         * rows.
         */
        @Override
        public int getCount() {
            int count = 0;
            for (int i = 0; i < sections.size(); i++) {
                count += sections.get(i).second.size();
            }
            return count + sections.size(); // 注意获取到的数据不包含header的数据，因此还要加上header的数量
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            if (getItemViewType(position) == 1) {
                return getHeaderView(position, view, parent);
            }

            // 特殊处理由于添加了全部车型和热销车型的处理
            if (((selectionMode == 1001 && position == 1)
                    || (selectionMode == 1000 && position == 3))
                    && hotCarLayout.getVisibility() == View.VISIBLE) {
                // In mode 1000, position 0 is the 全部车型 header, 1 its item, 2 the 热销品牌 header, so 3
                // is the hot-brand row; in mode 1001 it is position 1.
                return hotCarLayout;
            }

            BrandViewHolder holder;
            // hotCarLayout is returned as a type 0 row and can come back as a recycled view, but
            // it carries no BrandViewHolder tag, so a fresh row is inflated instead.
            if (view == null || view == hotCarLayout) {
                // 防止复用之前的车型
                view = ((Activity) context).getLayoutInflater().inflate(
                        R.layout.bj_row_brand_item, null);
                holder = new BrandViewHolder().bind(view);
                view.setTag(holder);
            } else {
                holder = (BrandViewHolder) view.getTag();
            }

            final CarMasterModel brand = getItemAt(position);
            holder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    // Position 1 in mode 1000 is the 全部车型 item, which reports right away and
                    // closes without opening the drawer.
                    if (selectionMode == 1000 && position == 1) {
                        if (listener != null) {
                            listener.onSerialSelected(null, "");
                        }

                        dismiss();
                        return;
                    }

                    drawerLayout.openDrawer(rightDrawerLayout);
                    // 加载车系前，先清空老数据
                    serialAdapter.clear();
                    serialAdapter.notifyDataSetChanged();
                    loadSerials(brand.getMasterID(), brand.getName());
                    selectedPosition = position;
                    // Rebinds the brand list after selectedPosition changes.
                    notifyDataSetChanged();
                }
            });
            holder.brandName.setText(brand.getName());

            // Only the 全部车型 placeholder hides its image; a null cover photo leaves the image
            // view's visibility as the recycled row had it.
            if ("全部车型".equals(brand.getCoverPhoto())) {
                holder.brandImage.setVisibility(View.GONE);
            } else {
                if (brand.getCoverPhoto() != null) {
                    holder.brandImage.setVisibility(View.VISIBLE);
                    String photoUrl = brand.getCoverPhoto();
                    // The {0} token is replaced with "1" for brand rows, while the grid uses "3".
                    photoUrl = photoUrl.replace("{0}", "1");
                    glideManager.load(photoUrl)
                            .placeholder(placeholderDrawable)
                            .into(holder.brandImage);
                } else {
                    glideManager.load((String) null)
                            .placeholder(placeholderDrawable)
                            .into(holder.brandImage);
                }
            }
            return view;
        }

        /**
         * Recycles the header view through its HeaderViewHolder tag and titles it with the section
         * that owns the position.
         */
        public View getHeaderView(int position, View view, ViewGroup parent) {
            HeaderViewHolder holder;
            if (view == null) {
                holder = new HeaderViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.bj_view_city_header, parent, false);
                holder.header = (TextView) view.findViewById(R.id.header);
                view.setTag(holder);
            } else {
                holder = (HeaderViewHolder) view.getTag();
            }
            int section = getSectionForPosition(position);
            String header = sections.get(section).first;
            holder.header.setText(header);
            return view;
        }

        /**
         * Maps a flat position to its item by removing the headers before it. With sizes [1, 1,
         * 3], position 6 matches section 2, whose range is 4 to 7, and returns item 6 - 2 - 2 - 1
         * = 1. Header positions return null.
         */
        public CarMasterModel getItemAt(int position) {
            if (getItemViewType(position) == 0) {
                int rawIndex = 0;
                for (int i = 0; i < sections.size(); i++) {
                    if (position >= rawIndex + i
                            && position <= rawIndex
                            + sections.get(i).second.size() + i) {
                        return sections.get(i).second.get(position - rawIndex - i
                                - 1);
                    }
                    rawIndex += sections.get(i).second.size();
                }
            }
            return null;
        }

        private class HeaderViewHolder {
            TextView header;
        }

        /**
         * Returns the header's flat position. When there are no sections, the clamp makes section
         * -1, the loop never runs and 0 is returned.
         */
        @Override
        public int getPositionForSection(int section) {
            // 超出范围时取第一个或最后一个section
            if (section < 0)
                section = 0;

            if (section >= sections.size())
                section = sections.size() - 1;

            int rawIndex = 0;
            for (int i = 0; i < sections.size(); i++) {
                if (section == i) {
                    return rawIndex + i;
                }

                rawIndex += sections.get(i).second.size();
            }

            return 0;
        }

        /**
         * Uses the same range as getItemAt, so a header and its items share one section; -1 past
         * the end.
         */
        @Override
        public int getSectionForPosition(int position) {
            int rawIndex = 0;
            for (int i = 0; i < sections.size(); i++) {
                if (position >= rawIndex + i
                        && position <= rawIndex + sections.get(i).second.size()
                        + i) {
                    return i;
                }

                rawIndex += sections.get(i).second.size();
            }
            return -1;
        }

        /**
         * Section titles in order, including the two fixed titles ahead of the letters.
         */
        public String[] getSectionNames() {
            String[] res = new String[sections.size()];
            for (int i = 0; i < sections.size(); i++) {
                res[i] = sections.get(i).first;
            }
            return res;
        }

        /**
         * Matches the letter case-insensitively against the first character of each section title
         * and returns its header row. Unlike getPositionForSection, it adds the list's header view
         * count, and it returns -1 when no section matches.
         */
        @Override
        public int getPositionForLetter(char letter) {
            int rawIndex = 0;
            for (int i = 0; i < sections.size(); i++) {
                if ((letter + "").equalsIgnoreCase(sections.get(i).first.charAt(0) + "")) {
                    // 必须加上HeaderView的个数
                    return rawIndex + brandListView.getHeaderViewsCount() + i;
                }
                rawIndex += sections.get(i).second.size();
            }
            return -1;
        }

        /**
         * View holder for the items
         *
         */
        private class BrandViewHolder {
            View row;
            ImageView brandImage;
            TextView brandName = null;
            ImageView redPoint;

            /**
             * The red point view is always hidden on bind.
             */
            protected BrandViewHolder bind(View view) {
                row = view.findViewById(R.id.row);
                brandImage = (ImageView) view.findViewById(R.id.brand_img);
                brandName = (TextView) view.findViewById(R.id.brand_name);
                redPoint = (ImageView) view.findViewById(R.id.redPointView);
                redPoint.setVisibility(View.GONE);
                return this;
            }
        }
    }

    // 热销品牌的grid适配器
    class GridCarAdapter extends BaseAdapter {

        /**
         * A list owned by the adapter; setCars copies into it, so later changes to the caller's
         * list do not reach the grid.
         */
        private List<CarMasterModel> cars = new ArrayList<CarMasterModel>();
        private LayoutInflater inflater;
        private Context context;

        public GridCarAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        public void clear() {
            this.cars.clear();
        }

        public List<CarMasterModel> getCars() {
            return cars;
        }

        public void setCars(List<CarMasterModel> cars) {
            this.cars.clear();
            this.cars.addAll(cars);
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            //最多显示12
            return cars.size() <= 12 ? cars.size() : 12;
        }

        @Override
        public Object getItem(int position) {
            return getCar(position);
        }

        public CarMasterModel getCar(int position) {
            return cars.get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewgroup) {
            CarViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.bj_row_grid_cartype, null);
                holder = new CarViewHolder();
                holder.image = (ImageView) view.findViewById(R.id.car_img);
                holder.name = (TextView) view.findViewById(R.id.car_name);
                view.setTag(holder);
            } else {
                holder = (CarViewHolder) view.getTag();
            }

            final CarMasterModel car = cars.get(i);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.image.getLayoutParams();
            // Image width is a fifth of the screen after subtracting dp2px(105); at 1080 px wide
            // and 3x density that is (1080 - 315) / 5 = 153 px.
            lp.width = (screenWidth - DensityUtils.dp2px(105.0F)) / 5;
            holder.image.setLayoutParams(lp);

            String photoUrl = car.getCoverPhoto();
            if (photoUrl != null)
                photoUrl = photoUrl.replace("{0}", "3");
            glideManager.load(photoUrl)
                    .placeholder(placeholderDrawable)
                    .into(holder.image);
            holder.name.setText(car.getName());

            return view;
        }
    }

    /**
     * Cached image and name views of one grid cell, stored as the cell view's tag.
     */
    public static class CarViewHolder {
        ImageView image;
        TextView name;
    }
}

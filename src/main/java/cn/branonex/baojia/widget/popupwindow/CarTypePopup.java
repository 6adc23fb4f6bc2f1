/*
 * Shows a full-width popup for choosing a car series. It holds a brand list split into letter
 * sections with pinned headers, a hot-brand grid shown as one row of that list, and a right-hand
 * drawer that lists the series of whichever brand is tapped. Building the popup starts two
 * requests: the master brand list and up to 12 hot brands. Each brand tap starts a series-group
 * request that fills the drawer. Picking a series, or the all-models row, reports to the
 * OnCarSelectedListener and then dismisses. The context passed in must be an Activity, because it
 * is cast to one for inflation.
 */
package cn.branonex.baojia.widget.popupwindow;

import cn.branonex.baojia.model.CarTypeResponse;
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
import cn.branonex.baojia.model.CarItemListResponse;
import cn.branonex.baojia.model.CarMasterModel;
import cn.branonex.baojia.model.ItemListResponse;
import cn.branonex.baojia.model.SerialGroupResponse;
import cn.branonex.baojia.model.SerialItem;
import cn.branonex.baojia.ui.adapter.CarModelAdapter;
import com.dratetia.libraries.clui.tips.PageAlertView;
import cn.branonex.baojia.widget.StickyListSideBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dratetia.support.hosts.ApiManager;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.dratetia.support.util.DimensionUtils;
import com.hb.views.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class CarTypePopup extends PopupWindow {
    /**
     * Screen width in pixels, read once in initViews before the brand list is built. It sizes both
     * the right drawer and each hot-brand image.
     */
    private int screenWidth;
    /**
     * Shown while the master brand list loads. Both the brand callbacks and the series callbacks
     * hide it.
     */
    private View loadingView;
    private Context context;
    private View contentView;
    private DrawerLayout drawerLayout;
    private StickyListSideBar sideBar;
    private ListView carSubList;
    private PinnedSectionListView brandListView;
    private BrandListAdapter brandAdapter;
    private RelativeLayout rightDrawerLayout;
    private CarModelAdapter carTypeAdapter;

    /**
     * 品牌列表为空时的提示
     */
    private PageAlertView alertView;

    /**
     * 子品牌列表为空时的提示
     */
    private PageAlertView subAlertView;

    /**
     * 热销品牌
     */
    private View hotCarView;
    private GridView hotCarGrid;
    private HotCarAdapter hotCarAdapter;
    private OnCarSelectedListener carSelectedListener;
    /**
     * Mode 1000 adds the "全部车型" section at the top of the brand list and makes its row report a
     * null series id. Mode 1001 leaves that section out, which moves the hot-brand row from list
     * position 3 to position 1.
     */
    private int selectMode = 1000;

    /**
     * onCarSelected is followed by onPopupDismissed whenever a listener is set, because each
     * selection path calls dismiss right after reporting.
     */
    public static interface OnCarSelectedListener {
        /**
         * 选择车型回调
         */
        void onCarSelected(String serialId, String serialName);

        /**
         * 弹出窗口被收起
         */
        void onPopupDismissed();
    }

    /**
     * Position of the last tapped brand row or hot-brand grid cell, starting at -1. Both kinds of
     * tap write into this same field.
     */
    private int selectedIndex = -1;

    RequestManager requestManager;
    /**
     * Light grey fill shown in each brand and hot-brand image slot until Glide finishes loading
     * the cover photo.
     */
    ColorDrawable placeholderDrawable = new ColorDrawable(0xffe9e9e9);

    /**
     * One API proxy per popup. The brand, hot-brand and series-group requests all go through it
     * and complete asynchronously.
     */
    BaojiaApi apiService = ApiManager.create(BaojiaApi.class);

    public CarTypePopup(Context context) {
        super(context);
        init(context);
    }

    /**
     * Order matters here. context and the Glide request manager are set before initViews, which
     * inflates with the context and starts requests whose results lead to image loads. contentView
     * is inflated before initViews looks up its children, and only then is it installed as the
     * popup content.
     */
    private void init(Context context) {
        this.context = context;
        requestManager = Glide.with(context);
        setFocusable(true);
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0x55000000));
        setTouchable(true);
        // Runs on every dismissal, whether after a selection, a tap on the content background or
        // an outside touch. So callers get onPopupDismissed even when nothing was chosen.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (carSelectedListener != null) {
                    carSelectedListener.onPopupDismissed();
                }
            }
        });
        contentView = LayoutInflater.from(context).inflate(R.layout.bj_popupwindow_cartype_list_view, null);
        initViews();
        setContentView(contentView);
        // Taps that reach the root of the content view, rather than being taken by a row or the
        // drawer, close the popup.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
    }

    private void initViews() {
        // Read before initBrandList, which uses it to size the drawer.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        initBrandList();
        // The brand request starts before the hot-brand view exists. Its callback arrives later
        // through the main thread, so hotCarView below is already built when fillBrands makes the
        // list call getView.
        loadCarTypes(context);

        //热销品牌
        hotCarView = ((Activity) context).getLayoutInflater().inflate(R.layout.bj_row_hot_car_list, null);
        hotCarGrid = (GridView) hotCarView.findViewById(R.id.gridview);
        hotCarAdapter = new HotCarAdapter(context);
        hotCarGrid.setAdapter(hotCarAdapter);
        loadHotCars();
    }

    /**
     * Replaces any earlier listener. With no listener set, selections still dismiss the popup but
     * are not reported.
     */
    public void setSelectListener(OnCarSelectedListener listener) {
        carSelectedListener = listener;
    }

    /**
     * View cache stored as the tag of each recycled hot-brand grid cell.
     */
    public static class GridItemHolder {
        ImageView image;
        TextView name;
    }

    /**
     * Backs the hot-brand grid. Its list is filled only by the hot-brand request and is read by
     * the grid click handler, which indexes it by the clicked position.
     */
    class HotCarAdapter extends BaseAdapter {

        private List<CarMasterModel> items = new ArrayList<CarMasterModel>();
        private LayoutInflater inflater;
        private Context context;

        public HotCarAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
        }

        /**
         * Empties the list without calling notifyDataSetChanged, so the grid keeps its current
         * cells until something else refreshes it.
         */
        public void clear() {
            this.items.clear();
        }

        public List<CarMasterModel> getItems() {
            return items;
        }

        /**
         * Copies into the adapter's own list, so later changes to the passed list do not reach the
         * grid.
         */
        public void replaceItems(List<CarMasterModel> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Shows at most 12 cells, matching the count requested from getHotBrands. A 15-item
            // list displays only its first 12.
            return items.size() <= 12 ? items.size() : 12;
        }

        public CarMasterModel itemAt(int position) {
            return items.get(position);
        }

        @Override
        public Object getItem(int position) {
            return itemAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled cells carry their GridItemHolder as a tag. New cells are inflated and
            // tagged here.
            GridItemHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.bj_row_grid_cartype, null);
                holder = new GridItemHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.car_img);
                holder.name = (TextView) convertView.findViewById(R.id.car_name);
                convertView.setTag(holder);
            } else {
                holder = (GridItemHolder) convertView.getTag();
            }

            CarMasterModel car = items.get(position);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.image.getLayoutParams();
            // Five images share the width left after 105dp of margins. If 105dp is 315px on a
            // 1080px screen, each image is (1080 - 315) / 5 = 153px wide.
            lp.width = (screenWidth - DimensionUtils.dpToPixels(105.0f)) / 5;
            holder.image.setLayoutParams(lp);

            // The cover URL holds a "{0}" placeholder, filled with "3" for the grid. The brand
            // list fills the same placeholder with "1".
            requestManager.load(car.getCoverPhoto().replace("{0}", "3")).placeholder(placeholderDrawable).into(holder.image);
            holder.name.setText(car.getName());

            return convertView;
        }
    }


    /**
     * Wires the grid click handler first, then asks for up to 12 hot brands for the current city.
     */
    private void loadHotCars() {
        hotCarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The drawer has been locked closed since initBrandList, so it must be unlocked
                // before openDrawer can show it.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                drawerLayout.openDrawer(rightDrawerLayout);
                // Old series are cleared first so the previous brand's rows are not shown while
                // the new request is running.
                carTypeAdapter.clear();
                carTypeAdapter.notifyDataSetChanged();
                // The clicked position indexes getItems directly, since grid cells are laid out in
                // list order.
                loadSerials(hotCarAdapter.getItems().get(position).getMasterID(), hotCarAdapter.getItems().get(position).getName());
                selectedIndex = position;
                carTypeAdapter.notifyDataSetChanged();
            }
        });

        // An empty city name is sent when there is no city info or it has no name.
        String cityName = "";
        if (AppConfig.cityInfo != null && !TextUtils.isEmpty(AppConfig.cityInfo.getCityName()) )
            cityName = AppConfig.cityInfo.getCityName();
        apiService.getHotBrands(12, cityName).enqueue(new Callback<CarTypeResponse>() {

            // A null list clears the adapter. Otherwise its contents replace the old ones and the
            // grid refreshes.
            private void showHotCars(List<CarMasterModel> hotList) {
                if (hotList == null) {
                    hotCarAdapter.clear();
                } else {
                    hotCarAdapter.replaceItems(hotList);
                }
            }

            @Override
            public void onResponse(Call<CarTypeResponse> call, Response<CarTypeResponse> response) {
                CarTypeResponse body = response.body();
                // Only code 1 with at least one brand counts as success. Anything else, including
                // a missing body, goes down the clearing path.
                if (body != null && body.getCode() == 1 && body.getData() != null && body.getData().size() > 0) {
                    showHotCars(body.getData());
                } else {
                    showHotCars(null);
                }
            }

            @Override
            public void onFailure(Call<CarTypeResponse> call, Throwable throwable) {
                showHotCars(null);
            }
        });
    }

    /**
     * Looks up every view of the brand list and the drawer. It must run after contentView is
     * inflated and after screenWidth is known.
     */
    private void initBrandList() {
        sideBar = (StickyListSideBar) contentView.findViewById(R.id.sidebar);
        rightDrawerLayout = (RelativeLayout) contentView.findViewById(R.id.right_drawer_layout);

        ViewGroup.LayoutParams lp = rightDrawerLayout.getLayoutParams();
        // The drawer spans the screen minus a fixed margin, leaving a strip of the brand list
        // visible beside it.
        lp.width = screenWidth - context.getResources().getDimensionPixelSize(R.dimen.bj_brand_sublist_margin);
        rightDrawerLayout.setLayoutParams(lp);

        alertView = (PageAlertView) contentView.findViewById(R.id.bj_alert);
        subAlertView = (PageAlertView) contentView.findViewById(R.id.subAlert);
        loadingView = contentView.findViewById(R.id.bj_loading_view);

        drawerLayout = (DrawerLayout) contentView.findViewById(R.id.drawer_layout);
        // A transparent scrim keeps the brand list fully visible behind the open drawer. Locking
        // it closed stops swipes from opening an empty drawer before a brand is tapped.
        drawerLayout.setScrimColor(Color.TRANSPARENT);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        brandListView = (PinnedSectionListView) contentView.findViewById(R.id.car_listView);
        brandListView.setShadowVisible(false);

        brandAdapter = new BrandListAdapter();
        brandListView.setAdapter(brandAdapter);

        // Binds the letter side bar to the list and to this adapter, which implements its
        // LetterPositionProvider.
        sideBar.bind(brandListView, brandAdapter);

        carSubList = (ListView) contentView.findViewById(R.id.car_sub_list);
        carTypeAdapter = new CarModelAdapter(context, false);
        carSubList.setAdapter(carTypeAdapter);
        carSubList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions include header views, so these are subtracted to get the adapter
                // index of the tapped series.
                int offset = carSubList.getHeaderViewsCount();
                SerialItem model = carTypeAdapter.getModel(position - offset);

                if (carSelectedListener != null) {
                    // The numeric serial id is turned into a string by concatenation, and the
                    // alias name is passed as the series name.
                    carSelectedListener.onCarSelected(model.getSerialID() + "", model.getAliasName());
                }
                dismiss();
            }
        });
    }

    /**
     * Results are ignored when the context is a BaseActionBarActivity that is already destroyed.
     * Any other kind of context always receives them.
     */
    private void loadSerials(long brandId, String brandName) {
        apiService.getSerialGroupList(brandId).enqueue(new Callback<SerialGroupResponse>() {
            @Override
            public void onResponse(Call<SerialGroupResponse> call, Response<SerialGroupResponse> response) {
                if (!(context instanceof BaseActionBarActivity) ||
                        !((BaseActionBarActivity) context).isActivityDestroyed()) {

                    hideLoading();
                    SerialGroupResponse body = response.body();
                    serialLoadSuccess(body);

                }
            }

            @Override
            public void onFailure(Call<SerialGroupResponse> call, Throwable throwable) {
                if (!(context instanceof BaseActionBarActivity) ||
                        !((BaseActionBarActivity) context).isActivityDestroyed()) {
                    hideLoading();
                    serialLoadFailed();
                }
            }

            // Hides the brand-list loading view. loadSerials does not show a loading indicator of
            // its own.
            public void hideLoading() {
                loadingView.setVisibility(View.GONE);
            }

        });
    }

    /**
     * The network error page appears only over an empty series list. If rows are already showing,
     * they stay and the alert is hidden.
     */
    private void serialLoadFailed() {
        if (carTypeAdapter.getCount() == 0) {
            subAlertView.show("网络异常", R.drawable.bj_icon_network_error);
        } else {
            subAlertView.hide();
        }
    }

    /**
     * Flattens the response's groups into one list, tagging each series with its group's name
     * through setBrandName. A null or unsuccessful body, or an empty group list, shows the
     * no-series alert. If groups exist but each one is empty, the list and the alert are left as
     * they were.
     */
    private void serialLoadSuccess(SerialGroupResponse body) {
        if (body != null && body.getCode() == 1 && body.getData() != null) {
            if (!body.getData().isEmpty()) {
                List<SerialItem> items = new ArrayList<>();
                for (SerialGroupResponse.SerialGroup group : body.getData()) {
                    if (group.GroupList != null && group.GroupList.size() > 0) {
                        for (SerialItem i : group.GroupList) {
                            i.setBrandName(group.GroupName);
                            items.add(i);
                        }
                    }
                }
                // Models are swapped in and the list is scrolled back to its first row, so a new
                // brand never opens partway down the list.
                if (items.size() > 0) {
                    carTypeAdapter.clear();
                    carTypeAdapter.setModels(items);
                    carTypeAdapter.notifyDataSetChanged();
                    if (carTypeAdapter.getCount() > 0) {
                        carSubList.setSelection(0);
                    }
                    if (carTypeAdapter.getCount() == 0) {
                        subAlertView.show("暂无报价车型", R.drawable.bj_alert_history);
                    } else {
                        subAlertView.hide();
                    }
                }
            } else {
                subAlertView.show("暂无报价车型", R.drawable.bj_alert_history);
            }
        } else {
            subAlertView.show("暂无报价车型", R.drawable.bj_alert_history);
        }
    }

    /**
     * Flattens sections into one list in which each section gives a header row followed by its
     * items. With section sizes [1, 1, 3], the headers sit at positions 0, 2 and 4, the items at
     * 1, 3, 5, 6 and 7, and the count is 8.
     */
    class BrandListAdapter extends BaseAdapter implements SectionIndexer, StickyListSideBar.LetterPositionProvider, PinnedSectionListView.PinnedSectionListAdapter {
        /**
         * Each pair is a section title and its brands, in display order. fillBrands appends to
         * this list.
         */
        List<Pair<String, List<CarMasterModel>>> sections = new ArrayList<Pair<String, List<CarMasterModel>>>();

        @Override
        public Object getItem(int position) {
            return getCarTypeAt(position);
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
         * A header sits at offset + i, where offset is the number of items in earlier sections and
         * i is the number of earlier headers. Any other position is an item of type 0.
         */
        @Override
        public int getItemViewType(int position) {
            int offset = 0;
            int viewtype = 0;
            for (int i = 0; i < sections.size(); i++) {
                if (position == offset + i) {
                    viewtype = 1;
                    break;
                }
                offset += sections.get(i).second.size();
            }
            return viewtype;
        }

        @Override
        public boolean isItemViewTypePinned(int viewType) {
            // Only header rows stay pinned at the top while scrolling.
            return viewType == 1;
        }

        @Override
        public int getCount() {
            int count = 0;
            for (int i = 0; i < sections.size(); i++) {
                count += sections.get(i).second.size();
            }
            // One header row per section plus every item. An empty section list gives 0.
            return sections.size() + count;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows come in three kinds: pinned headers, the shared hot-brand grid, and ordinary
            // brand rows.
            int type = getItemViewType(position);
            if (type == 1) {
                convertView = getHeaderView(position, convertView, parent);
            } else if (((selectMode == 1001 && position == 1) || (selectMode == 1000 && position == 3))
                    && hotCarView.getVisibility() == View.VISIBLE) {
                // The hot-brand slot is position 3 in mode 1000, after the 全部车型 header, its row
                // and the 热销品牌 header, or position 1 in mode 1001. If hotCarView is not visible,
                // that slot falls through to a plain brand row.
                convertView = hotCarView;
            } else {
                BrandViewHolder holder = null;

                // hotCarView carries no BrandViewHolder tag. So when the list offers it back as a
                // recycled view, a fresh row is inflated instead of reading its tag.
                if (convertView == null || convertView == hotCarView) {
                    convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.bj_row_brand_item, null);
                    holder = new BrandViewHolder().bindViews(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (BrandViewHolder) convertView.getTag();
                }
                final CarMasterModel model = getCarTypeAt(position);

                holder.row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                        // In mode 1000, position 1 is the "全部车型" row. It reports a null series id
                        // and an empty name, then closes without opening the drawer.
                        if (selectMode == 1000 && position == 1) {
                            if (carSelectedListener != null) {
                                carSelectedListener.onCarSelected(null, "");
                            }
                            dismiss();
                        } else {
                            drawerLayout.openDrawer(rightDrawerLayout);
                            carTypeAdapter.clear();
                            carTypeAdapter.notifyDataSetChanged();
                            loadSerials(model.getMasterID(), model.getName());
                            selectedIndex = position;
                            // Refreshes the brand list itself, not the series adapter.
                            notifyDataSetChanged();
                        }


                    }
                });

                holder.brandName.setText(model.getName());
                // The all-models placeholder stores its title as its cover photo, and that is the
                // signal to hide the image. A null cover leaves the image view as the recycled row
                // had it.
                if ("全部车型".equals(model.getCoverPhoto())) {
                    holder.brandImage.setVisibility(View.GONE);
                } else if (model.getCoverPhoto() != null) {
                    holder.brandImage.setVisibility(View.VISIBLE);
                    String url = model.getCoverPhoto().replace("{0}", "1");
                    requestManager.load(url).placeholder(placeholderDrawable).into(holder.brandImage);
                }
            }
            return convertView;
        }

        /**
         * Section头视图
         */
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            HeaderViewHolder holder = null;

            if (convertView == null) {
                holder = new HeaderViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.bj_view_city_header, parent, false);
                holder.headerText = (TextView) convertView.findViewById(R.id.header);
                convertView.setTag(holder);
            } else {
                holder = (HeaderViewHolder) convertView.getTag();
            }

            // The header text is the title of the section that contains this position.
            int firstLetter = getSectionForPosition(position);
            String letter = sections.get(firstLetter).first;
            holder.headerText.setText(letter);

            return convertView;
        }


        private class BrandViewHolder {
            View row;
            ImageView brandImage;
            TextView brandName = null;
            ImageView redPoint;

            protected BrandViewHolder bindViews(View v) {
                row = v.findViewById(R.id.row);
                brandImage = (ImageView) v.findViewById(R.id.brand_img);
                brandName = (TextView) v.findViewById(R.id.brand_name);
                redPoint = (ImageView) v.findViewById(R.id.redPointView);
                // The red dot view is hidden on every row of this list.
                redPoint.setVisibility(View.GONE);
                return this;
            }
        }

        private class HeaderViewHolder {
            TextView headerText;
        }

        /**
         * Returns null for header positions. For an item, it finds the section whose range [offset
         * + i, offset + i + size] holds the position, then skips that section's header. With sizes
         * [1, 1, 3], position 5 falls in section 2 (range 4 to 7) and maps to index 5 - 2 - 2 - 1
         * = 0.
         */
        public CarMasterModel getCarTypeAt(int position) {
            int type = getItemViewType(position);
            if (type == 0) {
                int offset = 0;
                for (int i = 0; i < sections.size(); i++) {
                    if (position >= offset + i && position <= offset + i + sections.get(i).second.size()) {
                        return sections.get(i).second.get(position - offset - i - 1);
                    }
                    offset += sections.get(i).second.size();
                }
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getPositionForSection(int section) {
            if (section < 0) {
                section = 0;
            }
            if (section >= sections.size()) {
                section = sections.size() - 1;
            }
            int itemsBefore = 0;
            for (int i = 0; i < sections.size(); i++) {
                if (section == i) {
                    return itemsBefore + i;
                }
                itemsBefore += sections.get(i).second.size();
            }
            return 0;
        }

        @Override
        public int getSectionForPosition(int position) {
            // Uses the same ranges as getCarTypeAt, so header rows and item rows both map to their
            // section. A position past the last item returns -1.
            int itemsBefore = 0;
            for (int i = 0; i < sections.size(); i++) {
                if (position >= itemsBefore + i && position <= itemsBefore + i + sections.get(i).second.size()) {
                    return i;
                }
                itemsBefore += sections.get(i).second.size();
            }
            return -1;
        }

        public String[] getSectionNames() {
            String[] names = new String[sections.size()];
            for (int i = 0; i < sections.size(); i++) {
                names[i] = sections.get(i).first;
            }
            return names;
        }

        @Override
        public int getPositionForLetter(char c) {
            // Compares the first character of each section title with the letter, ignoring case.
            // It returns the matching section's header position shifted by the list's header
            // views, or -1 when no section matches.
            int count = 0;
            for (int i = 0; i < sections.size(); i++) {
                if (("" + c).equalsIgnoreCase("" + sections.get(i).first.charAt(0))) {
                    return brandListView.getHeaderViewsCount() + count + i;
                }
                count += sections.get(i).second.size();
            }
            return -1;
        }

    } //end brand list adapter


    /**
     * Shows the loading view, then requests the master brand list. As with the series request,
     * callbacks are skipped when the context is a destroyed BaseActionBarActivity.
     */
    private void loadCarTypes(Context context) {
        loadingView.setVisibility(View.VISIBLE);
        apiService.getMasterBrandList().enqueue(new Callback<CarItemListResponse>() {

            @Override
            public void onResponse(Call<CarItemListResponse> call, Response<CarItemListResponse> response) {
                if (!(context instanceof BaseActionBarActivity) ||
                        !((BaseActionBarActivity) context).isActivityDestroyed()) {
                    loadingView.setVisibility(View.GONE);
                    CarItemListResponse body = response.body();
                    // A null body only hides the loading view. A body with any code other than 1
                    // shows its message over the list.
                    if (body != null) {
                        if (body.getCode() == 1) {
                            alertView.hide();
                            fillBrands(body);
                        } else {
                            alertView.show(body.getMsg(), R.drawable.bj_icon_network_error);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<CarItemListResponse> call, Throwable throwable) {
                if (!(context instanceof BaseActionBarActivity) ||
                        !((BaseActionBarActivity) context).isActivityDestroyed()) {
                    // After a failed request, the error page is shown only if the list holds
                    // nothing yet.
                    if (brandAdapter.getCount() == 0) {
                        alertView.show("网络异常", R.drawable.bj_icon_network_error);
                    } else {
                        alertView.hide();
                    }
                    loadingView.setVisibility(View.GONE);
                }
            }

        });
    }

    /**
     * Groups brands in a TreeMap keyed by the first character of their spelling, so letter
     * sections come out in ascending string order. Sections are appended to the adapter, not
     * replaced: first the all-models section in mode 1000, then the single hot-brand placeholder
     * section, then one section per key. Nothing changes when the data is null or empty.
     */
    private void fillBrands(CarItemListResponse resposne) {
        List<CarMasterModel> cityList = resposne.getData();
        if (cityList != null && cityList.size() > 0) {
            TreeMap<String, List<CarMasterModel>> dataMap = new TreeMap<String, List<CarMasterModel>>();

            for (int i = 0; i < cityList.size(); i++) {
                CarMasterModel city = cityList.get(i);
                // Only the first character of the spelling picks the section. Keys are compared
                // case-sensitively, so upper-case and lower-case initials form separate sections.
                String firstLetter = city.getSpelling().substring(0, 1);
                if (!dataMap.containsKey(firstLetter)) {
                    dataMap.put(firstLetter, new ArrayList<CarMasterModel>());
                }
                dataMap.get(firstLetter).add(city);
            }

            List<CarMasterModel> all = new ArrayList<>();
            // This placeholder's title doubles as its cover photo, which getView checks in order
            // to hide the image.
            CarMasterModel a = new CarMasterModel();
            if (selectMode == 1000) {
                a.setName("全部车型");
                a.setCoverPhoto("全部车型");
                all.add(a);
                brandAdapter.sections.add(new Pair<String, List<CarMasterModel>>("全部车型", all));
            }

            List<CarMasterModel> carList = new ArrayList<>();
            // One placeholder item reserves the row that getView replaces with the hot-brand grid.
            CarMasterModel car = new CarMasterModel();
            car.setCoverPhoto("热销品牌");
            carList.add(car);
            brandAdapter.sections.add(new Pair<String, List<CarMasterModel>>("热销品牌", carList));
            for (String key : dataMap.keySet()) {
                List<CarMasterModel> cities = dataMap.get(key);
                Pair<String, List<CarMasterModel>> p = new Pair<String, List<CarMasterModel>>(key, cities);
                brandAdapter.sections.add(p);
            }
            brandAdapter.notifyDataSetChanged();
        }
    }
}

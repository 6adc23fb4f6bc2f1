/*
 * Backs a RecyclerView that lists dealers in titled groups. Position 0 holds an optional header
 * row, each group has one title row followed by its dealer rows, and the last position is a bottom
 * image row. Each group is kept in two orders: the order it was added in and, when the last known
 * location is nonzero, a copy sorted by ascending distance. Each order has its own dealer map
 * keyed by dealer ID, so checked state can differ between them. A radio group on a title row
 * copies one order and its map into the displayed collections, which every position lookup and
 * bind reads. Callers add groups with addDealerGroup and then dealers with putDealers, and must
 * trigger the refresh themselves, since neither method notifies the adapter.
 */
package cn.branonex.baojia.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.baojia.model.DealerDetail;
import cn.branonex.baojia.model.DealerLocationModel;
import cn.branonex.baojia.model.LoanContactModel;
import cn.branonex.baojia.stat.EventTracker;
import cn.branonex.baojia.utils.DateFormatUtils;
import cn.branonex.baojia.utils.ToastUtils;

import com.amap.api.location.DPoint;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dratetia.libraries.clui.text.AutoFitTextView;
import com.dratetia.support.hosts.ApiManager;
import com.dratetia.support.location.AppPrefs;
import com.dratetia.support.common.util.DeviceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AskFloorPriceDealerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // 分组
    private List<Pair<String, List<DealerLocationModel>>> displayedGroups = new ArrayList<>();
    /**
     * Same groups in the order addDealerGroup received them; the default tab copies these into
     * displayedGroups.
     */
    private List<Pair<String, List<DealerLocationModel>>> defaultGroups = new ArrayList<>();
    /**
     * Copies of each group's list sorted by ascending distance; filled only when the constructor
     * read a location with nonzero latitude and longitude.
     */
    private List<Pair<String, List<DealerLocationModel>>> distanceGroups = new ArrayList<>();

    // 经销商集合
    private Map<String, DealerDetail> displayedDealers = new HashMap<>();
    private Map<String, DealerDetail> defaultDealers = new HashMap<>();
    /**
     * Holds the clone() of each dealer put into defaultDealers, so calling setChecked on one tab's
     * object does not touch the other tab's object.
     */
    private Map<String, DealerDetail> distanceDealers = new HashMap<>();

    private LayoutInflater inflater;

    private Context context;

    /**
     * Reference time for formatRelativeTime, so every relative time is measured from adapter
     * creation rather than from the moment a row is bound.
     */
    private long createTime;

    /**
     * Last known location, read once in the constructor; if either coordinate is 0.0,
     * addDealerGroup builds no distance-sorted groups.
     */
    private double latitude;

    private double longitude;

    /**
     * Set by the latest addDealerGroup call; a title row shows the tab switcher only while this is
     * true.
     */
    private boolean hasDistanceGroups = false;

    /**
     * Radio button ID of the checked tab, or -1 before any title row with tabs has been bound;
     * addDealerGroup and putDealers read it to choose which order to copy into the displayed
     * collections.
     */
    private int selectedTab = -1;

    private View headerView;

    /**
     * Only setHeaderView sets this, and nothing clears it; while true, position 0 is the header
     * row.
     */
    private boolean hasHeader;

    /**
     * 0 shows the detail panel on dealer rows, 1 shows the phone button instead, and any other
     * value hides both.
     */
    private int tabMode = 0;

    private RequestManager imageLoader;

    public String bottomImageUrl;
    /**
     * Holder of the bottom image row, kept from onCreateViewHolder so setBottomImage can reach it
     * once the row exists.
     */
    YicheViewHolder bottomViewHolder;

    /**
     * Shared by all rows: only the very first tap in the adapter's lifetime can open the cancel
     * dialog, and only if that tap lands on an already checked dealer.
     */
    private boolean firstTap = true;

    /**
     * Captures the creation time and the last stored location once; relative times use that
     * creation time, and the location decides whether distance groups are built.
     */
    public AskFloorPriceDealerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        createTime = System.currentTimeMillis();
        DPoint dPoint = AppPrefs.getLastLocation(context);
        latitude = dPoint.getLatitude();
        longitude = dPoint.getLongitude();
        imageLoader = Glide.with(context);
    }

    /**
     * Returns the live displayed map, not a copy; its contents change when the tab switches,
     * dealers are added, or clearAll runs.
     */
    public Map<String, DealerDetail> getDealerMap() {
        return displayedDealers;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DetailViewHolder) {
            DetailViewHolder detailViewHolder = (DetailViewHolder) holder;
            final DealerDetail dealer = getDealer(position);

            if (dealer != null) {
                detailViewHolder.checkBox.setChecked(dealer.isChecked());

                // The first tap on a checked dealer asks for confirmation instead of unchecking;
                // every later tap toggles directly, and notifyDataSetChanged redraws all rows so
                // each checkbox matches its model.
                detailViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(dealer.isChecked()) {
                            if(firstTap) {
                                firstTap = false;
                                showCancelDialog(dealer);
                                return;
                            }else {
                                dealer.setChecked(false);
                            }
                        } else {
                            dealer.setChecked(true);
                        }
                        firstTap = false;
                        notifyDataSetChanged();
                    }
                });

                detailViewHolder.dealerNameText.setText(dealer.getDealerName());

                // Promotion code 1 and 2 pick one of two labels; any other value hides the label.
                if (dealer.getIsPromotion() == 1) {
                    detailViewHolder.promotionText.setVisibility(View.VISIBLE);
                    detailViewHolder.promotionText.setText("促销");
                } else if (dealer.getIsPromotion() == 2) {
                    detailViewHolder.promotionText.setVisibility(View.VISIBLE);
                    detailViewHolder.promotionText.setText("礼包");
                } else {
                    detailViewHolder.promotionText.setVisibility(View.GONE);
                }

                // Type 0 hides both last-match lines and the placeholder. Type 1 shows the time as
                // an inquiry and the price as is. Type 2 shows the time as a comparison and, when
                // the price is empty, the label for a newly added dealer.
                if (getItem(position).getType() == 0) {
                    detailViewHolder.lastAskedTimeText.setVisibility(View.GONE);
                    detailViewHolder.lastAskedPriceText.setVisibility(View.GONE);
                    detailViewHolder.placeholderView.setVisibility(View.GONE);
                } else {
                    // INVISIBLE keeps the placeholder's space in the layout, unlike GONE in the
                    // type 0 branch.
                    detailViewHolder.placeholderView.setVisibility(View.INVISIBLE);
                    detailViewHolder.lastAskedTimeText.setVisibility(View.VISIBLE);
                    if (getItem(position).getType() == 1) {
                        detailViewHolder.lastAskedTimeText.setText("上次询价：" + formatRelativeTime(getItem(position).getLastMatchTime()));
                    } else if (getItem(position).getType() == 2) {
                        detailViewHolder.lastAskedTimeText.setText("上次比价：" + formatRelativeTime(getItem(position).getLastMatchTime()));
                    }
                    if (!TextUtils.isEmpty(getItem(position).getLastMatchPrice()) && "0".equals(getItem(position).getLastMatchPrice())) {
                    }

                    detailViewHolder.lastAskedPriceText.setVisibility(View.VISIBLE);
                    if (getItem(position).getType() == 1) {
                        detailViewHolder.lastAskedPriceText.setText("上次价格：" + getItem(position).getLastMatchPrice());
                    } else {
                        if (!TextUtils.isEmpty(getItem(position).getLastMatchPrice())) {
                            detailViewHolder.lastAskedPriceText.setText("上次价格：" + getItem(position).getLastMatchPrice());
                        } else {
                            detailViewHolder.lastAskedPriceText.setText("新增经销商");
                        }

                    }
                }

                detailViewHolder.nowPriceText.setText(dealer.getCarVendorPrice() + "万");
                detailViewHolder.beforePriceText.setText(dealer.getCarAdvicePrice() + "万");
                // ORing in the strike-through flag keeps the other paint flags and gives the same
                // result when a recycled row is bound again.
                detailViewHolder.beforePriceText.getPaint().setFlags(detailViewHolder.beforePriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                detailViewHolder.saleRegionText.setText("售" + dealer.getSaleRegion());

                // Asks the server for a mobile number for this dealer and car. A nonempty number
                // is dialed and logged as the new phone click; an empty body, missing data or a
                // failed call falls back to the dealer's listed telephone.
                detailViewHolder.phoneButtonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaojiaApi api = ApiManager.create(BaojiaApi.class);
                        Call<LoanContactModel> call = api.getDealerMobile(dealer.getDealerID(), dealer.getCarID());
                        call.enqueue(new Callback<LoanContactModel>() {
                            @Override
                            public void onResponse(Call<LoanContactModel> call, Response<LoanContactModel> response) {
                                LoanContactModel data = response.body();
                                if (data != null && data.data != null && !TextUtils.isEmpty(data.data.mobile)) {
                                    dialPhone(data.data.mobile);
                                    EventTracker.logEventWithParam(context, "604_xunjia", "新电话点击");
                                } else {
                                    dialPhone(dealer.getDealerTel());
                                    EventTracker.logEventWithParam(context, "604_xunjia", "电话点击");
                                }
                            }

                            @Override
                            public void onFailure(Call<LoanContactModel> call, Throwable t) {
                                dialPhone(dealer.getDealerTel());
                                EventTracker.logEventWithParam(context, "604_xunjia", "电话点击");
                            }
                        });
                    }
                });

                if (tabMode == 0) {
                    detailViewHolder.rightDetailView.setVisibility(View.VISIBLE);
                    detailViewHolder.phoneButtonView.setVisibility(View.GONE);
                } else if (tabMode == 1) {
                    detailViewHolder.rightDetailView.setVisibility(View.GONE);
                    detailViewHolder.phoneButtonView.setVisibility(View.VISIBLE);
                } else {
                    detailViewHolder.rightDetailView.setVisibility(View.GONE);
                    detailViewHolder.phoneButtonView.setVisibility(View.GONE);
                }

                // 4S in either case is checked before 综合, so a name containing both shows only the
                // 4S badge.
                if (dealer.getDealerBizModeName().contains("4S") || dealer.getDealerBizModeName().contains("4s")) {
                    detailViewHolder.is4sText.setVisibility(View.VISIBLE);
                    detailViewHolder.isZongheText.setVisibility(View.GONE);
                } else if (dealer.getDealerBizModeName().contains("综合")) {
                    detailViewHolder.is4sText.setVisibility(View.GONE);
                    detailViewHolder.isZongheText.setVisibility(View.VISIBLE);
                } else {
                    detailViewHolder.is4sText.setVisibility(View.GONE);
                    detailViewHolder.isZongheText.setVisibility(View.GONE);
                }

                detailViewHolder.dealerAddressText.setText(dealer.getDealerSaleAddr());

                // Either coordinate above zero counts as a known location; INVISIBLE rather than
                // GONE keeps the distance view's space in the layout.
                if (getItem(position).getLat() > 0 || getItem(position).getLng() > 0) {
                    detailViewHolder.distanceText.setVisibility(View.VISIBLE);
                    detailViewHolder.distanceText.setText(String.format("距离  %s", getItem(position).getDistanceString(context)));
                } else {
                    detailViewHolder.distanceText.setVisibility(View.INVISIBLE);
                }
            }

        } else if (holder instanceof TitleViewHolder) {
            // Title rows use position - 1, the same single header offset that getItem uses; an
            // index of -1 means the group is empty or the position is not a title, and the row is
            // left as it was.
            if (displayedGroups.size() == 0 || getTitleGroupIndex(position - 1) == -1) {
                return;
            }
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            final String title = displayedGroups.get(getTitleGroupIndex(position - 1)).first;
            titleViewHolder.headerText.setText(title);
            // 附近1 and 附近2 are marker titles: they replace the normal title with one of two fixed
            // nearby-dealer notices and never show tabs.
            if (!TextUtils.equals(title, "附近1") && !TextUtils.equals(title, "附近2")) {
                titleViewHolder.nearbyTipTitleView.setVisibility(View.GONE);
                titleViewHolder.mainNormalView.setVisibility(View.VISIBLE);
                // Tabs appear only on a group whose first item has type 0, and only when
                // distance-sorted groups exist.
                if (displayedGroups.get(getTitleGroupIndex(position - 1)).second.get(0).getType() == 0 && hasDistanceGroups) {
                    titleViewHolder.tabsGroup.setVisibility(View.VISIBLE);
                    // Swaps only on a real change between the two tabs, replacing the displayed
                    // groups and dealer map with the other order's contents and redrawing
                    // everything.
                    titleViewHolder.tabsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            if (selectedTab == R.id.tab_distance && checkedId == R.id.tab_default) {
                                displayedGroups.clear();
                                displayedGroups.addAll(defaultGroups);
                                displayedDealers.clear();
                                displayedDealers.putAll(defaultDealers);
                                notifyDataSetChanged();
                            } else if (selectedTab == R.id.tab_default && checkedId == R.id.tab_distance) {
                                displayedGroups.clear();
                                displayedGroups.addAll(distanceGroups);
                                displayedDealers.clear();
                                displayedDealers.putAll(distanceDealers);
                                notifyDataSetChanged();
                            }
                            selectedTab = checkedId;
                        }
                    });
                    // The listener is attached before check, so any callback this fires sees
                    // selectedTab already equal to checkedId, or still -1, and swaps nothing; on
                    // the first bind the default tab is chosen and recorded.
                    if (selectedTab != -1) {
                        titleViewHolder.tabsGroup.check(selectedTab);
                    } else {
                        titleViewHolder.tabsGroup.check(R.id.tab_default);
                        selectedTab = R.id.tab_default;
                    }
                } else {
                    titleViewHolder.tabsGroup.setVisibility(View.GONE);
                }
            } else {
                titleViewHolder.nearbyTipTitleView.setVisibility(View.VISIBLE);
                titleViewHolder.mainNormalView.setVisibility(View.GONE);
                titleViewHolder.tabsGroup.setVisibility(View.GONE);
                if (TextUtils.equals(title, "附近1")) {
                    titleViewHolder.nearbyTipTitleText.setText("您所在地暂无经销商, 已为您选择附近优质经销商。货比三家, 才有好价");
                } else {
                    titleViewHolder.nearbyTipTitleText.setText("根据您所在城市，同时为您匹配附近优质经销商。货比三家, 才有好价");
                }
            }
        }
    }

    /**
     * lastAskPriceTime is compared with createTime in seconds. For example, a gap of 3,700 seconds
     * gives min 61 and hour 1, which falls in the under-24-hours branch and yields 1小时前. A gap of
     * zero or less shows 1秒前, a gap of 30 days (2,592,000 seconds) or more switches to a yy-MM-dd
     * date, and null gives an empty string.
     */
    public String formatRelativeTime(Long lastAskPriceTime) {
        if (lastAskPriceTime == null) {
            return "";
        }
        long second = createTime / 1000 - lastAskPriceTime;
        long min = second / 60;
        long hour = min / 60;
        long day = hour / 24;

        String relativeTime;

        if (second < 0) {
            relativeTime = "1秒前";
        } else if (second == 0) {
            relativeTime = "1秒前";
        } else if (second < 60) {
            // 小于1分钟
            relativeTime = second + "秒前";
        } else if (second < 60 * 60) {
            // 1分钟到1小时
            relativeTime = min + "分钟前";
        } else if (second < 60 * 60 * 24) {
            // 1小时到24小时
            relativeTime = hour + "小时前";
        } else if (second < 60 * 60 * 24 * 30) {
            // 1天到30天
            relativeTime = day + "天前";
        } else {
            relativeTime = DateFormatUtils.formatTime(lastAskPriceTime, "yy-MM-dd");
        }
        return relativeTime;
    }

    /**
     * Maps an adapter position to its dealer only for dealer rows (type 1); it returns null for
     * other rows or when the ID is not in displayedDealers. After stepping back one for the header
     * row, group G's title sits at N + G and its dealers at N + G + 1 through N + G + size. With
     * group sizes 3 and 2, position 7 becomes 6. Group 0 spans 0 to 3, so N becomes 3; group 1
     * spans 4 to 6, giving index 6 - 3 - 1 - 1 = 1, the second dealer of group 1.
     */
    public DealerDetail getDealer(int position) {
        if (getItemViewType(position) == 1) {
            position--;
            int G = 0; // G: 组索引
            int N = 0; // N: 之前的组所有经销商数量
            for (G = 0; G < displayedGroups.size(); G++) {
                if (position >= N + G && position <= N + G + displayedGroups.get(G).second.size()) {
                    position = position - N - G - 1;
                    return displayedDealers.get(displayedGroups.get(G).second.get(position).getDealerId());
                }
                N += displayedGroups.get(G).second.size();
            }
        }
        return null;
    }

    /**
     * Same walk as getDealer but without the row type check, returning the group's location model;
     * a position past every group returns null.
     */
    public DealerLocationModel getItem(int position) {
        position--;
        DealerLocationModel item = null;
        int G = 0; // G: 组索引
        int N = 0; // N: 之前的组所有经销商数量
        for (G = 0; G < displayedGroups.size(); G++) {
            if (position >= N + G && position <= N + G + displayedGroups.get(G).second.size()) {
                position = position - N - G - 1;
                item = displayedGroups.get(G).second.get(position);
                return item;
            }
            N += displayedGroups.get(G).second.size();
        }
        return item;
    }

    /**
     * Confirmation shown before unchecking a dealer: the sure button unchecks it and refreshes all
     * rows, while the cancel button only dismisses, leaving the dealer checked.
     */
    private void showCancelDialog(final DealerDetail dealer) {
        final Dialog dialog = new Dialog(context, R.style.Baojia_dialogTipsTheme);
        View dialogView = inflater.inflate(R.layout.bj_dialog_ask_price_cancel_tip, null);
        TextView tipCancel = (TextView) dialogView.findViewById(R.id.tip_cancel);
        TextView tipSure = (TextView) dialogView.findViewById(R.id.tip_sure);
        tipCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tipSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dealer.setChecked(false);
                notifyDataSetChanged();
            }
        });

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        dialog.addContentView(dialogView, params);

        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            // 对话框居中，宽度为屏幕宽度的4/5
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.CENTER;
            // For example, a 1080-pixel-wide screen gives 1080 * 4 / 5 = 864.
            lp.width = DeviceUtils.getScreenWidth(context) * 4 / 5;
            dialogWindow.setAttributes(lp);
        }

        dialog.show();

    }

    /**
     * Holds the bottom row's layout and image view, looked up once when the row is inflated.
     */
    public class YicheViewHolder extends RecyclerView.ViewHolder {
        LinearLayout bottomLayout;
        ImageView bottomImage;

        public YicheViewHolder(View itemView) {
            super(itemView);
            bottomLayout = (LinearLayout) itemView.findViewById(R.id.ll_bottom);
            bottomImage = (ImageView) itemView.findViewById(R.id.iv_img);
        }
    }

    /**
     * Uses the position itself as the ID, so a row's ID changes whenever rows before it are added
     * or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The header check comes first, then title rows, then the last position as the bottom row;
     * everything else is a dealer row. With a header and group sizes 3 and 2 the count is 9:
     * position 0 is the header, 1 and 5 are titles, 8 is the bottom row, and the rest are dealers.
     */
    @Override
    public int getItemViewType(int position) {
        if (hasHeader && position == 0) {
            return 0;
        } else {
            if (isGroupHeader(position)) {
                return 2;
            } else if (position == getItemCount() - 1) {
                return 3;
            }
            return 1;
        }
    }

    /**
     * Each group takes its size plus one positions, so titles fall at running counts 0, size0 + 1,
     * and so on; unlike getTitleGroupIndex, this also reports an empty group's title.
     */
    private boolean isGroupHeader(int position) {
        if (hasHeader) {
            position--;
        }
        int count = 0;
        for (int i = 0; i < displayedGroups.size(); i++) {
            if (position == count) {
                return true;
            } else {
                count += displayedGroups.get(i).second.size() + 1;
            }
        }
        return false;
    }

    /**
     * One title per group, one bottom row, every dealer, and one more when a header view has been
     * set.
     */
    @Override
    public int getItemCount() {
        int count = displayedGroups.size() + 1;
        for (int i = 0; i < displayedGroups.size(); i++) {
            count += displayedGroups.get(i).second.size();
        }
        if (hasHeader && headerView != null) {
            count++;
        }
        return count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         // The bottom holder is stored each time one is created, so setBottomImage targets the
         // latest one.
         if (viewType == 3) {
            bottomViewHolder = new YicheViewHolder(inflater.inflate(R.layout.bj_row_ask_bottom_img, parent, false));
            return bottomViewHolder;
        } else {
             switch (viewType) {
                 case 0:
                     // Header rows reuse the single headerView instance passed to setHeaderView.
                     return new CarIntroductionAdapter.HeaderHolder(headerView);
                 case 2:
                     return new TitleViewHolder(inflater.inflate(R.layout.bj_row_head_ask_floor_price, parent, false));
                 default:
                     View view = inflater.inflate(R.layout.bj_row_dealer_list_item, parent, false);
                     return new DetailViewHolder(view);
             }
        }
    }

    /**
     * Counts dealers only, with no title or header rows, so position is an index into the
     * concatenated dealer lists. With sizes 3 and 2, indexes 0 to 2 give 0, 3 and 4 give 1, and 5
     * or more give -1.
     */
    public int getGroupIndex(int position) {
        int count = 0;
        for (int i = 0; i < displayedGroups.size(); i++) {
            if (position >= count && position < count + displayedGroups.get(i).second.size()) {
                return i;
            }
            count += displayedGroups.get(i).second.size();
        }
        return -1;
    }

    /**
     * Takes a position with the header offset already removed and returns the group whose title is
     * there, or -1 for a non-title position or an empty group; with sizes 3 and 2 the titles are
     * at 0 and 4.
     */
    private int getTitleGroupIndex(int position) {
        int count = 0;
        for (int i = 0; i < displayedGroups.size(); i++) {
            if (position == count) {
                return displayedGroups.get(i).second.isEmpty() ? -1 : i;
            }
            count += displayedGroups.get(i).second.size() + 1;
        }
        return -1;
    }

    /**
     * Only the first call takes effect, and later calls keep the first view. The insert at 0 is
     * followed by a range change over all rows, since every later row's index shifts by one.
     */
    public void setHeaderView(View headerView) {
        if (!hasHeader) {
            this.hasHeader = true;
            this.headerView = headerView;
            notifyItemInserted(0);
            notifyItemRangeChanged(0, getItemCount());
        }
    }

    /**
     * Appends a group and rebuilds displayedGroups from the order matching the selected tab,
     * without notifying the adapter; a null group is ignored.
     */
    public void addDealerGroup(Pair<String, List<DealerLocationModel>> group) {
        if (group == null) {
            return;
        }
        displayedGroups.clear();
        defaultGroups.add(group);
        // With a usable location, the group's list is copied before sorting so the default order
        // stays as received.
        if (latitude != 0.0 && longitude != 0.0) {
            List<DealerLocationModel> list = new ArrayList<>();
            list.addAll(group.second);
            final Pair<String, List<DealerLocationModel>> distanceGroup = Pair.create(group.first, list);
            distanceGroups.add(distanceGroup);
            hasDistanceGroups = true;
            // Ascending distance with an explicit three-way result; dealers at equal distances
            // keep their relative order, since Collections.sort is stable.
            Collections.sort(distanceGroup.second, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareByDistance((DealerLocationModel) o1, (DealerLocationModel) o2);
                }

                public int compareByDistance(DealerLocationModel o1, DealerLocationModel o2) {
                    return o1.getDistance(context) < o2.getDistance(context) ? -1 : (o1.getDistance(context) > o2.getDistance(context) ? 1 : 0);
                }
            });
            if (selectedTab == R.id.tab_distance) {
                displayedGroups.addAll(distanceGroups);
            } else {
                displayedGroups.addAll(defaultGroups);
            }
        } else {
            // Without a location, the default order is shown regardless of selectedTab, and title
            // rows hide the tab switcher.
            hasDistanceGroups = false;
            displayedGroups.addAll(defaultGroups);
        }
    }

    /**
     * Adds dealers to both maps under their dealer ID as a string. It then checks the first
     * askNumbers dealers of the most recently added distance group in the distance map only,
     * clamping askNumbers to that group's size. For example, askNumbers 5 with a last group of 3
     * checks 3, and zero or a negative value checks none. The displayed map then merges in the
     * current tab's entries, and nothing is notified.
     */
    public void putDealers(List<DealerDetail> dealers, int askNumbers) {
        if (dealers == null) {
            return;
        }
        for (int i = 0; i < dealers.size(); i++) {
            defaultDealers.put(String.valueOf(dealers.get(i).getDealerID()), dealers.get(i));
            distanceDealers.put(String.valueOf(dealers.get(i).getDealerID()), dealers.get(i).clone());
        }

        if (distanceGroups.size() > 0) {
            if(askNumbers > distanceGroups.get(distanceGroups.size() - 1).second.size())
                askNumbers = distanceGroups.get(distanceGroups.size() - 1).second.size();
            for(int i = 0; i < askNumbers; i++) {
                String tempId = distanceGroups.get(distanceGroups.size() - 1).second.get(i).getDealerId();
                // IDs present in the group but not among the dealers put so far are skipped.
                if(distanceDealers.get(tempId) != null)
                    distanceDealers.get(tempId).setChecked(true);
            }
        }

        if(selectedTab == R.id.tab_distance) {
            displayedDealers.putAll(distanceDealers);
        }else {
            displayedDealers.putAll(defaultDealers);
        }
    }

    /**
     * Only stored; rows pick up the new mode the next time they are bound.
     */
    public void setTabMode(int tabMode) {
        this.tabMode = tabMode;
    }

    /**
     * Empties all six collections and redraws; selectedTab, hasHeader, hasDistanceGroups and
     * firstTap keep their values.
     */
    public void clearAll() {
        displayedGroups.clear();
        defaultGroups.clear();
        distanceGroups.clear();
        displayedDealers.clear();
        defaultDealers.clear();
        distanceDealers.clear();
        notifyDataSetChanged();
    }

    /**
     * Opens the dialer with the number filled in rather than placing the call. Each 转 becomes a
     * comma, which dialers treat as a pause before the remaining digits. The new-task flag lets
     * the context start an activity even when it is not an activity itself, and the
     * resolveActivity check shows a toast instead when no app handles the intent.
     */
    private void dialPhone(String number) {
        if(number.contains("转")) {
            number = number.replaceAll("转", ",");
        }
        Intent phoneIntent = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + number));
        phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (phoneIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(phoneIntent);
        } else {
            ToastUtils.showToast(context, "你的设备不支持拨打电话");
        }
    }

    /**
     * Looks up every view of a dealer row once at creation; onBindViewHolder then sets their text
     * and visibility.
     */
    public static class DetailViewHolder extends RecyclerView.ViewHolder {

        private TextView nowPriceText;
        private TextView beforePriceText;
        private TextView saleRegionText;
        private TextView promotionText;
        private TextView distanceText;
        private TextView dealerNameText;
        private TextView dealerAddressText;
        private TextView is4sText;
        private TextView isZongheText;
        private TextView lastAskedTimeText;
        private TextView lastAskedPriceText;
        private View phoneButtonView;
        private CheckBox checkBox;
        private View placeholderView;
        private View rightDetailView;

        public DetailViewHolder(View itemView) {
            super(itemView);

            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
            promotionText = (TextView) itemView.findViewById(R.id.isPromotion);
            nowPriceText = (TextView) itemView.findViewById(R.id.nowPrice);
            beforePriceText = (TextView) itemView.findViewById(R.id.beforePrice);
            saleRegionText = (TextView) itemView.findViewById(R.id.saleRegion);
            dealerNameText = (TextView) itemView.findViewById(R.id.dealerName);
            is4sText = (TextView) itemView.findViewById(R.id.is4s);
            isZongheText = (TextView) itemView.findViewById(R.id.isZonghe);
            dealerAddressText = (TextView) itemView.findViewById(R.id.dealer_address);
            distanceText = (TextView) itemView.findViewById(R.id.dealer_distance);
            lastAskedTimeText = (TextView) itemView.findViewById(R.id.lastAskedTime);
            lastAskedPriceText = (TextView) itemView.findViewById(R.id.lastAskedPrice);
            placeholderView = itemView.findViewById(R.id.placeholder);
            rightDetailView = itemView.findViewById(R.id.bj_ask_price_right_detail);
            phoneButtonView = itemView.findViewById(R.id.bj_ask_price_phone_button);
        }
    }

    /**
     * Title row views: the normal title with its optional tab radio group, and the alternative
     * nearby-dealer notice.
     */
    public static class TitleViewHolder extends RecyclerView.ViewHolder {

        TextView headerText;
        public RadioGroup tabsGroup;
        private View nearbyTipTitleView;
        private View mainNormalView;
        private AutoFitTextView nearbyTipTitleText;

        public TitleViewHolder(View itemView) {
            super(itemView);
            nearbyTipTitleView = itemView.findViewById(R.id.nearby_tip_title_view);
            mainNormalView = itemView.findViewById(R.id.main_nomal_view);
            headerText = (TextView) itemView.findViewById(R.id.header);
            tabsGroup = (RadioGroup) itemView.findViewById(R.id.tabs_group);
            nearbyTipTitleText = (AutoFitTextView) itemView.findViewById(R.id.nearby_tip_title_text);
        }
    }

    /**
     * Does nothing, not even store the URL, until onCreateViewHolder has created the bottom row.
     * An empty URL hides the image; otherwise Glide loads it into the stored holder's image view.
     */
    public void setBottomImage(String url) {
        if (bottomViewHolder == null || bottomViewHolder.bottomImage == null) {
            return;
        }
        bottomImageUrl = url;
        if (TextUtils.isEmpty(bottomImageUrl)) {
            bottomViewHolder.bottomImage.setVisibility(View.GONE);
        } else {
            bottomViewHolder.bottomImage.setVisibility(View.VISIBLE);
            imageLoader.load(bottomImageUrl)
                    .into(bottomViewHolder.bottomImage);
        }
    }
}

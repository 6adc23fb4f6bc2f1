/*
 * Backs a RecyclerView that lists dealer quotes in titled sections: an optional header row, then
 * for each section a title row followed by one row per quote, then one bottom image row.
 * getItemCount, getItemViewType, isHeaderPosition and getSectionIndex all walk the same sections
 * list to map adapter positions onto that layout. getQuoteAt and getDealerAt turn a detail-row
 * position into its quote and into the dealer looked up in selectedDealers by that quote's dealer
 * id. Detail rows toggle a dealer's checked flag and can place a call. Title rows can switch
 * between default and distance ordering by refilling the shared collections in place.
 */
package cn.branonex.baojia.ui.adapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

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
import cn.branonex.baojia.model.CarQuote;
import cn.branonex.baojia.model.DealerContactResponse;
import cn.branonex.baojia.model.DealerInfo;
import cn.branonex.baojia.stat.EventTracker;
import cn.branonex.baojia.utils.ToastUtils;
import cn.branonex.baojia.utils.TimeUtils;

import com.dratetia.libraries.clui.text.AutoFitTextView;
import com.dratetia.support.network.RequestManager;
import com.dratetia.support.ui.helper.UIHelper;

import java.util.List;
import java.util.Map;

public class AskFloorPriceDealerNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each pair is a section title and its quotes; the order of this list fixes the order of rows,
     * and the tab listener replaces its contents in place.
     */
    private  List<Pair<String, List<CarQuote>>> sections;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Dealers keyed by a quote's dealer id; getDealerAt resolves detail rows through this map, and
     * each dealer's checked flag is the state the check boxes show.
     */
    private Map<String, DealerInfo> selectedDealers;
    /**
     * Captured once at construction in milliseconds, so formatTimeAgo measures every row against
     * this moment rather than the time of binding.
     */
    private long currentTime;
    /**
     * 0 shows the right-hand detail block, 1 shows the phone button instead, and any other value
     * hides both; every bind sets both views, so recycled rows pick up the current mode.
     */
    private int rightDetailMode;
    private boolean hasHeader;
    private View headerView;
    /**
     * Id of the selected sort tab; the tab listener compares it with the newly checked id to
     * decide whether to swap data.
     */
    private int sortTab;
    private boolean showSortTabs;
    /**
     * While true, the next click on a checked row opens showCancelTipDialog instead of unchecking
     * directly.
     */
    private boolean pendingUncheck;
    /**
     * Contents copied into sections and selectedDealers when the distance tab is chosen;
     * defaultSections and defaultDealers play the same role for the default tab.
     */
    private List<Pair<String, List<CarQuote>>> distanceSections;
    private List<Pair<String, List<CarQuote>>> defaultSections;
    private Map<String, DealerInfo> defaultDealers;
    private Map<String, DealerInfo> distanceDealers;
    /**
     * Set to the most recently created bottom row, so code outside binding can reach its image and
     * layout.
     */
    YicheViewHolder bottomHolder;

    public AskFloorPriceDealerNewAdapter(Context context, List<Pair<String, List<CarQuote>>> sections, Map<String, DealerInfo> selectedDealers) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.sections = sections;
        this.selectedDealers = selectedDealers;
        this.currentTime = System.currentTimeMillis();
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        public RadioGroup tabsGroup;
        TextView headerView;
        private AutoFitTextView nearbyTitleText;
        private View nearbyTitleView;
        private View mainNormalView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            nearbyTitleView=itemView.findViewById(R.id.nearby_tip_title_view);
            mainNormalView=itemView.findViewById(R.id.main_nomal_view);
            headerView = (TextView) itemView.findViewById(R.id.header);
            tabsGroup = (RadioGroup) itemView.findViewById(R.id.tabs_group);
            nearbyTitleText = (AutoFitTextView) itemView.findViewById(R.id.nearby_tip_title_text);
        }
    }

    public static class DetailViewHolder extends RecyclerView.ViewHolder {
        private final CheckBox checkBox;
        private final TextView promotionLabel;
        private final TextView currentPriceView;
        private final TextView originalPriceView;
        private final TextView saleRegionView;
        private final TextView dealerNameView;
        private final TextView is4sLabel;
        private final TextView zongheLabel;
        private final TextView addressView;
        private final TextView distanceView;
        private final TextView lastAskedTimeView;
        private final TextView lastAskedPriceView;
        private final View placeholderView;
        private final View rightDetailView;
        private final View phoneButtonView;

        public DetailViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
            promotionLabel = (TextView) itemView.findViewById(R.id.isPromotion);
            currentPriceView = (TextView) itemView.findViewById(R.id.nowPrice);
            originalPriceView = (TextView) itemView.findViewById(R.id.beforePrice);
            saleRegionView = (TextView) itemView.findViewById(R.id.saleRegion);
            dealerNameView = (TextView) itemView.findViewById(R.id.dealerName);
            is4sLabel = (TextView) itemView.findViewById(R.id.is4s);
            zongheLabel = (TextView) itemView.findViewById(R.id.isZonghe);
            addressView = (TextView) itemView.findViewById(R.id.dealer_address);
            distanceView = (TextView) itemView.findViewById(R.id.dealer_distance);
            lastAskedTimeView = (TextView) itemView.findViewById(R.id.lastAskedTime);
            lastAskedPriceView = (TextView) itemView.findViewById(R.id.lastAskedPrice);
            placeholderView = itemView.findViewById(R.id.placeholder);
            rightDetailView = itemView.findViewById(R.id.bj_ask_price_right_detail);
            phoneButtonView = itemView.findViewById(R.id.bj_ask_price_phone_button);
        }
    }

    /**
     * 最后一条
     */
    public class YicheViewHolder extends RecyclerView.ViewHolder {
        ImageView bottomImage;
        LinearLayout bottomLayout;
        public YicheViewHolder(View itemView) {
            super(itemView);
            bottomLayout = (LinearLayout) itemView.findViewById(R.id.ll_bottom);
            bottomImage = (ImageView) itemView.findViewById(R.id.iv_img);
        }
    }

    /**
     * Treats time as epoch seconds, since it is subtracted from currentTime divided by 1000, and
     * returns the count in the largest fitting unit as a string. For example, 90 seconds ago gives
     * 1 (minutes), 7200 gives 2 (hours) and 259200 gives 3 (days). Null, future or zero
     * differences give an empty string, and 30 days or more falls back to TimeUtils.formatTime.
     */
    public String formatTimeAgo(Long time) {
        if (time == null) {
            return "";
        }
        long nowTime = currentTime / 1000;
        long timeAgo = nowTime - time;
        if (timeAgo < 0) {
            return "";
        } else if (timeAgo == 0) {
            return "";
        } else if (timeAgo < 60) {
            return timeAgo + "";
        } else if (timeAgo < 3600) {
            return (timeAgo / 60) + "";
        } else if (timeAgo < 3600 * 24) {
            return (timeAgo / 60 / 60) + "";
        } else if (timeAgo < 3600 * 24 * 30) {
            return (timeAgo / 24 / 60 / 60) + "";
        } else {
            return TimeUtils.formatTime(time, "");
        }
    }

    /**
     * Only type 1 rows map to a dealer. The quote index is the position minus the quotes of
     * earlier sections (list), minus one title per earlier section (section), minus this section's
     * own title. For example, with a first section of 3 quotes, position 5 reaches section 1 and
     * gives index 5 - 3 - 1 - 1 = 0.
     */
    public DealerInfo getDealerAt(int position) {
        if (getItemViewType(position) != 1) {
            return null;
        }
        int list = 0;
        for (int section = 0; section < sections.size(); section++) {
            if (position >= list + section && position <= sections.get(section).second.size() + list + section) {
                return selectedDealers.get(sections.get(section).second.get(position - list - section - 1).getDealerId());
            }
            list += sections.get(section).second.size();
        }
        return null;
    }

    /**
     * Uses the same mapping as getDealerAt but subtracts the title offset up front, so position 1
     * becomes 0 and yields the first quote of the first section. It does not check the row type
     * and is called here only while binding detail rows.
     */
    public CarQuote getQuoteAt(int position) {
        position -= 1;
        int list = 0;
        for (int section = 0; section < sections.size(); section++) {
            if (position >= list + section && position <=sections.get(section).second.size() + list + section) {
                return sections.get(section).second.get(position - list - section);
            }
            list += sections.get(section).second.size();
        }
        return null;
    }


    /**
     * Types are 0 for the header, 2 for a section title, 3 for the final bottom row and 1 for a
     * quote row; any position not matched by the first three tests counts as a quote row.
     */
    @Override
    public int getItemViewType(int position) {
        int type;
        if (hasHeader && position == 0) {
            type = 0;
        } else if (isHeaderPosition(position)) {
            type=2;
        } else if (position == getItemCount() - 1) {
            type=3;
        } else {
            type=1;
        }
        return type;
    }
    /**
     * After removing the header offset, steps through title positions 0, 1 + n0, 2 + n0 + n1 and
     * so on, where n is each section's quote count; for example, sections of 2 and 3 quotes put
     * titles at 0 and 3.
     */
    private boolean isHeaderPosition(int position) {
        boolean isHeader = false;
        if (hasHeader) {
            position--;
        }
        int pos = 0;
        for (int sectionpos = 0; sectionpos < sections.size(); sectionpos++) {
            if (position == pos) {
                isHeader = true;
                break;
            }
            pos += 1 + sections.get(sectionpos).second.size();
        }

        return isHeader;

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 3) {
            //最后一条
            holder = new YicheViewHolder(inflater.inflate(R.layout.bj_row_ask_bottom_img, parent, false));
            this.bottomHolder = (YicheViewHolder) holder;
        } else if (viewType == 0) {
            // Type 0 reuses the single headerView given to the adapter instead of inflating a
            // layout.
            holder = new CarIntroductionAdapter.HeaderHolder(headerView);
        } else if (viewType == 2) {
            holder = new TitleViewHolder(inflater.inflate(R.layout.bj_row_head_ask_floor_price, parent, false));
        } else {
            View view = inflater.inflate(R.layout.bj_row_dealer_list_item, parent, false);
            holder = new DetailViewHolder(view);
        }
        return holder;
    }
    /**
     * Returns the section whose title or quotes cover the position, using the same walk as
     * isHeaderPosition; sections of 2 and 3 quotes map positions 0–2 to 0 and 3–6 to 1. A section
     * with no quotes yields -1, which makes onBindViewHolder skip its title.
     */
    public int getSectionIndex(int position) {
        if (hasHeader) {
            position--;
        }
        int count = 0;
        for (int section = 0; section < sections.size(); section++) {
            if (position >= count && position <= count + sections.get(section).second.size()) {
                return sections.get(section).second.isEmpty() ? -1 : section;
            }
            count += 1 + sections.get(section).second.size();
        }
        return -1;
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder  holder, int position) {
        if (holder instanceof DetailViewHolder) {
            DetailViewHolder underhold= (DetailViewHolder) holder;
            final DealerInfo item = getDealerAt(position);
            // A quote whose dealer id has no entry in selectedDealers leaves the row unbound.
            if (item == null) {
                return;
            }
            underhold.checkBox.setChecked(item.isChecked());
            // Tapping anywhere on the row toggles the dealer's checked flag; the listener captures
            // this bind's item and is replaced on every rebind of the recycled holder.
            underhold.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.isChecked()) {
                        if (!pendingUncheck) {
                            item.setChecked(false);
                        } else {
                            // The flag is cleared before the dialog opens, so only one uncheck is
                            // intercepted; the dialog's confirm button does the actual uncheck.
                            pendingUncheck = false;
                            showCancelTipDialog(item);
                            return;
                        }
                    } else {
                        item.setChecked(true);
                    }
                    pendingUncheck = false;
                    // A full refresh rebinds every row, so each check box reflects the shared
                    // dealer flags.
                    notifyDataSetChanged();
                }
            });

            underhold.dealerNameView.setText(item.getDealerName());

            // Promotion values 1 and 2 both show the label; any other value hides it.
            if (item.getIsPromotion() == 1) {
                underhold.promotionLabel.setVisibility(View.VISIBLE);
                underhold.promotionLabel.setText("");
            } else if (item.getIsPromotion() == 2) {
                underhold.promotionLabel.setVisibility(View.VISIBLE);
                underhold.promotionLabel.setText("");
            } else {
                underhold.promotionLabel.setVisibility(View.GONE);
            }
            // Quote type 0 hides the last-asked time and price; other types keep the placeholder
            // INVISIBLE so it still takes up space, and only types 1 and 2 set the time text.
            if(getQuoteAt(position).getType()==0){
                underhold.lastAskedTimeView.setVisibility(View.GONE);
                underhold.lastAskedPriceView.setVisibility(View.GONE);
                underhold.placeholderView.setVisibility(View.GONE);
            }else{
                underhold.placeholderView.setVisibility(View.INVISIBLE);
                underhold.lastAskedTimeView.setVisibility(View.VISIBLE);
                if(getQuoteAt(position).getType()==1){
                    underhold.lastAskedTimeView.setText("" + formatTimeAgo(Long.valueOf(getQuoteAt(position).getLastMatchTime())));
                } else if(getQuoteAt(position).getType()==2){
                    underhold.lastAskedTimeView.setText("" + formatTimeAgo(Long.valueOf(getQuoteAt(position).getLastMatchTime())));
                }
                if (!TextUtils.isEmpty(getQuoteAt(position).getLastMatchPrice()) && "".equals(getQuoteAt(position).getLastMatchPrice())) {
                }
                underhold.lastAskedPriceView.setVisibility(View.VISIBLE);
                // Type 1 shows the price text as given, even when empty; other types show it only
                // when non-empty and otherwise clear it.
                if(getQuoteAt(position).getType()==1){
                    underhold.lastAskedPriceView.setText("" + getQuoteAt(position).getLastMatchPrice());
                }else if(!TextUtils.isEmpty(getQuoteAt(position).getLastMatchPrice())){
                    underhold.lastAskedPriceView.setText("" + getQuoteAt(position).getLastMatchPrice());
                }
                else{
                    underhold.lastAskedPriceView.setText("");
                }
            }
            underhold.currentPriceView.setText(item.getCarVendorPrice() + "");
            underhold.originalPriceView.setText(item.getCarAdvicePrice() + "");
            // OR-ing the strike-through flag into the paint's existing flags keeps the others set
            // while crossing out the original price.
            underhold.originalPriceView.getPaint().setFlags(underhold.originalPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            underhold.saleRegionView.setText("" + item.getSaleRegion());
            // Each tap creates a request for the contact of this dealer and car, and the number is
            // dialled asynchronously when the call completes.
            underhold.phoneButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaojiaApi api = RequestManager.createRequest(BaojiaApi.class);
                    api.getDealerContact(item.getDealerID(), item.getCarID()).enqueue(new Callback<DealerContactResponse>() {
                        @Override
                        public void onResponse(Call<DealerContactResponse> call, Response<DealerContactResponse> response) {
                            DealerContactResponse detailContent = response.body();
                            if(detailContent == null || detailContent.data == null || TextUtils.isEmpty(detailContent.data.mobile)) {
                                // no mobile number returned, fall back to the dealer's stored phone
                                dialPhone(item.getDealerTel());
                                EventTracker.onEvent(context, "", "");
                                return ;
                            }
                            dialPhone(detailContent.data.mobile);
                            EventTracker.onEvent(context, "", "");
                        }

                        @Override
                        public void onFailure(Call<DealerContactResponse> call, Throwable t) {
                            // Both the success and failure paths end in dialPhone, so a tap always
                            // tries to call; a failed request falls back to the stored dealer
                            // telephone.
                            dialPhone(item.getDealerTel());
                            EventTracker.onEvent(context, "", "");
                        }
                    });
                }
            });
            if (rightDetailMode == 0) {
                underhold.rightDetailView.setVisibility(View.VISIBLE);
                underhold.phoneButtonView.setVisibility(View.GONE);
            } else if (rightDetailMode == 1) {
                underhold.rightDetailView.setVisibility(View.GONE);
                underhold.phoneButtonView.setVisibility(View.VISIBLE);
            } else {
                underhold.rightDetailView.setVisibility(View.GONE);
                underhold.phoneButtonView.setVisibility(View.GONE);
            }

            // The business-mode name goes through three substring tests and the first match wins,
            // so at most one of is4sLabel and zongheLabel is visible.
            if (item.getDealerBizModeName().contains("") || item.getDealerBizModeName().contains("")) {
                underhold.is4sLabel.setVisibility(View.VISIBLE);
                underhold.zongheLabel.setVisibility(View.GONE);
            } else {
                if (item.getDealerBizModeName().contains("")) {
                    underhold.is4sLabel.setVisibility(View.GONE);
                    underhold.zongheLabel.setVisibility(View.VISIBLE);
                } else {
                    underhold.is4sLabel.setVisibility(View.GONE);
                    underhold.zongheLabel.setVisibility(View.GONE);
                }
            }

            underhold.addressView.setText(item.getDealerSaleAddr());

            // The distance shows when either coordinate is positive; otherwise INVISIBLE keeps the
            // row layout from shifting.
            if (getQuoteAt(position).getLat() > 0 || getQuoteAt(position).getLng() > 0) {
                underhold.distanceView.setVisibility(View.VISIBLE);
                underhold.distanceView.setText(String.format("", getQuoteAt(position).getDistanceString(context)));
            } else {
                underhold.distanceView.setVisibility(View.INVISIBLE);
            }
        }else if(holder instanceof TitleViewHolder){
            // Titles are bound only when sections exist and the section has quotes, because
            // getSectionIndex returns -1 for an empty section.
            if(sections.size() != 0 && this.getSectionIndex(position)!=-1) {
                TitleViewHolder hold = (TitleViewHolder) holder;
                String title = sections.get(getSectionIndex(position)).first;
                hold.headerView.setText(title);
                // Two particular titles switch the row to the nearby tip view and hide both the
                // normal content and the tabs.
                if (TextUtils.equals(title, "") || TextUtils.equals(title, "")) {
                    hold.nearbyTitleView.setVisibility(View.VISIBLE);
                    hold.mainNormalView.setVisibility(View.GONE);
                    hold.tabsGroup.setVisibility(View.GONE);
                    if (TextUtils.equals(title, "")) {
                        hold.nearbyTitleText.setText("");
                    } else {
                        hold.nearbyTitleText.setText("");
                    }
                } else {
                    hold.nearbyTitleView.setVisibility(View.GONE);
                    hold.mainNormalView.setVisibility(View.VISIBLE);
                    // Sort tabs appear only when showSortTabs is set and the section's first quote
                    // is of type 0; that first quote exists because empty sections were excluded
                    // above.
                    if (sections.get(getSectionIndex(position)).second.get(0).getType() == 0 && showSortTabs) {
                        hold.tabsGroup.setVisibility(View.VISIBLE);
                        // Switching between the two tabs clears sections and selectedDealers and
                        // refills them from the stored default or distance copies. These are the
                        // same objects passed to the constructor, so the caller's collections
                        // change too. Re-selecting the same tab swaps nothing and only records the
                        // id.
                        hold.tabsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                                if (sortTab == R.id.tab_distance && i == R.id.tab_default) {
                                    sections.clear();
                                    sections.addAll(defaultSections);
                                    selectedDealers.clear();
                                    selectedDealers.putAll(defaultDealers);
                                    notifyDataSetChanged();
                                } else if (sortTab == R.id.tab_default && i == R.id.tab_distance) {
                                    sections.clear();
                                    sections.addAll(distanceSections);
                                    selectedDealers.clear();
                                    selectedDealers.putAll(distanceDealers);
                                    notifyDataSetChanged();
                                }
                                sortTab = i;
                            }
                        });
                        // The listener is attached before check, so restoring the remembered tab
                        // can run it, but because sortTab already equals that id no data is
                        // swapped. With sortTab at -1, the default tab is checked and recorded.
                        if (sortTab != -1) {
                            hold.tabsGroup.check(sortTab);
                        } else {
                            hold.tabsGroup.check(R.id.tab_default);
                            sortTab = R.id.tab_default;
                        }
                    } else {
                        hold.tabsGroup.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Removes a given substring from the number, builds an intent from a URI prefix plus the
     * number, and starts it. FLAG_ACTIVITY_NEW_TASK lets it start from a context that is not an
     * Activity. resolveActivity checks that some app can handle the intent and shows a toast when
     * none can.
     */
    private void dialPhone(String number) {
        if(number.contains("")) {
            number = number.replaceAll("", "");
        }
        Intent dialIntent = new Intent("", Uri.parse("" + number));
        dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (dialIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(dialIntent);
        } else {
            ToastUtils.show(context, "");
        }
    }
    /**
     * Cancel only dismisses the dialog and leaves the dealer checked; confirm dismisses it, clears
     * the flag and refreshes the list.
     */
    private void showCancelTipDialog(final DealerInfo item) {
        final Dialog dialog = new Dialog(context, R.style.Baojia_dialogTipsTheme);
        final View view = inflater.inflate(R.layout.bj_dialog_ask_price_cancel_tip, null);
        TextView cancelView = (TextView) view.findViewById(R.id.tip_cancel);
        TextView sureView = (TextView) view.findViewById(R.id.tip_sure);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                item.setChecked(false);
                notifyDataSetChanged();
            }
        });
        dialog.addContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        if (null != window) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            // The dialog is centred and 4/5 of the screen width, for example 864 px on a 1080 px
            // screen.
            lp.width = UIHelper.getScreenWidth(context) * 4 / 5;
            window.setAttributes(lp);
        }
        dialog.show();
    }

    @Override
    public int getItemCount() {
        // Rows are one title per section, every quote, the bottom row, and the header only when
        // hasHeader is set and headerView exists; for example, sections of 2 and 3 quotes without
        // a header give 2 + 5 + 1 = 8.
        int count = sections.size()+1; // plus one for the bottom item
        for (int section = 0; section < sections.size(); section++) {
            count += sections.get(section).second.size();
        }
        if (hasHeader && headerView != null) {
            count++;
        }
        return count;
    }
 }

/*
 * Shows a car series' models as a flat scrolling list with an optional header row and footer row,
 * the models grouped under section titles, using its own flattened positions. getItemCount,
 * getItemViewType and getItemAt all derive each row's kind and data from the sections list plus
 * the hasHeader and hasFooter flags, so the three must agree on that layout. Each model row shows
 * names and prices and has four click targets: add-to-compare (state kept in CompareCarDao),
 * ask-price, the cost calculator, and the whole row. The row tap and the ask button read the
 * floorPriceMode and askButtonText fields when they are bound.
 */
package cn.branonex.baojia.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.db.CompareCarDao;
import cn.branonex.baojia.model.CarSpecModel;
import cn.branonex.baojia.stat.EventTracker;
import cn.branonex.baojia.ui.AskFloorPriceActivity;
import cn.branonex.baojia.ui.BaojiaContainerActivity;
import cn.branonex.baojia.ui.CarExpenseCalculatorActivity;
import cn.branonex.baojia.utils.LinkOpener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 车型详情adapter
 */
public class CarIntroductionAdapter extends RecyclerView.Adapter {
    /**
     * Row kinds returned by getItemViewType; BASE_TYPE marks the header and is also the fallback
     * when a position maps to no item.
     */
    public static final int BASE_TYPE = 0;
    public static final int FOOTER_TYPE = 1;
    public static final int CAR_TYPE = 2;
    public static final int TITLE_TYPE = 3;

    private View headerView;
    private FooterHolder footerHolder;
    private View footerView;
    /**
     * Set once by setHeaderView and never cleared; getItemViewType and getItemAt shift positions
     * by one while it is true.
     */
    private boolean hasHeader;
    private boolean hasFooter;

    private Context context;
    /**
     * Each pair is one section: first is the title shown in its own row, second holds the models
     * listed under it.
     */
    private List<Pair<String, List<CarSpecModel>>> sections = new ArrayList<Pair<String, List<CarSpecModel>>>();

    /**
     * Answers whether a car id is already in the compare list; bind disables the compare icon for
     * such cars.
     */
    private CompareCarDao compareManager;

    private OnCompareClickListener compareListener;
    private String sourceTag;

    private String pageFrom;
    private String floorPriceMode;
    private String askButtonText;

    public CarIntroductionAdapter(Context context, String sourceTag) {
        this.context = context;
        this.sourceTag = sourceTag;
        this.compareManager = new CompareCarDao(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
        // Any view type not matched below, which includes CAR_TYPE, falls to the default branch
        // and gets a model row.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            default:
                View infoView = LayoutInflater.from(context).inflate(R.layout.bj_carinfo_introduce_list_item, container, false);
                holder = new ItemHolder(infoView);
                break;
            case TITLE_TYPE:
                View cataView = LayoutInflater.from(context).inflate(R.layout.bj_carinfo_introduce_list_group_title, container, false);
                holder = new CataHolder(cataView);
                break;
            case FOOTER_TYPE:
                // There is only one footerView, so a single FooterHolder is built once and handed
                // back on every request.
                if (footerHolder == null) {
                    footerHolder = new FooterHolder(footerView);
                }
                holder = footerHolder;
                break;
            case BASE_TYPE:
                holder = new HeaderHolder(headerView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);

        switch (viewType) {
            case TITLE_TYPE:
                CataHolder cataHolder = (CataHolder) holder;
                cataHolder.titleText.setText((String) getItemAt(position));
                break;
            case CAR_TYPE:
                if (holder instanceof ItemHolder) {
                    ItemHolder infoHolder = (ItemHolder) holder;
                    final CarSpecModel car = (CarSpecModel) getItemAt(position);

                    if (car != null) {
                        // A missing market attribute shows "新" as the year and "暂无" for both
                        // prices instead of failing.
                        String carYear = car.getMarket_attribute() == null ? "新" : car.getMarket_attribute().getYear();
                        infoHolder.nameText.setText(String.format("%s款 %s", carYear, car.getCar_name()));
                        infoHolder.detailText.setText(String.format("%s马力 %s档%s", car.getHorse_power(), car.getGear_num(), car.getTrans_type()));
                        infoHolder.guidePriceText.setText(String.format("指导价 %s", car.getMarket_attribute() == null ? "暂无" : car.getMarket_attribute().getOfficial_refer_price()));
                        String dealerPrice = car.getMarket_attribute() == null || TextUtils.isEmpty(car.getMarket_attribute().getDealer_price_min()) ? "暂无" : String.format("%s起", car.getMarket_attribute().getDealer_price_min());
                        infoHolder.referencePriceText.setText(dealerPrice);

                        // Looks one row ahead. When the next row is a section title (a String),
                        // the top margin view is hidden. Past the last section, getItemAt returns
                        // null and the margin stays visible.
                        if (getItemAt(position + 1) instanceof String) {
                            infoHolder.topMarginView.setVisibility(View.GONE);
                        } else {
                            infoHolder.topMarginView.setVisibility(View.VISIBLE);
                        }

                        if (car.getMarket_attribute() != null && TextUtils.equals(car.getMarket_attribute().getSale_status(), "新上市")) {
                            infoHolder.newTag.setVisibility(View.VISIBLE);
                        } else {
                            infoHolder.newTag.setVisibility(View.GONE);
                        }

                        // A disabled view does not deliver clicks, so a listener left over from a
                        // recycled row has no effect while the car is already being compared.
                        if (compareManager.hasCompareCar(car.getCar_id())) {
                            infoHolder.addCompareIcon.setEnabled(false);
                        } else {
                            infoHolder.addCompareIcon.setEnabled(true);
                            infoHolder.addCompareIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    compareManager.addCompareCar(car);
                                    // Rebinding this row makes hasCompareCar true on the next
                                    // pass, which disables the icon.
                                    notifyItemChanged(position);

                                    if (compareListener != null) {
                                        compareListener.onCompareAdded(v);
                                    }
                                    EventTracker.logEventWithParam(context, "604_chexi", "加入对比");
                                }
                            });
                        }

                        infoHolder.askPriceText.setText(askButtonText);
                        infoHolder.askPriceText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // With no link, the ask-price screen opens with fixed arguments
                                // for this car. Otherwise the link opens with the car's jtexts
                                // passed under "extra_inject_js". The logged event uses link_from
                                // when it is present and a fixed label when it is not.
                                if (TextUtils.isEmpty(car.getLink())) {
                                    AskFloorPriceActivity.startForCar(context, car.getCar_id(), 1000, 1, pageFrom, position, sourceTag);
                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("extra_inject_js", car.getJtexts());
                                    LinkOpener.openUrlWithBundle(v.getContext(), car.getLink(), "", bundle);
                                }

                                if (TextUtils.isEmpty(car.getLink_from()))
                                    EventTracker.logEventWithParam(context, "604_chexi", "询问底价");
                                else
                                    EventTracker.logEventWithParam(context, "604_chexi", car.getLink_from());
                            }
                        });

                        infoHolder.priceDetailIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CarExpenseCalculatorActivity.launch(context, car.getCar_id(), null, true);
                                EventTracker.logEventWithParam(context, "604_chexi", "购车计算");
                            }
                        });

                        infoHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // In floor-price mode "1" a row tap behaves like the ask button
                                // but logs a different default label. In any other mode, including
                                // null, it opens the car config page and passes position - 1 as a
                                // string.
                                if (TextUtils.equals("1", floorPriceMode)) {
                                    if (TextUtils.isEmpty(car.getLink())) {
                                        AskFloorPriceActivity.startForCar(context, car.getCar_id(), 1000, 1, pageFrom, position, sourceTag);
                                    } else {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("extra_inject_js", car.getJtexts());
                                        LinkOpener.openUrlWithBundle(v.getContext(), car.getLink(), "", bundle);
                                    }

                                    if (TextUtils.isEmpty(car.getLink_from()))
                                        EventTracker.logEventWithParam(context, "604_chexi", "询问底价(车款详情)");
                                    else
                                        EventTracker.logEventWithParam(context, "604_chexi", car.getLink_from());
                                } else {
                                    BaojiaContainerActivity.startCarConfig(context, car.getCar_id(), String.valueOf(position - 1), pageFrom);
                                    EventTracker.logEventWithParam(context, "604_chexi", "车款详情");
                                }
                            }
                        });
                    }
                }
                break;
            case BASE_TYPE:

                break;
            case FOOTER_TYPE:

                break;
        }
    }

    @Override
    public int getItemCount() {
        // One row per section title, plus one row per car in each section, plus the header and
        // footer when both the flag and the view are set. Example: sections of 2 and 1 cars with a
        // header and footer give 2 + 1 + 1 + 3 = 7.
        int count = sections.size();
        if (hasHeader && headerView != null) {
            count++;
        }
        if (hasFooter && footerView != null) {
            count++;
        }
        for (Pair<String, List<CarSpecModel>> pair : sections) {
            count += pair.second.size();
        }
        return count;
    }

    @Override
    public final int getItemViewType(int position) {
        // The header and footer are checked before the data lookup, so their positions never reach
        // getItemAt's section walk.
        if (hasHeader && position == 0) {
            return BASE_TYPE;
        } else if (hasFooter && position == getItemCount() - 1) {
            return FOOTER_TYPE;
        } else if (getItemAt(position) instanceof String) {
            return TITLE_TYPE;
        } else if (getItemAt(position) instanceof CarSpecModel) {
            return CAR_TYPE;
        }
        return BASE_TYPE;
    }

    // Each section occupies one title row followed by its car rows.
    private Object getItemAt(int position) {
        // Asking for the position just past the end gives null. onBindViewHolder relies on this
        // for its look-ahead from the last row.
        if (position == getItemCount()) {
            return null;
        }
        if (hasHeader) {
            position--;
        }
        // total is the flat index of the current section's title. Adding size + 1 moves it to the
        // next title. If the position falls before that, total is restored and the car index is
        // position - total - 1. Trace with sections A (2 cars) and B (1 car) and no header:
        // position 2 gives total 3, so it is inside A and returns A's car index 1. Position 3
        // fails A's range, then matches B's title.
        int total = 0;
        for (Pair<String, List<CarSpecModel>> pair : sections) {
            if (position == total) {
                return pair.first;
            }
            total += pair.second.size() + 1;
            if (position < total) {
                total -= pair.second.size() + 1;
                return pair.second.get(position - total - 1);
            }
        }
        // Reached for positions beyond all sections, such as the footer row.
        return null;
    }

    public void setHeaderView(View mHeaderView) {
        // Only the first call has any effect. Later views are ignored even if they differ.
        if (!hasHeader) {
            hasHeader = true;
            headerView = mHeaderView;
            notifyItemInserted(0);
            // Every data row moves down by one, so all rows are rebound to pick up their new
            // position-based lookups.
            notifyItemRangeChanged(0, getItemCount());
        }
    }

    public void setFooterView(View mFooterView) {
        if (!hasFooter) {
            hasFooter = true;
            footerView = mFooterView;
            // getItemCount already includes the footer here, so its last index is the new footer's
            // position.
            notifyItemInserted(getItemCount() - 1);
        }
    }

    public void setCompareListener(OnCompareClickListener compareListener) {
        this.compareListener = compareListener;
    }

    public void setSections(List<Pair<String, List<CarSpecModel>>> sections, String pageFrom) {
        // The incoming list is copied into this adapter's own list, so later changes to the
        // caller's list are not seen until the next call.
        this.sections.clear();
        this.sections.addAll(sections);
        this.pageFrom = pageFrom;
        notifyDataSetChanged();
    }

    /**
     * Neither setter below notifies the adapter. New values only reach rows that are bound after
     * the call.
     */
    public void setFloorPriceMode(String floorPriceMode) {
        this.floorPriceMode = floorPriceMode;
    }

    public void setAskButtonText(String askButtonText) {
        this.askButtonText = askButtonText;
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {

        public TextView nameText;

        public TextView detailText;

        public TextView guidePriceText;

        public TextView referencePriceText;

        public TextView askPriceText;

        public ImageView priceDetailIcon;

        public ImageView addCompareIcon;

        public View itemLayout;

        public TextView newTag;

        public LinearLayout tagLayout;

        public View topMarginView;

        public ItemHolder(View rootView) {
            super(rootView);
            this.nameText = (TextView) rootView.findViewById(R.id.bj_cartype_name);
            this.detailText = (TextView) rootView.findViewById(R.id.bj_cartype_detail);
            this.referencePriceText = (TextView) rootView.findViewById(R.id.bj_cartype_reference_price);
            this.guidePriceText = (TextView) rootView.findViewById(R.id.bj_cartype_guide_price);
            this.askPriceText = (TextView) rootView.findViewById(R.id.bj_cartype_ask_price);
            this.priceDetailIcon = (ImageView) rootView.findViewById(R.id.bj_cartype_price_detail);
            this.addCompareIcon = (ImageView) rootView.findViewById(R.id.bj_cartype_add_compare);
            this.newTag = (TextView) rootView.findViewById(R.id.bj_cartype_tag_new);
            this.itemLayout = rootView.findViewById(R.id.bj_cartype_item_layout);
            this.tagLayout = (LinearLayout) rootView.findViewById(R.id.bj_cartype_tag_layout);
            this.topMarginView = rootView.findViewById(R.id.top_margin_view);
        }
    }

    /**
     * This is an inner (non-static) class, so each CataHolder keeps a reference to its adapter.
     */
    public class CataHolder extends RecyclerView.ViewHolder {

        public TextView titleText;

        public CataHolder(View cataRootView) {
            super(cataRootView);
            titleText = (TextView) cataRootView.findViewById(R.id.bj_car_group_title);
        }
    }

    public static class HeaderHolder extends RecyclerView.ViewHolder {

        public HeaderHolder(View headerRootView) {
            super(headerRootView);
        }
    }

    public static class FooterHolder extends RecyclerView.ViewHolder {

        public FooterHolder(View footerRootView) {
            super(footerRootView);
        }
    }

    public interface OnCompareClickListener {
        void onCompareAdded(View view);
    }
}

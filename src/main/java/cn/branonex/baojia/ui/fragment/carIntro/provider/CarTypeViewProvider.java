/*
 * Builds and binds the main rows of the car type list. onCreateViewHolder inflates the row layout
 * and creates the CompareCarDao that each bind consults; onBindViewHolder fills name, spec and
 * price text, sets the add-to-compare button from whether the car is already stored, and attaches
 * click handlers for bargain, ask price, price detail and the whole row. The ask-price and row
 * handlers open either a native ask-price screen or a web link, using the tag and source stored by
 * setClickInfo. Adding to compare stores the model, asks the adapter to rebind the row and then
 * calls the constructor's callback.
 */
package cn.branonex.baojia.ui.fragment.carIntro.provider;

import kotlin.text.StringsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.compare.CompareCarDao;
import cn.branonex.baojia.model.CarSpecModel;
import cn.branonex.baojia.model.MarketAttributeModel;
import cn.branonex.baojia.ui.BaojiaContainerActivity;
import cn.branonex.baojia.ui.fragment.askprice.AskFloorPriceNewActivity;
import cn.branonex.baojia.utils.UrlRouter;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;

/**
 * 车型列表-车型条目
 */
public final class CarTypeViewProvider extends ItemViewProvider<CarTypeViewProvider.CarTypeItem, CarTypeViewProvider.ViewHolder> {

    /**
     * Replaced with a new instance every time a holder is created and read in onBindViewHolder and
     * in click handlers, so binding relies on onCreateViewHolder having run first and all rows use
     * the most recently created one.
     */
    private CompareCarDao accessor;
    /**
     * 加入对比的点击回调
     */
    private final Function1<View, Unit> compareCarClick;
    /**
     * Both values are read when a click happens, not when the row is bound, so a later
     * setClickInfo call also changes listeners already attached; until it is called they are null.
     */
    private String clickTag;
    private String clickSource;

    /**
     * The unchecked cast is harmless here because the callback is only invoked with a View.
     */
    @SuppressWarnings("unchecked")
    public CarTypeViewProvider(Function1<? super View, Unit> compareCarClick) {
        this.compareCarClick = (Function1<View, Unit>) compareCarClick;
    }

    /**
     * 填充并初始化数据
     *
     * @param inflater 布局
     * @param parent   父控件
     * @return 生成的ViewHolder
     */
    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bj_new_carinfo_introduce_list_item_new, parent, false);
        Context context = parent.getContext();
        accessor = new CompareCarDao(context);
        return new ViewHolder(view);
    }


    /**
     * 绑定数据 设置数据
     *
     * @param infoHolder 已初始化的ViewHolder
     * @param it         车型条目的数据实体
     */
    @Override
    protected void onBindViewHolder(ViewHolder infoHolder, CarTypeItem it) {
        // Captured once at bind time, so click handlers use this value even if the row moves later
        // without a rebind.
        int position = infoHolder.getAdapterPosition();
        CarSpecModel model = it.getCarTypeModel();
        // A missing market attribute gives an empty year instead of a null dereference.
        String year = model.getMarket_attribute() == null ? "" : model.getMarket_attribute().getYear();
        infoHolder.getNameView().setText(String.format("", year, model.getCar_name()));
        infoHolder.getDetailView().setText(String.format("", model.getHorse_power(), model.getGear_num(), model.getTrans_type()));
        MarketAttributeModel marketAttribute = model.getMarket_attribute();
        // 替换价格文本中的字符后再格式化
        infoHolder.getReferencePriceView().setText(marketAttribute == null || TextUtils.isEmpty(marketAttribute.getDealer_price_min()) ? "" : String.format("", StringsKt.replace(marketAttribute.getDealer_price_min(), "", "", false)));
        // Compare state is decided on every bind, so a recycled holder shows the state of the car
        // now bound.
        if (accessor.exists(model.getCar_id())) {
            infoHolder.getAddCompareView().setEnabled(false);
            infoHolder.getAddCompareView().setTextColor(Color.parseColor(""));
            infoHolder.getAddCompareView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.bj_icon_add_no, 0, 0, 0);
        } else {
            // Both branches set enabled state, colour and icon, since a recycled holder may still
            // carry the disabled look of another car.
            infoHolder.getAddCompareView().setEnabled(true);
            infoHolder.getAddCompareView().setTextColor(Color.parseColor(""));
            infoHolder.getAddCompareView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.bj_icon_add, 0, 0, 0);
            infoHolder.getAddCompareView().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View clickedView) {
                    EventTracker.trackEventWithTag(clickedView.getContext(), "", "");
                    // Storing the car first means the rebind requested next finds it in the
                    // compare store and switches the button to its disabled state.
                    accessor.insert(model);
                    // Uses the holder's current position rather than the captured one, so the
                    // right row is rebound even if it has moved.
                    getAdapter().notifyItemChanged(infoHolder.getAdapterPosition());
                    compareCarClick.invoke(clickedView);
                }
            });
        }
        // A new listener holding this row's model is attached on each bind, replacing the one from
        // the previous bind.
        infoHolder.getBargainView().setOnClickListener(new CarTypeViewProvider$BuyCarDetailClickListener(model));
        // The ask-price label comes from the item's tag, not from the car model.
        infoHolder.getAskPriceView().setText(it.getTag());
        infoHolder.getAskPriceView().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clickedView) {
                EventTracker.trackEventWithTag(clickedView.getContext(), "", "");
                // With no link the native ask-price screen opens with the car id, stored tag and
                // source, and the bound position; otherwise the link opens through UrlRouter with
                // the model's jtexts text passed under extra_inject_js.
                if (TextUtils.isEmpty(model.getLink())) {
                    AskFloorPriceNewActivity.start(infoHolder.getAskPriceView().getContext(), model.getCar_id(), 1000, 1, clickTag, position, clickSource);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_inject_js", model.getJtexts());
                    UrlRouter.openUrlWithBundle(clickedView.getContext(), model.getLink(), "", bundle);
                }
            }
        });
        infoHolder.getPriceDetailView().setOnClickListener(new CarTypeViewProvider$CompareCalculatorClickListener(infoHolder, model));
        infoHolder.getItemLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clickedView) {
                EventTracker.trackEventWithTag(clickedView.getContext(), "", "");
                // An extraTag of exactly "1" makes the whole row act like the ask-price button;
                // any other value, including null, opens the car configuration screen.
                if (TextUtils.equals("1", it.getExtraTag())) {
                    if (TextUtils.isEmpty(model.getLink())) {
                        AskFloorPriceNewActivity.start(infoHolder.getAskPriceView().getContext(), model.getCar_id(), 1000, 1, clickTag, position, clickSource);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("extra_inject_js", model.getJtexts());
                        UrlRouter.openUrlWithBundle(clickedView.getContext(), model.getLink(), "", bundle);
                    }
                } else {
                    // Passes the bound position minus one as a string, so a row bound at adapter
                    // position 3 sends "2".
                    BaojiaContainerActivity.startCarConfig(infoHolder.getAskPriceView().getContext(), model.getCar_id(), String.valueOf(position - 1), clickTag);
                }
            }
        });
    }

    /**
     * Can be called at any time; the new values apply to the next click on any row, including rows
     * already bound.
     */
    public final void setClickInfo(String tag, String source) {
        clickTag = tag;
        clickSource = source;
    }


    /**
     * ViewHolder缓存控件样式
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final TextView detailView;
        private final TextView referencePriceView;
        private final TextView askPriceView;
        private final TextView priceDetailView;
        private final TextView addCompareView;
        private TextView bargainView;
        private final View itemLayout;

        /**
         * Looks up every child view once, so binding only reuses the cached references; an id
         * absent from the row layout leaves its field null.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            View nameView = itemView.findViewById(R.id.bj_cartype_name);
            this.nameView = (TextView) nameView;
            View detailView = itemView.findViewById(R.id.bj_cartype_detail);
            this.detailView = (TextView) detailView;
            View referencePriceView = itemView.findViewById(R.id.bj_cartype_reference_price);
            this.referencePriceView = (TextView) referencePriceView;
            View askPriceView = itemView.findViewById(R.id.bj_cartype_ask_price);
            this.askPriceView = (TextView) askPriceView;
            View priceDetailView = itemView.findViewById(R.id.bj_cartype_price_detail);
            this.priceDetailView = (TextView) priceDetailView;
            View addCompareView = itemView.findViewById(R.id.bj_cartype_add_compare);
            this.addCompareView = (TextView) addCompareView;
            View bargainView = itemView.findViewById(R.id.bj_cartype_bargain);
            this.bargainView = (TextView) bargainView;
            View itemLayout = itemView.findViewById(R.id.bj_cartype_item_layout);
            this.itemLayout = itemLayout;
        }


        public final TextView getNameView() {
            return nameView;
        }

        public final TextView getDetailView() {
            return detailView;
        }

        public final TextView getReferencePriceView() {
            return referencePriceView;
        }

        public final TextView getAskPriceView() {
            return askPriceView;
        }

        public final TextView getPriceDetailView() {
            return priceDetailView;
        }

        public final TextView getAddCompareView() {
            return addCompareView;
        }

        public final TextView getBargainView() {
            return bargainView;
        }

        public final View getItemLayout() {
            return itemLayout;
        }
    }


    /**
     * 车型条目的数据实体
     */
    public static final class CarTypeItem {
        private CarSpecModel carTypeModel;
        private String tag;
        private String extraTag;

        /**
         * Pairs a car model with the ask-price label shown in the row and the extraTag that
         * decides what a row click opens.
         */
        public CarTypeItem(CarSpecModel carTypeModel, String tag, String extraTag) {
            this.carTypeModel = carTypeModel;
            this.tag = tag;
            this.extraTag = extraTag;
        }

        public final CarSpecModel getCarTypeModel() {
            return carTypeModel;
        }

        public final String getTag() {
            return tag;
        }

        public final String getExtraTag() {
            return extraTag;
        }
    }
}

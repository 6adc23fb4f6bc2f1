/*
 * Lists depreciated car offers, one row per model, each showing prices, dealer and sale region,
 * with three click targets. setData replaces the models and the channel and page ids. Each bind
 * creates fresh click listeners that capture the row's model and position. Asking for a price
 * sends a one-dealer list as JSON to AskFloorPriceActivity, the loan button opens
 * CarExpenseCalculatorActivity, and a tap on the row opens DepreciateDetailsActivity with the
 * channel and page ids. Each click also logs an event under "604_jiangjia" with its own label.
 */
package cn.branonex.baojia.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.CarDepreciateModel;
import cn.branonex.baojia.model.DealerParam;
import cn.branonex.baojia.stat.EventTracker;
import cn.branonex.baojia.ui.AskFloorPriceActivity;
import cn.branonex.baojia.ui.CarExpenseCalculatorActivity;
import cn.branonex.baojia.ui.DepreciateDetailsActivity;
import cn.branonex.baojia.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class CarDepreciateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<CarDepreciateModel> models = new ArrayList<>();
    private Context context;

    /**
     * Both ids are only forwarded to DepreciateDetailsActivity and are replaced on every setData
     * call.
     */
    private String pageId;
    private String channelId;

    public CarDepreciateAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.bj_row_car_depreciate_list, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemHolder) {
            final ItemHolder realHolder = (ItemHolder) holder;

            final CarDepreciateModel model = models.get(position);

            realHolder.carNameView.setText(model.getCarName());
            // The model's raw price value is shown with the "万" unit appended, with no rounding or
            // formatting.
            realHolder.actPriceView.setText(model.getActPrice() + "万");
            realHolder.referPriceView.setText(model.getReferPrice() + "万");
            // setFlags replaces all of the paint's flags with strike-through plus anti-alias, and
            // runs on every bind so recycled rows keep the struck-through reference price.
            realHolder.referPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            realHolder.favPriceView.setText(model.getFavPrice() + "万");

            // Only an is4s value of exactly 1 adds the "4S-" prefix; any other value shows the
            // bare dealer name.
            if (model.getIs4s() == 1) {
                realHolder.storeView.setText(String.format("4S-%s", model.getDealerName()));
            } else {
                realHolder.storeView.setText(model.getDealerName());
            }
            realHolder.saleRegionView.setText(String.format("售%s", model.getSaleRegion()));

            // Listeners are rebuilt on each bind so they capture this row's model and position
            // instead of those of the row the holder last showed.
            realHolder.askPriceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A list holding just this row's dealer, with its id and the value of
                    // getCiytID both turned into strings, is serialized by the Gson from
                    // JsonUtils.
                    List<DealerParam> dealers = new ArrayList<DealerParam>();
                    dealers.add(new DealerParam(String.valueOf(model.getDealerID()),
                            model.getDealerName(), String.valueOf(model.getCiytID())));
                    String json = JsonUtils.getGsonWithExclusions().toJson(dealers);
                    // The arguments passed here are the car id, the getCiytID value, an empty
                    // string, the dealer JSON, the fixed tag "SelSec" and the position captured at
                    // bind time.
                    AskFloorPriceActivity.startForDealer(context, model.getCarID(), model.getCiytID(),
                            "", json, "SelSec", position);
                    EventTracker.logEventWithParam(context, "604_jiangjia", "询底价");
                }
            });

            realHolder.loanButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CarExpenseCalculatorActivity.launch(context, model.getCarID(), null, true);
                    EventTracker.logEventWithParam(context, "604_jiangjia", "贷款");
                }
            });

            // A tap on the row outside the two buttons opens the details screen for the model's
            // serial, car and news ids.
            realHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DepreciateDetailsActivity.start(context, model.getSerialID(),
                            model.getCarID(), model.getNewsID(), channelId, pageId, position);
                    EventTracker.logEventWithParam(context, "604_jiangjia", "列表点击");
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    /**
     * Copies the models into the adapter's own list, so later changes to the caller's list do not
     * show until setData is called again.
     */
    public void setData(List<CarDepreciateModel> models, String channelID, String pageID) {
        this.models.clear();
        this.models.addAll(models);
        this.channelId = channelID;
        this.pageId = pageID;
        notifyDataSetChanged();
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {

        private TextView carNameView;
        private TextView actPriceView;
        private TextView referPriceView;

        private TextView favPriceView;
        private TextView storeView;
        private TextView saleRegionView;
        private TextView askPriceView;
        private TextView loanButton;

        public ItemHolder(View itemView) {
            super(itemView);
            carNameView = (TextView) itemView.findViewById(R.id.bj_carinfo_depreciate_list_item_carname);
            actPriceView = (TextView) itemView.findViewById(R.id.bj_carinfo_depreciate_list_item_rprice);
            referPriceView = (TextView) itemView.findViewById(R.id.bj_carinfo_depreciate_list_item_gprice);
            favPriceView = (TextView) itemView.findViewById(R.id.bj_carinfo_depreciate_list_item_dprice);
            storeView = (TextView) itemView.findViewById(R.id.bj_carinfo_depreciate_list_item_store);
            saleRegionView = (TextView) itemView.findViewById(R.id.bj_carinfo_depreciate_list_item_saleRegion);
            askPriceView = (TextView) itemView.findViewById(R.id.bj_carinfo_depreciate_list_item_askprice);
            loanButton = (TextView) itemView.findViewById(R.id.bj_carinfo_depreciate_list_item_buycar);
        }
    }

}

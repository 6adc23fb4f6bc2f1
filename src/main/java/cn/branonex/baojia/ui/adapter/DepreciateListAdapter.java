/*
 * Lists price-drop offers, one row per CarDepreciateModel, showing actual, reference and discount
 * prices, the dealer and its sale region. Each row has three click targets bound in getView: the
 * ask-price button opens AskFloorPriceActivity with the row's dealer as a one-element JSON list,
 * the buy-car button opens CarExpenseCalculatorActivity for the car, and the row itself opens
 * DepreciateDetailsActivity with the page and ref tags given to the constructor plus the position.
 * setModels fills a private copy of the items, and row views are cached in a
 * DepreciateListViewHolder tag.
 */
package cn.branonex.baojia.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.CarDepreciateModel;
import cn.branonex.baojia.model.DealerParam;
import cn.branonex.baojia.ui.AskFloorPriceActivity;
import cn.branonex.baojia.ui.CarExpenseCalculatorActivity;
import cn.branonex.baojia.ui.DepreciateDetailsActivity;
import cn.branonex.baojia.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class DepreciateListAdapter extends BaseAdapter {

    private List<CarDepreciateModel> models = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Both tags are fixed at construction and forwarded unchanged to every detail-page launch from
     * this adapter.
     */
    private String refTag;
    private String pageTag;

    public DepreciateListAdapter(Context context, String pageTag, String refTag) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.pageTag = pageTag;
        this.refTag = refTag;
    }

    /**
     * Empties the list without notifying the view, so the caller must call notifyDataSetChanged
     * (or setModels) before the list redraws.
     */
    public void clear() {
        models.clear();
    }

    public List<CarDepreciateModel> getModels() {
        return this.models;
    }

    /**
     * Copies the caller's items, so later changes to the passed list do not reach the adapter; a
     * null argument throws from addAll.
     */
    public void setModels(List<CarDepreciateModel> models) {
        this.models.clear();
        this.models.addAll(models);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return getModel(position);
    }

    public CarDepreciateModel getModel(int position) {
        return models.get(position);
    }

    /**
     * The position is used as the id, so ids follow rows rather than items and shift when the list
     * changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DepreciateListViewHolder holder;
        // With no recycled row, a new one is inflated and its views are looked up once into a
        // holder kept as the tag; a recycled row reuses that holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.bj_row_car_depreciate_list, null);
            holder = new DepreciateListViewHolder();
            holder.carName = (TextView)convertView.findViewById(R.id.bj_carinfo_depreciate_list_item_carname);
            holder.actPrice = (TextView)convertView.findViewById(R.id.bj_carinfo_depreciate_list_item_rprice);
            holder.referPrice = (TextView)convertView.findViewById(R.id.bj_carinfo_depreciate_list_item_gprice);
            holder.favPrice = (TextView)convertView.findViewById(R.id.bj_carinfo_depreciate_list_item_dprice);
            holder.storeName = (TextView)convertView.findViewById(R.id.bj_carinfo_depreciate_list_item_store);
            holder.saleRegion = (TextView)convertView.findViewById(R.id.bj_carinfo_depreciate_list_item_saleRegion);
            holder.askPriceBtn = (TextView)convertView.findViewById(R.id.bj_carinfo_depreciate_list_item_askprice);
            holder.buyCarBtn = (TextView)convertView.findViewById(R.id.bj_carinfo_depreciate_list_item_buycar);
            convertView.setTag(holder);
        } else {
            holder = (DepreciateListViewHolder)convertView.getTag();
        }

        final CarDepreciateModel model = getModel(position);

        holder.carName.setText(model.getCarName());
        holder.actPrice.setText(model.getActPrice() + "万");
        holder.referPrice.setText(model.getReferPrice() + "万");
        // The paint's flags are replaced outright with strike-through plus anti-alias, not added
        // to what the paint already had.
        holder.referPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        holder.favPrice.setText(model.getFavPrice() + "万");

        // An is4s value of 1 prefixes the dealer name, e.g. "X" becomes "4S-X"; any other value
        // shows the name alone.
        if(model.getIs4s() == 1)
            holder.storeName.setText(String.format("4S-%s", model.getDealerName()));
        else
            holder.storeName.setText(model.getDealerName());
        // The region is prefixed with 售, e.g. region "X" is shown as "售X".
        holder.saleRegion.setText(String.format("售%s", model.getSaleRegion()));

        // Listeners are set anew on every bind so a recycled row's buttons and body act on the car
        // it now shows; model and position are captured as final values.
        holder.askPriceBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                List<DealerParam> dealerParamList = new ArrayList<>();
                // Dealer id and city id are converted with String.valueOf before being serialized
                // as a one-element JSON array with the exclusion-configured Gson.
                DealerParam dealerParam = new DealerParam(String.valueOf(model.getDealerID()),model.getDealerName(), String.valueOf(model.getCiytID()));
                dealerParamList.add(dealerParam);
                String dealerParamStr = JsonUtils.getGsonWithExclusions().toJson(dealerParamList);

                // Car id and city id go in as the model returns them, with an empty string as the
                // city name.
                AskFloorPriceActivity.startForDealer(context, model.getCarID(), model.getCiytID(), "", dealerParamStr, "SelSec", position);
            }
        });

        holder.buyCarBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Only the car id is taken from the row; the remaining arguments are a fixed null
                // and true.
                CarExpenseCalculatorActivity.launch(context, model.getCarID(), null, true);
            }
        });

        // Tapping anywhere else on the row opens the details for this car's serial, car and news
        // ids, passing this adapter's tags and the row position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            DepreciateDetailsActivity.start(context, model.getSerialID(), model.getCarID(), model.getNewsID(), pageTag, refTag, position);
            }
        });

        return convertView;
    }


    /**
     * Holds a row's child views so rebinding a recycled row needs no findViewById calls.
     */
    public static class DepreciateListViewHolder{
        public TextView carName;
        public TextView actPrice;
        public TextView favPrice;
        public TextView referPrice;
        public TextView storeName;
        public TextView saleRegion;
        public TextView askPriceBtn;
        public TextView buyCarBtn;
    }
}

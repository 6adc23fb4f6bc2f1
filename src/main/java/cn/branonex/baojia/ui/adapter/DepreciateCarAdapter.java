/*
 * Lists the car trims on a price-drop detail page, each row naming the car and offering an
 * ask-for-lowest-price button. setData replaces the cars and also sets two page-wide values, a
 * display type and a gift text, that every row reads in getView: type 1 shows the gift text and
 * hides the price block, any other type does the reverse. Tapping the button wraps the row's
 * dealer in a one-element JSON list and opens AskFloorPriceActivity for that car, city and row
 * position. Rows are recycled, with view references cached in a DepreciateCarViewHolder tag.
 */
package cn.branonex.baojia.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.DealerParam;
import cn.branonex.baojia.model.YiCheCarModel;
import cn.branonex.baojia.ui.AskFloorPriceActivity;
import cn.branonex.baojia.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class DepreciateCarAdapter extends BaseAdapter {

    private List<YiCheCarModel> models = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    /**
     * Parsed with Integer.valueOf on every getView, so it must hold a decimal integer string; the
     * default "0" shows the price block.
     */
    private String displayType = "0";
    private String presentText = "";//礼品字段

    public DepreciateCarAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list contents with a copy of data and stores the display mode and gift text for
     * all rows before a single refresh; the same gift text is shown on every row.
     */
    public void setData(List<YiCheCarModel> data, String displayType,String presentText) {
        models.clear();
        models.addAll(data);
        this.displayType = displayType;
        this.presentText = presentText;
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

    public YiCheCarModel getModel(int position) {
        return models.get(position);
    }

    /**
     * The position is used as the id, so ids follow rows rather than items and shift after
     * setData.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DepreciateCarViewHolder holder;
        // With no recycled row, a new one is inflated and its views are looked up once into a
        // holder kept as the tag; a recycled row reuses that holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.bj_row_depreciate_detail_car_list_item, null);
            holder = new DepreciateCarViewHolder();
            holder.carName = (TextView) convertView.findViewById(R.id.car_name);
            holder.giftsLayout = (LinearLayout) convertView.findViewById(R.id.gifts_layout);
            holder.presentLabel = (TextView) convertView.findViewById(R.id.present);
            holder.priceLayout = (LinearLayout) convertView.findViewById(R.id.price_layout);
            holder.nowPrice1 = (TextView) convertView.findViewById(R.id.nowPrice1);
            holder.nowPrice2 = (TextView) convertView.findViewById(R.id.nowPrice2);
            holder.beforePrice = (TextView) convertView.findViewById(R.id.beforePrice);
            holder.depPrice = (TextView) convertView.findViewById(R.id.depPrice);
            holder.askLowPriceBtn = (TextView) convertView.findViewById(R.id.askLowPriceBtn);
            convertView.setTag(holder);
        } else {
            holder = (DepreciateCarViewHolder) convertView.getTag();
        }

        final YiCheCarModel model = models.get(position);

        // Joins the parts with one space only after the show name, e.g. show name "X3", car name
        // "Sport" and year type "19" give "X3 Sport19款".
        holder.carName.setText(model.getCsShowName() + " " + model.getCarName() + model.getCarYearType() + "款");

        // A null or non-numeric displayType makes Integer.valueOf throw here, failing the whole
        // bind. Both branches set both layouts' visibility because recycled rows keep the previous
        // state.
        if (Integer.valueOf(displayType) == 1) {//展示礼品字段
            holder.giftsLayout.setVisibility(View.VISIBLE);
            holder.priceLayout.setVisibility(View.GONE);
            holder.presentLabel.setText(presentText);
        } else {
            holder.giftsLayout.setVisibility(View.GONE);
            holder.priceLayout.setVisibility(View.VISIBLE);
        }

        // Both current-price views get the same sale price, e.g. 12.5 becomes "12.5万", whichever
        // block is visible.
        holder.nowPrice1.setText(model.getSalePrice() + "万");
        holder.nowPrice2.setText(model.getSalePrice() + "万");
        holder.beforePrice.setText(model.getCarReferPrice() + "万");
        // Strike-through is added to the paint's existing flags.
        holder.beforePrice.getPaint().setFlags(holder.beforePrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.depPrice.setText(model.getFavorablePrice() + "万");

        // A fresh listener is set on every bind so a recycled row's button acts on the car it now
        // shows; model and position are captured as final values.
        holder.askLowPriceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dealer is sent as a one-element JSON array of DealerParam built from vendor
                // id, dealer name and city id, serialized with the Gson that JsonUtils configures
                // with exclusions.
                List<DealerParam> dealerParamList = new ArrayList<>();
                DealerParam dealerParam = new DealerParam(String.valueOf(model.getVendorId()), model.getDealerName(), String.valueOf(model.getCiytID()));
                dealerParamList.add(dealerParam);
                String dealerParamStr = JsonUtils.getGsonWithExclusions().toJson(dealerParamList);

                // Car id and city id are turned into strings by concatenating "", the city name is
                // passed as read, and the row position goes along with the fixed "SelSec" value.
                AskFloorPriceActivity.startForDealer(context, model.getCarId() + "", model.getCiytID() + "", model.getCItyName(), dealerParamStr, "SelSec", position);
            }
        });

        return convertView;
    }

    /**
     * Holds a row's child views so rebinding a recycled row needs no findViewById calls.
     */
    public static class DepreciateCarViewHolder {
        public TextView carName;
        public LinearLayout giftsLayout;
        public TextView presentLabel;
        public LinearLayout priceLayout;
        public TextView nowPrice1;
        public TextView nowPrice2;
        public TextView beforePrice;
        public TextView depPrice;
        public TextView askLowPriceBtn;
    }
}

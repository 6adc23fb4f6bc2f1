/*
 * Shows the user's collected cars in a list, one recycled row per CarCollectionItem. The adapter
 * keeps its own list: setModels copies the caller's items into it and refreshes, and getView binds
 * the item at a position into a row whose child views are cached in a CollectionViewHolder stored
 * as the view's tag. Each row shows the car image, the serial and car names, an optional city in
 * parentheses, and a quote-status label chosen by the item's match status.
 */
package cn.branonex.baojia.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.CarCollectionItem;

import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

import java.util.ArrayList;
import java.util.List;

public class CollectionAdapter extends BaseAdapter {

    /**
     * The adapter's own copy of the items; setModels replaces its contents, not the reference, so
     * a list returned by getModels stays the adapter's live list.
     */
    private List<CarCollectionItem> models = new ArrayList<CarCollectionItem>();
    private Context context;
    private LayoutInflater inflater;

    public CollectionAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Empties the list without notifying the view, so the caller must call notifyDataSetChanged
     * (or setModels) before the list redraws.
     */
    public void clear() {
        models.clear();
    }

    public List<CarCollectionItem> getModels() {
        return this.models;
    }

    /**
     * Copies the caller's items, so later changes to the passed list do not reach the adapter; a
     * null argument throws from addAll.
     */
    public void setModels(List<CarCollectionItem> models) {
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

    public CarCollectionItem getModel(int position) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        CollectionViewHolder holder;
        // With no recycled row, a new one is inflated and its child views are looked up once into
        // a holder kept as the tag; a recycled row reuses that holder and skips the lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.bj_row_collection, null);
            holder = new CollectionViewHolder();
            holder.carImage = (ImageView) convertView.findViewById(R.id.car_img);
            holder.serialName = (TextView) convertView.findViewById(R.id.serial_name);
            holder.cityName = (TextView) convertView.findViewById(R.id.city_name);
            holder.carName = (TextView) convertView.findViewById(R.id.car_name);
            holder.statusText = (TextView) convertView.findViewById(R.id.baojia_type);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.baojia_progressBar);
            convertView.setTag(holder);
        } else {
            holder = (CollectionViewHolder) convertView.getTag();
        }

        final CarCollectionItem model = getModel(position);

        // Each bind requests the current item's image for the row's ImageView, so a recycled row
        // is pointed at the new URL.
        ImageLoader.displayImage(this.context, new ImageRequest.Builder().url(model.getCarImage()).into(holder.carImage).build());

        holder.serialName.setText(model.getSerialName());
        holder.carName.setText(model.getCarName());
        // The city is wrapped in parentheses only when non-empty, e.g. "X" becomes "(X)"; a null
        // or empty city clears the text so a recycled row does not keep an earlier row's city.
        if (!TextUtils.isEmpty(model.getCityName())) {
            holder.cityName.setText("(" + model.getCityName() + ")");
        } else {
            holder.cityName.setText("");
        }

        // Status 2 shows the price-drop label in a red highlight; status 1 and every other value
        // use grey text. Each branch sets the progress bar's visibility explicitly because
        // recycled rows carry the previous state. Any value other than 1 or 2, for example 0,
        // shows the spinner.
        if (model.getMatchStatus() == 2) {
            holder.statusText.setText("降价啦");
            holder.statusText.setTextColor(0xFFF12E2E);
            holder.progressBar.setVisibility(View.GONE);
        } else if (model.getMatchStatus() == 1) {//未匹配到最新报价
            holder.statusText.setText("暂无新报价");
            holder.progressBar.setVisibility(View.GONE);
            holder.statusText.setTextColor(0xFF888888);
        } else {//正在匹配最新报价
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.statusText.setText("正在匹配最新报价");
            holder.statusText.setTextColor(0xFF888888);
        }

        return convertView;
    }

    /**
     * Holds a row's child views so rebinding a recycled row needs no findViewById calls.
     */
    public static class CollectionViewHolder {
        public ImageView carImage;
        public TextView serialName;
        public TextView cityName;
        public TextView carName;
        public TextView statusText;
        public ProgressBar progressBar;
    }
}

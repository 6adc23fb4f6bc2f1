/*
 * Feeds a ListView with car rows, each with an optional colored rank badge, a picture, a name and
 * a dealer price. setCars replaces all rows and refreshes. getView inflates a row only when no
 * recycled view is given, and caches its child views in a RowViewHolder stored as the view's tag.
 * Rank badges all come from one shape drawable, recolored for each row.
 */
package cn.branonex.baojia.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.CarModel;

import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PickCarResultAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    /**
     * The adapter's own list of rows; setCars copies entries into it, so later changes to the
     * caller's list do not appear here.
     */
    private List<CarModel> cars = new ArrayList<CarModel>();

    /**
     * Fixed at construction; when false the rank view is never touched, so it keeps whatever
     * visibility the layout gives it.
     */
    private boolean showRank = false;

    private Context context;

    public PickCarResultAdapter(Context context) {
        this(context, false);
    }

    public PickCarResultAdapter(Context context, boolean showRank) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.showRank = showRank;
    }

    /**
     * Empties the rows without notifying observers, so an attached list keeps showing its old rows
     * until a later notifyDataSetChanged or setCars.
     */
    public void clear() {
        cars.clear();
    }

    public void setCars(List<CarModel> cars) {
        this.cars.clear();
        this.cars.addAll(cars);
        notifyDataSetChanged();
    }


    public int getCount() {
        return cars.size();
    }

    public CarModel getCar(int position) {
        return cars.get(position);
    }

    public Object getItem(int position) {
        return getCar(position);
    }

    /**
     * The position is used as the id, so ids follow row order rather than the car and change when
     * the list is replaced.
     */
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings(value = {"unchecked", "deprecation"})
    public View getView(int position, View contentView, ViewGroup parent) {
        RowViewHolder holder;
        if (contentView == null) {

            contentView = inflater.inflate(R.layout.bj_row_pick_car_result, null);
            holder = new RowViewHolder();
            holder.rank = (TextView) contentView.findViewById(R.id.rank);
            holder.carImage = (ImageView) contentView.findViewById(R.id.car_img);
            holder.carName = (TextView) contentView.findViewById(R.id.car_name);
            holder.priceRegion = (TextView) contentView.findViewById(R.id.price_region);
            contentView.setTag(holder);
        } else { //ViewHolder 不为空，重复使用ViewHolder
            holder = (RowViewHolder) contentView.getTag();
        }

        final CarModel car = cars.get(position);

        // The rank is one-based, so position 0 shows "1". The first three rows each get their own
        // badge color, and every later row shares a fourth.
        if (showRank) {
            holder.rank.setVisibility(View.VISIBLE);
            holder.rank.setText(String.valueOf(position + 1));
            if (position == 0) {
                holder.rank.setBackgroundDrawable(createRankBackground(0xFFFF1832));
            } else if (position == 1) {
                holder.rank.setBackgroundDrawable(createRankBackground(0xFFFF8235));
            } else if (position == 2) {
                holder.rank.setBackgroundDrawable(createRankBackground(0xFF6AD67F));
            } else {
                holder.rank.setBackgroundDrawable(createRankBackground(0xFF9A9A9A));
            }

        }

        // If the picture URL contains the placeholder {0}, it is replaced by 3 before loading. A
        // null URL is passed to the loader unchanged.
        String imgUrl = car.getPicture();
        if (car.getPicture() != null) {
            if (car.getPicture().contains("{0}")) {
                imgUrl = car.getPicture().replace("{0}", "3");
            }
        }

        ImageLoader.display(context, new DisplayOptions.ImageRequestBuilder().url(imgUrl).into(holder.carImage).build());
        holder.carName.setText(car.getAliasName());
        holder.priceRegion.setText(car.getDealerPrice());
        return contentView;
    }

    private Drawable createRankBackground(int color) {
        GradientDrawable res = (GradientDrawable) context.getResources().getDrawable(R.drawable.bj_shape_hot_car_rank);
        if (res != null) {
            // mutate gives this drawable its own state, so setColor does not recolor other badges
            // loaded from the same resource.
            res.mutate();
            res.setColor(color);
        }
        return res;
    }

    public static class RowViewHolder {
        public TextView rank;
        public TextView carName;
        public TextView priceRegion;
        public ImageView carImage;
    }
}

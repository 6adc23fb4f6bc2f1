/*
 * Shows car series rows in a ListView. setModels drops entries whose dealer price is empty or
 * equals the literal "未上市", then stores the rest and refreshes the view; clearData and addData
 * change rows without filtering or refreshing. getView reuses row views through a holder kept in
 * the view tag. It shows a brand header only on the first row of each run of equal brand names,
 * loads the car picture through ImageLoader, and loads an optional badge through Glide. Every
 * accessor reads the one models list, so getSeries, getItem and getView use the same positions.
 */
package cn.branonex.baojia.ui.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.CarModel;
import cn.branonex.baojia.model.SerialItem;
import cn.branonex.baojia.model.Size;
import cn.branonex.baojia.utils.ImageUrlUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CarModelAdapter extends BaseAdapter {

	private Context context;

	/**
	 * A separate list owned by the adapter; setModels and addData copy entries into it rather than
	 * keeping the caller's list.
	 */
	private List<SerialItem> models = new ArrayList<SerialItem>();

	private LayoutInflater inflater;

    public CarModelAdapter(Context context, boolean isOfficial) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

    /**
     * The filter removes items from the passed list itself, so the caller's list is shortened too
     * and must support removal. The surviving items then replace every current row, and observers
     * are notified.
     */
    public void setModels(List<SerialItem> data) {
        removeUnavailable(data);
        models.clear();
        models.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Uses Iterator.remove because removing through the list inside a for-each loop would throw
     * ConcurrentModificationException. Example: prices "10", "" and "未上市" leave only the first
     * item.
     */
    private void removeUnavailable(List<SerialItem> data) {
        Iterator<SerialItem> iterator = data.iterator();

        while (iterator.hasNext()) {
            SerialItem item = iterator.next();
            if (TextUtils.isEmpty(item.getDealerPrice())||"未上市".equals(item.getDealerPrice())) {
                iterator.remove();
            }
        }
    }

    /**
     * Does not notify observers, so the ListView keeps showing the old rows until a later
     * notifyDataSetChanged.
     */
    public void clear() {
        models.clear();
    }

    /* Under the names the brand drawers call them by (series of one brand, not filtered). */

    public void clearData() {
        clear();
    }

    /**
     * Appends without the price filter and without notifying, so callers refresh the view
     * themselves.
     */
    public void addData(List<? extends SerialItem> data) {
        models.addAll(data);
    }

    /**
     * Casts to CarModel, so it throws ClassCastException if the row holds a different SerialItem
     * subtype.
     */
    public CarModel getSeries(int position) {
        return (CarModel) getModel(position);
    }

    public CarModel getSerial(int position) {
        return getSeries(position);
    }

	@Override
	public int getCount() {
		return models.size();
	}

	@Override
	public Object getItem(int position) {
		return getModel(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CarModelViewHolder holder = null;
		// Child views are looked up only for newly inflated rows; recycled rows reuse the holder
		// stored in their tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.bj_row_cartype, null);
			holder = new CarModelViewHolder();

			holder.row = convertView.findViewById(R.id.row);
			holder.brandHeader = (TextView) convertView
					.findViewById(R.id.header);
			holder.carImage = (ImageView) convertView
					.findViewById(R.id.car_img);
			holder.carName = (TextView) convertView
					.findViewById(R.id.car_name);
			
			holder.carPrice = (TextView) convertView
					.findViewById(R.id.car_price);
            holder.indicator = (ImageView) convertView
                    .findViewById(R.id.imageview_indicator);
            convertView.setTag(holder);
		} else {
			holder = (CarModelViewHolder) convertView.getTag();
		}
		final SerialItem model = models.get(position);
		// The header shows when the brand differs from the previous row's brand. For brands A, A,
		// B, rows 0 and 2 show a header and row 1 hides it. A null brand always shows a header.
		if (position != 0
				&& model.getBrandName() != null && model
						.getBrandName().equals(
								models.get(position - 1).getBrandName())) {
			holder.brandHeader.setVisibility(View.GONE);
		} else {
			holder.brandHeader.setVisibility(View.VISIBLE);
			holder.brandHeader.setText(model.getBrandName());
		}
		holder.carName.setText(model.getAliasName());
		holder.carName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		holder.carPrice.setText(model.getDealerPrice());
		holder.carPrice.setVisibility(View.VISIBLE);
		holder.carPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        // A "{0}" placeholder in the picture URL is replaced with "3"; URLs without it, including
        // null, are passed on unchanged.
        String url = model.getPicture();
        if (model.getPicture() != null){
            if (model.getPicture().contains("{0}")){
                url = model.getPicture().replace("{0}", "3");
            }
        }
        ImageRequest request = new ImageRequest.Builder().url(url)
                .decodeFormat(DecodeFormat.PREFER_ARGB_8888)
                .into(holder.carImage)
                .build();
        ImageLoader.displayImage(holder.carImage.getContext(), request);
        String tagUrl = model.getTagurl();
        // Badge URLs not ending in ".png" get a size suffix for 100x100 through ImageUrlUtils. The
        // indicator is hidden when there is no badge, so a recycled row doesn't keep showing an
        // earlier badge.
        if (!TextUtils.isEmpty(tagUrl)){
            if (!tagUrl.endsWith(".png")){
                tagUrl = ImageUrlUtils.appendSizeSuffix(new Size(100,100),tagUrl,0);
            }
            holder.indicator.setVisibility(View.VISIBLE);
            Glide.with(context).load(tagUrl)
                    .placeholder(new ColorDrawable(0xffe9e9e9)).into(holder.indicator);
        }else{
            holder.indicator.setVisibility(View.GONE);
        }
		return convertView;
	}

	public SerialItem getModel(int position) {
		return models.get(position);
	}

	/**
	 * Holds the child views found once for each inflated row.
	 */
	public static class CarModelViewHolder {

		View row;
		TextView carName;
		TextView brandHeader;
		ImageView carImage;
		TextView carPrice;
		ImageView indicator;
	}
}

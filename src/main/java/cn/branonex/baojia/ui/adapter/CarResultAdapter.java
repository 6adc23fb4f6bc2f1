/*
 * Backs a list of car series briefs, drawing one row per entry with the series picture, name and
 * dealer price. setItems replaces the data and addItems appends to it, and both refresh the list,
 * while clear() empties the backing list without notifying the view. Rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package cn.branonex.baojia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.SerialListResponse2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

import java.util.ArrayList;
import java.util.List;

public class CarResultAdapter extends BaseAdapter {

	/**
	 * Backing data for every count, item and view lookup, filled only through clear, addItems and
	 * setItems.
	 */
	private List<SerialListResponse2.SerialBrief> items = new ArrayList<>();
	private LayoutInflater inflater;
	private RequestManager requestManager;

	public CarResultAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		requestManager = Glide.with(context);
	}

	public void clear() {
		items.clear();
	}

	/**
	 * Appends after any existing items, so paging results accumulate until setItems or clear is
	 * called.
	 */
	public void addItems(List<SerialListResponse2.SerialBrief> list) {
		items.addAll(list);
		notifyDataSetChanged();
	}

	public void setItems(List<SerialListResponse2.SerialBrief> list) {
		items.clear();
		items.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getCarItem(position);
	}

	public SerialListResponse2.SerialBrief getCarItem(int position) {
		// Returns null instead of throwing when the position is past the end, for example position
		// 3 with three items, but a negative position still reaches items.get and throws.
		return position > items.size() - 1 ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		// A new row caches its child views in the tag, so recycled rows skip the findViewById
		// lookups.
		if (view == null) {
			view = inflater.inflate(R.layout.bj_row_pick_car_result, null);

			holder = new ViewHolder();
			holder.carImage = (ImageView) view.findViewById(R.id.car_img);
			holder.carName = (TextView) view.findViewById(R.id.car_name);
			holder.priceRegion = (TextView) view.findViewById(R.id.price_region);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		SerialListResponse2.SerialBrief item = items.get(position);
		// The image request is rebuilt on every bind and asks for ARGB_8888 decoding, so full
		// colour is kept rather than a reduced format.
		ImageLoader.displayImage(holder.carImage.getContext(), new ImageRequest.Builder()
				.url(item.getPicture()).decodeFormat(DecodeFormat.PREFER_ARGB_8888)
				.into(holder.carImage).build());
		holder.carName.setText(item.getName());
		holder.priceRegion.setText(item.getDealerPrice());

		return view;
	}

	public static class ViewHolder {
		public ImageView carImage;
		public TextView carName;
		public TextView priceRegion;
	}
}

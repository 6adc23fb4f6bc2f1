/*
 * Shows a list of coupons as rows, inflating a row layout only for new views and keeping its child
 * views in a holder stored as the view's tag. A coupon with an empty welfare id becomes a plain
 * "no coupon" row. Every other coupon shows its name, an optional minimum order amount, a validity
 * range, and a dimmed look when disabled. The caller marks the chosen row with
 * setSelectedPosition, which getView reads to color that row's name.
 */
package cn.branonex.transfer.ui.carservice.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.transfer.R;
import cn.branonex.transfer.model.carservice.Coupon;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CouponAdapter extends BaseAdapter{

	private Context context;
	private List<Coupon> coupons;
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	/**
	 * Defaults to 0, so the first row is highlighted until setSelectedPosition is called.
	 */
	private int selectedPosition;
	
	public CouponAdapter(Context context, List<Coupon> coupons) {
		this.context = context;
		this.coupons = coupons;
	}

	@Override
	public int getCount() {
		if( coupons == null ){
			return 0;
		}
		return coupons.size();
	}

	@Override
	public Object getItem(int position) {
		return coupons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CouponViewHolder holder;
		// Views are looked up only for a new row; a recycled row brings its holder back through
		// the tag.
		if( convertView == null ){
			holder = new CouponViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_coupon, parent, false);
			holder.couponSum = (TextView) convertView.findViewById(R.id.textview_coupon_sum);
			holder.minOrderSum = (TextView) convertView.findViewById(R.id.textview_min_order_sum);
			holder.validDate = (TextView) convertView.findViewById(R.id.textview_valid_date);
			holder.couponItem = (LinearLayout) convertView.findViewById(R.id.clcs_coupon_item);
			convertView.setTag(holder);
		}else{
			holder = (CouponViewHolder) convertView.getTag();
		}
		
		Coupon coupon = this.coupons.get(position);
		
		// An entry without a welfare id stands for "use no coupon"
		if (TextUtils.isEmpty(coupon.getWelfareId())){
			// This overwrites the model's name, so the label also stays on the Coupon object.
			coupon.setName("不使用优惠券");
			holder.couponSum.setText(coupon.getName());
			holder.couponSum.setTextColor(context.getResources().getColor(R.color.new_version_black));
			holder.validDate.setVisibility(View.GONE);
			holder.minOrderSum.setVisibility(View.GONE);
			holder.couponItem.setAlpha(1.0f);
			holder.couponItem.setClickable(false);
		}else{
			// Every branch sets color, visibility, alpha and clickability, because a recycled row
			// keeps whatever the previous coupon set.
			holder.couponSum.setText(coupon.getName());
			if (selectedPosition == position) {
				holder.couponSum.setTextColor(context.getResources().getColor(R.color.new_version_orange_red));
			}else{
				holder.couponSum.setTextColor(context.getResources().getColor(R.color.new_version_black));
			}

			Integer minOrderAmount = coupon.getMinOrderAmount();
			// Null and 0 both mean no minimum, so the line is hidden; 50 would be passed as the
			// string "50".
			if( minOrderAmount != null && minOrderAmount != 0 ){
				holder.minOrderSum.setVisibility(View.VISIBLE);
				holder.minOrderSum.setText(context.getString(R.string.clcs_min_order_sum, String.valueOf(minOrderAmount)));
			}else{
				holder.minOrderSum.setVisibility(View.GONE);
			}

			try{
				holder.validDate.setVisibility(View.VISIBLE);
				// Times arrive in seconds while Date wants milliseconds, so 86400 becomes
				// 86,400,000; if either end is missing, the row says the coupon never expires.
				if( coupon.getFromTime() != null && coupon.getEndTime() != null ){
					long fromTime = coupon.getFromTime() * 1000L;
					long endTime = coupon.getEndTime() * 1000L;
					holder.validDate.setText(context.getString(R.string.clcs_coupon_valid_date, dateFormat.format(new Date(fromTime)), dateFormat.format(new Date(endTime))));
				}else{
					holder.validDate.setText(context.getString(R.string.clcs_validate_forever));
				}
			}catch (Exception e){
				holder.validDate.setVisibility(View.GONE);
			}

			// Only the exact string "1" counts as disabled; that row is drawn at half opacity with
			// a clickable layout.
			if( TextUtils.equals(coupon.getDisabled(), "1") ){
				holder.couponItem.setAlpha(0.5f);
				holder.couponItem.setClickable(true);
			}else{
				holder.couponItem.setAlpha(1.0f);
				holder.couponItem.setClickable(false);
			}
		}
		return convertView;
	}
	
	/**
	 * This only stores the index; the list must be redrawn before the new highlight shows.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	private static class CouponViewHolder {

		TextView couponSum, minOrderSum, validDate;
		LinearLayout couponItem;
	}
}

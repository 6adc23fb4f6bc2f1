/*
 * A mileage filter panel in which a range slider updates a label and two bound strings as it
 * moves. The confirm button turns those bounds into a NormalRange for the registered listener. The
 * bounds are state shared by the two handlers: a null bound means that side is open, and both null
 * means no filter, which is also the state before the slider first moves.
 */
package com.dratetia.module.usedcartrader.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.model.NormalRange;

public final class MileageFilterView extends LinearLayout {

	public View mView;
	public TextView mileageTextView;
	public Button btnSure;
	public RangeSelectWidget rangeView;

	/**
	 * The lower bound as a whole-number string, or null when no filter is set.
	 */
	private String lowCd;
	/**
	 * The upper bound string, or null when the range is open above or unset.
	 */
	private String bigCd;
	public final String getLowCd() {
		return lowCd;
	}

	public final void setLowCd(String lowCd) {
		this.lowCd = lowCd;
	}

	public final String getBigCd() {
		return bigCd;
	}

	public final void setBigCd(String bigCd) {
		this.bigCd = bigCd;
	}

	private MileageRangeListener listener;

	public final View getMView() {
		return mView;
	}

	public final void setMView(View view) {
		mView = view;
	}

	public final TextView getMileageTextView() {
		return mileageTextView;
	}

	public final void setMileageTextView(TextView textView) {
		mileageTextView = textView;
	}

	public final Button getBtnSure() {
		return btnSure;
	}

	public final void setBtnSure(Button button) {
		btnSure = button;
	}

	public final RangeSelectWidget getRangeView() {
		return rangeView;
	}

	public final void setRangeView(RangeSelectWidget rangeSelectWidget) {
		rangeView = rangeSelectWidget;
	}

	public MileageFilterView(Context context) {
		this(context, null);
	}

	public MileageFilterView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MileageFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	private void initViews() {

		View view = LayoutInflater.from(getContext()).inflate(R.layout.cluct_widget_mileage_view, this, true);
		mView = view;
		mileageTextView = (TextView) mView.findViewById(R.id.tv_mileage);
		btnSure = (Button) mView.findViewById(R.id.btn_sure);
		rangeView = (RangeSelectWidget) mView.findViewById(R.id.rs_range);

		rangeView.setOnRangeListener(new RangeSelectWidget.RangeListener(){
			@Override
			public void onRangeChanged(float low, float hight) {
				float lowVal = low;
				float hightVal = hight;

				// Rounding to whole units lets the checks compare strings: low 3.4 and high 7.6
				// give "3" and "8", so the label reads 3-8 and the bounds become "3" and "8".
				String l = String.format("%.0f", lowVal);
				String h = String.format("%.0f", hightVal);
				// 0 to 18 (the full range) or 0 to 0 means no filter
				if (h.equals("18") && l.equals("0")) {
					getMileageTextView().setText("");
					setLowCd(null);
					setBigCd(null);
				} else if (h.equals("0") && l.equals("0")) {
					getMileageTextView().setText("");
					setLowCd(null);
					setBigCd(null);
				} else if (h.equals(l)) {
					getMileageTextView().setText(l + "万公里");
					setLowCd(l);
					setBigCd(l);
				} else if (h.equals("18") && !l.equals("18")) {
					getMileageTextView().setText(l + "万公里以上");
					setLowCd(l);
					setBigCd(null);
				}else if (l.equals("0")&&!h.equals("18")){
					getMileageTextView().setText(h + "万公里以下");
					setLowCd(l);
					setBigCd(h);
				}
				else {
					getMileageTextView().setText(l + "-" + h + "万公里");
					setLowCd(l);
					setBigCd(h);
				}
			}
		});

		btnSure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The slider handler produces only three bound combinations; a null low with a
					// set high never occurs, so no callback fires for it.
					if (getLowCd() == null && getBigCd() == null) {
						listener.onNormalRangeSelected(new NormalRange("mileage", "", ""));
					} else if (getLowCd() != null && getBigCd() == null) {
						listener.onNormalRangeSelected(new NormalRange("mileage", getLowCd()+"万公里以上", getLowCd()+"-"));
					} else if (getLowCd() != null && getBigCd() != null) {
						listener.onNormalRangeSelected(new NormalRange("mileage", getLowCd()+"-"+getBigCd()+"万公里", getLowCd()+"-"+getBigCd()));
					}
				}
			}
		});
	}

	public final void setListener(MileageRangeListener lis) {
		this.listener = lis;
	}

	public interface MileageRangeListener {
		public void onNormalRangeSelected(NormalRange range);
	}
}

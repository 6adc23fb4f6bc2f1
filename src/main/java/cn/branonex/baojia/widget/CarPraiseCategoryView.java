/*
 * A TextView whose background and text-color selectors switch between red, green and neutral
 * variants based on an integer the caller passes. Every constructor calls init, which sets
 * nothing. Until one of the setters runs, the view looks like an ordinary TextView.
 */
package cn.branonex.baojia.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.branonex.baojia.R;

public class CarPraiseCategoryView extends TextView {

	public CarPraiseCategoryView(Context context) {
		super(context);
		init(context);
	}

	public CarPraiseCategoryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public CarPraiseCategoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * The four-argument base constructor only exists from API 21, hence the target annotation.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public CarPraiseCategoryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	private void init(Context context){
	}

	/**
	 * Only -1 selects the red pair; every other value, including 0 and 1, selects the green pair.
	 */
	public void setCommonBackground(int to){
		if(to == -1){
			setBackgroundResource(R.drawable.bj_selector_bg_car_praise_category_red);
			setTextColor(getResources().getColorStateList(R.color.bj_selector_text_car_praise_category_red));
		}else{
			setBackgroundResource(R.drawable.bj_selector_bg_car_praise_category_green);
			setTextColor(getResources().getColorStateList(R.color.bj_selector_text_car_praise_category_green));
		}
	}

	/**
	 * Applies the neutral send-style look; setDataIn also uses it for the value 0.
	 */
	public void setSendNormal(){
		setBackgroundResource(R.drawable.bj_selector_bg_car_praise_category_send_nomal);
		setTextColor(getResources().getColorStateList(R.color.bj_selector_text_car_praise_category_send_nomal));
	}

	/**
	 * 1 gives the good (green) send style, -1 the bad (red) one, and 0 the neutral one. Any other
	 * value leaves the current background and text color unchanged.
	 */
	public void setDataIn(int to){
		if(to == 1){
			setBackgroundResource(R.drawable.bj_selector_bg_car_praise_category_send_good);
			setTextColor(getResources().getColorStateList(R.color.bj_selector_text_car_praise_category_send_green));
		}else if(to == -1){
			setBackgroundResource(R.drawable.bj_selector_bg_car_praise_category_send_bad);
			setTextColor(getResources().getColorStateList(R.color.bj_selector_text_car_praise_category_send_red));
		}else if(to == 0){
			setSendNormal();
		}
	}
}

/*
 * A floating advisory layout with a phone button and a sliding message. The message starts pushed
 * 300dp to the right. setMessageShown slides it in or out, and tapping the message slides it away
 * for good. Phone taps are forwarded to the listener stored by setOnPhoneClick, which is read at
 * click time, so it can be set after construction.
 */
package com.dratetia.module.usedcartrader.views;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.utils.EventTracker;
import com.dratetia.support.common.util.DensityUtils;

public final class AdvisoryView extends ConstraintLayout {

	private TextView phoneTextView;
	private TextView messageTextView;

	/**
	 * This is read right after inflation, before any measure pass, so the measured width is
	 * normally 0 and the 310dp fallback is used.
	 */
	private int messageWidth;
	/**
	 * Latches true on the first hide and is never reset, so every later call to setMessageShown
	 * does nothing.
	 */
	private boolean messageHidden;

	private OnClickListener phoneClickListener;

	public AdvisoryView(Context context) {
		this(context, null);
	}

	public AdvisoryView(Context context,
	                    AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AdvisoryView(Context context,
	                    AttributeSet attrs,
	                    int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	private void initViews() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.cluct_advisory_view, this, true);
		phoneTextView = (TextView) view.findViewById(R.id.goPhone);
		messageTextView = (TextView) view.findViewById(R.id.message);
		messageWidth = messageTextView.getMeasuredWidth() > 0 ?
				messageTextView.getMeasuredWidth() :
				DensityUtils.dip2px(310.0F);
		messageTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setMessageShown(false);
			}
		});
		phoneTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (phoneClickListener != null) {
					phoneClickListener.onClick(v);
				}
			}
		});
		// Start with the message moved out of sight
		messageTextView
				.animate()
				.translationX(DensityUtils.dip2px(300.0F))
				.setDuration(0);
	}

	public final void setMessageShown(boolean shown) {
		// Once the message has been hidden it cannot be shown again: a later show request is
		// ignored and no tracking event fires.
		if (messageHidden) return;
		if (!shown) {
			messageHidden = true;
			messageTextView
					.animate()
					.translationX(DensityUtils.dip2px(300.0F))
					.setDuration(300);
		} else {
			messageTextView
					.animate()
					.translationX(0)
					.setDuration(300);
			EventTracker.track(getContext(),
					"734_carC2C_hovercall",
					"关闭点击");
		}
	}

	public final void setOnPhoneClick(OnClickListener onClickListener) {
		this.phoneClickListener = onClickListener;
	}

}

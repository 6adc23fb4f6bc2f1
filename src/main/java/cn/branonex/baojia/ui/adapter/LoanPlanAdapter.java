/*
 * Shows loan plans as checkable rows and keeps the user's picks in selectedPlans, apart from the
 * full plans list. addPlans appends a page and, when nothing is selected yet, preselects the
 * leading plans from that page. Tapping a row toggles both its checkbox and its membership in
 * selectedPlans, and getSelectedPlans hands out that same list. getView builds styled text for the
 * name, costs, requirement strictness, comments, tags, gift and promotional labels, and wires a
 * dial action to the adviser's number when an adviser name is present.
 */
package cn.branonex.baojia.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.LoanPlan;
import cn.branonex.baojia.stat.EventTracker;
import cn.branonex.baojia.utils.NumberUtils;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.dratetia.support.config.ConfigManager2;

import java.util.ArrayList;
import java.util.List;

public class LoanPlanAdapter extends BaseAdapter {
	public List<LoanPlan> plans = new ArrayList<LoanPlan>();
	/**
	 * Kept in step with the row checkboxes by getView and the row click listener; membership
	 * relies on the list's equals-based contains and remove.
	 */
	public List<LoanPlan> selectedPlans = new ArrayList<LoanPlan>();
	public Context context;

	public LoanPlanAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		return plans.size();
	}

	@Override
	public Object getItem(int position) {
		return getPlan(position);
	}

	public LoanPlan getPlan(int position) {
		// No range check, so an out-of-range position throws, unlike a null-returning lookup.
		return plans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.bj_row_jinrong_item_view, null);
			ViewHolder holder = new ViewHolder();
			holder.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
			holder.productImage = (ImageView) view.findViewById(R.id.product_img);
			holder.productName = (TextView) view.findViewById(R.id.product_name);
			holder.monthPrice = (TextView) view.findViewById(R.id.month_price);
			holder.totalPrice = (TextView) view.findViewById(R.id.total_price);
			holder.customerGroup = view.findViewById(R.id.customer_group);
			holder.customerImage = (ImageView) view.findViewById(R.id.customer_img);
			holder.customerName = (TextView) view.findViewById(R.id.customer_name);
			holder.comment = (TextView) view.findViewById(R.id.comment);
			holder.requirementType = (TextView) view.findViewById(R.id.requirement_type);
			holder.tag1 = (TextView) view.findViewById(R.id.tag1);
			holder.tag2 = (TextView) view.findViewById(R.id.tag2);
			holder.giftGroup = view.findViewById(R.id.gift_group);
			holder.gift = (TextView) view.findViewById(R.id.gift);
			holder.multiLabelGroup = (LinearLayout) view.findViewById(R.id.multi_label_group);
			view.setTag(holder);
		}
		// The holder is read from the tag on both paths, so a newly inflated row and a recycled
		// row are bound the same way.
		ViewHolder holder = (ViewHolder) view.getTag();
		final LoanPlan plan = getPlan(position);
		SpannableStringBuilder productNameBuilder = new SpannableStringBuilder();
		productNameBuilder.append(NumberUtils.nullToEmpty(plan.PackageName));
		// The company name is wrapped in parentheses and appended after the package name in light
		// grey at 75% size.
		SpannableString cheName = SpannableString.valueOf("(" + NumberUtils.nullToEmpty(plan.CompanyName) + ")");
		cheName.setSpan(new ForegroundColorSpan(0xFFBBBBBB), 0, cheName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		cheName.setSpan(new RelativeSizeSpan(0.75f), 0, cheName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		productNameBuilder.append(cheName);
		holder.productName.setText(productNameBuilder);
		holder.monthPrice.setText(NumberUtils.nullToEmpty(plan.MonthlyPaymentText) + "/月");
		holder.totalPrice.setText("总成本: " + NumberUtils.nullToEmpty(plan.TotalCostText));
		SpannableStringBuilder requireBuilder = new SpannableStringBuilder();
		requireBuilder.append("申请信息：");
		// Type 1 shows strict in red and 2 shows general in orange; any other value, including 0,
		// falls through to loose in green.
		if (plan.CommonRequirementType == 1) {
			SpannableString spannableString = SpannableString.valueOf("严格");
			spannableString.setSpan(new ForegroundColorSpan(0xFFFF3333), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			requireBuilder.append(spannableString);
		} else if (plan.CommonRequirementType == 2) {
			SpannableString spannableString = SpannableString.valueOf("一般");
			spannableString.setSpan(new ForegroundColorSpan(0xFFFF9933), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			requireBuilder.append(spannableString);
		} else {
			SpannableString spannableString = SpannableString.valueOf("宽松");
			spannableString.setSpan(new ForegroundColorSpan(0xFF339933), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			requireBuilder.append(spannableString);
		}
		holder.requirementType.setText(requireBuilder);
		SpannableStringBuilder commentBuilder = new SpannableStringBuilder();
		// The count is compared as a string, so only the exact text "0" gives the no-comments
		// wording. For example, score "4.5", count "12" and 30 applications give "4.5/12条评价 30申请"
		// with the score in red.
		if ("0".equals(plan.CommentCount)) {
			commentBuilder.append("暂无评论 ");
		} else {
			SpannableString spannableString = SpannableString.valueOf(plan.CommentScore);
			spannableString.setSpan(new ForegroundColorSpan(0xFFFC4350), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			commentBuilder.append(spannableString);
			commentBuilder.append("/");
			commentBuilder.append(plan.CommentCount);
			commentBuilder.append("条评价 ");
		}
		commentBuilder.append(plan.ApplyCount);
		commentBuilder.append("申请");
		holder.comment.setText(commentBuilder);
		// Each tag is hidden when its text is empty so that a recycled row does not keep the
		// previous plan's tag.
		if (!TextUtils.isEmpty(plan.PackageFeatureIcon1)) {
			holder.tag1.setVisibility(View.VISIBLE);
			holder.tag1.setText(plan.PackageFeatureIcon1);
		} else {
			holder.tag1.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(plan.PackageFeatureIcon2)) {
			holder.tag2.setVisibility(View.VISIBLE);
			holder.tag2.setText(plan.PackageFeatureIcon2);
		} else {
			holder.tag2.setVisibility(View.GONE);
		}
		ImageLoader.displayImage(context, new ImageRequest.Builder().url(plan.CompanyLogoUrl).into(holder.productImage).build());
		if (TextUtils.isEmpty(plan.AdviserName)) {
			// INVISIBLE rather than GONE keeps the adviser area's space, so row height stays the
			// same whether or not there is an adviser.
			holder.customerGroup.setVisibility(View.INVISIBLE);
		} else {
			holder.customerGroup.setVisibility(View.VISIBLE);
			holder.customerName.setText(plan.AdviserName);
			ImageLoader.displayImage(context, new ImageRequest.Builder().url(plan.AdviserPhoto).into(holder.customerImage).build());
			// The extension is appended for dialing only, so rebinding the row does not repeat it
			final String phone = TextUtils.isEmpty(plan.AdviserExTen) ? plan.AdviserCN400 : plan.AdviserCN400 + "," + plan.AdviserExTen;
			holder.customerGroup.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Uri uri = Uri.parse("tel:" + phone);
					Intent it = new Intent(Intent.ACTION_DIAL, uri);
					// The dial intent is started only when some activity can handle it, which
					// avoids an ActivityNotFoundException on devices without a dialer.
					if (it.resolveActivity(view.getContext().getPackageManager()) != null) {
						view.getContext().startActivity(it);
					}
					// The tap is logged whether or not a dialer was found.
					EventTracker.logEventWithParam(view.getContext(), "608_dkgc_tel", "贷款方案列表里的电话总点击");
				}
			});
		}
		// The shared group is shown when either the gift line or the label line has content; each
		// child's own visibility is set below.
		if (plan.PackageGiftValueAmount > 0 || !TextUtils.isEmpty(plan.MultiLabel)) {
			holder.giftGroup.setVisibility(View.VISIBLE);
		} else {
			holder.giftGroup.setVisibility(View.GONE);
		}
		if (plan.PackageGiftValueAmount > 0) {
			holder.gift.setVisibility(View.VISIBLE);
			SpannableString spannableString = SpannableString.valueOf(
					String.format("礼 贷款成功即送%d礼包", plan.PackageGiftValueAmount));
			spannableString.setSpan(new ForegroundColorSpan(0xFFFFFFFF), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new BackgroundColorSpan(0xFFFC505B), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.gift.setText(spannableString);
		} else {
			holder.gift.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(plan.MultiLabel)) {
			holder.multiLabelGroup.setVisibility(View.VISIBLE);
			// Labels are added as new child views, so a recycled row must be emptied first or
			// labels from earlier bindings would pile up.
			holder.multiLabelGroup.removeAllViews();
			// The labels are split on a literal double bar and joined with semicolons behind a
			// badge character, so "A||B" becomes "惠 A;B".
			String[] labels = plan.MultiLabel.split("\\|\\|");
			String labelContent = "惠 ";
			for (int j = 0; j < labels.length; j++) {
				if (j != 0) {
					labelContent += ";";
				}
				labelContent += labels[j];
			}
			SpannableString spannableString = SpannableString.valueOf(labelContent);
			spannableString.setSpan(new ForegroundColorSpan(0xFFFFFFFF), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new BackgroundColorSpan(0xFFFFBB4D), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			TextView labelView = new TextView(context);
			labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			// Padding is given in pixels, while the text size is in scaled sp.
			labelView.setPadding(0, 5, 0, 5);
			labelView.setTextColor(0xFF666666);
			labelView.setText(spannableString);
			holder.multiLabelGroup.addView(labelView);
		} else {
			holder.multiLabelGroup.setVisibility(View.GONE);
		}
		// The checkbox is set from the selection list on every bind because a recycled view keeps
		// whatever check state it had last.
		if (selectedPlans.contains(plan)) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}
		final CheckBox checkBox = holder.checkBox;
		// The whole row is the click target; the listener captures this binding's plan and
		// checkbox, so the checkbox and the selection list change together.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (checkBox.isChecked()) {
					checkBox.setChecked(false);
					selectedPlans.remove(plan);
				} else {
					checkBox.setChecked(true);
					selectedPlans.add(plan);
				}
			}
		});
		return view;
	}

	public void addPlans(List<LoanPlan> newPlans) {
		// A null or empty page is ignored, with no data change and no refresh.
		if (newPlans == null || newPlans.size() == 0) {
			return;
		}
		this.plans.addAll(newPlans);
		// Preselect the first plans: the configured count plus three
		if (selectedPlans.size() == 0) {
			int initCount = 0;
			try {
				ConfigManager2 config = ConfigManager2.getInstance();
				String s = config.getCommonValue("baojia_random_loan_count");
				// Any failure while reading or parsing the configured value is swallowed and
				// leaves the extra count at 0, so at least three plans are still preselected when
				// available.
				if (TextUtils.isDigitsOnly(s)) {
					initCount = Integer.parseInt(s);
				}
			} catch (Exception e) {
			}
			initCount += 3;
			// Capped at the size of this page; for example, a configured "2" with 4 new plans
			// gives 5, capped to 4, so all four are selected.
			initCount = Math.min(initCount, newPlans.size());
			// Runs only while nothing is selected, so later pages add no preselection.
			selectedPlans.addAll(newPlans.subList(0, initCount));
		}
		notifyDataSetChanged();
	}

	public void clearPlans() {
		plans.clear();
		// The selection is cleared as well, so the next addPlans preselects again.
		selectedPlans.clear();
		notifyDataSetChanged();
	}

	public List<LoanPlan> getSelectedPlans() {
		// Returns the live list rather than a copy, so changes made by the caller also change
		// which rows show as checked.
		return selectedPlans;
	}

	public static class ViewHolder {
		public CheckBox checkBox;
		public ImageView productImage;
		public TextView productName;
		public TextView monthPrice;
		public TextView totalPrice;
		public View customerGroup;
		public ImageView customerImage;
		public TextView customerName;
		public TextView comment;
		public TextView requirementType;
		public TextView tag1;
		public TextView tag2;
		public View giftGroup;
		public TextView gift;
		public LinearLayout multiLabelGroup;
	}
}

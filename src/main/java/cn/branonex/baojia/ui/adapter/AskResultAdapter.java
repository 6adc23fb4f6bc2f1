/*
 * Shows a list of loan plans in a RecyclerView, with an optional header and footer view around
 * them, and tracks which plans the user has picked. Callers feed plans in through appendItems,
 * which also preselects a default number of plans from the first batch appended while nothing is
 * selected. getItemViewType and getItem turn adapter positions into header, footer or plan slots,
 * and onBindViewHolder fills each plan row from a LoanPlan. The selection list is shared between
 * the bind step, which sets each row's checkbox from it, and the row click listener, which changes
 * it.
 */
package cn.branonex.baojia.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.LoanPlan;
import cn.branonex.baojia.utils.NumberUtils;

import com.dratetia.support.config.ConfigManager2;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

import java.util.ArrayList;
import java.util.List;

public class AskResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<LoanPlan> items = new ArrayList<>();
    /**
     * Holds some of the same LoanPlan objects as items; binding and clicks test membership with
     * contains and remove, so it relies on LoanPlan's equals.
     */
    private List<LoanPlan> selectedItems = new ArrayList<>();
    private View headerView, footerView;
    private HeadFootViewHolder footerHolder;
    /**
     * These flags, not the view fields, decide whether the header and footer take a position, so a
     * stale view reference stays harmless once its flag is false.
     */
    private boolean hasHeader = false, hasFooter = false;

    private Context context;

    public AskResultAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type numbers here must match those returned by getItemViewType: 1 is the
        // header, 2 the footer, and anything else a plan row.
        switch (viewType) {
            case 1:
                return new HeadFootViewHolder(headerView);
            case 2:
                // the footer holder is reused while the footer view stays the same
                if (footerHolder == null || footerHolder.itemView != footerView) {
                    footerHolder = new HeadFootViewHolder(footerView);
                }
                return footerHolder;
            default:
                // The row is inflated against the parent for its layout params but not attached,
                // since RecyclerView attaches it itself.
                View view = LayoutInflater.from(context).inflate(R.layout.bj_row_item_askprice_result_loan, parent, false);
                return new ItemHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // Header and footer holders fall through with nothing to bind.
        if(viewHolder instanceof ItemHolder) {
            ItemHolder holder = (ItemHolder) viewHolder;
            // getItem shifts the position past the header, so this is the plan's index in items,
            // not the adapter position.
            final LoanPlan item = getItem(position);
            // fill data and set onclick listeners
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(NumberUtils.nullToEmpty(item.PackageName));
            SpannableString string = SpannableString.valueOf("(" + NumberUtils.nullToEmpty(item.CompanyName) +")");
            // The company name in brackets is appended after the plan name, greyed and shrunk to
            // three quarters size so it reads as secondary text.
            string.setSpan(new ForegroundColorSpan(0xffbbbbbb), 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            string.setSpan(new RelativeSizeSpan(0.75f), 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(string);
            holder.productName.setText(builder);
            holder.monthPrice.setText(NumberUtils.nullToEmpty(item.MonthlyPaymentText) + "/月");
            holder.totalPrice.setText("总成本: "+ NumberUtils.nullToEmpty(item.TotalCostText));
            SpannableStringBuilder requirementText = new SpannableStringBuilder();
            requirementText.append("申请信息：");
            // Type 1 and type 2 get their own red and orange labels; any other value, including 0,
            // falls to the green label.
            if (item.CommonRequirementType == 1) {
                string = SpannableString.valueOf("严格");
                string.setSpan(new ForegroundColorSpan(0xffff3333), 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                requirementText.append(string);
            } else if (item.CommonRequirementType == 2) {
                string = SpannableString.valueOf("一般");
                string.setSpan(new ForegroundColorSpan(0xffff9933), 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                requirementText.append(string);
            } else {
                string = SpannableString.valueOf("宽松");
                string.setSpan(new ForegroundColorSpan(0xff339933), 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                requirementText.append(string);
            }
            holder.requirementType.setText(requirementText);

            SpannableStringBuilder commentText = new SpannableStringBuilder();
            // CommentCount is a string, so only the exact text "0" shows the no-comments label;
            // otherwise the score and count are shown as score/count.
            if("0".equals(item.CommentCount)) {
                commentText.append("暂无评论 ");
            } else {
                string = SpannableString.valueOf(item.CommentScore);
                string.setSpan(new ForegroundColorSpan(0xfffc4350), 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                commentText.append(string);
                commentText.append("/");
                commentText.append(item.CommentCount);
                commentText.append("条评价 ");
            }
            commentText.append(item.ApplyCount);
            commentText.append("申请");
            holder.comment.setText(commentText);
            // Holders are recycled, so every optional view is set to VISIBLE or GONE on each bind,
            // or a row would keep the tags of the plan it last showed.
            if(!TextUtils.isEmpty(item.PackageFeatureIcon1)) {
                holder.tag1.setVisibility(View.VISIBLE);
                holder.tag1.setText(item.PackageFeatureIcon1);
            } else {
                holder.tag1.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(item.PackageFeatureIcon2)) {
                holder.tag2.setVisibility(View.VISIBLE);
                holder.tag2.setText(item.PackageFeatureIcon2);
            } else {
                holder.tag2.setVisibility(View.GONE);
            }

            ImageLoader.display(context,
                    new ImageRequest.Builder()
                            .url(item.CompanyLogoUrl).into(holder.productImage).build());

            // The gift group wraps both the gift line and the label group, so it is shown when
            // either of them has something to show.
            if(item.PackageGiftValueAmount > 0 || !TextUtils.isEmpty(item.MultiLabel)) {
                holder.giftGroup.setVisibility(View.VISIBLE);
            } else {
                holder.giftGroup.setVisibility(View.GONE);
            }

            if(item.PackageGiftValueAmount>0) {
                holder.gift.setVisibility(View.VISIBLE);
                // For an amount of 500 the text becomes "礼 贷款成功即送500礼包", and only the first
                // character gets the white-on-red badge spans.
                string = SpannableString.valueOf(String.format("礼 贷款成功即送%d礼包", item.PackageGiftValueAmount));
                string.setSpan(new ForegroundColorSpan(0xffffffff), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                string.setSpan(new BackgroundColorSpan(0xfffc505b), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.gift.setText(string);
            } else {
                holder.gift.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(item.MultiLabel)) {
                holder.multiLabelGroup.setVisibility(View.VISIBLE);
                // A recycled row may still hold the TextView added for an earlier plan, so the
                // group is emptied before exactly one new TextView is added.
                holder.multiLabelGroup.removeAllViews();
                // Labels are split on the literal "||" and joined with ";" after a one-character
                // badge and a space, so "A||B" becomes "惠 A;B".
                String[] labels = item.MultiLabel.split("\\|\\|");
                String str = "惠 ";
                for(int i=0;i<labels.length;i++) {
                    if(i != 0) {
                        str += ";";
                    }
                    str += labels[i];
                }
                string = SpannableString.valueOf(str);
                string.setSpan(new ForegroundColorSpan(0xffffffff), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                string.setSpan(new BackgroundColorSpan(0xffffbb4d), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                TextView tv = new TextView(context);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                // setPadding takes pixels, unlike the text size above, which is in sp.
                tv.setPadding(0, 5, 0, 5);
                tv.setTextColor(0xff666666);
                tv.setText(string);
                holder.multiLabelGroup.addView(tv);
            } else {
                holder.multiLabelGroup.setVisibility(View.GONE);
            }

            if (selectedItems.contains(item)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            final CheckBox checkBox = holder.checkBox;
            // Each bind sets a new listener that captures this row's item and checkbox, so a
            // recycled row never toggles the plan it showed before. The click flips the checkbox
            // and adds or removes the plan in selectedItems.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                        selectedItems.remove(item);
                    } else {
                        checkBox.setChecked(true);
                        selectedItems.add(item);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // With a header, a footer and 5 plans this gives 7: position 0 is the header, 6 the
        // footer, and 1 to 5 the plans.
        int count = items.size();
        if(hasHeader) count++;
        if(hasFooter) count++;
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0 && hasHeader) {
            return 1;
        } else if(position == getItemCount()-1 && hasFooter) {
            return 2;
        } else {
            return 3;
        }
    }

    public LoanPlan getItem(int pos) {
        // With a header, position 1 maps to items.get(0); without one, positions map straight
        // across.
        if(hasHeader) pos--;
        return items.get(pos);
    }

    public void appendItems(List<LoanPlan> items) {
        if(items == null || items.size() == 0) {
            return;
        }
        this.items.addAll(items);
        // init default selected items
        if(selectedItems.size() == 0) {
            int count = 0;
            try {
                // Any exception while reading or parsing the setting is swallowed and leaves the
                // extra count at 0.
                String value = ConfigManager2.getInstance().getCommonValue("baojia_random_loan_count");
                if (TextUtils.isDigitsOnly(value)) {
                    count = Integer.parseInt(value);
                }
            } catch (Exception ignore) {}
            // Three plans are always added to the configured count and capped by the size of this
            // batch. A setting of "2" with a batch of 4 plans gives min(5, 4) = 4, so the first
            // four plans of the batch are selected.
            count += 3;
            count = Math.min(count, items.size());
            selectedItems.addAll(items.subList(0, count));
        }
        notifyDataSetChanged();
    }

    public void clear() {
        // Clearing the selection here lets the next appendItems preselect defaults again.
        items.clear();
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public List<LoanPlan> getSelectedItems() {
        // Returns the adapter's own list, so the caller sees later clicks and must not expect a
        // snapshot.
        return selectedItems;
    }

    /**
     * No notify call is made here or in the other header and footer setters, so the new position
     * count only shows once the list is refreshed. A null view hides the header but keeps the old
     * reference.
     */
    public void setHeaderView(View view) {
        if(view != null) {
            headerView = view;
            hasHeader = true;
        } else {
            hasHeader = false;
        }
    }

    public void setFooterView(View view) {
        if(view != null) {
            footerView = view;
            hasFooter = true;
        } else {
            hasFooter = false;
        }
    }

    public void removeFooterView() {
        // Unlike setFooterView(null), this also drops the view, so onCreateViewHolder will not
        // wrap it again.
        footerView = null;
        hasFooter = false;
    }

    public boolean isEmpty() {
        // Counts only plans, so the adapter can be empty here while getItemCount still returns 1
        // or 2 for the header and footer.
        return items == null || items.isEmpty();
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {

        private CheckBox checkBox;
        private ImageView productImage;
        private TextView productName;
        private TextView monthPrice;
        private TextView totalPrice;
        private TextView comment;
        private TextView requirementType;
        private TextView tag1, tag2, gift;
        private LinearLayout multiLabelGroup;
        private View giftGroup;

        /**
         * Every child view is looked up once when the row is inflated, so binding does no
         * findViewById calls.
         */
        public ItemHolder(View view) {
            super(view);
            checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            productImage = (ImageView) view.findViewById(R.id.product_img);
            productName = (TextView) view.findViewById(R.id.product_name);
            monthPrice = (TextView) view.findViewById(R.id.month_price);
            totalPrice = (TextView) view.findViewById(R.id.total_price);
            comment = (TextView) view.findViewById(R.id.comment);
            requirementType = (TextView) view.findViewById(R.id.requirement_type);
            tag1 = (TextView) view.findViewById(R.id.tag1);
            tag2 = (TextView) view.findViewById(R.id.tag2);
            giftGroup = view.findViewById(R.id.gift_group);
            gift = (TextView) view.findViewById(R.id.gift);
            multiLabelGroup = (LinearLayout) view.findViewById(R.id.multi_label_group);
        }
    }

    public static class HeadFootViewHolder extends RecyclerView.ViewHolder {
        public HeadFootViewHolder(View itemView) {
            super(itemView);
        }
    }

}

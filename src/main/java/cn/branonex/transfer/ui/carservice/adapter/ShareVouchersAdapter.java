/*
 * Shows share vouchers in a RecyclerView and tracks one chosen voucher by position. Binding a row
 * prints the voucher's price and name and picks its artwork from the status. While nothing is
 * chosen, binding also selects the first available voucher it meets. Tapping an available row
 * moves the selection and redraws every row, and getSelectedGiftCode then reports that voucher's
 * gift code.
 */
package cn.branonex.transfer.ui.carservice.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branonex.transfer.R;
import cn.branonex.transfer.model.carservice.ShareContentData;
import cn.branonex.transfer.utils.oil_card_recharge.ShareVoucherDialogs;

import com.dratetia.support.common.util.CollectionUtils;
import com.dratetia.support.common.util.ViewInflater;

import java.util.List;

public class ShareVouchersAdapter extends RecyclerView.Adapter {

    private List<ShareContentData.VoucherGroup.Voucher> vouchers;

    /**
     * The value -1 means nothing is selected; binding or a tap sets it.
     */
    private int selectedPosition = -1;

    public ShareVouchersAdapter(List<ShareContentData.VoucherGroup.Voucher> vouchers) {
        this.vouchers = vouchers;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VoucherViewHolder(ViewInflater.inflate(parent.getContext(), R.layout.row_share_voucher));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        VoucherViewHolder viewHolder = (VoucherViewHolder) holder;
        final ShareContentData.VoucherGroup.Voucher voucher = vouchers.get(position);
        viewHolder.shareBg.setImageResource(R.drawable.clcarservice_share_voucher_get);

        String originPrice = voucher.getOriginPrice();
        // A decimal price is cut to one decimal place before trailing zeros are trimmed; for
        // example, "12.34" is formatted to "12.3".
        if (ShareVoucherDialogs.isDecimal(originPrice)) {
            originPrice = ShareVoucherDialogs.trimTrailingZeros(String.format("%.1f", Double.parseDouble(originPrice)));
        }
        viewHolder.moneyText.setText(originPrice + "");
        viewHolder.contentText.setText(voucher.getName());

        // Preselect the first available voucher
        if (selectedPosition == -1 && voucher.getStatus() == 1) {
            // This depends on bind order, so it marks the first available voucher that gets bound,
            // not necessarily the lowest index.
            selectedPosition = position;
        }

        // Status 0 shows the used-up artwork, and any other status shows the claimable one.
        if (voucher.getStatus() == 0) {
            viewHolder.shareBg.setImageResource(R.drawable.clcarservice_share_voucher_none);
        } else {
            viewHolder.shareBg.setImageResource(R.drawable.clcarservice_share_voucher_get);
        }

        // The selection and status 1 are both required, so an unavailable voucher is never
        // checked; the else branch resets reused holders.
        if (selectedPosition == position && voucher.getStatus() == 1) {
            viewHolder.itemLayout.setSelected(true);
            viewHolder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.itemLayout.setSelected(false);
            viewHolder.checkIcon.setVisibility(View.GONE);
        }


        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (voucher.getStatus() == 1) {
                    // The position captured at bind time is stored, and notifyDataSetChanged
                    // rebinds every row so the old check mark disappears.
                    selectedPosition = position;
                    notifyDataSetChanged();
                }
            }
        });

    }


    public String getSelectedGiftCode() {
        // Returns null when nothing is selected or when the index lies past the end of the list.
        if (selectedPosition == -1 || vouchers.size() <= selectedPosition) {
            return null;
        }
        return vouchers.get(selectedPosition).getGiftCode();
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields no rows.
        if (CollectionUtils.isNotEmpty(vouchers)) {
            return vouchers.size();
        }
        return 0;
    }

    class VoucherViewHolder extends RecyclerView.ViewHolder {

        private final ImageView shareBg;
        private final TextView moneyText;
        private final TextView contentText;
        private final RelativeLayout itemLayout;
        private final ImageView checkIcon;


        public VoucherViewHolder(View itemView) {
            super(itemView);
            shareBg = (ImageView) itemView.findViewById(R.id.ivShareBg);
            moneyText = (TextView) itemView.findViewById(R.id.tvMoney);
            contentText = (TextView) itemView.findViewById(R.id.tvContent);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rlItem);
            checkIcon = (ImageView) itemView.findViewById(R.id.ivCheck);
        }
    }
}

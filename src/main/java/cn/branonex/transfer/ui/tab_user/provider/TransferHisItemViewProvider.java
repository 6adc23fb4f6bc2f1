/*
 * Binds one history record into a list row. createHolder inflates row_transfer_history, and the
 * ViewHolder looks up its six views once. bindHolder then fills those views on every bind: texts,
 * cost range, logos and a tap listener. The tap passes the bound record to the callback supplied
 * in the constructor.
 */
package cn.branonex.transfer.ui.tab_user.provider;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.transfer.R;
import cn.branonex.transfer.model.TransferHistoryModel;
import cn.branonex.transfer.util.ViewHelpersKt;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * One row of the 换车计划 list: the old car, the new car and the cost of the swap. A tap hands the
 * record to the click callback.
 */
public final class TransferHisItemViewProvider extends ItemViewProvider<TransferHistoryModel, TransferHisItemViewProvider.ViewHolder> {

    /**
     * Invoked with the record of the row that was tapped; it returns Unit, so nothing comes back.
     */
    private final Function1<TransferHistoryModel, Unit> clickListener;

    public TransferHisItemViewProvider(Function1<? super TransferHistoryModel, Unit> clickListener) {
        // A function accepting any supertype of TransferHistoryModel also accepts the model.
        this.clickListener = (Function1<TransferHistoryModel, Unit>) clickListener;
    }

    @Override
    protected ViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        // Not attached here because the RecyclerView adds the row itself. The parent only supplies
        // layout params.
        return new ViewHolder(inflater.inflate(R.layout.row_transfer_history, parent, false));
    }

    @Override
    protected void bindHolder(ViewHolder holder, final TransferHistoryModel model) {
        holder.oldCarView.setText(model.getOldCarName());
        holder.newCarView.setText(model.getNewCarName());
        // Concatenation joins the two ends and the unit, so a min of 8 and a max of 12 read
        // "8~12万".
        holder.costView.setText(model.getMinCost() + "~" + model.getMaxCost() + "万");
        holder.timeView.setText(model.getCreateTime());
        // Logos are loaded only when present; a recycled row otherwise keeps no stale logo.
        if (!TextUtils.isEmpty(model.getOldBrandLogo())) {
            ViewHelpersKt.loadImage(holder.oldBrandView, model.getOldBrandLogo());
        } else {
            holder.oldBrandView.setImageDrawable(null);
        }
        if (!TextUtils.isEmpty(model.getNewBrandLogo())) {
            ViewHelpersKt.loadImage(holder.newBrandView, model.getNewBrandLogo());
        } else {
            holder.newBrandView.setImageDrawable(null);
        }
        // A new listener is set on every bind, so a recycled row reports the record it shows now,
        // not one from an earlier bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.invoke(model);
            }
        });
    }

    /**
     * Keeps the row's views found once at creation, so binds do not search the view tree again.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView oldBrandView;
        final TextView oldCarView;
        final ImageView newBrandView;
        final TextView newCarView;
        final TextView costView;
        final TextView timeView;

        public ViewHolder(View itemView) {
            super(itemView);
            // Each cast assumes the id names a view of that type in row_transfer_history; any
            // other type throws ClassCastException.
            oldBrandView = (ImageView) itemView.findViewById(R.id.transfer_his_old_brand);
            oldCarView = (TextView) itemView.findViewById(R.id.transfer_his_old_car);
            newBrandView = (ImageView) itemView.findViewById(R.id.transfer_his_new_brand);
            newCarView = (TextView) itemView.findViewById(R.id.transfer_his_new_car);
            costView = (TextView) itemView.findViewById(R.id.transfer_his_cost);
            timeView = (TextView) itemView.findViewById(R.id.transfer_his_time);
        }
    }
}

/*
 * Click handler for one dealer row that flips the row's checkbox and the dealer's isSelectAskPrice
 * flag together. An analytics event is logged only when a dealer is deselected.
 */
package cn.branonex.baojia.ui.fragment.askprice;

import android.view.View;
import android.widget.CheckBox;

import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.model.YiCheDealerList;

final class ItemClickListener implements View.OnClickListener {
    final DealerViewProvider.ViewHolder holder;
    final YiCheDealerList dealer;

    ItemClickListener(DealerViewProvider.ViewHolder holder, YiCheDealerList dealer) {
        this.holder = holder;
        this.dealer = dealer;
    }

    // Toggles whether this dealer is selected for the price inquiry.
    @Override
    public final void onClick(View it) {
        CheckBox checkBox = this.holder.getCheckBox();
        // The current state is read from the checkbox, not from the dealer flag, so both are
        // written on each click to keep them matching.
        if (checkBox.isChecked()) {
            EventTracker.onEvent(it.getContext(), "726_xsynewV1.0.0", "取消选择经销商");
            CheckBox toUncheck = this.holder.getCheckBox();
            toUncheck.setChecked(false);
            this.dealer.isSelectAskPrice = false;
            // Returning here keeps the select branch below from re-checking the box.
            return;
        }
        CheckBox toCheck = this.holder.getCheckBox();
        toCheck.setChecked(true);
        this.dealer.isSelectAskPrice = true;
    }
}

/*
 * Chooses a coupon to offer for a payment. The caller's list is sorted in place by money from
 * highest to lowest, then scanned for the first coupon that is not the current selection, not
 * disabled, and whose minimum order amount is unset or covered by the payment.
 */
package cn.branonex.transfer.utils.oil_card_recharge;

import android.text.TextUtils;

import cn.branonex.transfer.model.carservice.Coupon;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CardSelector {
    /**
     * Returns null for a null or empty list, when the only coupon is the selected one (compared by
     * reference), or when nothing qualifies.
     */
    public static Coupon pickAvailable(List<Coupon> coupons, Coupon selected, Double payMoney) {
        if (coupons == null || coupons.isEmpty()) {
            return null;
        }

        if (coupons.size() == 1 && coupons.get(0) == selected) {
            return null;
        }

        // Because the sort works on the caller's list, its order stays changed after the call.
        Collections.sort(coupons, new Comparator<Coupon>() {
            @Override
            public int compare(Coupon o1, Coupon o2) {
                return compareByMoney(o1, o2);
            }

            public int compareByMoney(Coupon c1, Coupon c2) {

                if (c1.getMoney() < c2.getMoney()) {
                    return 1;
                } else if (c1.getMoney() > c2.getMoney()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });

        // the current selection is skipped when it is in the list
        boolean sortBySelected = coupons.contains(selected);
        int i = 0;
        int len = coupons.size();

        for (; i < len; i++) {
            Coupon coupon = coupons.get(i);
            if (sortBySelected && coupon.equals(selected)) {
                continue;
            }
            if (TextUtils.equals(coupon.getDisabled(), "1")) {
                continue;
            }
            Integer minOrderAmount = coupon.getMinOrderAmount();
            if (minOrderAmount == null) {
                return coupon;
            }
            if (payMoney == null) {
                return coupon;
            }
            // Example: with payMoney 100.0, a coupon with minimum 100 qualifies and one with
            // minimum 120 is skipped.
            if (minOrderAmount <= payMoney) {
                return coupon;
            }
        }

        return null;
    }
}

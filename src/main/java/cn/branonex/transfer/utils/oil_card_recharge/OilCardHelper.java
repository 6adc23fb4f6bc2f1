/*
 * Returns a fixed label whatever card id it is given.
 */
package cn.branonex.transfer.utils.oil_card_recharge;

public class OilCardHelper {
    public static String getCardLabel(int cardId) {
        return "";
    }
}

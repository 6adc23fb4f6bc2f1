package cn.branonex.transfer.utils.oil_card_recharge;

/**
 * The statistics event of a car-service pay page, by its pay type.
 */
public class PayEventUtils {

    /** Pay type of the oil card recharge page. */
    public static final int PAY_TYPE_OIL_CARD = 58;

    /** Returns null for a pay type without an event of its own. */
    public static String getEventId(int payType) {
        if (payType == PAY_TYPE_OIL_CARD) {
            return "585_youkachongzhi";
        }
        return null;
    }
}

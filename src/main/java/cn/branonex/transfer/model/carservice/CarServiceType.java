/*
 * Maps each car-service kind to a fixed integer code read through getValue; the codes are not
 * consecutive, and no constant has 25.
 */
package cn.branonex.transfer.model.carservice;

public enum CarServiceType {
    /**
     * 代办年检
     */
    HANDLE_YEARLY_INSPECTION(20),

    /**
     * 异地年检
     */
    REMOTE_YEARLY_INSPECTION(21),

    /**
     * 预约验车
     */
    SUBSCRIBE_INSPECTION(22),

    /**
     * 违章缴费
     */
    VIOLATION_PAY(23),

    /**
     * 油卡充值
     */
    OIL_CARD_TOP_UP(24),

    /**
     * 车票购买
     */
    TICKET_PAY(26),

    /**
     * 话费充值
     */
    TELEPHONE_TOP_UP(27),
    ;

    CarServiceType(int value) {
        this.value = value;
    }

    private int value;

    public int getValue() {
        return value;
    }

}

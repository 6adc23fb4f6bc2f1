package cn.branonex.transfer.model.carservice;

import com.google.gson.annotations.SerializedName;

/**
 * An order the car service created.
 */
public class OrderInfo {

    @SerializedName("order_number")
    private String orderNumber;

    public String getOrderNumber() {
        return orderNumber;
    }
}

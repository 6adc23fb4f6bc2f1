package cn.branonex.transfer.model.welfare;

/**
 * Whether the order list entry shows its tag (OrderList/orderShowTag), with the server's code.
 */
public class WelfareOrderShowTag {

    public int code;
    public String msg;
    public boolean data;
}

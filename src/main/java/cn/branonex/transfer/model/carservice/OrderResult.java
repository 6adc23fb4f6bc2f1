package cn.branonex.transfer.model.carservice;

/**
 * The order and the payment prepared for it, handed to the page before the pay SDK starts.
 */
public class OrderResult {

    private OrderInfo orderInfo;
    private PaymentInfo paymentInfo;

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public PaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    public void setPaymentInfo(PaymentInfo paymentInfo) {
        this.paymentInfo = paymentInfo;
    }
}

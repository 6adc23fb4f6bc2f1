/*
 * Builds a payment request from an oil order, copying the actual fee, access token and, when
 * present, the payment channels and serial number.
 */
package cn.branonex.transfer.utils.oil_card_recharge;

import cn.branonex.transfer.model.carservice.OilOrder;
import cn.branonex.transfer.model.carservice.PaymentInfo;

public final class PaymentRequestFactory {

    public static PaymentInfo toPaymentRequest(OilOrder order) {
        PaymentInfo request = new PaymentInfo();
        PaymentInfo.PayInfo payInfo = new PaymentInfo.PayInfo();

        OilOrder.OilOrderPayment orderPayment = order.getPayment();

        // Without an order payment, the request still gets an empty PayInfo rather than none.
        if (orderPayment != null) {
            payInfo.setChannels(order.getPayment().getChannels());
            payInfo.setSerialNumber(orderPayment.getSerialNumber());
        }

        request.setPayInfo(payInfo);
        request.setPayMoney(order.getActualFee());
        request.setAcToken(order.getAcToken());
        return request;
    }
}

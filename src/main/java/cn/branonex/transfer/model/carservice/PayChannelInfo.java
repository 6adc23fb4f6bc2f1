package cn.branonex.transfer.model.carservice;

/**
 * The pay channel the user picked and the wallet balance combined with it.
 */
public class PayChannelInfo {

    private String payChannel;
    private double balance;

    public String getPayChannel() {
        return payChannel;
    }

    public double getBalance() {
        return balance;
    }
}

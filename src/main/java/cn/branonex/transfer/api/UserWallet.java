/*
 * Holds a wallet balance as a double, exposed only through getBalance.
 */
package cn.branonex.transfer.api;

public class UserWallet {

    private double balance;

    public double getBalance() {
        return balance;
    }
}

package cn.branonex.transfer.event;

/**
 * Posted on the EventBus when the account's state may have changed outside the sign-in flow
 * (after the redeem-code page of 我的优惠券 returns), so that pages showing account data reload.
 */
public class LoginStateEvent {
}

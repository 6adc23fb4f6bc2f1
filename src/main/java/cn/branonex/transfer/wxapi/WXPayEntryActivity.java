/*
 * Declares no members, so all of its behavior comes from WechatPayCallback.
 */
package cn.branonex.transfer.wxapi;

import com.dratetia.clpay.sdk.WechatPayCallback;

public class WXPayEntryActivity extends WechatPayCallback {

}

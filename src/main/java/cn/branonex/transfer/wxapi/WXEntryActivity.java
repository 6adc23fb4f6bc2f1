/*
 * Handles requests passed on by the WeChat SDK callback. When WeChat asks to show a message from
 * WX, it opens this app's own launcher activity and then finishes itself. Other request types are
 * ignored.
 */
package cn.branonex.transfer.wxapi;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.dratetia.clshare.sdk.WechatCallback;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

/**
 * 微信 回调
 */
public class WXEntryActivity extends WechatCallback {

    @Override
    public void onReq(BaseReq baseReq) {
        if (baseReq.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX){
            launchApp((ShowMessageFromWX.Req)baseReq);
        }
    }
    
    /**
     * 跳转到应用
     * @param showReq 微信发来的消息请求
     */
    private void launchApp(ShowMessageFromWX.Req showReq){
        WXMediaMessage msg = showReq.message;
        WXAppExtendObject extendObject = (WXAppExtendObject) msg.mediaObject;

        PackageManager pm = this.getPackageManager();
        // The launch intent for the app's own package. A null result means the package manager
        // found no launcher entry, and that case is reported with a long toast.
        Intent launchIntent = pm.getLaunchIntentForPackage(this.getPackageName());
        if (null == launchIntent) {
            Toast.makeText(this, "未安装", Toast.LENGTH_LONG).show();
        } else {
            startActivity(launchIntent);
        }
        // Runs in both branches, so this entry activity closes whether or not the app was
        // launched.
        finish();
    }

}

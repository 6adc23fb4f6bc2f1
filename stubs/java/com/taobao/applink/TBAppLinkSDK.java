// Stand-in of the outside SDK "Taobao AppLink" (com.taobao.applink) for this build. There is no
// Taobao client here: jumpTBURI returns false (callers then open the url in a web view or browser);
// init keeps the application for TBAppLinkUtil.getApplication.
package com.taobao.applink;

import android.app.Application;
import android.content.Context;

import com.taobao.applink.exception.TBAppLinkException;
import com.taobao.applink.param.TBURIParam;
import com.taobao.applink.util.TBAppLinkUtil;

public class TBAppLinkSDK {
    public enum JumpFailedMode { NONE, DOWNLOAD_TAOBAO, OPEN_H5 }

    private static final TBAppLinkSDK INSTANCE = new TBAppLinkSDK();
    private TBAppLinkParam param;
    private JumpFailedMode jumpFailedMode = JumpFailedMode.NONE;

    public static TBAppLinkSDK getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, TBAppLinkParam param) {
        this.param = param;
        if (context != null && context.getApplicationContext() instanceof Application) {
            TBAppLinkUtil.setApplication((Application) context.getApplicationContext());
        }
    }

    public synchronized TBAppLinkParam getParam() {
        return param;
    }

    public synchronized void setJumpFailedMode(JumpFailedMode mode) {
        this.jumpFailedMode = mode;
    }

    public synchronized JumpFailedMode getJumpFailedMode() {
        return jumpFailedMode;
    }

    public boolean jumpTBURI(Context context, TBURIParam uriParam) throws TBAppLinkException {
        if (param == null) {
            throw new TBAppLinkException("TBAppLinkSDK is not initialised");
        }
        if (uriParam == null || uriParam.getUri() == null) {
            throw new TBAppLinkException("url is null");
        }
        return false;
    }
}

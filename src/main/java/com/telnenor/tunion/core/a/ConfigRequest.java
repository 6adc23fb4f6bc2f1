/*
 * Builds the POST that fetches remote configuration from CONFIG_URL. The constructor reads
 * NetEngine's TrackParams and packs app, device and SDK details into a flat JSON body, and the
 * response goes to the given callback.
 */
package com.telnenor.tunion.core.a;

import android.text.TextUtils;

import com.telnenor.tunion.core.c.Constants;
import com.telnenor.tunion.core.coreservice.net.NetEngine;
import com.telnenor.tunion.core.coreservice.net.b.NetCallback;
import com.telnenor.tunion.core.coreservice.net.c.NetException;
import com.telnenor.tunion.core.coreservice.net.request.BaseRequest;
import com.telnenor.tunion.core.util.TrackParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ConfigRequest extends BaseRequest{

    /**
     * Requires NetEngine to be initialized, since getConfig throws otherwise.
     */
    public ConfigRequest(NetCallback listener) {
        // 1 = POST
        super(1, Constants.CONFIG_URL, buildParams(NetEngine.getInstance().getConfig()), listener);
    }

    @Override
    public Map<String, String> getHeaders() throws NetException {
        // Adds nothing to the base headers.
        return super.getHeaders();
    }

    public static JSONObject buildParams(TrackParams track) {
        HashMap<String, String> params = new HashMap<String, String>();
        String aliApp = track.getAliApp();
        // aliapp is always sent, as an empty string when unset; mcid and appkey below are left out
        // entirely when empty.
        if (!TextUtils.isEmpty(aliApp)) {
            params.put("aliapp", aliApp);
        } else {
            params.put("aliapp", "");
        }
        if (!TextUtils.isEmpty(track.getMcid())) {
            params.put("mcid", track.getMcid());
        }
        if (!TextUtils.isEmpty(NetEngine.getInstance().getAppKey())) {
            params.put("appkey", NetEngine.getInstance().getAppKey());
        }
        // OS
        params.put("os", "android" + TrackParams.getOsVersion());
        // Device Model
        params.put("deviceModel", TrackParams.getDeviceModel());
        // Package Name
        params.put("packageName", track.getPackageName());
        // SDK Version
        params.put("sdkVersion", "0.2.9");
        // App Version
        params.put("appVersion", track.getAppVersion());
        // All values are Strings, so the body is one flat object of string fields.
        JSONObject jsonParams = new JSONObject(params) ;
        return jsonParams;
    }
}

/*
 * Builds the JSON body of an app-info request from the app configuration, device details, the
 * network service's app key and ad zone, and an optional ad entity, and sends it as a BaseRequest
 * that reports to a response listener. buildParams is static, so the body is built first and then
 * passed to the constructor as param.
 */
package com.telnenor.tunion.core.trade;

import android.text.TextUtils;

import com.telnenor.tunion.core.coreservice.net.CoreNetService;
import com.telnenor.tunion.core.coreservice.net.error.NetException;
import com.telnenor.tunion.core.coreservice.net.listener.ResponseListener;
import com.telnenor.tunion.core.coreservice.net.request.AliMMEntity;
import com.telnenor.tunion.core.coreservice.net.request.BaseRequest;
import com.telnenor.tunion.core.util.AppConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AppInfoRequest extends BaseRequest {
    AppConfig config;

    public AppInfoRequest(AppConfig config, String url, JSONObject param, ResponseListener responseListener) {
        super(1, url, param, responseListener);
        this.config = config;
    }

    @Override
    public Map<String, String> getHeaders() throws NetException {
        return super.getHeaders();
    }

    @Override
    protected Map<String, String> getParams() throws NetException {
        return (HashMap) super.getParams();
    }

    /**
     * Optional keys are added only when non-empty, and the entity-based keys only when entity is
     * non-null, so a null entity yields just the config, device and app key fields.
     */
    public static JSONObject buildParams(AppConfig config, AliMMEntity entity) {
        Map<String, String> params = new HashMap();
        params.put("aliapp", config.getAliApp());
        if (!TextUtils.isEmpty(config.getAcookie())) {
            params.put("acookie", config.getAcookie());
        }
        params.put("mcid", config.getMcid());
        params.put("os", "android" + AppConfig.getOsVersion());
        params.put("deviceModel", AppConfig.getDeviceModel());
        params.put("packageName", config.getPackageName());
        params.put("sdkVersion", "0.2.9");
        params.put("appVersion", config.getAppVersion());
        if (!TextUtils.isEmpty(CoreNetService.getInstance().getAppKey())) {
            params.put("appkey", CoreNetService.getInstance().getAppKey());
        }
        if (entity != null) {
            if (!TextUtils.isEmpty(entity.adzoneid)) {
                params.put("adzoneid", entity.adzoneid);
            } else if (!TextUtils.isEmpty(CoreNetService.getInstance().adzoneId)) {
                params.put("adzoneid", CoreNetService.getInstance().getAdzoneId());
            }
            if (!TextUtils.isEmpty(entity.subpid)) {
                params.put("subpid", entity.subpid);
            }
            if (!TextUtils.isEmpty(entity.unid)) {
                params.put("unid", entity.unid);
            }
            // Extra params are added last, so any of their keys replaces a built value; for
            // example, an extra "os" entry overwrites the generated android version string.
            if (entity.extraParams != null && entity.extraParams.size() > 0) {
                params.putAll(entity.extraParams);
            }
        }
        return new JSONObject(params);
    }
}

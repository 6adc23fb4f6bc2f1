/*
 * Builds the JSON body for a conversion report and wraps it in a request that also carries the
 * reporting app's TrackParams. buildParams is static and reads TrackParams, NetEngine and an
 * optional AliMMEntity; its result can be passed as body to the constructor, which hands url, body
 * and callback to BaseRequest.
 */
package com.telnenor.tunion.core.trade;

import android.text.TextUtils;

import com.telnenor.tunion.core.coreservice.net.NetEngine;
import com.telnenor.tunion.core.coreservice.net.callback.NetCallback;
import com.telnenor.tunion.core.coreservice.net.exception.NetException;
import com.telnenor.tunion.core.coreservice.net.request.AliMMEntity;
import com.telnenor.tunion.core.coreservice.net.request.BaseRequest;
import com.telnenor.tunion.core.util.TrackParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ConvertRequest extends BaseRequest {

	// 上报的app信息
	TrackParams appInfo;

	public ConvertRequest(TrackParams appInfo, String url, JSONObject body, NetCallback callback) {
		super(1, url, body, callback);
		this.appInfo = appInfo;
	}

	@Override
	public Map<String, String> getHeaders() throws NetException {
		return super.getHeaders();
	}

	@Override
	protected Map<String, String> getParams() throws NetException {
		return (HashMap<String, String>) super.getParams();
	}

	/**
	 * 构建参数
	 */
	public static JSONObject buildParams(TrackParams trackParams, AliMMEntity aliMMEntity) {
		// Optional keys such as acookie, appkey, adzoneid, subpid and unid are added only when
		// non-empty, while aliapp, mcid, packageName and appVersion are put unconditionally.
		Map<String, String> params = new HashMap<String, String>();
		params.put("aliapp", trackParams.getAliApp());
		if (!TextUtils.isEmpty(trackParams.getAcookie())) {
			params.put("acookie", trackParams.getAcookie());
		}
		params.put("mcid", trackParams.getMcid());
		params.put("os", "android" + TrackParams.getOsVersion());
		params.put("deviceModel", TrackParams.getDeviceModel());
		params.put("packageName", trackParams.getPackageName());
		params.put("sdkVersion", "0.2.9");
		params.put("appVersion", trackParams.getAppVersion());
		if (!TextUtils.isEmpty(NetEngine.getInstance().getAppKey())) {
			params.put("appkey", NetEngine.getInstance().getAppKey());
		}

		// Entity fields are added only for a non-null entity; when it has no adzoneId, a NetEngine
		// value is used only if defaultAdzoneId is non-empty, otherwise adzoneid is left out.
		if (aliMMEntity != null) {
			if (!TextUtils.isEmpty(aliMMEntity.adzoneId)) {
				params.put("adzoneid", aliMMEntity.adzoneId);
			} else if (!TextUtils.isEmpty(NetEngine.getInstance().defaultAdzoneId)) {
				params.put("adzoneid", NetEngine.getInstance().getAppSecret());
			}

			if (!TextUtils.isEmpty(aliMMEntity.subPid)) {
				params.put("subpid", aliMMEntity.subPid);
			}
			if (!TextUtils.isEmpty(aliMMEntity.unid)) {
				params.put("unid", aliMMEntity.unid);
			}
			// extParams are copied last, so a key they share with an earlier field, for example
			// os, replaces the value set above.
			if (aliMMEntity.extParams != null && aliMMEntity.extParams.size() > 0) {
				params.putAll(aliMMEntity.extParams);
			}
		}

		// All values go in as strings, so the JSON body holds string fields only.
		JSONObject jsonObject = new JSONObject(params);
		return jsonObject;
	}
}

/*
 * Parses a JSON object into a String map with Gson. If that throws, it retries after Html.fromHtml
 * turns HTML markup and entities into plain text. It returns null when both attempts fail.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.helper;

import android.text.Html;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class JsonMapParser {

	public static Map<String, String> parseStringMap(String json) {
		Map<String, String> map = null;
		try {
			map = new Gson().fromJson(json, new TypeToken<Map<String, String>>() {}.getType());
		} catch (Throwable ignored) {
			try {
				json = Html.fromHtml(json).toString();
				map = new Gson().fromJson(json, new TypeToken<Map<String, String>>() {}.getType());
			} catch (Throwable e) {
			}
		}
		return map;
	}

}

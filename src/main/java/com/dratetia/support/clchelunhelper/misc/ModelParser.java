package com.dratetia.support.clchelunhelper.misc;

import com.dratetia.support.clchelunhelper.model.JsonModel;
import com.dratetia.support.common.utils.JsonUtils;

public class ModelParser {
    /**
     * 解析 model
     *
     * @param json json 字符串
     */
    public static JsonModel parseModel(String json) {
        // Returns null for any input the JSON check rejects.
        if (!JsonUtils.isJson(json)) {
            return null;
        }

        return GsonHolder.getGson().fromJson(json, JsonModel.class);
    }
}

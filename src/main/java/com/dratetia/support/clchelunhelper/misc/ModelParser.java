/*
 * Turns JSON strings into a UserModel or PersonModel using the shared Gson. Both methods return
 * null when JsonUtils reports that the text is not JSON, before Gson is asked to parse it.
 */
package com.dratetia.support.clchelunhelper.misc;

import com.dratetia.support.clchelunhelper.model.PersonModel;
import com.dratetia.support.clchelunhelper.model.UserModel;
import com.dratetia.support.common.utils.JsonUtils;

public class ModelParser {
    /**
     * 解析 model
     *
     * @param json json 字符串
     */
    public static UserModel parseModel(String json) {
        if (!JsonUtils.isJson(json)) {
            return null;
        }

        return GsonHolder.getGson().fromJson(json, UserModel.class);
    }

    /**
     * 解析 person
     *
     * @param json json 字符串
     */
    public static PersonModel parsePerson(String json) {
        if (!JsonUtils.isJson(json)) {
            return null;
        }

        return GsonHolder.getGson().fromJson(json, PersonModel.class);
    }
}

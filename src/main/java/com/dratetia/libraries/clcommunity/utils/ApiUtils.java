/*
 * A response counts as successful only when it is non-null and its code is 1. isPresent defers to
 * the shared collection helper.
 */
package com.dratetia.libraries.clcommunity.utils;

import com.dratetia.libraries.clcommunity.model.api.ApiResponse;
import com.dratetia.support.utils.helper.CollectionUtils;

public class ApiUtils {

    public static boolean isSuccess(ApiResponse response) {
        return response != null && response.getCode() == 1;
    }

    public static boolean isPresent(Object value) {
        return CollectionUtils.hasContent(value);
    }
}

/*
 * Response whose data holds only a single SerialID string.
 */
package cn.branonex.baojia.model.praise;

import cn.branonex.baojia.model.ApiResult;

public class SerialResponse extends ApiResult {

    public SerialData data;

    public static class SerialData {
        public String SerialID;
    }
}

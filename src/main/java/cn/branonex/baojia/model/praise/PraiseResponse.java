/*
 * Response holding one page of ReviewUser entries, with the total count and page number kept as
 * strings.
 */
package cn.branonex.baojia.model.praise;

import cn.branonex.baojia.model.ApiResult;

import java.util.List;

public class PraiseResponse extends ApiResult {
    public PraiseData data;
    public int timestamp;

    public static class PraiseData {
        public String cl_praise_count;
        public String page;
        public List<ReviewUser> cl_praise;
    }
}

/*
 * Response with two review groups, each with its own count: ReviewUser entries, and ReviewDetail
 * entries with their score, plus rate items.
 */
package cn.branonex.baojia.model.praise;

import cn.branonex.baojia.model.ApiResult;

import java.util.List;

public class OtherPraiseResponse extends ApiResult {
    public PraiseDetailData data;


    public static class PraiseDetailData {
        public String cl_praise_count;
        public List<ReviewUser> cl_praise;
        public String other_praise_count;
        public String other_praise_score;
        public List<ReviewDetail> other_praise;
        public List<RateItem> rate;

    }


}

/*
 * Response carrying a comment summary: title, count, score and page as strings, plus per-item
 * score details and a list of reviews.
 */
package cn.branonex.baojia.model.praise;

import cn.branonex.baojia.model.ApiResult;

import java.util.List;

public class CommentResponse extends ApiResult {
    public CommentData data;
    public int timestamp;
    public int version;

    public static class CommentData {
        public String comment_title;
        public String comment_count;
        public String comment_score;
        public String page;
        public List<ScoreDetail> score_detail;
        public List<ReviewDetail> list;

    }
}

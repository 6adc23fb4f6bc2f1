/*
 * Response carrying one ReviewDetail, with integer timestamp and version fields.
 */
package cn.branonex.baojia.model.praise;

import cn.branonex.baojia.model.ApiResult;

public class ReviewDetailResponse extends ApiResult {
	public ReviewDetail data;
	public int timestamp;
	public int version;
}

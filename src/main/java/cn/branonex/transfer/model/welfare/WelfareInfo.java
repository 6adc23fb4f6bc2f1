package cn.branonex.transfer.model.welfare;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One coupon the user holds (a welfare history entry): the goods it was taken from, its supplier,
 * the code, the validity (seconds) and its state. status 1 usable, 2 used/claimed; expired 1 past
 * its validity. Missing keys read as 0 or an empty string; goods and supplier stay null when their
 * objects are missing.
 */
public class WelfareInfo {

	private long id;
	// 券码
	private String code;
	// 1 可用, 2 已使用/已领取
	private int status;
	// 1 已过期
	private int expired;
	private long validFrom;
	private long validTo;
	// 优惠金额
	private double discountPrice;
	// 面值
	private double originPrice;
	// 满多少可用
	private double minOrderAmount;
	private String openHook;
	private String downloadLink;
	// 当前版本是否支持使用
	private boolean supportUse;
	private Goods goods;
	private Supplier supplier;

	public WelfareInfo(JSONObject json) throws JSONException {
		this.id = json.optLong("id");
		this.code = json.optString("code");
		this.status = json.optInt("status");
		this.expired = json.optInt("expired");
		this.validFrom = json.optLong("validFrom");
		this.validTo = json.optLong("validTo");
		this.discountPrice = json.optDouble("discountPrice", 0);
		this.originPrice = json.optDouble("originPrice", 0);
		this.minOrderAmount = json.optDouble("minOrderAmount", 0);
		this.openHook = json.optString("openHook");
		this.downloadLink = json.optString("downloadLink");
		this.supportUse = json.optInt("supportUse", 1) == 1;
		JSONObject goodsJson = json.optJSONObject("goods");
		if (goodsJson != null) {
			this.goods = new Goods(goodsJson);
		}
		JSONObject supplierJson = json.optJSONObject("supplier");
		if (supplierJson != null) {
			this.supplier = new Supplier(supplierJson);
		}
	}

	public long getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public int getStatus() {
		return status;
	}

	public int getExpired() {
		return expired;
	}

	public long getValidFrom() {
		return validFrom;
	}

	public long getValidTo() {
		return validTo;
	}

	public double getDiscountPrice() {
		return discountPrice;
	}

	public double getOriginPrice() {
		return originPrice;
	}

	public double getMinOrderAmount() {
		return minOrderAmount;
	}

	public String getOpenHook() {
		return openHook;
	}

	public String getDownloadLink() {
		return downloadLink;
	}

	public boolean isSupportUse() {
		return supportUse;
	}

	public Goods getGoods() {
		return goods;
	}

	public Supplier getSupplier() {
		return supplier;
	}
}

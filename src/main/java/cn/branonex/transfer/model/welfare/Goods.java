/*
 * Describes a welfare-store item built from a JSON object, optionally with an array of image
 * metas, and formats its price label in two styles. The JSON constructors fill fields with
 * org.json opt defaults: 0, an empty string, or NaN for a missing price. The parcel form carries
 * only type, couponType, name, picture, originPrice and priceType, the values both price-text
 * methods read.
 */
package cn.branonex.transfer.model.welfare;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Goods implements Parcelable {
	// 商品主键id
	private long id;
	// 商品名
	private String name;
	// 图片
	private String picture;
	// 类型
	private int type;
	// 优惠券类型
	private int couponType;
	// 适用情形
	private String forCase;
	// 总量
	private int amount;
	// 库存
	private int remain;
	// 单位
	private String unit;
	// 价格类型，3为随机
	private int priceType;
	// 有效开始时间
	private long validFrom;
	// 有效截止时间
	private long validTo;
	// 成功购买后有效天数
	private int validDays;
	// 原始售价
	private double originPrice;
	// 商品描述
	private String desc;
	// 使用说明
	private String instructs;
	// 商品状态
	private int status;
	// 图片metas信息
	private List<String> imageList;
	// 是否显示自建码
	private int showCode;
	// 兑换入口对应的code
	private String entryCode;
	// 外部连接
	private String externLink;


	public Goods(JSONObject json) throws JSONException {
		// Missing numeric keys become 0 and missing strings become empty. originPrice becomes NaN
		// when absent, and the int casts in the price-text methods turn that into 0. imageList is
		// left null by this constructor.
		this.id = json.optLong("id");
		this.name = json.optString("name");
		this.picture = json.optString("picture");
		this.type = json.optInt("type");
		this.couponType= json.optInt("couponType");
		this.forCase = json.optString("forCase");
		this.amount = json.optInt("amount");
		this.entryCode = json.optString("entryCode");
		this.remain = json.optInt("remain");
		this.priceType = json.optInt("priceType");
		this.externLink = json.optString("externLink");
		this.unit = json.optString("unit");
		this.validFrom = json.optLong("validFrom");
		this.validTo = json.optLong("validTo");
		this.validDays = json.optInt("validDays");
		this.originPrice = json.optDouble("originPrice");
		this.desc = json.optString("desc");
		this.instructs = json.optString("instructs");
		this.status = json.optInt("status");
		this.showCode = json.optInt("showCode");
	}
	
	public Goods(JSONObject json, JSONArray metas) throws JSONException {
		// Runs the plain JSON constructor first, then adds one imageList entry per meta, in array
		// order. A meta without url adds an empty string, and an element that is not an object
		// makes getJSONObject throw JSONException.
		this(json);
		imageList = new ArrayList<String>(metas.length());
		for (int i =0; i < metas.length(); ++i) {
			JSONObject one = metas.getJSONObject(i);
			imageList.add(one.optString("url"));
		}
	}
	
	// /////////////////////////////////////////////////////////////////////////
	// sugar

	public long getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	public String getPicture() {
		return picture;
	}

	public int getType() {
		return type;
	}

	public int getCouponType() {
		return couponType;
	}

	public String getForCase() {
		return forCase;
	}

	public int getAmount() {
		return amount;
	}

	public int getRemain() {
		return remain;
	}

	public String getUnit() {
		return unit;
	}

    public String getEntryCode() {
        return entryCode;
    }

	public String getExternLink() {
		return externLink;
	}
	
	public long getValidFrom() {
		return validFrom;
	}

	public long getValidTo() {
		return validTo;
	}
	
	public int getValidDays() {
		return validDays;
	}
	
	public double getOriginPrice() {
		return originPrice;
	}

	public String getDesc() {
		return desc;
	}

	public String getInstructs() {
		return instructs;
	}

	public int getStatus() {
		return status;
	}

	public List<String> getImageList() {
		return imageList;
	}
	
	public int getShowCode() {
		return showCode;
	}

	public int getPriceType() {
		return priceType;
	}

	public String getPriceText(){
		// Only type 1 with couponType 7 is priced in 福币, and priceType 3 then shows a random
		// amount; everything else is in yuan. The cast truncates, so originPrice 12.9 gives "12福币"
		// or "12元".
		if(getType()==1){
			if(getCouponType()==7){
				if(getPriceType()==3){
					return "随机福币";
				}else {
					return (int) getOriginPrice() + "福币";
				}
			}
		}
		return (int)getOriginPrice()+"元";
	}

	public String getPriceText2(){
		// Same decision as getPriceText with compact prefixes. Type 1, couponType 7 and priceType
		// 3 give "F 随机"; type 1, couponType 7 and originPrice 8.5 give "F 8"; any other type gives
		// "￥ 8".
		if(getType()==1){
			if(getCouponType()==7){
				if(getPriceType()==3){
					return "F 随机";
				}else {
					return "F " + (int) getOriginPrice();
				}
			}
		}
		return "￥ "+(int)getOriginPrice();
	}

	// ////////////////////////////////////////////////////////////////////////
	// parcelable

	public Goods(Parcel in) {
		// Restores only the six fields writeToParcel writes, in the same order. id, imageList and
		// the rest keep Java defaults (0 or null), so a parceled Goods still formats its price but
		// has no id or images.
		this.type = in.readInt();
		this.couponType= in.readInt();
		this.name = in.readString();
		this.picture = in.readString();
		this.originPrice = in.readDouble();
		this.priceType = in.readInt();
	}

	// 样板代码
	@Override
	public int describeContents() {
		return 0;
	}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	// The write order must match the Parcel constructor exactly; a new field needs the same
    	// slot in both.
    	dest.writeInt(this.type);
    	dest.writeInt(this.couponType);
    	dest.writeString(this.name);
    	dest.writeString(this.picture);
    	dest.writeDouble(this.originPrice);
    	dest.writeInt(this.priceType);
    }

    // 样板代码
    public static final Parcelable.Creator<Goods> CREATOR = new Parcelable.Creator<Goods>() {
        public Goods createFromParcel(Parcel in) {
            return new Goods(in);
        }

        public Goods[] newArray(int size) {
            return new Goods[size];
        }
    };

}

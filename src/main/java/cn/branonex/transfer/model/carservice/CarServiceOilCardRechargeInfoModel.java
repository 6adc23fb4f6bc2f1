/*
 * Holds the oil-card recharge screen data mapped from JSON through Gson: an on/off banner message
 * with its background colour, a config block, a menu of card providers each with its own price
 * list, free-text info lines, the most recently recharged card, and two promotional icon and link
 * objects. Fields without @SerializedName are matched to JSON keys by their own names, so renaming
 * a field such as message_bg_color changes which key it reads. Only ProviderInfo and Price
 * implement Parcelable, so a chosen provider and its prices can be passed between Android
 * components. The outer model, RechargeConfig, LatestCardInfo and the promo classes cannot.
 */
package cn.branonex.transfer.model.carservice;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CarServiceOilCardRechargeInfoModel {

    /**
     * Matched to the show_message key; stays false when the key is absent, so the banner is off
     * unless the JSON turns it on.
     */
    public boolean          show_message;
    /**
     * Kept as the raw string from JSON rather than a boolean or number, so any test on it is a
     * text comparison.
     */
    public String           online;

    public String           message;
    public String           message_bg_color;

    /**
     * Null when the JSON has no config entry, so callers must check it before reading its fields.
     */
    public RechargeConfig   config;
    /**
     * One entry per card provider, in JSON order; null rather than empty when the key is missing.
     */
    public ArrayList<ProviderInfo> menu;
    /**
     * Plain text lines taken as-is from the info array; null when the key is absent.
     */
    public ArrayList<String> info;

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public RechargeConfig getConfig() {
        return config;
    }

    public void setConfig(RechargeConfig config) {
        this.config = config;
    }

    public ArrayList<ProviderInfo> getMenu() {
        return menu;
    }

    public void setMenu(ArrayList<ProviderInfo> menu) {
        this.menu = menu;
    }

    public ArrayList<String> getInfo() {
        return info;
    }

    public void setInfo(ArrayList<String> info) {
        this.info = info;
    }

    /**
     * All three values stay strings exactly as they arrive, including show_in_client, which is
     * held as text and not as a boolean.
     */
    public static class RechargeConfig {

        public String show_in_client;
        public String type;
        public String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getShow_in_client() {
            return show_in_client;
        }

        public void setShow_in_client(String show_in_client) {
            this.show_in_client = show_in_client;
        }
    }

    /**
     * A card provider: its top-up amounts, the accepted card-number lengths and prefixes, and the
     * input hint. It can be rebuilt from a Parcel through CREATOR as well as filled from JSON.
     */
    public static class ProviderInfo implements Parcelable {
        public String                   id;
        public String                   name;
        public ArrayList<Price>         list;//充值金额
        /**
         * Lengths are held as strings, so any length check on a typed card number has to parse
         * them first.
         */
        public ArrayList<String>        cardLength;
        public String                   placeholder;
        public ArrayList<String> cardPrefix;

        /**
         * Reads in exactly the order writeToParcel writes: id, name, list, cardLength,
         * placeholder, cardPrefix. A new field needs the same slot in both methods, or every later
         * field is read from the wrong bytes.
         */
        protected ProviderInfo(Parcel in) {
            id = in.readString();
            name = in.readString();
            // Each element is rebuilt through Price.CREATOR; a list written as null comes back
            // null rather than empty.
            list = in.createTypedArrayList(Price.CREATOR);
            cardLength = in.createStringArrayList();
            placeholder = in.readString();
            cardPrefix = in.createStringArrayList();
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public ArrayList<Price> getList() {
            return list;
        }

        public void setList(ArrayList<Price> list) {
            this.list = list;
        }

        public ArrayList<String> getCardLength() {
            return cardLength;
        }

        public void setCardLength(ArrayList<String> cardLength) {
            this.cardLength = cardLength;
        }

        public String getPlaceholder() {
            return placeholder;
        }

        public void setPlaceholder(String placeholder) {
            this.placeholder = placeholder;
        }

        public ArrayList<String> getCardPrefix() {
            return cardPrefix;
        }

        /**
         * Android finds this static field by name when unparceling; newArray lets typed arrays of
         * providers be created.
         */
        public static final Creator<ProviderInfo> CREATOR = new Creator<ProviderInfo>() {
            @Override
            public ProviderInfo createFromParcel(Parcel in) {
                return new ProviderInfo(in);
            }

            @Override
            public ProviderInfo[] newArray(int size) {
                return new ProviderInfo[size];
            }
        };

        @Override
        public int describeContents() {
            // Zero means the parcel holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order must mirror the Parcel constructor. writeTypedList lets each Price write
            // itself without a class name, which is why the reader must name Price.CREATOR.
            dest.writeString(id);
            dest.writeString(name);
            dest.writeTypedList(list);
            dest.writeStringList(cardLength);
            dest.writeString(placeholder);
            dest.writeStringList(cardPrefix);
        }
    }

    /**
     * One purchasable amount: top-up value, selling price, description and sold-out marker, all
     * kept as strings exactly as they arrive.
     */
    public static class Price implements Parcelable {
        public String topup;//充值金额
        public String price;//售价
        public String desc;//描述
        /**
         * Private, unlike its siblings, but Gson still fills it by reflection, so it must keep the
         * JSON key name sold_out.
         */
        private String sold_out;//是否销售一空

        /**
         * Reads topup, price, desc and sold_out in the same order writeToParcel writes them.
         */
        protected Price(Parcel in) {
            topup = in.readString();
            price = in.readString();
            desc = in.readString();
            sold_out = in.readString();
        }

        public String getTopup() {
            return topup;
        }

        public void setTopup(String topup) {
            this.topup = topup;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getSold_out() {
            return sold_out;
        }

        /**
         * Returns this so it can be chained, unlike the other Price setters, which return nothing.
         */
        public Price setSold_out(String sold_out) {
            this.sold_out = sold_out;
            return this;
        }

        /**
         * Used both directly by Android and by ProviderInfo when rebuilding its list.
         */
        public static final Creator<Price> CREATOR = new Creator<Price>() {
            @Override
            public Price createFromParcel(Parcel in) {
                return new Price(in);
            }

            @Override
            public Price[] newArray(int size) {
                return new Price[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(topup);
            dest.writeString(price);
            dest.writeString(desc);
            dest.writeString(sold_out);
        }
    }

    /**
     * Maps the snake_case keys card_no, card_type and card_name to camelCase fields. Dropping an
     * annotation makes Gson look for the field name instead and leave that value null.
     */
    public static class LatestCardInfo {
        @SerializedName("card_no")
        private String cardNumber;//最近充值卡卡号
        @SerializedName("card_type")
        private String cardType;
        @SerializedName("card_name")
        private String cardName;

        public String getCardNumber() {
            return cardNumber;
        }

        public void setCardNumber(String cardNumber) {
            this.cardNumber = cardNumber;
        }

        public String getCardType() {
            return cardType;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }

        public String getCardName() {
            return cardName;
        }

        public void setCardName(String cardName) {
            this.cardName = cardName;
        }
    }

    /**
     * Filled from the latest_card key; null when the user has no recorded card or the key is
     * missing.
     */
    @SerializedName("latest_card")
    private LatestCardInfo latestCardInfo;

    public LatestCardInfo getLatestCardInfo() {
        return latestCardInfo;
    }

    public void setLatestCardInfo(LatestCardInfo latestCardInfo) {
        this.latestCardInfo = latestCardInfo;
    }

    /**
     * Setters return this so icon and link can be set in one chained expression.
     */
    public static class FavourableIcon {
        private String icon;//优惠图标对应获取地址
        private String link;//点击后跳转油卡优惠页链接地址

        public String getIcon() {
            return icon;
        }

        public FavourableIcon setIcon(String icon) {
            this.icon = icon;
            return this;
        }

        public String getLink() {
            return link;
        }

        public FavourableIcon setLink(String link) {
            this.link = link;
            return this;
        }
    }

    /**
     * Public and named after its JSON key, so Gson fills it directly; the getter and setter are a
     * second route to the same value.
     */
    public FavourableIcon favourable_icon;

    public FavourableIcon getFavourable_icon() {
        return favourable_icon;
    }

    public void setMessage_bg_color(String message_bg_color) {
        this.message_bg_color = message_bg_color;
    }

    public void setShow_message(boolean show_message) {
        this.show_message = show_message;
    }

    /**
     * Returns the model itself so it can be chained with setFavourable_link.
     */
    public CarServiceOilCardRechargeInfoModel setFavourable_icon(FavourableIcon favourable_icon) {
        this.favourable_icon = favourable_icon;
        return this;
    }

    //点击条目跳转链接
    public static class FavourableLink {
        /**
         * Text shown for the clickable entry; link is the page it opens.
         */
        private String content;
        private String link;

        public String getContent() {
            return content;
        }

        public FavourableLink setContent(String content) {
            this.content = content;
            return this;
        }

        public String getLink() {
            return link;
        }

        public FavourableLink setLink(String link) {
            this.link = link;
            return this;
        }
    }

    public FavourableLink favourable_link;//点击条目跳转链接

    public FavourableLink getFavourable_link() {
        return favourable_link;
    }

    public CarServiceOilCardRechargeInfoModel setFavourable_link(FavourableLink favourable_link) {
        this.favourable_link = favourable_link;
        return this;
    }

    public boolean isShow_message() {
        return show_message;
    }

    public String getMessage_bg_color() {
        return message_bg_color;
    }
}

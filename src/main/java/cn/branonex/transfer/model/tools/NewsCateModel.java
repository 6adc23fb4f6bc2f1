/*
 * Category entry that Gson fills from JSON and that components pass to each other as a Parcelable.
 * The JSON keys icon_2, corner_text, rule_code, rule_type and rule_icon map onto renamed fields;
 * the other keys match field names. writeToParcel and CREATOR handle every field in one fixed
 * order that differs from declaration order, so both must change together. The public getters and
 * setters use the same public fields that callers may also touch directly.
 */
package cn.branonex.transfer.model.tools;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 新闻分类
 */
public class NewsCateModel implements Parcelable {

    public String name;
    public int enabled;
    /**
     * Only the icon_2 key fills this field; an icon key in the JSON is not read into it.
     */
    @SerializedName("icon_2")
    public String icon;
    /**
     * Starts at -1; Gson builds instances through the no-arg constructor, so JSON without a badge
     * key keeps -1, while a parcel always overwrites it.
     */
    public int badge = -1;
    public int is_new;
    public String cmd;
    public int is_banner;
    public int version;
    public String title;
    public String key;
    public long id;
    public int seq;
    public int need_badge;
    public int is_service;
    public int is_activity;
    public String title_color;
    public String jtexts;
    /**
     * Still written to and read from the parcel, so removing it means editing both sides together.
     */
    @Deprecated // 已废弃
    public String gift_code;
    //角标内容
    @SerializedName("corner_text")
    public String badgeText;
    //角标优先级
    public String priority_text;

    //规则完成度
    @SerializedName("rule_code")
    public String ruleCode;
    //角标类型
    @SerializedName("rule_type")
    public String ruleType;
    //角标图标
    @SerializedName("rule_icon")
    public String ruleIcon;

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.enabled);
        dest.writeString(this.icon);
        dest.writeInt(this.badge);
        dest.writeInt(this.is_new);
        dest.writeString(this.cmd);
        dest.writeInt(this.is_banner);
        dest.writeInt(this.version);
        dest.writeString(this.title);
        dest.writeString(this.key);
        dest.writeInt(this.seq);
        dest.writeInt(this.need_badge);
        dest.writeString(this.jtexts);
        dest.writeString(this.gift_code);
        dest.writeString(this.ruleCode);
        dest.writeString(this.ruleType);
        dest.writeString(this.ruleIcon);
        dest.writeString(this.badgeText);
        dest.writeString(this.priority_text);
        // The id is written late, after the string fields rather than where it is declared; the
        // reader takes its long at the same position.
        dest.writeLong(this.id);
        dest.writeInt(this.is_service);
        dest.writeInt(this.is_activity);
        // This is the last value in the parcel; any field appended after it must also be read last
        // in createFromParcel.
        dest.writeString(this.title_color);
    }

    public static final Creator<NewsCateModel> CREATOR = new Creator<NewsCateModel>() {
        @Override
        public NewsCateModel createFromParcel(Parcel source) {
            // Built through the no-arg constructor, so the -1 badge default applies first and is
            // then replaced by the parcelled value.
            NewsCateModel model = new NewsCateModel();
            // Each read must match the type and position of its write; reading a string where an
            // int was written shifts every later field.
            model.name = source.readString();
            model.enabled = source.readInt();
            model.icon = source.readString();
            model.badge = source.readInt();
            model.is_new = source.readInt();
            model.cmd = source.readString();
            model.is_banner = source.readInt();
            model.version = source.readInt();
            model.title = source.readString();
            model.key = source.readString();
            model.seq = source.readInt();
            model.need_badge = source.readInt();
            model.jtexts = source.readString();
            model.gift_code = source.readString();
            model.ruleCode = source.readString();
            model.ruleType = source.readString();
            model.ruleIcon = source.readString();
            model.badgeText = source.readString();
            model.priority_text = source.readString();
            // Reads the long written after priority_text; moving either call on its own misreads
            // id and the three values after it.
            model.id = source.readLong();
            model.is_service = source.readInt();
            model.is_activity = source.readInt();
            model.title_color = source.readString();
            return model;
        }

        @Override
        public NewsCateModel[] newArray(int size) {
            return new NewsCateModel[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns the value mapped from the icon_2 key.
     */
    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Returns -1 unless JSON or a parcel supplied another value.
     */
    public int getBadge() {
        return badge;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }

    public String getPriority_text() {
        return priority_text;
    }

    public void setPriority_text(String priority_text) {
        this.priority_text = priority_text;
    }

    public int getIs_new() {
        return is_new;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public int getIs_banner() {
        return is_banner;
    }

    public void setIs_banner(int is_banner) {
        this.is_banner = is_banner;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Works on the long id, which is parcelled with writeLong and readLong, unlike the int and
     * string fields around it.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public int getNeed_badge() {
        return need_badge;
    }

    public void setNeed_badge(int need_badge) {
        this.need_badge = need_badge;
    }

    public int getIs_service() {
        return is_service;
    }

    public void setIs_service(int is_service) {
        this.is_service = is_service;
    }

    public int getIs_activity() {
        return is_activity;
    }

    public void setIs_activity(int is_activity) {
        this.is_activity = is_activity;
    }

    public String getTitle_color() {
        return title_color;
    }

    public void setTitle_color(String title_color) {
        this.title_color = title_color;
    }

    public String getJtexts() {
        return jtexts;
    }

    public void setJtexts(String jtexts) {
        this.jtexts = jtexts;
    }

    /**
     * Deprecated along with its field, but the value is still carried in parcels.
     */
    @Deprecated
    public String getGift_code() {
        return gift_code;
    }

    @Deprecated
    public void setGift_code(String gift_code) {
        this.gift_code = gift_code;
    }

    /**
     * ruleCode, ruleType and ruleIcon come from rule_code, rule_type and rule_icon in the JSON.
     */
    public String getRuleCode() {
        return ruleCode;
    }

    public void setRuleCode(String ruleCode) {
        this.ruleCode = ruleCode;
    }

    public String getRuleType() {
        return ruleType;
    }

    public void setRuleType(String ruleType) {
        this.ruleType = ruleType;
    }

    public String getRuleIcon() {
        return ruleIcon;
    }

    public void setRuleIcon(String ruleIcon) {
        this.ruleIcon = ruleIcon;
    }
}

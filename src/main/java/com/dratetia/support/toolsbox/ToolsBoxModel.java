/*
 * Holds one toolbox entry's display and action data. Instances come from JSON through Gson's
 * SerializedName keys, from a database row's ContentValues, or from a Parcel. The ContentValues
 * and Parcel paths both end in the full constructor, which rejects null strings, so strings built
 * that way are non-null. writeToParcel and the Parcel constructor must keep the same field order.
 * equals, hashCode and toString cover id and every other field except injectJs.
 */
package com.dratetia.support.toolsbox;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public final class ToolsBoxModel implements Parcelable {

    @SerializedName(value = "key")
    private final String key;

    @SerializedName(value = "name")
    private final String name;
    /**
     * Filled from the JSON key "icon_2", but from the "icon" column in the ContentValues
     * constructor.
     */
    @SerializedName(value = "icon_2")
    private final String icon;
    @SerializedName(value = "title")
    private final String title;
    @SerializedName(value = "title_color")
    private final String titleColor;
    @SerializedName(value = "desc")
    private final String desc;
    @SerializedName(value = "cmd")
    private String cmd;

    /**
     * Can be changed through setBadge. Because equals and hashCode read it, changing it also
     * changes the instance's equality and hash.
     */
    @SerializedName(value = "badge")
    private Integer badge;

    /**
     * Read from the JSON key "corner_text", but from the "badge_text" column when built from
     * ContentValues.
     */
    @SerializedName(value = "corner_text")
    private final String badgeText;

    @SerializedName(value = "seq")
    private final Integer seq;

    @SerializedName(value = "is_new")
    private Integer isNew;

    @SerializedName(value = "version")
    private final Integer version;

    @SerializedName(value = "priority_text")
    private String priorityText;

    @SerializedName(value = "jtexts")
    private final String jtexts;

    @SerializedName(value = "gift_code")
    private String giftCode;
    @SerializedName(value = "rule_code")
    private String ruleCode;
    @SerializedName(value = "rule_type")
    private String ruleType;
    @SerializedName(value = "rule_icon")
    private String ruleIcon;
    /** Script the web page the tool opens runs on load (from the server only; not stored). */
    @SerializedName(value = "inject_js")
    private String injectJs;
    /**
     * Android reads this public static CREATOR field to rebuild instances from a Parcel. The null
     * marker selects the public constructor, which only delegates to the private one.
     */
    public static final CREATOR CREATOR = new CREATOR(null);

    /**
     * Being transient, Gson skips this field in JSON. Only the constructors set it, from the "id"
     * column or the first int in a Parcel.
     */
    private final transient int id;
    public static final class CREATOR implements Parcelable.Creator {

        private CREATOR() {
        }

        public CREATOR(DefaultConstructorMarker marker) {
            // The marker argument is ignored; the CREATOR field passes null here.
            this();
        }

        @Override
        public Object createFromParcel(Parcel parcel) {
            // Declared to return Object because the Creator is implemented raw, but the result is
            // always a ToolsBoxModel.
            return createModel(parcel);
        }

        @Override
        public Object[] newArray(int size) {
            return createModelArray(size);
        }

        public ToolsBoxModel createModel(Parcel parcel) {
            // Fails at once on a null parcel instead of on the first read.
            Intrinsics.checkParameterIsNotNull(parcel, "parcel");
            return new ToolsBoxModel(parcel);
        }

        /**
         * Every slot of the new array starts as null.
         */
        public ToolsBoxModel[] createModelArray(int size) {
            return new ToolsBoxModel[size];
        }
    }

    /**
     * The String getters return non-null values for instances built through this class's
     * constructors, since the full constructor rejects nulls. The Integer getters may return null.
     */
    public final String getKey() {
        return key;
    }

    public final String getName() {
        return name;
    }

    public final String getIcon() {
        return icon;
    }

    public final String getTitle() {
        return title;
    }

    public final String getTitleColor() {
        return titleColor;
    }

    public final String getCmd() {
        return cmd;
    }

    /**
     * badge feeds hashCode, so after this call a HashSet or HashMap holding the instance looks for
     * it under a different hash.
     */
    public final void setBadge(Integer badge) {
        this.badge = badge;
    }

    public final Integer getBadge() {
        return badge;
    }

    public final String getBadgeText() {
        return badgeText;
    }

    public final Integer getSeq() {
        return seq;
    }

    /**
     * Like setBadge, this changes a field that equals and hashCode read.
     */
    public final void setIsNew(Integer isNew) {
        this.isNew = isNew;
    }

    public final Integer getIsNew() {
        return isNew;
    }

    public final Integer getVersion() {
        return version;
    }

    public final String getPriorityText() {
        return priorityText;
    }

    public final String getJtexts() {
        return jtexts;
    }

    public final String getGiftCode() {
        return giftCode;
    }

    public final String getRuleCode() {
        return ruleCode;
    }

    public final String getRuleType() {
        return ruleType;
    }

    /**
     * No constructor here sets this field, so it is null on the ContentValues and Parcel paths.
     */
    public final String getInjectJs() {
        return injectJs;
    }

    public final String getRuleIcon() {
        return ruleIcon;
    }

    public final int getId() {
        return this.id;
    }

    /**
     * Both the ContentValues and Parcel constructors end here. Each of the 14 String arguments
     * must be non-null, or the Kotlin check throws before any field is set. The four Integer
     * arguments may be null. injectJs is not a parameter.
     */
    public ToolsBoxModel(int id, String key, String name, String icon, String title, String titleColor, String desc, String cmd, Integer badge, String badgeText, Integer seq, Integer isNew, Integer version, String priorityText, String jtexts, String giftCode, String ruleCode, String ruleType, String ruleIcon) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(icon, "icon");
        Intrinsics.checkParameterIsNotNull(title, "title");
        Intrinsics.checkParameterIsNotNull(titleColor, "titleColor");
        Intrinsics.checkParameterIsNotNull(desc, "desc");
        Intrinsics.checkParameterIsNotNull(cmd, "cmd");
        Intrinsics.checkParameterIsNotNull(badgeText, "badgeText");
        Intrinsics.checkParameterIsNotNull(priorityText, "priorityText");
        Intrinsics.checkParameterIsNotNull(jtexts, "jtexts");
        Intrinsics.checkParameterIsNotNull(giftCode, "giftCode");
        Intrinsics.checkParameterIsNotNull(ruleCode, "ruleCode");
        Intrinsics.checkParameterIsNotNull(ruleType, "ruleType");
        Intrinsics.checkParameterIsNotNull(ruleIcon, "ruleIcon");
        this.id = id;
        this.key = key;
        this.name = name;
        this.icon = icon;
        this.title = title;
        this.titleColor = titleColor;
        this.desc = desc;
        this.cmd = cmd;
        this.badge = badge;
        this.badgeText = badgeText;
        this.seq = seq;
        this.isNew = isNew;
        this.version = version;
        this.priorityText = priorityText;
        this.jtexts = jtexts;
        this.giftCode = giftCode;
        this.ruleCode = ruleCode;
        this.ruleType = ruleType;
        this.ruleIcon = ruleIcon;
    }

    public ToolsBoxModel(ContentValues contentValues) {
        // Java evaluates arguments left to right, so checkRowValues runs first and a null
        // ContentValues fails before any column read. Missing string columns become "" through
        // getStringOrEmpty. getAsInteger returns null for an absent badge, seq, is_new or version
        // column, and those nulls are kept as they are.
        this(getRowId(checkRowValues(contentValues)), getStringOrEmpty(contentValues, "key"), getStringOrEmpty(contentValues, "name"), getStringOrEmpty(contentValues, "icon"), getStringOrEmpty(contentValues, "title"), getStringOrEmpty(contentValues, "title_color"), getStringOrEmpty(contentValues, "desc"), getStringOrEmpty(contentValues, "cmd"), contentValues.getAsInteger("badge"), getStringOrEmpty(contentValues, "badge_text"), contentValues.getAsInteger("seq"), contentValues.getAsInteger("is_new"), contentValues.getAsInteger("version"), getStringOrEmpty(contentValues, "priority_text"), getStringOrEmpty(contentValues, "jtexts"), getStringOrEmpty(contentValues, "gift_code"), getStringOrEmpty(contentValues, "rule_code"), getStringOrEmpty(contentValues, "rule_type"), getStringOrEmpty(contentValues, "rule_icon"));
    }

    /**
     * Returns its argument unchanged. It exists only so the null check can run inside the
     * this(...) call, where no statement may come first.
     */
    private static ContentValues checkRowValues(ContentValues contentValues) {
        Intrinsics.checkParameterIsNotNull(contentValues, "rowValues");
        return contentValues;
    }

    // The id column is required; a missing value fails here.
    private static int getRowId(ContentValues contentValues) {
        // The return statement unboxes this Integer, so the check below is what reports a missing
        // id before unboxing would fail.
        Integer asInteger = contentValues.getAsInteger("id");
        Intrinsics.checkExpressionValueIsNotNull(asInteger, "rowValues.getAsInteger(T\u2026ableAndColumns.COLUMN_ID)");
        return asInteger;
    }

    /**
     * Turns an absent or null column into an empty string so the constructor's checks pass. For
     * example, a row without rule_icon gives ruleIcon = "".
     */
    private static String getStringOrEmpty(ContentValues contentValues, String column) {
        String asString = contentValues.getAsString(column);
        if (asString == null) {
            asString = "";
        }
        return asString;
    }

    public ToolsBoxModel(Parcel parcel) {
        // Reads in exactly the order writeToParcel writes: id; seven strings from key to cmd;
        // badge; badgeText; seq, isNew and version; then six strings from priorityText to
        // ruleIcon. Left-to-right argument evaluation is what keeps the reads in that order.
        // Moving any argument or write shifts every later value.
        this(checkParcel(parcel).readInt(), readStringOrEmpty(parcel), readStringOrEmpty(parcel), readStringOrEmpty(parcel), readStringOrEmpty(parcel), readStringOrEmpty(parcel), readStringOrEmpty(parcel), readStringOrEmpty(parcel), Integer.valueOf(parcel.readInt()), readStringOrEmpty(parcel), Integer.valueOf(parcel.readInt()), Integer.valueOf(parcel.readInt()), Integer.valueOf(parcel.readInt()), readStringOrEmpty(parcel), readStringOrEmpty(parcel), readStringOrEmpty(parcel), readStringOrEmpty(parcel), readStringOrEmpty(parcel), readStringOrEmpty(parcel));
    }

    /**
     * The first read goes through this call, so a null parcel fails before any other read is
     * attempted.
     */
    private static Parcel checkParcel(Parcel parcel) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        return parcel;
    }

    /**
     * A null string read from the parcel becomes "", which the constructor's checks accept.
     */
    private static String readStringOrEmpty(Parcel parcel) {
        String readString = parcel.readString();
        if (readString == null) {
            readString = "";
        }
        return readString;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        parcel.writeInt(this.id);
        parcel.writeString(this.key);
        parcel.writeString(this.name);
        parcel.writeString(this.icon);
        parcel.writeString(this.title);
        parcel.writeString(this.titleColor);
        parcel.writeString(this.desc);
        parcel.writeString(this.cmd);
        Integer badge = this.badge;
        // An int cannot hold null, so a null badge, seq, isNew or version is written as 0. It
        // comes back as Integer 0, and the copy then compares unequal to the original.
        parcel.writeInt(badge != null ? badge.intValue() : 0);
        parcel.writeString(this.badgeText);
        Integer seq = this.seq;
        parcel.writeInt(seq != null ? seq.intValue() : 0);
        Integer isNew = this.isNew;
        parcel.writeInt(isNew != null ? isNew.intValue() : 0);
        Integer version = this.version;
        parcel.writeInt(version != null ? version.intValue() : 0);
        parcel.writeString(this.priorityText);
        parcel.writeString(this.jtexts);
        parcel.writeString(this.giftCode);
        parcel.writeString(this.ruleCode);
        parcel.writeString(this.ruleType);
        parcel.writeString(this.ruleIcon);
    }

    @Override
    public int describeContents() {
        // Nothing written here is a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ToolsBoxModel) || this.id != ((ToolsBoxModel) obj).id || !Intrinsics.areEqual((Object) this.key, (Object) ((ToolsBoxModel) obj).key) || !Intrinsics.areEqual((Object) this.name, (Object) ((ToolsBoxModel) obj).name) || !Intrinsics.areEqual((Object) this.icon, (Object) ((ToolsBoxModel) obj).icon) || !Intrinsics.areEqual((Object) this.title, (Object) ((ToolsBoxModel) obj).title) || !Intrinsics.areEqual((Object) this.titleColor, (Object) ((ToolsBoxModel) obj).titleColor) || !Intrinsics.areEqual((Object) this.desc, (Object) ((ToolsBoxModel) obj).desc) || !Intrinsics.areEqual((Object) this.cmd, (Object) ((ToolsBoxModel) obj).cmd) || !Intrinsics.areEqual(this.badge, ((ToolsBoxModel) obj).badge) || !Intrinsics.areEqual((Object) this.badgeText, (Object) ((ToolsBoxModel) obj).badgeText) || !Intrinsics.areEqual(this.seq, ((ToolsBoxModel) obj).seq) || !Intrinsics.areEqual(this.isNew, ((ToolsBoxModel) obj).isNew) || !Intrinsics.areEqual(this.version, ((ToolsBoxModel) obj).version) || !Intrinsics.areEqual((Object) this.priorityText, (Object) ((ToolsBoxModel) obj).priorityText) || !Intrinsics.areEqual((Object) this.jtexts, (Object) ((ToolsBoxModel) obj).jtexts) || !Intrinsics.areEqual((Object) this.giftCode, (Object) ((ToolsBoxModel) obj).giftCode) || !Intrinsics.areEqual((Object) this.ruleCode, (Object) ((ToolsBoxModel) obj).ruleCode) || !Intrinsics.areEqual((Object) this.ruleType, (Object) ((ToolsBoxModel) obj).ruleType) || !Intrinsics.areEqual((Object) this.ruleIcon, (Object) ((ToolsBoxModel) obj).ruleIcon)) {
            return false;
        }
        return true;
    }

    /**
     * Folds id and the other 18 fields, in the same order as equals, with the multiply-by-31
     * scheme, counting null as 0. Objects equal under equals therefore get the same hash. Int
     * arithmetic wraps silently on overflow. Two steps as an example: id 1 and key "a" (hash 97)
     * give (1*31 + 97)*31 = 3968 before name is added.
     */
    @Override
    public int hashCode() {
        int nameHash;
        int iconHash;
        int titleHash;
        int titleColorHash;
        int descHash;
        int cmdHash;
        int badgeHash;
        int badgeTextHash;
        int seqHash;
        int isNewHash;
        int versionHash;
        int priorityTextHash;
        int jtextsHash;
        int giftCodeHash;
        int ruleCodeHash;
        int ruleTypeHash;
        // id enters first and ends up multiplied by 31 eighteen times, once here and once for each
        // of the next 17 fields.
        int withId = this.id * 31;
        String key = this.key;
        // Starts at 0 so that a null ruleIcon needs no else branch.
        int ruleIconHash = 0;
        int withKey = (withId + (key != null ? key.hashCode() : 0)) * 31;
        String name = this.name;
        if (name != null) {
            nameHash = name.hashCode();
        } else {
            nameHash = 0;
        }
        int withName = (withKey + nameHash) * 31;
        String icon = this.icon;
        if (icon != null) {
            iconHash = icon.hashCode();
        } else {
            iconHash = 0;
        }
        int withIcon = (withName + iconHash) * 31;
        String title = this.title;
        if (title != null) {
            titleHash = title.hashCode();
        } else {
            titleHash = 0;
        }
        int withTitle = (withIcon + titleHash) * 31;
        String titleColor = this.titleColor;
        if (titleColor != null) {
            titleColorHash = titleColor.hashCode();
        } else {
            titleColorHash = 0;
        }
        int withTitleColor = (withTitle + titleColorHash) * 31;
        String desc = this.desc;
        if (desc != null) {
            descHash = desc.hashCode();
        } else {
            descHash = 0;
        }
        int withDesc = (withTitleColor + descHash) * 31;
        String cmd = this.cmd;
        if (cmd != null) {
            cmdHash = cmd.hashCode();
        } else {
            cmdHash = 0;
        }
        int withCmd = (withDesc + cmdHash) * 31;
        Integer badge = this.badge;
        if (badge != null) {
            badgeHash = badge.hashCode();
        } else {
            badgeHash = 0;
        }
        int withBadge = (withCmd + badgeHash) * 31;
        String badgeText = this.badgeText;
        if (badgeText != null) {
            badgeTextHash = badgeText.hashCode();
        } else {
            badgeTextHash = 0;
        }
        int withBadgeText = (withBadge + badgeTextHash) * 31;
        Integer seq = this.seq;
        if (seq != null) {
            seqHash = seq.hashCode();
        } else {
            seqHash = 0;
        }
        int withSeq = (withBadgeText + seqHash) * 31;
        Integer isNew = this.isNew;
        if (isNew != null) {
            isNewHash = isNew.hashCode();
        } else {
            isNewHash = 0;
        }
        int withIsNew = (withSeq + isNewHash) * 31;
        Integer version = this.version;
        if (version != null) {
            versionHash = version.hashCode();
        } else {
            versionHash = 0;
        }
        int withVersion = (withIsNew + versionHash) * 31;
        String priorityText = this.priorityText;
        if (priorityText != null) {
            priorityTextHash = priorityText.hashCode();
        } else {
            priorityTextHash = 0;
        }
        int withPriorityText = (withVersion + priorityTextHash) * 31;
        String jtexts = this.jtexts;
        if (jtexts != null) {
            jtextsHash = jtexts.hashCode();
        } else {
            jtextsHash = 0;
        }
        int withJtexts = (withPriorityText + jtextsHash) * 31;
        String giftCode = this.giftCode;
        if (giftCode != null) {
            giftCodeHash = giftCode.hashCode();
        } else {
            giftCodeHash = 0;
        }
        int withGiftCode = (withJtexts + giftCodeHash) * 31;
        String ruleCode = this.ruleCode;
        if (ruleCode != null) {
            ruleCodeHash = ruleCode.hashCode();
        } else {
            ruleCodeHash = 0;
        }
        int withRuleCode = (withGiftCode + ruleCodeHash) * 31;
        String ruleType = this.ruleType;
        if (ruleType != null) {
            ruleTypeHash = ruleType.hashCode();
        } else {
            ruleTypeHash = 0;
        }
        int withRuleType = (withRuleCode + ruleTypeHash) * 31;
        String ruleIcon = this.ruleIcon;
        if (ruleIcon != null) {
            ruleIconHash = ruleIcon.hashCode();
        }
        // The last field is added without a trailing multiply by 31.
        return withRuleType + ruleIconHash;
    }

    @Override
    public String toString() {
        // Lists id and every field except injectJs, in the same order as the Parcel layout.
        return "ToolsBoxModel(id=" + this.id + ", key=" + this.key + ", name=" + this.name + ", icon=" + this.icon + ", title=" + this.title + ", titleColor=" + this.titleColor + ", desc=" + this.desc + ", cmd=" + this.cmd + ", badge=" + this.badge + ", badgeText=" + this.badgeText + ", seq=" + this.seq + ", isNew=" + this.isNew + ", version=" + this.version + ", priorityText=" + this.priorityText + ", jtexts=" + this.jtexts + ", giftCode=" + this.giftCode + ", ruleCode=" + this.ruleCode + ", ruleType=" + this.ruleType + ", ruleIcon=" + this.ruleIcon + ")";
    }
}

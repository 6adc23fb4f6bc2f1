/*
 * Describes one service entry as a NewsCateModel, with string constants for its column and table
 * names and a Parcelable creator that rebuilds it from a Parcel. The creator fills fields
 * inherited from NewsCateModel, and no writer is declared in this class.
 */
package cn.branonex.transfer.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.branonex.transfer.model.tools.NewsCateModel;

public class BoxServiceModel extends NewsCateModel {
    public static final String SER_BADGE = "badge";
    public static final String SER_BADGE_TEXT = "badge_text";
    public static final String SER_CMD = "cmd";
    public static final String SER_DESCRIPTION = "description";
    public static final String SER_ENABLE = "enabled";
    public static final String SER_GIFT_CODE = "gift_code";
    public static final String SER_ICON = "icon";
    public static final String SER_ID = "ser_id";
    public static final String SER_IS_NEW = "is_new";
    public static final String SER_JS = "js_text";
    public static final String SER_KEY = "ser_key";
    public static final String SER_NAME = "name";
    public static final String SER_NEED_BADGE = "need_badge";
    public static final String SER_PRIORITY_TEXT = "priority_text";
    public static final String SER_RULE_CODE = "rule_code";
    public static final String SER_RULE_ICON = "rule_icon";
    public static final String SER_RULE_TYPE = "rule_type";
    public static final String SER_TITLE_COLOR = "title_color";
    public static final String SER_T_ORDER = "t_order";
    public static final String SER_VIEW_TYPE = "view_id";
    public static final String TABLE_NAME = "service";
    public static final String TABLE_NAME_LOAN = "service_loan";
    /**
     * Nineteen column names; SER_T_ORDER, TABLE_NAME and TABLE_NAME_LOAN are not among them, and
     * the order differs from the parcel read order, which starts with name rather than ser_id.
     */
    public static final String[] DA_COLUMNS = new String[]{SER_ID, SER_KEY, SER_NAME, SER_CMD, SER_ICON, SER_ENABLE, SER_DESCRIPTION, SER_BADGE, SER_JS, SER_IS_NEW, SER_VIEW_TYPE, SER_NEED_BADGE, SER_GIFT_CODE, SER_TITLE_COLOR, SER_RULE_CODE, SER_RULE_TYPE, SER_RULE_ICON, SER_BADGE_TEXT, SER_PRIORITY_TEXT};
    /**
     * Typed as NewsCateModel so the creator matches the parent type, though every object it builds
     * is a BoxServiceModel.
     */
    public static final Parcelable.Creator<NewsCateModel> CREATOR = new Parcelable.Creator<NewsCateModel>() {
        @Override
        public NewsCateModel createFromParcel(Parcel parcel) {
            return readFromParcel(parcel);
        }

        @Override
        public NewsCateModel[] newArray(int size) {
            return newModelArray(size);
        }

        // Parcel values carry no names, only position and type, so this sequence of string and int
        // reads must match the writer exactly. For example, one extra int written before cmd would
        // shift cmd and every later field into the wrong slot.
        public NewsCateModel readFromParcel(Parcel parcel) {
            BoxServiceModel boxServiceModel = new BoxServiceModel();
            boxServiceModel.name = parcel.readString();
            boxServiceModel.enabled = parcel.readInt();
            boxServiceModel.icon = parcel.readString();
            boxServiceModel.badge = parcel.readInt();
            boxServiceModel.is_new = parcel.readInt();
            boxServiceModel.cmd = parcel.readString();
            // is_banner, version, title and seq are read here, though no column constant in this
            // class has those names.
            boxServiceModel.is_banner = parcel.readInt();
            boxServiceModel.version = parcel.readInt();
            boxServiceModel.title = parcel.readString();
            boxServiceModel.key = parcel.readString();
            boxServiceModel.seq = parcel.readInt();
            boxServiceModel.need_badge = parcel.readInt();
            boxServiceModel.jtexts = parcel.readString();
            boxServiceModel.gift_code = parcel.readString();
            boxServiceModel.ruleCode = parcel.readString();
            boxServiceModel.ruleType = parcel.readString();
            boxServiceModel.ruleIcon = parcel.readString();
            boxServiceModel.badgeText = parcel.readString();
            boxServiceModel.priority_text = parcel.readString();
            boxServiceModel.id = parcel.readLong();
            boxServiceModel.is_service = parcel.readInt();
            boxServiceModel.is_activity = parcel.readInt();
            boxServiceModel.title_color = parcel.readString();
            return boxServiceModel;
        }

        // Returns an array of the parent type with length i and every slot null.
        public NewsCateModel[] newModelArray(int i) {
            return new NewsCateModel[i];
        }
    };
}

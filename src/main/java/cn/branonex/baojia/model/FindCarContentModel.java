/*
 * Moves one find-car option through an Android Parcel: writeToParcel writes the eight fields in a
 * fixed order, the protected constructor reads them back in that same order, and CREATOR hands
 * that constructor to the framework. Only selected has a setter, so it is the one field a screen
 * can change and then pass on in a parcel; the others can only be read.
 */
package cn.branonex.baojia.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One option of a find-car group: its label and the value sent (val); the price group's one option
 * carries the slider's bounds (min, max), its marked span (start, end) and step instead.
 */
public class FindCarContentModel implements Parcelable {
    private String name;
    private String val;
    private int min;
    private int max;
    private int start;
    private int end;
    private int step;
    private boolean selected;

    public FindCarContentModel() {
    }

    /**
     * The reads must match writeToParcel exactly (name, val, min, max, start, end, step, then
     * selected as a byte); moving one field on only one side shifts every later field to the wrong
     * place.
     */
    protected FindCarContentModel(Parcel in) {
        this.name = in.readString();
        this.val = in.readString();
        this.min = in.readInt();
        this.max = in.readInt();
        this.start = in.readInt();
        this.end = in.readInt();
        this.step = in.readInt();
        // Any nonzero byte counts as selected; writeToParcel only ever writes 1 or 0.
        this.selected = in.readByte() != 0;
    }

    public String getName() {
        return name;
    }

    public String getVal() {
        return val;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getStep() {
        return step;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * The one mutator; a list can toggle an option and hand the changed state on through
     * writeToParcel.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.val);
        dest.writeInt(this.min);
        dest.writeInt(this.max);
        dest.writeInt(this.start);
        dest.writeInt(this.end);
        dest.writeInt(this.step);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        // 0 because none of the fields is a file descriptor.
        return 0;
    }

    /**
     * Parcelable requires a public static field named CREATOR; createFromParcel reads through the
     * protected constructor, and newArray only allocates an empty array.
     */
    public static final Creator<FindCarContentModel> CREATOR = new Creator<FindCarContentModel>() {
        @Override
        public FindCarContentModel createFromParcel(Parcel source) {
            return new FindCarContentModel(source);
        }

        @Override
        public FindCarContentModel[] newArray(int size) {
            return new FindCarContentModel[size];
        }
    };
}

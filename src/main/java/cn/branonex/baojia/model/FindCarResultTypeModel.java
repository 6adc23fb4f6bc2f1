/*
 * Holds one group of find-car result parameters: a group name and a list of detail items, each
 * with a description, id, name, paramisshow, price and state. Both the group and the nested item
 * class are Parcelable. Each writes its fields in a fixed order that its Parcel constructor reads
 * back, and the group's list is rebuilt with the item class's CREATOR.
 */
package cn.branonex.baojia.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 找车结果页Model,参数类型分组名称
 */
public class FindCarResultTypeModel implements Parcelable {

    private String groupname;
    /**
     * Stays null until it is set or read from a Parcel; the no-arg constructor does not create it,
     * and a null list written to a Parcel comes back as null.
     */
    private List<FindCarResultTypeDetailModel> specitems;

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public List<FindCarResultTypeDetailModel> getSpecitems() {
        return specitems;
    }

    public void setSpecitems(List<FindCarResultTypeDetailModel> specitems) {
        this.specitems = specitems;
    }


    /**
     * Rebuilds a group by calling the protected Parcel constructor through createModel.
     */
    public static final Creator<FindCarResultTypeModel> CREATOR = new Creator<FindCarResultTypeModel>() {
        @Override
        public FindCarResultTypeModel createFromParcel(Parcel source) {
            return createModel(source);
        }

        @Override
        public FindCarResultTypeModel[] newArray(int size) {
            return createArray(size);
        }

        public FindCarResultTypeModel createModel(Parcel source) {
            return new FindCarResultTypeModel(source);
        }

        public FindCarResultTypeModel[] createArray(int size) {
            return new FindCarResultTypeModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The name goes first, then the list, and the constructor below reads them in that order.
        dest.writeString(this.groupname);
        dest.writeTypedList(this.specitems);
    }

    public FindCarResultTypeModel() {
    }

    protected FindCarResultTypeModel(Parcel in) {
        this.groupname = in.readString();
        this.specitems = in.createTypedArrayList(FindCarResultTypeDetailModel.CREATOR);
    }

    /**
     * A static nested class, so items can be built and unparcelled without an outer
     * FindCarResultTypeModel instance.
     */
    public static class FindCarResultTypeDetailModel implements Parcelable {

        private String description;
        private int id;
        private String name;
        /**
         * paramisshow and state are plain ints with no named values here, and any int is stored as
         * given.
         */
        private int paramisshow;
        private String price;
        private int state;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getParamisshow() {
            return paramisshow;
        }

        public void setParamisshow(int paramisshow) {
            this.paramisshow = paramisshow;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public static final Creator<FindCarResultTypeDetailModel> CREATOR = new Creator<FindCarResultTypeDetailModel>() {
            @Override
            public FindCarResultTypeDetailModel createFromParcel(Parcel source) {
                return createModel(source);
            }

            @Override
            public FindCarResultTypeDetailModel[] newArray(int size) {
                return createArray(size);
            }

            public FindCarResultTypeDetailModel createModel(Parcel source) {
                return new FindCarResultTypeDetailModel(source);
            }

            public FindCarResultTypeDetailModel[] createArray(int size) {
                return new FindCarResultTypeDetailModel[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order is description, id, name, paramisshow, price, state. Swapping the id and
            // state writes without doing the same in the constructor would not fail: id 7 and
            // state 1 would simply come back as id 1 and state 7.
            dest.writeString(this.description);
            dest.writeInt(this.id);
            dest.writeString(this.name);
            dest.writeInt(this.paramisshow);
            dest.writeString(this.price);
            dest.writeInt(this.state);
        }

        public FindCarResultTypeDetailModel() {
        }

        /**
         * Must mirror writeToParcel exactly, since a Parcel carries no field names.
         */
        protected FindCarResultTypeDetailModel(Parcel in) {
            this.description = in.readString();
            this.id = in.readInt();
            this.name = in.readString();
            this.paramisshow = in.readInt();
            this.price = in.readString();
            this.state = in.readInt();
        }
    }
}

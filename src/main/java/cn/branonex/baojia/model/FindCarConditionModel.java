/*
 * Holds the find-car filter state: a price string, nine lists of FindCarContentModel choices, and
 * paging and sort settings that start at page 1, 10 per page, price order "asc" and get_count 0.
 * The public constructor gives every list an empty ArrayList, so callers can add to them at once.
 * The object crosses Android components as a Parcelable: writeToParcel and the protected Parcel
 * constructor write and read the fourteen fields in one fixed order, and CREATOR calls that
 * constructor.
 */
package cn.branonex.baojia.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 找车条件筛选model
 */
public class FindCarConditionModel implements Parcelable {

    /**
     * The price filter is kept as one free-form string, and its format is not checked here.
     */
    private String price;
    private List<FindCarContentModel> model_level;
    private List<FindCarContentModel> country;
    private List<FindCarContentModel> construct;
    private List<FindCarContentModel> config;
    private List<FindCarContentModel> exhaust;
    private List<FindCarContentModel> fuel_type;
    private List<FindCarContentModel> drive_type;
    private List<FindCarContentModel> transmission_type;
    private List<FindCarContentModel> seat_num;
    /**
     * These initializers run for every constructor, including the Parcel one, before its reads
     * overwrite them.
     */
    private int page=1;
    private int page_size=10;
    private String price_order="asc";
    private int get_count =0;


    /**
     * Only this constructor creates the lists; a model built from a Parcel gets whatever was
     * written, which is null for any list that was null when written.
     */
    public FindCarConditionModel(){
        this.model_level=new ArrayList<>();
        this.country=new ArrayList<>();
        this.construct=new ArrayList<>();
        this.config=new ArrayList<>();
        this.exhaust=new ArrayList<>();
        this.fuel_type=new ArrayList<>();
        this.drive_type=new ArrayList<>();
        this.transmission_type=new ArrayList<>();
        this.seat_num=new ArrayList<>();
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public List<FindCarContentModel> getModel_level() {
        return model_level;
    }

    /**
     * Setters store the given list reference itself, so it can be null, and later changes the
     * caller makes to that list show up here.
     */
    public void setModel_level(List<FindCarContentModel> model_level) {
        this.model_level = model_level;
    }

    public List<FindCarContentModel> getCountry() {
        return country;
    }

    public void setCountry(List<FindCarContentModel> country) {
        this.country = country;
    }

    public List<FindCarContentModel> getConstruct() {
        return construct;
    }

    public void setConstruct(List<FindCarContentModel> construct) {
        this.construct = construct;
    }

    public List<FindCarContentModel> getConfig() {
        return config;
    }

    public void setConfig(List<FindCarContentModel> config) {
        this.config = config;
    }

    public List<FindCarContentModel> getExhaust() {
        return exhaust;
    }

    public void setExhaust(List<FindCarContentModel> exhaust) {
        this.exhaust = exhaust;
    }

    public List<FindCarContentModel> getFuel_type() {
        return fuel_type;
    }

    public void setFuel_type(List<FindCarContentModel> fuel_type) {
        this.fuel_type = fuel_type;
    }

    public List<FindCarContentModel> getDrive_type() {
        return drive_type;
    }

    public void setDrive_type(List<FindCarContentModel> drive_type) {
        this.drive_type = drive_type;
    }

    public List<FindCarContentModel> getTransmission_type() {
        return transmission_type;
    }

    public void setTransmission_type(List<FindCarContentModel> transmission_type) {
        this.transmission_type = transmission_type;
    }

    public List<FindCarContentModel> getSeat_num() {
        return seat_num;
    }

    public void setSeat_num(List<FindCarContentModel> seat_num) {
        this.seat_num = seat_num;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage_size() {
        return page_size;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public String getPrice_order() {
        return price_order;
    }

    public void setPrice_order(String price_order) {
        this.price_order = price_order;
    }

    public int getGet_count() {
        return get_count;
    }

    public void setGet_count(int get_count) {
        this.get_count = get_count;
    }


    /**
     * Android calls createFromParcel to rebuild one model and newArray for arrays; both just
     * forward to the helper methods below.
     */
    public static final Creator<FindCarConditionModel> CREATOR = new Creator<FindCarConditionModel>() {
        @Override
        public FindCarConditionModel createFromParcel(Parcel source) {
            return createModel(source);
        }

        @Override
        public FindCarConditionModel[] newArray(int size) {
            return createArray(size);
        }

        public FindCarConditionModel createModel(Parcel source) {
            return new FindCarConditionModel(source);
        }

        public FindCarConditionModel[] createArray(int size) {
            return new FindCarConditionModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The writing order is the wire format: price, the nine lists, page, page_size,
        // price_order, get_count. Any added or moved field must be placed at the same spot in the
        // Parcel constructor, or every later read lands on the wrong value.
        dest.writeString(this.price);
        dest.writeTypedList(this.model_level);
        dest.writeTypedList(this.country);
        dest.writeTypedList(this.construct);
        dest.writeTypedList(this.config);
        dest.writeTypedList(this.exhaust);
        dest.writeTypedList(this.fuel_type);
        dest.writeTypedList(this.drive_type);
        dest.writeTypedList(this.transmission_type);
        dest.writeTypedList(this.seat_num);
        dest.writeInt(this.page);
        dest.writeInt(this.page_size);
        dest.writeString(this.price_order);
        dest.writeInt(this.get_count);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; each list is rebuilt with
     * FindCarContentModel.CREATOR, so that type must read back exactly what it wrote.
     */
    protected FindCarConditionModel(Parcel in) {
        this.price = in.readString();
        this.model_level = in.createTypedArrayList(FindCarContentModel.CREATOR);
        this.country = in.createTypedArrayList(FindCarContentModel.CREATOR);
        this.construct = in.createTypedArrayList(FindCarContentModel.CREATOR);
        this.config = in.createTypedArrayList(FindCarContentModel.CREATOR);
        this.exhaust = in.createTypedArrayList(FindCarContentModel.CREATOR);
        this.fuel_type = in.createTypedArrayList(FindCarContentModel.CREATOR);
        this.drive_type = in.createTypedArrayList(FindCarContentModel.CREATOR);
        this.transmission_type = in.createTypedArrayList(FindCarContentModel.CREATOR);
        this.seat_num = in.createTypedArrayList(FindCarContentModel.CREATOR);
        this.page = in.readInt();
        this.page_size = in.readInt();
        this.price_order = in.readString();
        this.get_count = in.readInt();
    }
}

/*
 * Holds one car offer record, with car, series, brand and dealer ids, prices, dates, location and
 * sale state, and lets Android pass it between components as a Parcelable. writeToParcel writes
 * the fields in one fixed order, and the Parcel constructor reads them back in exactly that order.
 * CREATOR calls that constructor when the system unmarshals an instance. Beyond that pairing the
 * class is getters and setters with no checks; some setters take an int and widen it into a long
 * or double field.
 */
package cn.branonex.baojia.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 车型信息
 */
public class YiCheCarModel  implements Parcelable{

    /**
     * The Parcelable contract requires this static field, which the system looks up to rebuild
     * instances and arrays. createFromParcel hands the parcel to the protected constructor.
     */
    public static final Parcelable.Creator<YiCheCarModel> CREATOR = new  Creator<YiCheCarModel>() {
        @Override
        public YiCheCarModel createFromParcel(Parcel source) {
            return new YiCheCarModel(source);
        }

        @Override
        public YiCheCarModel[] newArray(int size) {
            // Returns an array of nulls of the requested size, as the contract expects.
            return new YiCheCarModel[size];
        }
    };

    /**
     * Leaves every numeric field at 0 and every string null, for callers that fill the object
     * through setters.
     */
    public YiCheCarModel() {
    }

    private String CMBName;
    private long carId;
    private int CiytID;
    private double FavorablePrice;
    private int Discount;
    private int CMBID;
    private int CsId;
    private int csLevelId;
    /**
     * vendorprice, carReferPrice, FavorablePrice and salePrice are doubles while PresentPrice is
     * an int, and each is parcelled with the call matching its type.
     */
    private double vendorprice;
    //  个人不优惠得情况下得价格
    private double carReferPrice;
    private String pname;
    private String StartDateTime;
    private String EndDateTime;
    private int CarYearType;
    //经销商
    private String DealerName;

    private String CarName;
    private String Longitude;
    private int CpCountry;
    private int PresentPrice;
    private String CarTransmissionType;
    private int pid;
    private long newsId;
    private String NewsPubTime;
    private long VendorId;
    private String CItyName;
    private String vendorSaleAddr;
    private int SaleRegionType;
    //  销售状态(1:正常，0:过期，-1:数据错误)
    private int StoreState;

    //车型描述或别名
    private String CsShowName;
    private String CbName;
    private int CbId;
    private long DealerTel400;
    private String Latitude;
    private String carImage;
    private int IsPresent;
    //  商业分期模式：1表示银行；2表示现金贷；
    private int BusinessModelID;

    /**
     * Reads the fields in the same sequence writeToParcel writes them: long carId, then double
     * vendorprice, then string CMBName, and so on. Parcel data carries no field names. Adding,
     * removing or reordering a read without the matching write shifts every later value and
     * misreads their types.
     */
    protected YiCheCarModel(Parcel source) {
        carId = source.readLong();
        vendorprice = source.readDouble();
        CMBName = source.readString();
        EndDateTime = source.readString();
        // Read as a long to match writeLong; reading it as an int would consume the wrong number
        // of bytes and misalign everything after it.
        DealerTel400 = source.readLong();
        CiytID = source.readInt();
        DealerName = source.readString();
        StartDateTime = source.readString();
        csLevelId = source.readInt();
        SaleRegionType = source.readInt();
        Latitude = source.readString();
        Discount = source.readInt();
        CarYearType = source.readInt();
        CbId = source.readInt();
        carImage = source.readString();
        carReferPrice = source.readDouble();
        CsShowName = source.readString();
        vendorSaleAddr = source.readString();
        CItyName = source.readString();
        CbName = source.readString();
        CsId = source.readInt();
        pid = source.readInt();
        PresentPrice = source.readInt();
        CarName = source.readString();
        CMBID = source.readInt();
        newsId = source.readLong();
        VendorId = source.readLong();
        pname = source.readString();
        // Sits between pname and CarTransmissionType, the same position its write takes.
        BusinessModelID=source.readInt();
        CarTransmissionType = source.readString();
        Longitude = source.readString();
        // salePrice is declared further down the class, but it still takes this slot between
        // Longitude and StoreState, matching the write side.
        salePrice = source.readDouble();
        StoreState = source.readInt();
        FavorablePrice = source.readDouble();
        IsPresent = source.readInt();
        NewsPubTime = source.readString();
        CpCountry = source.readInt();
    }

    /**
     * Takes an int while the field is a long, so the value widens and ids above the int range
     * cannot be set through here.
     */
    public void setCarId(int carId) {
        this.carId = carId;
    }

    /**
     * Stores an int into a double field, so the value set here is always whole: passing 129800
     * stores 129800.0. setCarReferPrice takes a double instead.
     */
    public void setVendorprice(int vendorprice) {
        this.vendorprice = vendorprice;
    }

    public void setCMBName(String CMBName) {
        this.CMBName = CMBName;
    }

    public void setEndDateTime(String endDateTime) {
        EndDateTime = endDateTime;
    }


    /**
     * Accepts a full long, unlike setCarId, setNewsId and setVendorId.
     */
    public void setDealerTel400(long dealerTel400) {
        DealerTel400 = dealerTel400;
    }

    public void setCiytID(int ciytID) {
        CiytID = ciytID;
    }

    public void setDealerName(String dealerName) {
        DealerName = dealerName;
    }

    public void setStartDateTime(String startDateTime) {
        StartDateTime = startDateTime;
    }

    public void setCsLevelId(int csLevelId) {
        this.csLevelId = csLevelId;
    }

    public void setSaleRegionType(int saleRegionType) {
        SaleRegionType = saleRegionType;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public void setDiscount(int discount) {
        Discount = discount;
    }

    public void setCarYearType(int carYearType) {
        CarYearType = carYearType;
    }

    public void setCbId(int cbId) {
        CbId = cbId;
    }

    public void setCarImage(String carImage) {
        this.carImage = carImage;
    }


    public void setCarReferPrice(double carReferPrice) {
        this.carReferPrice = carReferPrice;
    }

    public void setCsShowName(String csShowName) {
        CsShowName = csShowName;
    }

    public void setVendorSaleAddr(String vendorSaleAddr) {
        this.vendorSaleAddr = vendorSaleAddr;
    }

    public void setCItyName(String CItyName) {
        this.CItyName = CItyName;
    }

    public void setCbName(String cbName) {
        CbName = cbName;
    }

    public void setCsId(int csId) {
        CsId = csId;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setPresentPrice(int presentPrice) {
        PresentPrice = presentPrice;
    }

    public void setCarName(String carName) {
        CarName = carName;
    }

    public void setCMBID(int CMBID) {
        this.CMBID = CMBID;
    }

    /**
     * The int argument widens into the long newsId field.
     */
    public void setNewsId(int newsId) {
        this.newsId = newsId;
    }

    /**
     * The int argument widens into the long VendorId field; getVendorId returns it as a long.
     */
    public void setVendorId(int vendorId) {
        VendorId = vendorId;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public void setBusinessModelID(int businessModelID) {
        BusinessModelID = businessModelID;
    }

    public void setCarTransmissionType(String carTransmissionType) {
        CarTransmissionType = carTransmissionType;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public void setSalePrice(double salePrice) {
        this.salePrice = salePrice;
    }

    public void setStoreState(int storeState) {
        StoreState = storeState;
    }

    public void setFavorablePrice(double favorablePrice) {
        FavorablePrice = favorablePrice;
    }

    public void setIsPresent(int isPresent) {
        IsPresent = isPresent;
    }

    public void setNewsPubTime(String newsPubTime) {
        NewsPubTime = newsPubTime;
    }

    public void setCpCountry(int cpCountry) {
        CpCountry = cpCountry;
    }

    /**
     * Declared among the methods but parcelled like the other fields, between Longitude and
     * StoreState.
     */
    private double salePrice;


    /**
     * Returns a long even though setCarId accepts only an int; a value read from a parcel can
     * exceed the int range.
     */
    public long getCarId() {
        return carId;
    }


    public double getVendorprice() {
        return vendorprice;
    }

    public String getCMBName() {
        return CMBName;
    }



    public String getEndDateTime() {
        return EndDateTime;
    }



    public long getDealerTel400() {
        return DealerTel400;
    }

    public int getCiytID() {
        return CiytID;
    }

    public String getDealerName() {
        return DealerName;
    }

    public String getStartDateTime() {
        return StartDateTime;
    }

    public int getCsLevelId() {
        return csLevelId;
    }




    public int getSaleRegionType() {
        return SaleRegionType;
    }

    public String getLatitude() {
        return Latitude;
    }



    public int getDiscount() {
        return Discount;
    }

    public int getCarYearType() {
        return CarYearType;
    }

    public int getCbId() {
        return CbId;
    }

    public String getCarImage() {
        return carImage;
    }

    public double getCarReferPrice() {
        return carReferPrice;
    }

    public String getCsShowName() {
        return CsShowName;
    }

    public String getVendorSaleAddr() {
        return vendorSaleAddr;
    }

    public String getCItyName() {
        return CItyName;
    }

    public String getCbName() {
        return CbName;
    }

    public int getCsId() {
        return CsId;
    }

    public int getPid() {
        return pid;
    }

    public int getPresentPrice() {
        return PresentPrice;
    }

    public String getCarName() {
        return CarName;
    }

    public int getCMBID() {
        return CMBID;
    }

    public long getNewsId() {
        return newsId;
    }

    public long getVendorId() {
        return VendorId;
    }

    public String getPname() {
        return pname;
    }

    public int getBusinessModelID() {
        return BusinessModelID;
    }

    public String getCarTransmissionType() {
        return CarTransmissionType;
    }

    public String getLongitude() {
        return Longitude;
    }

    public double getSalePrice() {
        return salePrice;
    }

    public int getStoreState() {
        return StoreState;
    }

    public double getFavorablePrice() {
        return FavorablePrice;
    }

    public int getIsPresent() {
        return IsPresent;
    }

    public String getNewsPubTime() {
        return NewsPubTime;
    }

    public int getCpCountry() {
        return CpCountry;
    }

    /**
     * Returns 0 because only longs, doubles, ints and strings are written, so the parcel holds no
     * file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 37 values in a fixed order that the Parcel constructor mirrors one for one; flags is
     * not consulted. Strings may be null, and Parcel writes and reads them back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(carId);
        dest.writeDouble(vendorprice);
        dest.writeString(CMBName);
        dest.writeString(EndDateTime);
        dest.writeLong(DealerTel400);
        dest.writeInt(CiytID);
        dest.writeString(DealerName);
        dest.writeString(StartDateTime);
        dest.writeInt(csLevelId);
        dest.writeInt(SaleRegionType);
        dest.writeString(Latitude);
        dest.writeInt(Discount);
        dest.writeInt(CarYearType);
        dest.writeInt(CbId);
        dest.writeString(carImage);
        dest.writeDouble(carReferPrice);
        dest.writeString(CsShowName);
        dest.writeString(vendorSaleAddr);
        dest.writeString(CItyName);
        dest.writeString(CbName);
        dest.writeInt(CsId);
        dest.writeInt(pid);
        dest.writeInt(PresentPrice);
        dest.writeString(CarName);
        dest.writeInt(CMBID);
        dest.writeLong(newsId);
        dest.writeLong(VendorId);
        dest.writeString(pname);
        dest.writeInt(BusinessModelID);
        dest.writeString(CarTransmissionType);
        dest.writeString(Longitude);
        dest.writeDouble(salePrice);
        dest.writeInt(StoreState);
        dest.writeDouble(FavorablePrice);
        dest.writeInt(IsPresent);
        dest.writeString(NewsPubTime);
        // CpCountry is the last value written, so any field appended here needs a matching read
        // after CpCountry in the constructor.
        dest.writeInt(CpCountry);
    }
}

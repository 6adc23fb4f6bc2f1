/*
 * Plain bean for one brand entry: a long id, a display name, a cover image, a spelling and a tag
 * link. Each value is read and written through a getter and setter pair, with no checks or
 * conversions.
 */
package cn.branonex.baojia.model;

public class BrandItem {

    /**
     * Kept as a long, so ids beyond the int range fit; it stays 0 until set.
     */
    private long MasterID;
    private String Name;
    private String CoverPhoto;
    private String Spelling;
    private String tagurl;

    public long getMasterID() {
        return MasterID;
    }

    public void setMasterID(long masterID) {
        MasterID = masterID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getCoverPhoto() {
        return CoverPhoto;
    }

    public void setCoverPhoto(String coverPhoto) {
        CoverPhoto = coverPhoto;
    }

    public String getSpelling() {
        return Spelling;
    }

    public void setSpelling(String spelling) {
        Spelling = spelling;
    }

    public String getTagurl() {
        return tagurl;
    }

    public void setTagurl(String tagurl) {
        this.tagurl = tagurl;
    }
}

/*
 * Holds one master entry's display fields as plain bean state. The only logic is getIsred, which
 * turns the stored int flag into a boolean. Tips, Color, Isred and tagurl have getters only, so
 * only code that writes those fields directly can fill them.
 */
package cn.branonex.baojia.model;

public class CarMasterModel {
    private String Name;
    private String Spelling;
    private String CoverPhoto;
    private long MasterID;
    private String Tips;
    private int Isred;
    private String Color;
    private String tagurl;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getSpelling() {
        return Spelling;
    }

    public void setSpelling(String spelling) {
        Spelling = spelling;
    }

    public String getCoverPhoto() {
        return CoverPhoto;
    }

    public void setCoverPhoto(String coverPhoto) {
        CoverPhoto = coverPhoto;
    }

    public long getMasterID() {
        return MasterID;
    }

    public void setMasterID(long masterID) {
        MasterID = masterID;
    }

    public String getTips() {
        return Tips;
    }

    public String getColor() {
        return Color;
    }

    /**
     * True only when Isred is exactly 1; the default 0, or any other number such as 2, gives
     * false.
     */
    public boolean getIsred() {
        return Isred == 1;
    }

    public String getTagurl() {
        return tagurl;
    }
}

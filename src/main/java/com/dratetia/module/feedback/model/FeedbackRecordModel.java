/*
 * A plain bean for one flat row of the records list; every accessor reads or writes its field
 * directly, with no checks or defaults. FeedbackRecordsAdapter reads type, userName, categoryDesc,
 * subCategoryDesc, content, cTime and imageUrl. The other fields are carried along but not shown
 * there.
 */
package com.dratetia.module.feedback.model;

import java.util.List;

/**
 * One row of the feedback records list: type 1 is the user's feedback, type 2 a reply to it (fid
 * names the feedback).
 */
public class FeedbackRecordModel {

    /**
     * The adapter checks only for 2: 2 means a reply, and every other value is shown as a
     * feedback.
     */
    private int type;
    private String id;
    private String fid;
    private String uid;
    /**
     * On a reply row this is the title. The adapter puts a fixed title in place of a blank name.
     */
    private String userName;
    private String phone;
    private String carNumber;
    /**
     * category and subCategory hold the type IDs; the adapter builds the title from the
     * description fields below instead.
     */
    private String category;
    private String subCategory;
    private String subCategory3;
    private String categoryDesc;
    /**
     * Joined after categoryDesc with " - ", or used alone when categoryDesc is blank.
     */
    private String subCategoryDesc;
    /**
     * The adapter does not show this field.
     */
    private String subCategory3Desc;
    private String content;
    /**
     * May be null, which the adapter counts as zero photos. Only the size is shown, never the
     * pictures.
     */
    private List<String> imageUrl;
    private String openUDID;
    /**
     * Shown as it comes, with no parsing or formatting.
     */
    private String cTime;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public String getSubCategory3() {
        return subCategory3;
    }

    public void setSubCategory3(String subCategory3) {
        this.subCategory3 = subCategory3;
    }

    public String getCategoryDesc() {
        return categoryDesc;
    }

    public void setCategoryDesc(String categoryDesc) {
        this.categoryDesc = categoryDesc;
    }

    public String getSubCategoryDesc() {
        return subCategoryDesc;
    }

    public void setSubCategoryDesc(String subCategoryDesc) {
        this.subCategoryDesc = subCategoryDesc;
    }

    public String getSubCategory3Desc() {
        return subCategory3Desc;
    }

    public void setSubCategory3Desc(String subCategory3Desc) {
        this.subCategory3Desc = subCategory3Desc;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(List<String> imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getOpenUDID() {
        return openUDID;
    }

    public void setOpenUDID(String openUDID) {
        this.openUDID = openUDID;
    }

    public String getcTime() {
        return cTime;
    }

    public void setcTime(String cTime) {
        this.cTime = cTime;
    }
}

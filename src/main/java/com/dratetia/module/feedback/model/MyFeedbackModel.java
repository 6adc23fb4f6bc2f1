/*
 * A bean for one feedback entry as the server sends it, with its replies nested inside. Its
 * feedback fields match FeedbackRecordModel's one for one. FeedbackReplayModel holds only the
 * fields a reply row shows in the records adapter: userName, content, cTime and imageUrl.
 * Accessors are direct, except getReplyList, which never returns null.
 */
package com.dratetia.module.feedback.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One feedback of the user as the server lists it, with the replies it got.
 */
public class MyFeedbackModel {

    /**
     * This is the value a reply's fid points to.
     */
    private String id;
    private String uid;
    private String userName;
    private String phone;
    private String carNumber;
    private String category;
    private String subCategory;
    private String subCategory3;
    /**
     * The display text for the category ID; the records list titles rows with these descriptions.
     */
    private String categoryDesc;
    private String subCategoryDesc;
    private String subCategory3Desc;
    private String content;
    /**
     * Unlike replyList, this has no null default, so callers must check it.
     */
    private List<String> imageUrl;
    private String openUDID;
    /**
     * A display string kept as the server sends it.
     */
    private String cTime;
    /**
     * The raw field stays null when the answer has no reply list; the getter hides that.
     */
    private List<FeedbackReplayModel> replyList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    /** Never null: a feedback without replies gives an empty list. */
    public List<FeedbackReplayModel> getReplyList() {
        // The empty list is new on each call and is not stored, so adding to it does not change
        // the model; use setReplyList to attach replies.
        return replyList == null ? new ArrayList<FeedbackReplayModel>() : replyList;
    }

    /**
     * Accepts null, which the getter then turns into an empty list.
     */
    public void setReplyList(List<FeedbackReplayModel> replyList) {
        this.replyList = replyList;
    }

    /** A reply to a feedback; fid is the id of the feedback it answers. */
    public static class FeedbackReplayModel {
        private String fid;
        /**
         * May be null; nothing here gives it an empty default.
         */
        private List<String> imageUrl;
        private String content;
        /**
         * Kept as the server's string, like the feedback's cTime.
         */
        private String cTime;
        /**
         * May be blank; the records adapter then shows its fixed reply title.
         */
        private String userName;

        public String getFid() {
            return fid;
        }

        public void setFid(String fid) {
            this.fid = fid;
        }

        public List<String> getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(List<String> imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getcTime() {
            return cTime;
        }

        public void setcTime(String cTime) {
            this.cTime = cTime;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}

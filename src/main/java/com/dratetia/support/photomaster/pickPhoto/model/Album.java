package com.dratetia.support.photomaster.pickPhoto.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One album of the device: a MediaStore bucket (or the "all photos" album) and the paths of its
 * photos, newest first.
 */
public class Album {

    private String bucketId;
    private String bucketName;
    private List<String> photos = new ArrayList<>();

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }
}

package com.dratetia.support.photomaster.pickPhoto.model;

/**
 * A photo path with a selected flag (in the preview strip: the photo now shown).
 */
public class PhotoItem {

    private String path;
    private boolean selected;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

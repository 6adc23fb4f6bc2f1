package com.dratetia.support.skinmanager;

/**
 * Skin state of one screen. This build applies no skins, so a screen holds nothing to release.
 */
public class SkinManagerHelper {

    public void release() {
    }
}

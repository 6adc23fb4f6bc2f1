/*
 * Read-only holder for a list of car models and a flag telling whether that list has been loaded.
 */
package com.branonex.libries.topic.util;

import com.branonex.libries.send.model.ForumCarModel;

import java.util.List;

public class CarListData {
    private boolean carsLoaded;
    private List<ForumCarModel> carModels;

    public List<ForumCarModel> getCarModels() {
        return carModels;
    }

    public boolean isCarsLoaded() {
        return carsLoaded;
    }
}

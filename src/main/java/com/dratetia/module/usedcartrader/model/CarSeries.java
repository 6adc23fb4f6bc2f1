package com.dratetia.module.usedcartrader.model;

import java.util.List;

/** A make of a brand with its series. */
public final class CarSeries {
    private String groupName;
    private List<JsonCarSeriesData> groupList;

    public final String getGroupName() {
        return groupName;
    }

    public final List<JsonCarSeriesData> getGroupList() {
        return groupList;
    }
}

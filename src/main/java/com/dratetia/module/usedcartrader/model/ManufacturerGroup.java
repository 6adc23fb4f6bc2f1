package com.dratetia.module.usedcartrader.model;

import java.util.List;

/** The merchants' section of the list: a title and the newest car of each merchant. */
public final class ManufacturerGroup {
    private String title;
    private List<ManufacturerItemBean> list;

    public final String getTitle() {
        return title;
    }

    public final List<ManufacturerItemBean> getList() {
        return list;
    }
}

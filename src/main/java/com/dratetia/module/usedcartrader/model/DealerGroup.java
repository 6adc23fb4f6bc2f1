package com.dratetia.module.usedcartrader.model;

import java.util.List;

/**
 * Pictures placed into the recommend list at position: type 0 a turning banner, 1 a row of
 * cards, 2 a row of dealers.
 */
public final class DealerGroup {
    private int type;
    private int position;
    private String title;
    private List<CardItem> data;

    public final int getType() {
        return type;
    }

    public final int getPosition() {
        return position;
    }

    public final String getTitle() {
        return title;
    }

    public final List<CardItem> getData() {
        return data;
    }
}

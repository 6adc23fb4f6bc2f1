package cn.branonex.baojia.model;

import java.util.List;

/**
 * The condition groups of the filter's "more" panel, read from the app's assets.
 */
public class CarFilterData {
    public List<RankCondition> data;
}

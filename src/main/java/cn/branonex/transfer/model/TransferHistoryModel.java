package cn.branonex.transfer.model;

import java.io.Serializable;

/**
 * One earlier trade-in valuation (TradeInCar/getLastTradeInInfo): the old car with its valued price
 * range, the new car, the extra cost range (万) and when it was made. Passed between screens as an
 * Intent extra.
 */
public class TransferHistoryModel implements Serializable {

    private String oldCarName;
    private String oldBrandLogo;
    private String oldMinPrice;
    private String oldMaxPrice;
    private String newCarName;
    private String newBrandLogo;
    private String minCost;
    private String maxCost;
    private String createTime;

    public String getOldCarName() {
        return oldCarName;
    }

    public String getOldBrandLogo() {
        return oldBrandLogo;
    }

    public String getOldMinPrice() {
        return oldMinPrice;
    }

    public String getOldMaxPrice() {
        return oldMaxPrice;
    }

    public String getNewCarName() {
        return newCarName;
    }

    public String getNewBrandLogo() {
        return newBrandLogo;
    }

    public String getMinCost() {
        return minCost;
    }

    public String getMaxCost() {
        return maxCost;
    }

    public String getCreateTime() {
        return createTime;
    }
}

package cn.branonex.baojia.model;

import java.util.List;

/**
 * One car series in a brand's series list (v2-car-getMakeListByMasterBrandId) or a search
 * result: the series fields plus its market state and tags.
 */
public class CarModel extends SerialItem {

    private MarketAttributeModel market_attribute;
    public List<CarTag> tags;

    public MarketAttributeModel getMarket_attribute() {
        return market_attribute;
    }

    public void setMarket_attribute(MarketAttributeModel market_attribute) {
        this.market_attribute = market_attribute;
    }

    public static class CarTag {
        public String content;
        public String color;
    }
}

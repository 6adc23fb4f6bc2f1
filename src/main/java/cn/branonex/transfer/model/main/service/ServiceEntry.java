/*
 * An immutable value: every field is final and set once by the constructor, and the getters only
 * hand the fields back. A different user or service needs a new instance.
 */
package cn.branonex.transfer.model.main.service;

import cn.branonex.transfer.common.type.CardPlatform;

/**
 * What the customer-service button knows of the user and the service it is shown on, and the
 * statistics event its click logs (statisticsType 1 logs statisticsEvent/statisticsKey).
 */
public class ServiceEntry {

    private final String sid;
    private final String mobile;
    private final String carNumber;
    private final String orderNumber;
    private final CardPlatform serviceTag;
    private final String statisticsEvent;
    private final String statisticsKey;
    /**
     * Only the value 1 has a stated meaning. Any other value is stored and returned unchanged.
     */
    private final int statisticsType;

    /**
     * Four strings come first, then the tag, then two more strings and the type. Swapping two
     * String arguments, such as carNumber and orderNumber, still compiles but mislabels the
     * values.
     */
    public ServiceEntry(String sid, String mobile, String carNumber, String orderNumber, CardPlatform serviceTag,
                        String statisticsEvent, String statisticsKey, int statisticsType) {
        this.sid = sid;
        this.mobile = mobile;
        this.carNumber = carNumber;
        this.orderNumber = orderNumber;
        this.serviceTag = serviceTag;
        this.statisticsEvent = statisticsEvent;
        this.statisticsKey = statisticsKey;
        this.statisticsType = statisticsType;
    }

    public String getSid() {
        return sid;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public CardPlatform getServiceTag() {
        return serviceTag;
    }

    public String getStatisticsEvent() {
        return statisticsEvent;
    }

    public String getStatisticsKey() {
        return statisticsKey;
    }

    public int getStatisticsType() {
        return statisticsType;
    }
}

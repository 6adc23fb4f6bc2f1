package com.dratetia.module.usedcartrader.viewmodel;

/** A request for the phone of a car's merchant: partner id, partner car id, where the user came from. */
public final class ChannelRequest {
    private final String pId;
    private final String cId;
    private final String channel;

    public ChannelRequest(String pId, String cId, String channel) {
        this.pId = pId;
        this.cId = cId;
        this.channel = channel;
    }

    public final String getPId() {
        return pId;
    }

    public final String getCId() {
        return cId;
    }

    public final String getChannel() {
        return channel;
    }
}

package com.dratetia.support.clwebview;

/** The data a page hands over with a bridge call: the call's name and its JSON arguments. */
public class BridgeData {

    private final String name;
    private final String data;

    public BridgeData(String name, String data) {
        this.name = name;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }
}

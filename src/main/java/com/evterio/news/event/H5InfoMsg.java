package com.evterio.news.event;

/**
 * Share data a page hands over: JSON with ShareInfo's fields.
 */
public class H5InfoMsg {
    private final String data;

    public H5InfoMsg(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}

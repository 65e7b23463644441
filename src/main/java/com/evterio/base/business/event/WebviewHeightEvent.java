package com.evterio.base.business.event;

/**
 * A detail page's content height, reported by the page of the detail view with that docId.
 */
public class WebviewHeightEvent {
    public int height;
    public String docId;
}

/*
 * Marker event that carries no data; its type alone is the signal.
 */
package com.evterio.news.page.htmlcontent;

public class BackPressedEvent {
}

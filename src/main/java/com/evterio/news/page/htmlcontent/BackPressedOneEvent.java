package com.evterio.news.page.htmlcontent;

/**
 * Posted by WebViewOneActivity's back key, for its page to go back.
 */
public class BackPressedOneEvent {
}

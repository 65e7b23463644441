/*
 * What a share carries; SystemShare uses title and pathUrl.
 */
package com.evterio.base.service.share;

public class ShareInfo {
    public String imgUrl;
    public String title;
    public String description;
    public String pathUrl;
}

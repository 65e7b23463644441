/*
 * Fixed identifiers of the company and app, kept as shared constants.
 */
package com.evterio.base.onair;

public class OnAirConsts {
    public static final String defaultHeadUrl = "";
    public static final String COMPANY_ID = "1";
    public static final String APP_CODE = "news";
    public static final String COMPANY_NAME = "示例县传播中心";
}

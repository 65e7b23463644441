/*
 * Fields of one action log, serialised to JSON by ActionLogger.
 */
package com.evterio.base.service.log;

public class StatisticsInfo {
    public String docId;
    public String source;
    public String docCompanyId;
    public String bussinessType;
    public String docType;
    public String pageId;
    public String name;
}

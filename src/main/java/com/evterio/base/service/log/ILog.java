/*
 * Records an action on a document; ActionLogger sends it to the server.
 */
package com.evterio.base.service.log;

public interface ILog {
    void addActionLogByPublicDoc(StatisticsInfo info);
}

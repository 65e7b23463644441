package com.evterio.base.service.log;

import com.alibaba.fastjson.JSON;
import com.evterio.base.utils.HttpUtils;

/**
 * Sends each action log to the server.
 */
public class ActionLogger implements ILog {
    @Override
    public void addActionLogByPublicDoc(StatisticsInfo info) {
        HttpUtils.post("log/action", JSON.toJSONString(info));
    }
}

/*
 * Sends a publication; Publisher does this on a background thread.
 */
package com.evterio.base.service.publish;

import com.evterio.base.model.PublishInfo;

public interface IPublish {
    void startPublish(PublishInfo info);
}

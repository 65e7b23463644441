/*
 * Holds what a user publishes or sends as feedback; Publisher turns the whole object into JSON and
 * reads source as the file paths of the pictures to attach. The fields are public and also have
 * setters.
 */
package com.evterio.base.model;

import java.util.List;

public class PublishInfo {
    public String imgPath;
    public String title;
    public String content;
    public String feedbackPhone;
    public String feedbackTag;
    public int publishType;
    public PublishType type;
    public String imgUrl;
    public int imgSize;
    /**
     * Each entry is a file path that Publisher reads and sends Base64-encoded in the images array.
     */
    public List<String> source;

    public enum PublishType {
        IMAGES
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFeedbackPhone(String feedbackPhone) {
        this.feedbackPhone = feedbackPhone;
    }

    public void setFeedbackTag(String feedbackTag) {
        this.feedbackTag = feedbackTag;
    }

    public void setPublishType(int publishType) {
        this.publishType = publishType;
    }

    public void setType(PublishType type) {
        this.type = type;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setImgSize(int imgSize) {
        this.imgSize = imgSize;
    }

    public void setSource(List<String> source) {
        this.source = source;
    }
}

package com.crashlytics.android.answers;

/**
 * Stand-in for the analytics service's content-view event: it only holds what the app puts in.
 */
public class ContentViewEvent {
    private String contentName;
    private String contentType;
    private String contentId;

    public ContentViewEvent putContentName(String contentName) {
        this.contentName = contentName;
        return this;
    }

    public ContentViewEvent putContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public ContentViewEvent putContentId(String contentId) {
        this.contentId = contentId;
        return this;
    }

    @Override
    public String toString() {
        return "contentView name=" + contentName + " type=" + contentType + " id=" + contentId;
    }
}

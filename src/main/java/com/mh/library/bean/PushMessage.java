/*
 * Read-only holder for a push message, classified by three string levels (type, subType and
 * subItemType) with its text in content.
 */
package com.mh.library.bean;

/**
 * 推送消息
 */
public class PushMessage {

    private String type;
    private String subType;
    private String subItemType;
    private String content;

    public String getType() {
        return type;
    }

    public String getSubType() {
        return subType;
    }

    public String getSubItemType() {
        return subItemType;
    }

    public String getContent() {
        return content;
    }
}

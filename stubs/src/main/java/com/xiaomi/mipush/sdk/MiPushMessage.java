/*
 * Stand-in for the Xiaomi push SDK's message.
 */
package com.xiaomi.mipush.sdk;

/**
 * Fields set only by constructor; the Xiaomi class uses setters.
 */
public class MiPushMessage {
    private String messageId;
    private String content;
    private int notifyId;

    public MiPushMessage(String messageId, String content, int notifyId) {
        this.messageId = messageId;
        this.content = content;
        this.notifyId = notifyId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getContent() {
        return content;
    }

    public int getNotifyId() {
        return notifyId;
    }

    @Override
    public String toString() {
        return "MiPushMessage{messageId=" + messageId + ", notifyId=" + notifyId + ", content=" + content + "}";
    }
}

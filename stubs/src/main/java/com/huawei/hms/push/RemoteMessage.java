/*
 * Stand-in for the Huawei HMS push message.
 */
package com.huawei.hms.push;

/**
 * Holds only ID, data and notification, set by constructor, whereas HMS builds messages from a
 * Bundle.
 */
public class RemoteMessage {
    private final String messageId;
    private final String data;
    private final Notification notification;

    public RemoteMessage(String messageId, String data, Notification notification) {
        this.messageId = messageId;
        this.data = data;
        this.notification = notification;
    }

    public String getData() {
        return data;
    }

    public String getMessageId() {
        return messageId;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String intentUri;
        private final int notifyId;

        public Notification(String intentUri, int notifyId) {
            this.intentUri = intentUri;
            this.notifyId = notifyId;
        }

        public String getIntentUri() {
            return intentUri;
        }

        public int getNotifyId() {
            return notifyId;
        }
    }
}

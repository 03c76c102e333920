/*
 * Carries one notification event between modules as a Parcelable, built with chained setters and
 * read back by CREATOR.
 */
package com.brinomex.privates.push.api;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A notification event, sent to the main process as 3002 (arrived), 3003 (clicked), 3004
 * (deleted) or 3303 (not shown in the foreground).
 */
public class NotificationMessage implements Parcelable {

    private String messageId;
    /**
     * A byte code for the platform the notification came from.
     */
    private byte platform;
    private String platformMessageId;
    /**
     * The id the notification is shown under; an int, unlike the string ids.
     */
    private int notificationId;
    private String title;
    private String content;
    private Bundle extras;
    /**
     * Kept as text; nothing here parses it.
     */
    private String intentUri;
    /**
     * A string, not a boolean, and parcelled as one.
     */
    private String displayForeground;

    public NotificationMessage() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, int and Bundle in the middle
     * included; a field added to only one side shifts every later value.
     */
    protected NotificationMessage(Parcel in) {
        messageId = in.readString();
        platform = in.readByte();
        platformMessageId = in.readString();
        notificationId = in.readInt();
        title = in.readString();
        content = in.readString();
        // The class loader lets Parcelables stored inside extras be rebuilt.
        extras = in.readBundle(getClass().getClassLoader());
        intentUri = in.readString();
        displayForeground = in.readString();
    }

    public String getMessageId() {
        return messageId;
    }

    /**
     * Each setter returns this, so an event is built in one chained expression.
     */
    public NotificationMessage setMessageId(String messageId) {
        this.messageId = messageId;
        return this;
    }

    public byte getPlatform() {
        return platform;
    }

    public NotificationMessage setPlatform(byte platform) {
        this.platform = platform;
        return this;
    }

    public String getPlatformMessageId() {
        return platformMessageId;
    }

    public NotificationMessage setPlatformMessageId(String platformMessageId) {
        this.platformMessageId = platformMessageId;
        return this;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public NotificationMessage setNotificationId(int notificationId) {
        this.notificationId = notificationId;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public NotificationMessage setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getContent() {
        return content;
    }

    public NotificationMessage setContent(String content) {
        this.content = content;
        return this;
    }

    public Bundle getExtras() {
        return extras;
    }

    public NotificationMessage setExtras(Bundle extras) {
        this.extras = extras;
        return this;
    }

    public String getIntentUri() {
        return intentUri;
    }

    public NotificationMessage setIntentUri(String intentUri) {
        this.intentUri = intentUri;
        return this;
    }

    public String getDisplayForeground() {
        return displayForeground;
    }

    public NotificationMessage setDisplayForeground(String displayForeground) {
        this.displayForeground = displayForeground;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(messageId);
        dest.writeByte(platform);
        dest.writeString(platformMessageId);
        dest.writeInt(notificationId);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeBundle(extras);
        dest.writeString(intentUri);
        dest.writeString(displayForeground);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Parcel.readParcelable to rebuild the event on the receiving side.
     */
    public static final Creator<NotificationMessage> CREATOR = new Creator<NotificationMessage>() {
        @Override
        public NotificationMessage createFromParcel(Parcel in) {
            return new NotificationMessage(in);
        }

        @Override
        public NotificationMessage[] newArray(int size) {
            return new NotificationMessage[size];
        }
    };
}

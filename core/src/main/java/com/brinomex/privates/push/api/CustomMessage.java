/*
 * Carries one data message between modules as a Parcelable, built with chained setters and read
 * back by CREATOR.
 */
package com.brinomex.privates.push.api;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A custom (data) message, sent to the main process as message 3001.
 */
public class CustomMessage implements Parcelable {

    /**
     * Kept apart from platformMessageId, so a message has both an SDK id and a platform-side id.
     */
    private String messageId;
    /**
     * A byte code for the platform the message came from.
     */
    private byte platform;
    private String platformMessageId;
    private String title;
    private String content;
    private String contentType;
    /**
     * Null is allowed and comes back as null after a round trip through a Parcel.
     */
    private Bundle extras;

    public CustomMessage() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field in one
     * place and not the other would shift every later value.
     */
    protected CustomMessage(Parcel in) {
        messageId = in.readString();
        platform = in.readByte();
        platformMessageId = in.readString();
        title = in.readString();
        content = in.readString();
        contentType = in.readString();
        // The class loader lets Parcelables stored inside extras be rebuilt.
        extras = in.readBundle(getClass().getClassLoader());
    }

    public String getMessageId() {
        return messageId;
    }

    /**
     * Each setter returns this, so a message is built in one chained expression.
     */
    public CustomMessage setMessageId(String messageId) {
        this.messageId = messageId;
        return this;
    }

    public byte getPlatform() {
        return platform;
    }

    public CustomMessage setPlatform(byte platform) {
        this.platform = platform;
        return this;
    }

    public String getPlatformMessageId() {
        return platformMessageId;
    }

    public CustomMessage setPlatformMessageId(String platformMessageId) {
        this.platformMessageId = platformMessageId;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public CustomMessage setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getContent() {
        return content;
    }

    public CustomMessage setContent(String content) {
        this.content = content;
        return this;
    }

    public String getContentType() {
        return contentType;
    }

    public CustomMessage setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public Bundle getExtras() {
        return extras;
    }

    public CustomMessage setExtras(Bundle extras) {
        this.extras = extras;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(messageId);
        dest.writeByte(platform);
        dest.writeString(platformMessageId);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(contentType);
        dest.writeBundle(extras);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Parcel.readParcelable to rebuild the message on the receiving side.
     */
    public static final Creator<CustomMessage> CREATOR = new Creator<CustomMessage>() {
        @Override
        public CustomMessage createFromParcel(Parcel in) {
            return new CustomMessage(in);
        }

        @Override
        public CustomMessage[] newArray(int size) {
            return new CustomMessage[size];
        }
    };
}

/*
 * Carries a platform push token, with a byte code for its platform and an optional region, between
 * modules as a Parcelable.
 */
package com.brinomex.privates.push.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A vendor push token, sent to the main process as message 3021.
 */
public class PlatformTokenMessage implements Parcelable {

    private byte platform;
    private String token;
    /**
     * Optional: when unset it crosses a Parcel as null.
     */
    private String region;

    public PlatformTokenMessage() {
    }

    /**
     * Reads platform, token, region in the order writeToParcel writes them.
     */
    protected PlatformTokenMessage(Parcel in) {
        platform = in.readByte();
        token = in.readString();
        region = in.readString();
    }

    public byte getPlatform() {
        return platform;
    }

    /**
     * Setters return this, so a token message is built in one chained expression.
     */
    public PlatformTokenMessage setPlatform(byte platform) {
        this.platform = platform;
        return this;
    }

    public String getToken() {
        return token;
    }

    public PlatformTokenMessage setToken(String token) {
        this.token = token;
        return this;
    }

    public String getRegion() {
        return region;
    }

    public PlatformTokenMessage setRegion(String region) {
        this.region = region;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(platform);
        dest.writeString(token);
        dest.writeString(region);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Parcel.readParcelable to rebuild the token message on the receiving side.
     */
    public static final Creator<PlatformTokenMessage> CREATOR = new Creator<PlatformTokenMessage>() {
        @Override
        public PlatformTokenMessage createFromParcel(Parcel in) {
            return new PlatformTokenMessage(in);
        }

        @Override
        public PlatformTokenMessage[] newArray(int size) {
            return new PlatformTokenMessage[size];
        }
    };
}

/*
 * Stand-in for the Meizu push SDK's notification message.
 */
package com.meizu.cloud.pushsdk.handler;

/**
 * Fields set only by constructor; the Meizu class offers setters.
 */
public class MzPushMessage {
    private String selfDefineContentString;
    private String taskId;
    private int notifyId;

    public MzPushMessage(String selfDefineContentString, String taskId, int notifyId) {
        this.selfDefineContentString = selfDefineContentString;
        this.taskId = taskId;
        this.notifyId = notifyId;
    }

    public String getSelfDefineContentString() {
        return selfDefineContentString;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getNotifyId() {
        return notifyId;
    }
}

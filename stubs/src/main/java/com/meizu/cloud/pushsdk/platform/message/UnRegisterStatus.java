/*
 * Stand-in for the Meizu push SDK's UnRegisterStatus; the plug-in only receives it.
 */
package com.meizu.cloud.pushsdk.platform.message;

public class UnRegisterStatus {
}
